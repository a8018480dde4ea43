/*
 * An Android service that starts the assistant's background machinery, keeps it running, and
 * watches device state for it. onCreate initializes MainControl, binds the agent service on a
 * background thread, and on Android O and later, for agent-compatible devices that are not Moto
 * agents, runs the service in the foreground with a custom notification. onStartCommand only acts
 * when its intent is non-null and the "cta_opt_in" preference is true; it then logs installed apps
 * once per instance and registers observers for contacts, the call log and a system setting, and
 * onDestroy removes them through stopObservers. The static instance lets receivers reach the
 * running service, and inShowMode is shared between the stability listener, the battery receiver
 * and checkShowModeState when deciding whether to open show mode or a reminder dialog.
 */
package com.lenovo.menu_assistant.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.menu_assistant.showmode.ShowModeMainActivity;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.AppUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.syteza.game.service.aidl.VoiceChangerServiceUtil;

import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.BaseSkill;
import unnamed.CallLogObserver;
import unnamed.CallLogUtils;
import unnamed.ContactObserver;
import unnamed.ExtendPcObserver;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.FloatWindowManager;
import unnamed.MainControl;
import unnamed.RomUtils;
import unnamed.StatusManager;
import unnamed.SystemSettingUtils;
import unnamed.ThreadUtil;

public class LvService extends Service {

    /**
     * Assigned only in the foreground-notification branch of onCreate, so onDestroy cancels
     * notification 1001 only when that branch ran.
     */
    public NotificationManager nm;
    /**
     * Guards registration of headsetPlugReceiver in onCreate; in onDestroy it also gates the
     * attempt to unregister batteryReceiver.
     */
    public boolean receiversRegistered = false;
    private static final String TAG = "LvService";
    /**
     * Built with no arguments while the framework constructs the service on the main thread, so
     * observer callbacks that receive this handler are delivered on that thread.
     */
    public final Handler handler = new Handler();
    public String accessString;
    public UserPresentReceiver userPresentReceiver;

    // 联系人变化观察者
    public ContactObserver contactObserver;
    // 通话记录变化观察者
    public CallLogObserver callLogObserver;

    public ExtendPcObserver extendPcObserver;

    // 联系人变化观察者是否注册
    public boolean contactObserverRegistered = false;
    /**
     * Each observer flag is set before its registration and reset if registration throws, so the
     * next start command retries it.
     */
    public boolean callLogObserverRegistered = false;
    public boolean extendPcObserverRegistered = false;

    /**
     * 是否已记录并保存已安装应用信息
     */
    public boolean startupLogged = false;

    public BaseSkill accessInfo;

    /**
     * Set only at the very end of onCreate, after every setup step succeeded. onDestroy clears it
     * only while it still points to this object, so it never clears a newer instance.
     */
    public static LvService instance;

    /**
     * Becomes true when the stability listener reports stable and false when it reports unstable;
     * checkShowModeState requires it to be true.
     */
    public boolean inShowMode = false;

    public static LvService getInstance() {
        return instance;
    }

