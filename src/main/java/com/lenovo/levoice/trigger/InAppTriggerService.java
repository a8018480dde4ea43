/*
 * Runs the in-app wake trigger inside a VoiceInteractionService. The service stays in the
 * foreground with a notification and starts or stops the shared InAppTrigger in response to
 * several inputs: the cached enable flag, screen on/off (global mode only), call state, in-process
 * control broadcasts, and home/recents presses. The enable state lives in the static isEnabled,
 * loaded lazily from preferences and written through setEnabled. start() shows the notification
 * and then makes a bounded start attempt that can fall back to a permission activity. A home or
 * recents press runs a per-second countdown notification on notificationHandler, which ends by
 * clearing the trigger's home-key flag.
 */
package com.lenovo.levoice.trigger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.service.voice.VoiceInteractionService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.SettingDetailZuiActivity;
import com.lenovo.menu_assistant.ovr.DumbPermissionActivity;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.AppContext;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.PrefsUtil;
import unnamed.RomUtils;

/**
 * 内嵌唤醒服务
 */
public class InAppTriggerService extends VoiceInteractionService {
    private static final String TAG = InAppTriggerService.class.getSimpleName();
    private static final String TRIGGER_NOTIFICATION_CHANNEL_ID  = "trigger_id";
    private static final String TRIGGER_NOTIFICATION_CHANNEL_NAME  = "trigger";
    private static final int NOTIFICATION_ID_TRIGGER = 112;
    public static final String TRIGGER_VERSION = "1.0.1";

    /**
     * Static and set from outside through setIsListening. When it is true, the home-key countdown
     * ends at its next tick.
     */
    private static boolean isListening = false;
    private static final int MSG_RUN = 111;
    /**
     * Restarts only if the feature is enabled and the trigger is not already running. ACTION_START
     * and screen-off remove it from mainHandler, so it cannot restart the trigger after either of
     * them.
     */
    private final Runnable scheduleRestartTask = new Runnable() {
        @Override
        public void run() {
            if (isEnabled() && !inAppTrigger.isRunning()) {
                start();
            }
        }
    };
    private static final int NOTIFICATION_ID_EMPTY = 1;

    private static final String MODE_DISABLED = "disabled";
    private static final String MODE_GLOBAL = "global";
    private static final String MODE_INNER_APP = "inner";
    /**
     * Tri-state cache: null means not yet read from preferences. isEnabled() and
     * isTriggerEnabled() load it on first use, and setEnabled overwrites it. Because it is static,
     * it is shared by every instance in the process.
     */
    private static Boolean isEnabled = null;
    /**
     * True when the latest non-null start intent carried a "startBy" extra. A failed start then
     * records the failure in preferences instead of opening the permission activity again.
     */
    private boolean isStartByActivity = false;

    /**
     * Countdown time left, in ms. A home/recents press sets it to 5000, and each tick subtracts
     * 1000.
     */
    private int notificationRefreshDelay;
    /**
     * Last countdown message sent by the home-key receiver. Its non-null state tells the receiver
     * that earlier ticks may still be queued.
     */
    private Message notificationRefreshMessage;
    private Notification triggerNotification;

    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 2;
    public static final int ACTION_ENABLE = 3;
    public static final int ACTION_RESET_NOTIFICATION = 4;

