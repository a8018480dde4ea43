/*
 * Keeps the app in the foreground through an unbound, started service that shows a silent,
 * low-importance notification; tapping the notification opens ChitChatActivity. onCreate registers
 * the notification channel before posting the notification through startForeground. On Android 8.0
 * and later a notification whose channel does not exist is rejected, so that order must be kept.
 * Returning START_STICKY asks the system to recreate the service after its process is killed, and
 * onCreate then posts the notification again.
 */
package com.lenovo.menu_assistant.chitchat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lenovo.menu_assistant.ChitChatActivity;
import com.lenovo.menu_assistant.R;

import androidx.core.app.NotificationCompat;

/**
 * Description 创建一个前台APP保活service
 */

public class ChitChatService extends Service {


    private final static String TAG = "ChitChatService";

    private final static String CHANNEL_ID = "ChitChatServiceChannel";


    @Override
    public IBinder onBind(Intent intent) {
        // With a null binder, clients cannot bind to this service; it can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG , "ChitChatService onCreate");
        createNotificationChannel();
        startForegroundService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read, so the null intent the system passes when it restarts a sticky
        // service causes no problem.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions the channel id given to
        // the builder is ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, "Foreground Service Channel",
                            NotificationManager.IMPORTANCE_LOW);
            // On API 26 and later the channel's sound setting overrides the builder's, so the
            // sound has to be cleared here as well as in setSound(null).
            notificationChannel.setSound(null, null);
            NotificationManager manager = getSystemService(NotificationManager.class);

            if(manager != null){
                manager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * 打开一个前台通知
     */
    private void startForegroundService() {
        //点击通知
        Intent notificationIntent = new Intent(this, ChitChatActivity.class);
        // PendingIntent 代表一个待组件Intent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("嗨聊小天正在运行")
                    .setSmallIcon(R.drawable.xiaotian_forgound_notice_icon)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .build();
        // startForeground requires a nonzero notification id; 1 also lets a later call with the
        // same id replace this notification.
        startForeground(1, notification);
    }


}