    /**
     * From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
     * there and FLAG_UPDATE_CURRENT on older releases.
     */
    public int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    public LvService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to the service; it is only used as a started
        // service.
        return null;
    }

    public final BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "headsetPlugReceiver: " + action);
            // The headset-plug broadcast reports 0 for unplugged and 1 for plugged in "state". Any
            // other value, or an intent with no "state" extra, leaves the saved setting unchanged.
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        Settings.saveEnableWiredHeadsetOn(false);
                    } else if (1 == intent.getIntExtra("state", 0)) {
                        Settings.saveEnableWiredHeadsetOn(true);
                    }
                }
            }
        }
    };

    /**
     * Static so it can be passed as a method reference to a thread. It does nothing when there is
     * no AgentOperationUtils instance.
     */
    public static void bindAgent() {
        AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
        if (agentOperationUtils != null) {
            agentOperationUtils.bindAgentService();
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        try {
            // Every setup step is inside one try block. If any step throws, the exception is
            // logged, the remaining steps are skipped and instance stays unset.
            MainControl.getInstance().init(getApplication());
            Log.i(TAG, "onCreate()");

            // Binding runs on a separate named thread so it stays off the main thread during
            // creation.
            new Thread(LvService::bindAgent, "bind agent thread").start();

            // Notification channels exist only from Android O, and the foreground notification is
            // built only for agent-compatible devices that are not Moto agents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && SystemStateUtil.isAgentCompatible(LvService.this) && !AgentOperationUtils.isMotoAgent()) {
                NotificationChannel channel = new NotificationChannel("LvID", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

                nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.createNotificationChannel(channel);
                }

                Notification.Builder builder = new Notification.Builder(this, "LvID");
                builder.setSmallIcon(R.drawable.ic_notification);
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.agent_remote_views);
                builder.setAutoCancel(false);
                builder.setStyle(new Notification.DecoratedCustomViewStyle());
                builder.setCustomContentView(remoteViews);
                Intent intent = new Intent(this, MainEntryActivity.class);
                // Tapping the notification opens MainEntryActivity through request code 10, using
                // the flags chosen for the running SDK level.
                builder.setContentIntent(PendingIntent.getActivity(this, 10, intent, pendingIntentFlags));
                Notification notification = builder.build();

                Log.d(TAG, "startForeground: ");
                // Id 1001 must match the id that onDestroy cancels.
                startForeground(1001, notification);
            }

            // The flag prevents the headset receiver from being registered a second time.
            if (!this.receiversRegistered) {
                IntentFilter headsetPlugFilter = new IntentFilter();
                headsetPlugFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                this.registerReceiver(this.headsetPlugReceiver, headsetPlugFilter);
                this.receiversRegistered = true;
            }

            AppUtil.listenGameApp();
            AppUtils.preloadGameEffects();
            AppUtils.registerPackageReceiver(this);
            SystemSettingUtils.registerLocaleReceiver(this);
            Log.d(TAG, "onCreate finish: ");
            instance = this;
        } catch (Exception e) {
            Log.w(TAG, "onCreate error " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The static reference is dropped before cleanup starts, so the timeout receiver stops
        // reaching this service while it is being torn down.
        if (instance == this) {
            instance = null;
        }
        try {
            Log.d(TAG, "onDestroy()");
            if (nm != null) {
                Log.d(TAG, "remove notification: ");
                nm.cancel(1001);
            }
            // batteryReceiver is unregistered only when show mode is unsupported. The
            // IllegalArgumentException raised for a receiver that was never registered is caught
            // and logged.
            if (this.receiversRegistered) {
                this.unregisterReceiver(this.headsetPlugReceiver);
                if (ShowModeUtil.isShowModeUnsupported()) {
                    try {
                        this.unregisterReceiver(batteryReceiver);
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "batteryReceiver not registered: " + e.getMessage());
                    }
                }
                this.receiversRegistered = false;
            }
            stopObservers(this);
            AppUtils.unregisterPackageReceiver(this);
            unbindVoiceChanger();
            // Cleanup runs before super.onDestroy, but everything sits in one try block, so an
            // exception in any earlier step skips the rest, this call included.
            super.onDestroy();
        } catch (Exception e) {
            Log.e(TAG, "onDestroy error: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The user's consent stored under "cta_opt_in" gates all work below and defaults to false.
        boolean isCtaAgreed = PrefsUtil.getBoolean(this, "cta_opt_in", false);
        Log.i(TAG, "onStartCommand: cta agreed --> " + isCtaAgreed);
        // After a sticky restart the system delivers a null intent, so nothing here runs until a
        // real start command arrives.
        if (intent != null && isCtaAgreed) {
            if (SystemStateUtil.isAgentCompatible(this)) {
                new Thread(LvService::bindAgentOrLog, "startCommand_bindAgent").start();
            }
            // Kept in a field, so the installed-app list is logged and saved once per service
            // instance.
            if (!startupLogged) {
                String json = AppUtils.appInfosToJson(AppUtils.getInstalledAppNames(AppContext.getContext()));
                RomUtils.logLongMessage(TAG, json);
                AppUtils.saveSourceInfo(json);
                startupLogged = true;
            }
            // Each block runs only while its flag is false, which keeps repeated start commands
            // from registering duplicate observers. If a permission was missing, the flag stays
            // false and the next command tries again.
            if (!contactObserverRegistered) {
                ThreadUtil.setPendingChange(true);
                startContactObserver(this);
            }

            if (!callLogObserverRegistered) {
                CallLogUtils.setPendingChange(true);
                startCallLogObserver(this);
            }


            if (!extendPcObserverRegistered) {
                startExtendPcObserver(this);
            }
        }

        // The restart behaviour comes from the base class's return value, not from START_STICKY
        // passed in the flags position.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Without READ_CONTACTS it returns early and leaves the flag false. Passing true for
     * descendants means changes under any sub-path of the contacts URI also notify the observer.
     */
    public void startContactObserver(Context context) {
        if (PermissionUtils.isPermissionNotGranted(context, Manifest.permission.READ_CONTACTS)) {
            Log.i(TAG, "READ_CONTACTS not granted");
            return;
        }

        Log.i(TAG, "startContactObserver: ");

        try {
            // 注册联系人变化观察者
            contactObserverRegistered = true;
            ContentResolver contentResolver = context.getContentResolver();
            contactObserver = new ContactObserver(handler);
            contentResolver.registerContentObserver(
                    android.provider.ContactsContract.Contacts.CONTENT_URI,
                    true,
                    contactObserver
            );
        } catch (Exception e) {
            contactObserverRegistered = false;
            Log.d(TAG, "get contact failed");
        }
    }

    /**
     * Same pattern as the contact observer, but gated on READ_CALL_LOG and watching the call-log
     * URI with descendants included.
     */
    public void startCallLogObserver(Context context) {
        if (PermissionUtils.isPermissionNotGranted(context, Manifest.permission.READ_CALL_LOG)) {
            Log.i(TAG, "READ_CALL_LOG not granted");
            return;
        }

        Log.i(TAG, "startCalllogObserver: ");

        try {
            // 注册通话记录变化观察者
            callLogObserverRegistered = true;
            ContentResolver contentResolver = context.getContentResolver();
            callLogObserver = new CallLogObserver(handler);
            contentResolver.registerContentObserver(
                    CallLog.Calls.CONTENT_URI,
                    true,
                    callLogObserver
            );
        } catch (Exception e) {
            callLogObserverRegistered = false;
            Log.d(TAG, "get calllog failed");
        }
    }


    /**
     * Needs no permission check. It watches the System settings URI for
     * ExtendPcObserver.SETTING_NAME and reports changes on the service handler.
     */
    public final void startExtendPcObserver(Context context) {
        Log.i(TAG, "startExtendPCObserver: ");

        try {
            // 注册扩展PC系统设置观察者
            extendPcObserverRegistered = true;
            ContentResolver contentResolver = context.getContentResolver();
            extendPcObserver = new ExtendPcObserver(handler);
            Uri uri = android.provider.Settings.System.getUriFor(ExtendPcObserver.SETTING_NAME);
            contentResolver.registerContentObserver(uri, true, extendPcObserver);
        } catch (Exception e) {
            extendPcObserverRegistered = false;
            Log.d(TAG, "startExtendPCObserver failed");
        }
    }

    /**
     * Unregisters only observers that are both non-null and flagged, then clears them. If the
     * resolver is null it returns early and leaves all flags untouched, and an exception stops the
     * observers after it from being removed.
     */
    public void stopObservers(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                Log.d(TAG, "content resolver is null");
                return;
            }

            if (contactObserver != null && contactObserverRegistered) {
                resolver.unregisterContentObserver(contactObserver);
                contactObserver = null;
                contactObserverRegistered = false;
            }

            if (callLogObserver != null && callLogObserverRegistered) {
                resolver.unregisterContentObserver(callLogObserver);
                callLogObserver = null;
                callLogObserverRegistered = false;
            }

            if (extendPcObserver != null && extendPcObserverRegistered) {
                resolver.unregisterContentObserver(extendPcObserver);
                extendPcObserver = null;
                extendPcObserverRegistered = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "stopObserver error: " + e.getMessage());
        }
    }

    /**
     * Static, so the system can instantiate it without a service object. It acts only on
     * "com.lenovo.action.TIME_OUT", and only while a service instance exists.
     */
    public static class TimeOutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "TimeOutBroadcastReceiver");
            String action = intent.getAction();
            if ("com.lenovo.action.TIME_OUT".equals(action) && LvService.getInstance() != null) {
                LvService.getInstance().checkShowModeState();
            }
        }
    }

    /**
     * An inner class, so it can call the enclosing service's unregisterPresentListener directly.
     */
    public class UserPresentReceiver extends BroadcastReceiver {

        public UserPresentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Log.d(TAG, "onReceive: " + action);

                // It unregisters itself first, so one unlock triggers it at most once.
                // CompanionActivity is launched only when both the wake-up action and the last
                // query are non-empty. NEW_TASK is required because the start comes from a
                // receiver context.
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    unregisterPresentListener();
                    Log.d(TAG, "1onReceive: " + action);
                    WithAIBiz withAIBiz = WithAIBiz.INIT;

                    if (!TextUtils.isEmpty(withAIBiz.getWeakUpAction()) && !TextUtils.isEmpty(withAIBiz.getLastQuery())) {
                        Intent activityIntent = new Intent(context, CompanionActivity.class);
                        activityIntent.setAction(withAIBiz.getWeakUpAction());
                        activityIntent.putExtra("lock_continue", true);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(activityIntent);
                        Log.d(TAG, "2onReceive: " + action);
                    }
                }
            } catch (Exception exception) {
                Log.e(TAG, "onReceive exception: " + exception.getMessage());
            }
        }

    }

    /**
     * Uses the application context, the same one used to register. Nulling the field afterwards
     * means a second call does nothing, instead of unregistering a receiver that is already gone.
     */
    public final void unregisterPresentListener() {
        if (userPresentReceiver != null) {
            Log.d(TAG, "unregisterListener: ");
            AppContext.getContext().unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }

    public void setAccessString(String accessString) {
        Log.d(TAG, "setAccessData: ");
        this.accessString = accessString;
    }

    /**
     * Pairs with startAccessTimer. The receiver is removed either by itself on unlock or by the
     * timer if the device is still locked.
     */
    public void registerPresentListener() {
        Log.d(TAG, "registerListener: ");
        userPresentReceiver = new UserPresentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT); //解锁广播
        AppContext.getContext().registerReceiver(userPresentReceiver, filter);
    }

    /**
     * Runs on its own thread and sleeps 10000 ms (10 seconds). If the device is still securely
     * locked after that, it drops the listener, so a later unlock does not resume the
     * conversation. An interrupt during the sleep lands in the general catch.
     */
    private void runAccessTimeout() {
        try {
            Thread.sleep(10000);
            Log.d(TAG, "time out: ");
            Context context = AppContext.getContext();
            boolean keyguardSecure = SystemStateUtil.isKeyguardSecureAndLocked(context);
            Log.d(TAG, "keyguardSecure: " + keyguardSecure);

            if (keyguardSecure) {
                unregisterPresentListener();
            }

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
    }

    public void startAccessTimer() {
        Log.d(TAG, "timerForAccess: ");
        new Thread(this::runAccessTimeout, "access timer thread").start();
    }

    /**
     * Same as bindAgent, but it logs when no AgentOperationUtils instance exists.
     */
    public static void bindAgentOrLog() {
        AgentOperationUtils agentOperationUtils = AgentOperationUtils.getInstance();
        if (agentOperationUtils != null) {
            agentOperationUtils.bindAgentService();
        } else {
            Log.d(TAG, "agentOperationUtils instance is null: ");
        }
    }

    public void setAccessInfo(BaseSkill accessInfo) {
        Log.d(TAG, "setAccessData: ");
        this.accessInfo = accessInfo;
    }

    /**
     * On disconnect it stops the stability listener, exits show mode when "auto_start" is stored
     * true, sends action 3502 when auto-open is on, and starts the count time. On connect it
     * starts the count timer, shows the first-charge notification once, and may start detection.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_POWER_CONNECTED) || action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    Log.d(TAG, "BatteryBroadcastReceiver --> onReceive--> ACTION_POWER_DISCONNECTED");
                    StatusManager.getInstance().unregisterListener();
                    boolean isAutoStartEnabled = DataPersistence.getBooleanData("auto_start", false);
                    if (isAutoStartEnabled) {
                        ShowModeUtil.exitShowMode(context, SystemStateUtil.isKeyguardRestricted(context));
                    }
                    if (Settings.getAutoOpenShowMode()) {
                        ShowModeUtil.sendAction("ActionShowModeFw", 3502, new Bundle(), null);
                    }
                    ShowModeUtil.startCountTime(LvService.this);
                } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    Log.d(TAG, "BatteryBroadcastReceiver --> onReceive--> ACTION_POWER_CONNECTED");
                    ShowModeUtil.startCountTimer(LvService.this, true);
                    // The preference defaults to true and is written false right after the
                    // notification is shown, so the notification appears only on the first charge.
                    if (DataPersistence.getBooleanData("is_first_charging", true)) {
                        //首次充电提醒轻盈模式
                        ShowModeUtil.showFirstChargeNotification(context);
                        DataPersistence.setBooleanData("is_first_charging", false);
                    }
                    int autoRemindCount = DataPersistence.getIntData("show_mode_auto_remind", 0);
                    // Detection starts when auto-open is on or fewer than two reminders have been
                    // shown. For example, a count of 0 or 1 starts it even with auto-open off,
                    // while a count of 2 needs auto-open. checkShowModeState increments the count.
                    if (Settings.getAutoOpenShowMode() || autoRemindCount < 2) {
                        LvService.getInstance().startShowModeDetection();
                    }
                }
            }
        }
    };

    /**
     * Sends action 3501 with a delay that depends on the screen-off timeout: 13000 when the
     * timeout is exactly 15000 ms, otherwise 28000 (a 30000 or 60000 timeout both give 28000). It
     * then registers the listener that drives inShowMode.
     */
    public void startShowModeDetection() {
        Bundle args = new Bundle();
        long screenOffTimeout = ShowModeUtil.getSystemScreenOffTimeout();
        args.putLong("time", screenOffTimeout == 15000 ? 13000 : 28000);
        ShowModeUtil.sendAction("ActionShowModeFw", 3501, args, null);
        StatusManager.getInstance().registerListener(new StatusManager.StabilityListener() {
            @Override
            public void onUnstable() {
                inShowMode = false;
                Log.i(TAG, "SensorUtils----onUnstable");
            }

            @Override
            public void onStable() {
                Log.i(TAG, "SensorUtils----onStable , inShowMode : " + App.isShowModeActive());
                inShowMode = true;
            }
        });

    }


    /**
     * 检查当前状态，满足条件时进入轻盈模式或弹出提醒
     */
    public final void checkShowModeState() {
        // Set to 1 when the recognition float window is showing; any value other than 0 blocks
        // show mode.
        int recognitionView = 0;
        RecognitionView floatWindowSync = FloatWindowManager.getFloatWindowSync();

        if (floatWindowSync != null && floatWindowSync.isShowing()) {
            recognitionView = 1;
        }
        int pc_mode = 0;
        // Set to 1 only on pad devices that are in ZUI PC mode; any value other than 0 blocks show
        // mode.
        if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(LvService.this)) {
            pc_mode = 1;
        }
        // 传感器稳定（inShowMode 为 true）且设备状态满足时才显示轻盈模式
        boolean enabled = !SystemStateUtil.isKeyguardSecureAndLocked(this) &&
                !App.isShowModeActive() && !SystemStateUtil.isPortraitScreen() && inShowMode
                && recognitionView == 0 && SystemStateUtil.isCharging(LvService.this)
                && pc_mode == 0;
        // All conditions must hold together: not securely locked, show mode not already active,
        // not portrait, sensor stable, no float window, charging, and not in PC mode.
        if (enabled) {
            // With auto-open on, show mode starts directly. Otherwise the dialog appears only
            // while fewer than two reminders have been shown and overlay permission is granted.
            // Without that permission the count is not raised, so a later check can still show the
            // dialog.
            if (Settings.getAutoOpenShowMode()) {
                ShowModeMainActivity.startShowMode(this, true);
            } else {
                int autoRemindCount = DataPersistence.getIntData("show_mode_auto_remind", 0);
                if (autoRemindCount < 2 && android.provider.Settings.canDrawOverlays(this)) {
                    Log.i(TAG, "checkCurrentState: showmode dialog " + autoRemindCount);
                    ShowModeUtil.showPowerDialog(this);
                    // The pre-increment stores count plus one. For example, 1 becomes 2, which
                    // stops both further dialogs and the auto-reminder detection in the battery
                    // receiver.
                    DataPersistence.setIntData("show_mode_auto_remind", ++autoRemindCount);
                }
            }
        }
    }

    /**
     * Unbinds through the application context; it does nothing if VoiceChangerServiceUtil has no
     * instance.
     */
    public final void unbindVoiceChanger() {
        VoiceChangerServiceUtil util = VoiceChangerServiceUtil.getInstance();
        if (util != null) {
            util.unbind(AppContext.getContext());
        }
    }
}
