/*
 * Builds and posts the notifications a service shows. Each builder uses the channel id that
 * createChannel registers. The foreground pair shares notification id 100, so the notification
 * posted by startForegroundNotification is the one stopForegroundNotification cancels. Each
 * content intent opens an activity in a fresh task through an immutable PendingIntent with request
 * code 1.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lenovo.menu_assistant.MainActivity;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.SettingDetailZuiActivity;

public class NotificationHelper {

    public static Notification buildDefaultNotification(Context context) {

        // Posts to the channel createChannel registers; on Android O and later that channel must
        // exist for the notification to be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "levoice_notification_channel");
        builder.setSmallIcon(R.drawable.status_bar_icon);
        builder.setContentTitle(context.getString(R.string.menu_assistant_is_running_in_background));
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(context.getString(R.string.menu_assistant_voice_service)));
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK discards
        // the activity's existing task, so tapping always starts it fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Immutable, so whoever fires it cannot fill in or change the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        builder.setColor(Color.TRANSPARENT);
        //设置成非滑动取消通知
        builder.setOngoing(true);
        Notification notification = builder.build();
        return notification;
    }

    public static Notification buildReplyNotification(Context context, String bigMessage, PendingIntent pendingIntent, String notifyChannelId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notifyChannelId);
        builder.setSmallIcon(R.drawable.reminder_status_icon);
        builder.setContentTitle("语音助手提醒");
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle("您可以通过语音回复消息/开关播报"));
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(bigMessage));
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent(context, SettingDetailZuiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent defaultPendingIntent = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE);
        // The SettingDetailZuiActivity intent is only a fallback: a non-null pendingIntent from
        // the caller replaces it.
        builder.setContentIntent(defaultPendingIntent);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        builder.setColor(Color.TRANSPARENT);
        // Unlike the default notification, this one is dismissed when tapped and is not ongoing.
        builder.setAutoCancel(true);

        Notification notification = builder.build();
        return notification;
    }

    public static void createChannel(Service service) {
        //创建消息管理器
        NotificationManager manager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, so older versions skip this and post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("levoice_notification_channel",
                    "语音助手提醒通道",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("语音助手提醒");
            manager.createNotificationChannel(channel);
        }
    }

    public static Notification buildPromptNotification(Context context) {
        Intent intent = new Intent(context, SettingDetailZuiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Passes an intent matching the builder's own fallback, so tapping opens the same activity
        // either way, with the fixed prompt text as bigMessage.
        return NotificationHelper.buildReplyNotification(
                context,
                "您可以通过语音回复消息/开关播报",
                PendingIntent.getActivity(
                        context,
                        1,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE),
                "levoice_notification_channel");
    }

    public static void startForegroundNotification(Service service) {
        // The channel is created first so the foreground notification has a valid channel on
        // Android O and later.
        createChannel(service);
        Notification notification = buildDefaultNotification(service);
        // Id 100 is reused by notify below and by stopForegroundNotification, so all three act on
        // one notification.
        service.startForeground(
                100,
                notification);
        NotificationManager manager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
        manager.notify(100, notification);
    }

    public static void stopForegroundNotification(Service service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(100);
        }
        // stopForeground(true) also removes the notification, after the explicit cancel of id 100.
        service.stopForeground(true);
    }
}