    public static final String INTENT_FILTER_TRIGGER_ACTION = "INTENT_FILTER_TRIGGER_ACTION";
    public static final String INTENT_KEY_ACTION = "action";
    public static final String INTENT_KEY_ENABLE = "enable";
    // Intent flag update in S
    private int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    private ScreenOnOffReceiver screenReceiver;
    private TriggerActionReceiver actionReceiver;
    private PhoneCallReceiver phoneCallReceiver;
    private LocaleChangeReceiver localeChangeReceiver;
    private HomeKeyBroadcastReceiver homeKeyReceiver;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. A null context or connection
     * makes both bind and unbind do nothing.
     */
    public static void bind(Context context, ServiceConnection connection) {
        Log.d(TAG, "bind");
        if (context != null && connection != null) {
            Intent bindIntent = new Intent(context, InAppTriggerService.class);
            context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void unbind(Context context, ServiceConnection connection) {
        Log.d(TAG, "unbind");
        if (context != null && connection != null) {
            context.unbindService(connection);
        }
    }

    public class PhoneCallReceiver extends BroadcastReceiver {
        private PhoneCallReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isEnabled()) return;

            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Offhook (a call is active) stops the trigger, and idle restarts it. Ringing is
                // only logged, so the trigger keeps running while the phone rings.
                if (callState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    Log.d(TAG, "income call ringing");
                } else if (callState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    Log.d(TAG, "income call idle");
                    start();
                } else if (callState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Log.d(TAG, "income call offhook");
                    stop();
                }
            }
        }
    }

    private void registerPhoneCallReceiver() {
        phoneCallReceiver = new PhoneCallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneCallReceiver, filter);
    }

    private void unregisterPhoneCallReceiver() {
        if (phoneCallReceiver != null) {
            unregisterReceiver(phoneCallReceiver);
            phoneCallReceiver = null;
        }
    }

    public class LocaleChangeReceiver extends BroadcastReceiver {
        private LocaleChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if (action.equalsIgnoreCase(Intent.ACTION_LOCALE_CHANGED)) {
                    if (!isEnabled()) return;

                    Log.d(TAG, "locale changed");
                    // Rebuilds the notification so its title, text and channel name are read again
                    // from resources in the new locale.
                    showNotification(false);
                }
            }
        }
    }

    private void registerLocaleChangeReceiver() {
        localeChangeReceiver = new LocaleChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeChangeReceiver, filter);
    }

    private void unregisterLocaleChangeReceiver() {
        if (localeChangeReceiver != null) {
            unregisterReceiver(localeChangeReceiver);
            localeChangeReceiver = null;
        }
    }

    /**
     * 处理唤醒控制广播
     */
    public class TriggerActionReceiver extends BroadcastReceiver {
        private TriggerActionReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered through LocalBroadcastManager, so only in-process senders such as
            // sendActionBroadcast and sendEnableActionBroadcast reach this receiver. An action
            // value of 0 (missing extra) or any unknown value matches no case and is ignored.
            if (intent != null && intent.getAction().equalsIgnoreCase(INTENT_FILTER_TRIGGER_ACTION)) {
                int action = intent.getIntExtra(INTENT_KEY_ACTION, 0);

                switch (action) {
                    case InAppTriggerService.ACTION_START:
                        // Cancels a pending restart first so that it cannot follow this start.
                        mainHandler.removeCallbacks(scheduleRestartTask);
                        start();
                        break;
                    case InAppTriggerService.ACTION_STOP:
                        // delayed stop, then restart if still enabled
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Looper.myLooper() == null){
                                    Looper.prepare();
                                }
                                stop();
                                // The trigger and its notification stay up for the full 20 s
                                // delay. stop() then hides the notification, and start() shows it
                                // again if the feature is still enabled.
                                if (isEnabled() && !inAppTrigger.isRunning()) {
                                    start();
                                }
                            }
                        }, 20000);
                        break;
                    case InAppTriggerService.ACTION_ENABLE:
                        // The default is the current cached flag, so an intent without the extra
                        // compares equal to the cache and changes nothing.
                        boolean enable = intent.getBooleanExtra(INTENT_KEY_ENABLE, isEnabled);
                        if (enable != isEnabled.booleanValue()) {
                            // setEnabled only stores the flag and the preference. It does not
                            // start or stop the trigger; later events read the new value through
                            // isEnabled().
                            setEnabled(context, enable);
                        }
                        break;
                    case InAppTriggerService.ACTION_RESET_NOTIFICATION:
                        // Clears every queued countdown tick so that none can overwrite the plain
                        // notification shown next.
                        notificationHandler.removeCallbacksAndMessages(null);
                        showNotification(false);
                        break;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the TriggerBinder, whose getService() gives bound clients this service instance.
        return binder;
    }

    public void start() {
        Log.i(TAG, "start");
        showNotification(false);
        tryStartWithPermission();
    }

    public void stop() {
        Log.i(TAG, "stop");
        hideNotification();
        inAppTrigger.stop();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // Runs before the feature check, so the service enters the foreground even when it is
        // about to stop itself.
        startForeground();
        if (!isFeatureSupported()) {
            stopSelf();
            Log.w(TAG, "Feature is not supported");
            return;
        }

        // The trigger must be initialised before any start() call, including the one just below.
        inAppTrigger.init(this);

        // Starts immediately only if the feature is enabled and the screen is interactive.
        // Otherwise a later screen-on (global mode), call-idle or ACTION_START event starts it.
        if (isEnabled() && isScreenOn()) {
            start();
        }

        // The screen receiver exists only in global mode; in other modes, turning the screen off
        // does not stop the trigger.
        if (isGlobal()) {
            registerScreenStatusReceiver();
        }

        registerTriggerActionReceiver();
        registerPhoneCallReceiver();
        registerLocaleChangeReceiver();

        registerHomeBroadcastReceiver();
    }

    private void registerHomeBroadcastReceiver() {
        homeKeyReceiver = new HomeKeyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    private void unRegisterHomeBroadcastReceiver() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.i(TAG, "onStartCommand " + intent.getStringExtra("startBy"));
            // Any non-null "startBy" value counts. A null intent, as delivered on a sticky
            // restart, keeps the previous value.
            isStartByActivity = (intent.getStringExtra("startBy")) != null;
        }
        return START_STICKY;
    }

    public static void startService(Context context) {
        Log.i(TAG, "startService");
        Intent service = new Intent(context, InAppTriggerService.class);
        context.startService(service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed stop/restart tasks first. Otherwise they could call start() on a
        // destroyed service.
        mainHandler.removeCallbacksAndMessages(null);
        if (isGlobal()) {
            unregisterScreenStatusReceiver();
        }
        unregisterTriggerActionReceiver();
        unregisterPhoneCallReceiver();
        unregisterLocaleChangeReceiver();
        unRegisterHomeBroadcastReceiver();

        // Posted after the queue is cleared so that it survives. It runs 5 s later on the main
        // looper, after the service has been torn down.
        mainHandler.postDelayed(() -> {
            stopForeground();
            hideNotification();
        }, 5000);

        // The trigger is stopped before it is released.
        inAppTrigger.stop();
        inAppTrigger.release();
        Log.i(TAG, "onDestroy");
    }

    public class ScreenOnOffReceiver extends BroadcastReceiver {
        private ScreenOnOffReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent + " " + isEnabled());
            // Reads the same cached flag as isEnabled(), but without the extra log line.
            if (!isTriggerEnabled()) {
                return;
            }

            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mainHandler.removeCallbacks(scheduleRestartTask);
                stop();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                start();
            }
        }
    }

    private void registerScreenStatusReceiver() {
        screenReceiver = new ScreenOnOffReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenStatusReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    private void registerTriggerActionReceiver() {
        actionReceiver = new TriggerActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_FILTER_TRIGGER_ACTION);

        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    /**
     * action should be one of the ACTION_* constants; TriggerActionReceiver ignores any other
     * value.
     */
    public static void sendActionBroadcast(Context context, int action) {
        Intent intent = new Intent();
        intent.setAction(INTENT_FILTER_TRIGGER_ACTION);
        intent.putExtra(INTENT_KEY_ACTION, action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendEnableActionBroadcast(Context context, boolean enable) {
        Intent intent = new Intent();
        intent.setAction(INTENT_FILTER_TRIGGER_ACTION);
        intent.putExtra(INTENT_KEY_ACTION, ACTION_ENABLE);
        intent.putExtra(INTENT_KEY_ENABLE, enable);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public class TriggerBinder extends Binder {
        public InAppTriggerService getService() {
            return InAppTriggerService.this;
        }
    }

    /**
     * Counts consecutive start attempts. It resets on success and when the limit is hit.
     */
    private int startTriggerTrialNum;

    private void tryStartWithPermission() {
        // Pre-increment, so the first two calls try to start. Example: two failures leave the
        // counter at 2. The third call raises it to 3, aborts without trying, and sets it back to
        // 0, so the following call tries again. Retries happen only when start() is called again;
        // nothing here schedules one.
        if (++startTriggerTrialNum >= 3) {
            startTriggerTrialNum = 0;
            Log.e(TAG, "Trigger start fail too many times, abort.");
            return;
        }

        try {
            inAppTrigger.start();
            startTriggerTrialNum = 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Stops the trigger so a half-started trigger does not linger after the exception.
            inAppTrigger.stop();

            Handler delayHandler = new Handler(Looper.getMainLooper());
            // After 300 ms, a service started by an activity only sets the failure preference.
            // This avoids reopening the permission activity in a loop; otherwise the permission
            // activity is launched.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStartByActivity) {
                        PrefsUtil.putBoolean(InAppTriggerService.this, "isStartInAppTriggerFailed", true);
                        Log.i(TAG, "tryStartWithPermission: already reboot service once,stop retry");
                    } else {
                        DumbPermissionActivity.startPermissionActivity(InAppTriggerService.this);
                    }
                }
            }, 300);
        }
    }

    /**
     * UNREGISTER BROADCAST RECEIVER
     */
    public void unregisterTriggerActionReceiver() {
        // Pairs with registerTriggerActionReceiver on the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    private final IBinder binder = new TriggerBinder();
    private final InAppTrigger inAppTrigger = InAppTrigger.getInstance();

    public static void resetTimeout() {
        InAppTrigger.getInstance().resetTimeout();
    }

    /**
     * 设置Home键按下状态
     *
     * @param isDown 是否按下
     */
    public static void setIsHomeKeyDown(boolean isDown) {
        InAppTrigger.getInstance().setIsHomeKeyDown(isDown);
    }

    public static void setIsListening(boolean isListening) {
        InAppTriggerService.isListening = isListening;
    }

    /**
     * An empty key is not logged, but the trigger timeout is reset in either case.
     */
    public static void setQuery(String key) {
        if (!TextUtils.isEmpty(key)) {
            InAppTriggerLogger.getInstance().setQuery(key);
        }
        InAppTrigger.getInstance().resetTimeout();
    }

    /**
     * 保存唤醒开关状态
     *
     * @param enabled 是否开启
     */
    public static void setEnabled(Context context, boolean enabled) {
        // Updates the cache and the preference key that isEnabled() reads, so both stay in step.
        isEnabled = enabled;
        PrefsUtil.putBoolean(context, "com.lenovo.setting.enable_in_app_trigger", enabled);
    }

    private void stopForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    private void startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == triggerNotification) {
                triggerNotification = createNotification(false);
            }
            // Uses the same id rule as showNotification and hideNotification, so later calls
            // update or cancel this same foreground notification.
            startForeground(isShowNotification() ? NOTIFICATION_ID_TRIGGER : NOTIFICATION_ID_EMPTY, triggerNotification);
        }
    }

    /**
     * With showReSee true, the text shows the seconds left as notificationRefreshDelay / 1000; for
     * example, 3000 shows 3. The result is also stored in triggerNotification. Every caller
     * invokes this only on API 26+, which NotificationChannel requires.
     */
    private Notification createNotification(Boolean showReSee){
        Log.i(TAG, "createNotification: ");
        CharSequence text;
        CharSequence title;
        if (showReSee) {
            text = String.format(getString(R.string.in_app_trigger_notification_countdown_content), notificationRefreshDelay / 1000);
            title = getString(R.string.in_app_trigger_notification_countdown_title);
        } else {
            text = getString(R.string.in_app_trigger_summary);
            title = getString(R.string.in_app_trigger_running);
        }
        // startForeground需要channel
        NotificationChannel channel = new NotificationChannel(
                TRIGGER_NOTIFICATION_CHANNEL_ID,
                getString(R.string.notification_name),
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Registering a channel with an existing id does not create a second channel; Android may
        // update its name, which the locale-change path relies on.
        notificationManager.createNotificationChannel(channel);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setSummaryText(title);
        bigTextStyle.setBigContentTitle(title);

        Notification.Builder builder = new Notification.Builder(this,channel.getId());
        Intent intent = new Intent(this, SettingDetailZuiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens SettingDetailZuiActivity in a new task.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 101, intent, flag);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher_for_notification);

        builder.setContentText(text);
        builder.setStyle(bigTextStyle);
        Notification notification = builder.build();
        // keep the notification from being cleared by the user
        notification.flags |= Notification.FLAG_NO_CLEAR;
        triggerNotification = notification;
        return notification;
    }

    private void showNotification(Boolean showReSee) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id matches the one passed to startForeground, so notify replaces the foreground
            // notification rather than adding a second one.
            int id = isShowNotification() ? NOTIFICATION_ID_TRIGGER : NOTIFICATION_ID_EMPTY;
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Rebuilt each time: the countdown text changes every tick. createNotification() also
            // stores its result in triggerNotification, which startForeground reuses.
            nm.notify(id, createNotification(showReSee));
        }
    }

    private void hideNotification() {
        // Unlike showNotification, this has no API-level check.
        int id = isShowNotification() ? NOTIFICATION_ID_TRIGGER : NOTIFICATION_ID_EMPTY;
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    private boolean isShowNotification() {
        // Uses the trigger id only on agent-compatible devices whose Build.DEVICE is not "nio";
        // otherwise it uses the empty id 1.
        return SystemStateUtil.isAgentCompatible(this) && !"nio".equals(Build.DEVICE);
    }

    private static boolean isScreenOn() {
        PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(POWER_SERVICE);
        // Interactive means the screen is on and accepting input.
        return pm.isInteractive();
    }

    /**
     * Logs on every call; isTriggerEnabled returns the same value without logging.
     */
    public static boolean isEnabled() {
        if (isEnabled == null) {
            isEnabled = PrefsUtil.getBoolean(AppContext.getContext(), "com.lenovo.setting.enable_in_app_trigger", false);
        }
        Log.d(TAG, "isEnabled: " + isEnabled);
        return isEnabled;
    }

    public static boolean isTriggerEnabled() {
        if (isEnabled == null) {
            isEnabled = PrefsUtil.getBoolean(AppContext.getContext(), "com.lenovo.setting.enable_in_app_trigger", false);
        }
        return isEnabled;
    }

    public static boolean isFeatureSupported() {
        // Returns true unless the ROM mode is the disabled mode, so modes other than global and
        // inner also count as supported.
        return RomUtils.getRomMode() != MODE_DISABLED;
    }

    /**
     * 是否为全局唤醒
     *
     * @return true为全局唤醒
     */
    public static boolean isGlobal() {
        return RomUtils.getRomMode() == MODE_GLOBAL;
    }

    public static boolean isInnerAppMode() {
        return RomUtils.getRomMode() == MODE_INNER_APP;
    }

    public class HomeKeyBroadcastReceiver extends BroadcastReceiver {
        private HomeKeyBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Ignored while the feature is disabled or the screen is off.
                if (!isEnabled()  || !isScreenOn()) {
                    return;
                }
                String reason = intent.getStringExtra("reason");
                // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; only home and recent-apps
                // presses start the countdown.
                if ("homekey".equals(reason)
                        || "recentapps".equals(reason)) {
                    // Traced: the first tick runs at 500 ms, and later ticks run every 1000 ms.
                    // Ticks at 0.5, 1.5, 2.5, 3.5, 4.5 and 5.5 s show 5, 4, 3, 2, 1 and 0. The
                    // tick at 6.5 s finds -1000, clears the home-key flag and restores the plain
                    // notification.
                    notificationRefreshDelay = 1000 * 5;
                    InAppTrigger.getInstance().setIsHomeKeyDown(true);
                    // Removes the queued tick from an earlier press, so repeated presses restart
                    // one countdown instead of running two.
                    if (notificationRefreshMessage != null) {
                        notificationHandler.removeMessages(MSG_RUN);
                    }
                    notificationRefreshMessage = new Message();
                    notificationRefreshMessage.what = MSG_RUN;
                    notificationHandler.sendMessageDelayed(notificationRefreshMessage, 500);
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    public Handler notificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RUN) {
                // The countdown ends early once isListening is true. It also ends when the delay
                // drops below zero.
                if (notificationRefreshDelay >= 0 && !isListening) {
                    showNotification(true);
                    notificationRefreshDelay -= 1000;
                    sendMessageDelayed(obtainMessage(MSG_RUN), 1000);
                } else {
                    InAppTrigger.getInstance().setIsHomeKeyDown(false);
                    showNotification(false);
                }
            }
        }
    };

}
