/*
 * Runs a short-lived activity that decides, on each launch or new intent, whether to open the
 * voice recognition float window or hand off to the full entry screen and finish. onCreate first
 * screens out device states, then restores the agreement flag and builds the system-key listener.
 * It then calls checkPermissionsAndContinue, which gates first use, earphone and Bluetooth wake-up
 * launches. After those gates, doStart maps the intent action to an ASR start mode and reuses or
 * creates the window held by FloatWindowManager. Fields such as gameMode, asrText, wasDesktopMode,
 * needRestore and continueShow carry state between the lifecycle callbacks and the listener's
 * callbacks. Permission results and configuration changes rebuild or remove that shared window,
 * and onDestroy releases the wake lock and force-removes the window.
 */
package com.lenovo.menu_assistant;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.asr.ASRUtils;
import com.lenovo.levoice.trigger.InAppTrigger;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;
import com.lenovo.menu_assistant.biz.BluetoothBiz;
import com.lenovo.menu_assistant.biz.FloatWindowBiz;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AccessibilityFlowTask;
import unnamed.AgentUtils;
import unnamed.AlarmHandler;
import unnamed.AnalyticsReporter;
import unnamed.AppUtil;
import unnamed.BaseCompatActivity;
import unnamed.BaseSkill;
import unnamed.CountdownModule;
import unnamed.DialogTitleItem;
import unnamed.RandomAnswerSkill;
import unnamed.FloatWindowManager;
import unnamed.MainControl;
import unnamed.NetworkUtils;
import unnamed.NotificationHelper;
import unnamed.PermissionUtils;
import unnamed.Priority;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.RomUtils;
import unnamed.AppInitializer;
import unnamed.SoundManager;
import unnamed.ThreadPool;
import unnamed.ThreadUtil;
import unnamed.ViewStateListener;
import unnamed.VolumeFadeUtil;
import unnamed.WindowUtil;

/**
 * description: Main activity
 */
public class MainFloatActivity extends BaseCompatActivity {
    private static final String TAG = "MainFloatActivity";
    /**
     * Set in onCreate only when the float window runs in accessibility mode; onDestroy clears it
     * only if it still points at this activity, so a newer instance's reference survives an older
     * one's teardown.
     */
    public static MainFloatActivity instance = null;
    /**
     * Listener handed to the windows created by doStart and showFloatingView; its callbacks end
     * the task on key presses and drive the window restore after leaving the cli screen.
     */
    public ViewStateListener sysKeyListener;
    public final int requestCode = 1001;
    /**
     * Partial wake lock created lazily by requestWakeLock; null means none has been created yet or
     * it was released.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Combined with the stored agreement preference in isFirstEnter; it is restored from saved
     * state only when false was saved, so it is true by default.
     */
    public boolean showAgreement = true;
    public boolean sceneRunning = true;
    /**
     * Records whether the last window creation succeeded; doStart finishes the activity when it is
     * true, unless the stored game-mode flag is set.
     */
    public boolean floatShown = false;
    /**
     * Set by onNewIntent; it skips the Bluetooth wake-up gating and the finish-on-existing-window
     * rule in doStart for re-delivered intents.
     */
    public boolean fromNewIntent = false;
    public boolean finishOnResume = false;
    /**
     * Set after a Bluetooth wake-up passes every gate; while true, onNewIntent does not re-run the
     * checks and focus loss keeps the window, until onDestroy clears it.
     */
    public boolean wakeupReport = false;
    public boolean newIntentReceived = false;
    /**
     * Last known cli-screen state, compared in onConfigurationChanged to detect a switch into or
     * out of the cli screen.
     */
    public boolean wasDesktopMode = false;
    /**
     * Raised when leaving the cli screen; the listener's detach callback consumes it to re-show
     * the window.
     */
    public boolean needRestore = false;
    /**
     * Also raised when leaving the cli screen, and passed on to the re-created window as a
     * continue-show request.
     */
    public boolean continueShow = false;
    /**
     * Whether a game app was in the foreground at creation; persisted as Game_mode so doStart and
     * the first-use path can read it.
     */
    public boolean gameMode = false;
    /**
     * Recognized text from the asr_text extra; when non-empty, window creation uses the with-text
     * variant so the window opens with that text.
     */
    public String asrText;
    public Dialog dialog;
    public final Object lock = new Object();
    public boolean paused = false;
    public boolean topResumed = false;
    /**
     * When true, losing window focus does not remove the float window; reset in onDestroy.
     */
    public boolean keepFloat = false;
    /**
     * Result of the phone-permission check in onCreate; outside PC mode it makes the first-use
     * paths show a toast instead of opening the entry screen.
     */
    public boolean permissionMissing = false;
    /**
     * True only on a pad device under PC mode; selects the panel theme and lets new windows attach
     * to the foreground activity.
     */
    public boolean pcMode = false;

    /**
     * Static accessors let the anonymous listeners and runnables read and write this activity's
     * state; each setter returns the value it stored.
     */
    public static boolean isNeedRestore(MainFloatActivity activity) {
        return activity.needRestore;
    }

    public static boolean setNeedRestore(MainFloatActivity activity, boolean needRestore) {
        activity.needRestore = needRestore;
        return needRestore;
    }

    public static void showFloatAfterRestore(MainFloatActivity activity, boolean startAsr) {
        activity.showFloatingView(startAsr);
    }

    public static boolean isContinueShow(MainFloatActivity activity) {
        return activity.continueShow;
    }

    public static boolean setContinueShow(MainFloatActivity activity, boolean continueShow) {
        activity.continueShow = continueShow;
        return continueShow;
    }

    public static boolean isPermissionMissing(MainFloatActivity activity) {
        return activity.permissionMissing;
    }

    public static boolean isPcMode(MainFloatActivity activity) {
        return activity.pcMode;
    }

    public static boolean setFloatShown(MainFloatActivity activity, boolean floatShown) {
        activity.floatShown = floatShown;
        return floatShown;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The body runs in a fixed order: early exits for first use, the settings-app check and
        // the cli screen come first, then state restore, listener setup and the permission and
        // start flow.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: checking desktop");
        Log.e(TAG, "onCreate");
        // Any exception in this block is swallowed, so the later steps still run with whatever
        // flags were already set.
        try {
            // On first use, with the agreement not yet accepted, the full entry screen opens after
            // 200 ms and this activity ends before any wake lock or window is set up.
            if (isFirstEnter()) {
                launchMainEntryDelayed();
                finish();
                return;
            }
            // Holds the CPU awake for at most 60 seconds; onDestroy releases it earlier if the
            // activity ends first.
            requestWakeLock();
            asrText = getIntent().getStringExtra("asr_text");
            if (!isFirstEnter()) {
                BluetoothBiz.INIT.getBluetoothTypeList(false);
            }
            permissionMissing = SystemStateUtil.needsPhonePermission(this);
            pcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this);
            if (permissionMissing && !pcMode) {
                finish();
            }

            // keep a static reference when running in accessibility mode
            if (FloatWindowBiz.INIT.isAccessibility()) {
                instance = this;
            }
            // Preloading runs on the shared thread pool at high priority, off the main thread.
            ThreadPool.getInstance().submit(Priority.HIGH, new Runnable() {
                @Override
                public void run() {
                    AppInitializer.instance.getLoader().preload(MainFloatActivity.this);
                }
            });
            MainControl.getInstance().init(getApplication());
            Log.i(TAG, "onCreate(): " + getIntent());
            // The theme is picked before any content exists: the system panel theme in PC mode,
            // the access theme in access mode, otherwise the normal float theme.
            if (pcMode) {
                setTheme(android.R.style.Theme_Material_Panel);
            } else if (SystemStateUtil.isAccessMode(this)) {
                setTheme(R.style.Theme_MainFloat_Access);
            } else {
                setTheme(R.style.Theme_MainFloat);
            }
        } catch (Exception e) {
            //ignored
        }

        // On the ROM type and two device codes checked here, a launch over the system settings app
        // sends a rollback broadcast to the package's Bluetooth message receiver, forwarding the
        // deviceType and deviceName extras, and ends the task.
        if (RomUtils.getRomType().equals("MOTO") || "nio".equals(Build.DEVICE) || "ibiza".equals(Build.DEVICE)) {
            if (isAboveSettingsApp()) {
                Log.d(TAG, "above settings app, exiting");
                Intent rollbackIntent = new Intent();
                rollbackIntent.setAction("ROLLBACK_COUNTER");
                rollbackIntent.setComponent(new ComponentName("com.lenovo.menu_assistant", "com.lenovo.menu_assistant.msgreport.MsgBluetoothReceiver"));
                rollbackIntent.putExtra("deviceType", getIntent().getStringExtra("deviceType"));
                rollbackIntent.putExtra("deviceName", getIntent().getStringExtra("deviceName"));
                getApplicationContext().sendBroadcast(rollbackIntent);
                finishAndRemoveTask();
                return;
            }
        }

        // On a fold ROM while the cli screen is active, the assistant only speaks a notice, posts
        // the same text as a notification and ends the task.
        if (SystemStateUtil.isCliScreen(this) && RomUtils.isFoldRom()) {
            MainControl.getInstance().speak("\u5408\u76d6\u72b6\u6001\u4e0b\u4e0d\u53ef\u4ee5\u4f7f\u7528\u8bed\u97f3\u52a9\u624b\u54e6\uff0c\u8bf7\u5f00\u76d6\u4f7f\u7528", false, null, false, false, false);
            // show notification
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8.0 (API 26), so the channel is
            // created only there; the notification is then posted with id 101 on that channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("levoice_normal_channel", "小星普通消息", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("小星提醒");
                nm.createNotificationChannel(mChannel);
            }
            Notification notification = NotificationHelper.buildReplyNotification(this, "\u5408\u76d6\u72b6\u6001\u4e0b\u4e0d\u53ef\u4ee5\u4f7f\u7528\u8bed\u97f3\u52a9\u624b\u54e6\uff0c\u8bf7\u5f00\u76d6\u4f7f\u7528", null, "levoice_normal_channel");
            if (nm != null) {
                nm.notify(101, notification);
            }
            finishAndRemoveTask();
            return;
        }

        wasDesktopMode = SystemStateUtil.isCliScreen(this);
        // Only a false agreement flag is ever saved, so a recreated activity that already passed
        // the agreement does not treat itself as first use again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("agreementActivityState")) {
                this.showAgreement = savedInstanceState.getBoolean("agreementActivityState");
                Log.d(TAG, "saved agreement flag is " + this.showAgreement);
            }
        }

        if (RomUtils.isSmithDevice()) {
            MainControl.getInstance().init(getApplication());
        }
        // Game mode is written to preferences on each creation and the two permission flags are
        // reset, so values from an earlier session do not reach doStart or
        // onRequestPermissionsResult.
        this.gameMode = AppUtil.isGameAppForegroundOnDevice();
        Log.d(TAG, "onCreate(): saving game mode: " + gameMode);
        PrefsUtil.putBoolean(this, "Game_mode", this.gameMode);
        PrefsUtil.putBoolean(this, "settingPermission", false);
        PrefsUtil.putBoolean(this, "callPermission", false);
        this.newIntentReceived = false;
        WindowUtil.applyWindowFlags(getWindow());
        try {
            sysKeyListener = new ViewStateListener() {
                @Override
                public void onStateChanged(int keyCode) {
                    Log.i(TAG, "onSysKey: " + keyCode);
                    // Home, power and menu keys all end the task; every other key code is ignored.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_HOME:
                            try {
                                finishAndRemoveTask();
                            } catch (Exception ignored) {
                                Log.w(TAG, "process sys key" + ignored.getMessage());
                            }
                            break;
                        case KeyEvent.KEYCODE_POWER:
                            try {
                                finishAndRemoveTask();
                            } catch (Exception ignored) {
                                Log.w(TAG, "process sys key" + ignored.getMessage());
                            }
                            break;
                        case KeyEvent.KEYCODE_MENU:
                            try {
                                finishAndRemoveTask();
                            } catch (Exception ignored) {
                                Log.w(TAG, "process sys key" + ignored.getMessage());
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onReset() {
                    Log.i(TAG, "disappear");
                    finishAndRemoveTask();
                }

                @Override
                public void onDetachedFromWindow() {
                    // On this device family, a detach that follows a cli-screen exit re-shows the
                    // window without ASR and forwards a pending continue-show to the new window.
                    // Both flags are cleared first, so the restore runs once. Posting to the main
                    // looper defers the work until after the detach callback returns.
                    if (RomUtils.isSmithDevice()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "float window onDetachedFromWindow: ");
                                if (isNeedRestore(MainFloatActivity.this)) {
                                    setNeedRestore(MainFloatActivity.this, false);
                                    showFloatAfterRestore(MainFloatActivity.this, false);
                                    if (isContinueShow(MainFloatActivity.this)) {
                                        setContinueShow(MainFloatActivity.this, false);
                                        FloatWindowManager.getFloatWindowSync().setNeedContinueShow(true);
                                    }
                                }
                            }
                        });
                    }
                }
            };

            // Runs the gating and start flow before the game and PC check below, so a window may
            // already exist when that check finishes the activity.
            checkPermissionsAndContinue();
            boolean hasNoPermission = !PermissionUtils.checkPermissions(this, false);

            boolean isPcView = pcMode || SystemStateUtil.isUnderExtendPcMode();
            Log.d(TAG, "onCreate:  isGaming = " + gameMode + ", isPcView = " + isPcView + ", permissionCheck = " + hasNoPermission);
            // Because && binds tighter than ||, this reads as ((game or PC view) and not desktop
            // mode, or PC view on Android 12+) and permissions missing. For example, a foreground
            // game with a permission missing finishes here, while a game with all permissions
            // granted continues.
            if (((gameMode || isPcView) && !SystemStateUtil.isDesktopMode() || (isPcView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) && hasNoPermission) {// 游戏状态时或者桌面模式以及为12以上PC模式时
                Log.d(TAG, "game or PC mode, finishing activity");
                // The first locale of the current configuration is made the JVM default before
                // finishing.
                Locale locale = getResources().getConfiguration().getLocales().get(0);
                String language = locale.getLanguage() + "_" + locale.getCountry();
                Log.d(TAG, "cunrret language is : " + language);
                Locale.setDefault(locale); // still save locale whan finish activity
                finish();
            }
        } catch (Exception e) {
            Log.w(TAG, "on create error: " + e.getMessage());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        asrText = intent.getStringExtra("asr_text");
        Log.i(TAG, "onNewIntent(): " + intent);
        setIntent(intent);
        fromNewIntent = true;
        newIntentReceived = true;
        // While a Bluetooth wake-up report is active, a new intent only updates state and does not
        // restart the flow.
        if (!wakeupReport) {
            checkPermissionsAndContinue();
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    /**
     * Decides whether this launch may proceed, returning early after finish() or after showing a
     * setup prompt; every path that reaches the end calls doStart. Exceptions are logged and stop
     * the flow.
     */
    public void checkPermissionsAndContinue() {
        Log.d(TAG, "checkPermissionsAndContinue");
        try {
            String action = (getIntent().getAction());
            LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
            // If the accessibility service is still waiting for an event from an earlier
            // operation, that operation is reset and the current window is detached, stopped and
            // hidden before the new launch.
            if (service != null) {
                if (service.getNeedReceiveEvent()) {
                    service.resetOperation();
                    RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                    if (recognitionView != null) {
                        recognitionView.setAsrListener(null);
                        recognitionView.stopListening();
                        recognitionView.hideView();
                    }
                }
            }
            // The two standard speech actions proceed only when the line-control earphone setting
            // is on.
            if ("android.speech.action.WEB_SEARCH".equals(action) || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(action)) {
                if (!Settings.isEnableLineControlEarphone()) {
                    Log.d(TAG, "line control not enabled in settings, do nothing");
                    finish();
                    return;
                }
            }

            // First use while a game is in the foreground shows a setup prompt in a window,
            // created if absent; tapping the prompt opens the full entry screen after 500 ms. The
            // return skips doStart.
            if ((isFirstEnter() || DataPersistence.getBooleanData("app_first_enter", true)) && gameMode) {
                if (FloatWindowManager.getFloatWindowSync() == null) {
                    if (!TextUtils.isEmpty(asrText)) {
                        FloatWindowManager.createRecognitionWindowWithText(this, "", false, false, false, null, false, asrText);
                    } else {
                        FloatWindowManager.createRecognitionWindow(this, "", false, false, false, null, false);
                    }
                }
                RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                if (recognitionView != null) {
                    SpannableString span = AgentUtils.createSetupSpan(this, "首次使用小星需要设置相关权限");
                    AgentUtils.assignCallback(new AgentUtils.ClickCallback() {
                        @Override
                        public void onclick() {
                            // Stores firstPermission as true and removes the window before the
                            // delayed launch.
                            PrefsUtil.putBoolean(MainFloatActivity.this, "firstPermission", true);
                            FloatWindowManager.removeRecognitionWindow(MainFloatActivity.this);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "permissions needed or float window not supported, starting full screen MainEntryActivity");
                                    Intent intent = new Intent(MainFloatActivity.this, MainEntryActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Outside PC mode, a missing phone permission shows a toast
                                    // instead of starting the entry screen; the activity finishes
                                    // either way.
                                    if (isPermissionMissing(MainFloatActivity.this) && !isPcMode(MainFloatActivity.this)) {
                                        Toast.makeText(MainFloatActivity.this, "请在手机端开启权限", Toast.LENGTH_LONG).show();
                                    } else {
                                        startActivity(intent);
                                    }
                                    setFloatShown(MainFloatActivity.this, true);
                                    finish();
                                }
                            }, 500);
                        }
                    });
                    recognitionView.setDlgText(span);// 首次，需要显示权限
                }
                return;
            }

            // First use outside a game opens the entry screen after 200 ms, or shows the toast,
            // unless that screen is already on top; this activity then finishes without starting
            // ASR.
            if ((!gameMode && isFirstEnter()) && DataPersistence.getBooleanData("app_first_enter", true)) {
                floatShown = true;
                if (!AppUtil.isTopActivity(this, "com.lenovo.menu_assistant.MainEntryActivity")) {
                    if (permissionMissing && !pcMode) {// 处理有权限没授权，并且不是pc模式下，弹出请在手机端开启权限的提示，否则，不弹，直接跳转。
                        Toast.makeText(this, "请在手机端开启权限", Toast.LENGTH_LONG).show();
                    } else {
                        launchMainEntryDelayed();
                    }
                }
                finish();
                return;
            }

            Log.d(TAG, "checkPermissionsAndContinue: " + action);
            // A Bluetooth wake-up from the first intent is gated, in order, by time of day, the
            // scenario setting, an active call and a once-per-day rule; any failing gate finishes
            // the activity.
            if ("com.lenovo.levoice.action.BLUETOOTH_WAKEUP".equals(action) && !fromNewIntent) {
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Only hours 4 through 11 pass: at 03:59 the hour is 3 and at 12:00 it is 12, and
                // both finish.
                if (hour < 4 || hour >= 12) {
                    Log.d(TAG, "report: not intended time, ignore");
                    finish();
                    return;
                }
                if (!Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_enabled")) {
                    Log.d(TAG, "report: not yet open setting, do nothing");
                    finish();
                    return;
                }

                if (SystemStateUtil.isInCall(this)) { //判断是否在通话状态
                    Log.d(TAG, "report: in the call , ignore");
                    finish();
                    return;
                }

                long current = System.currentTimeMillis();
                // A trigger that is not the first today stores the current time and finishes; the
                // first trigger of the day falls through without storing the time here.
                if (!SystemStateUtil.isFirstTriggerToday(this, current)) { //判断是否是当天第一次触发
                    SystemStateUtil.saveTriggerTime(this, current);
                    Log.d(TAG, "report: not first time today, ignore");
                    finish();
                    return;
                }
                // Sets the report mode that onNewIntent and onWindowFocusChanged check.
                wakeupReport = true;
            }

            // The sound manager holds this activity until onDestroy clears it.
            SoundManager.getInstance().setActivity(this);
            doStart();

        } catch (Exception e) {
            Log.w(TAG, "checkPermissionsAndContinue error: " + e.getMessage());
        }
    }

    /**
     * Turns the intent action into an ASR start decision and a one-shot socket port, then reuses
     * or creates the float window, finishing this activity when it is no longer needed.
     */
    public void doStart() {
        // Pauses any existing window before it is reused or replaced.
        releaseWakeLockOnStart();
        Log.i(TAG, "do start");

        boolean needFinish = false;
        Intent intent = getIntent();
        String action = intent.getAction();
        // Each non-empty action is reported as its own analytics event name.
        if (!StringUtil.isEmpty(action)) {
            AnalyticsReporter.trackEventWithValue("main_activity", "start_action_" + action, "", 0);
        }
        boolean startAsr = true;
        int port = -1;
        // These three actions open the window without automatic ASR.
        if ("com.lenovo.levoice.action.TTM_ASSIST".equalsIgnoreCase(action)
                || "com.lenovo.levoice.action.BLUETOOTH_WAKEUP".equalsIgnoreCase(action)
                || "com.lenovo.levoice.action.ACCESS_LOCK_LAUNCH".equalsIgnoreCase(action)) {
            startAsr = false;
        } else if ("com.lenovo.levoice.action.TRIGGER_SVA".equalsIgnoreCase(action)) {
            // The socket port is kept only with a network connection (type other than 0) and the
            // record-audio permission; otherwise it becomes -1, which skips both trigger mode and
            // the one-shot socket.
            port = intent.getIntExtra("KEY_SOCKET_PORT", -1);
            if (NetworkUtils.getNetworkType(this) == 0
                    || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                port = -1;
            }
            if (port > 0) {
                ASRUtils.getInstance().setTriggerMode(true);
            }
        } else if ("com.lenovo.levoice.action.CHECK_OPEN_WECHAT_REPORT".equals(action) || "com.lenovo.levoice.action.SUGGEST_OPEN_TRIGGER".equals(action)) {
            startAsr = false;
        }
        // handleCheckIntents schedules the delayed UI for its two actions; false means the
        // activity is already finishing and nothing else runs.
        if (!handleCheckIntents()) {
            return;
        }
        RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
        // A kept window never gets automatic ASR from here.
        if (recognitionView != null && FloatWindowManager.isFloatWindowKept()) {
            startAsr = false;
        }

        // An existing window that is not kept, on a fresh launch, marks this activity to finish
        // once the window is handled.
        if (!fromNewIntent && (recognitionView != null && !FloatWindowManager.isFloatWindowKept())) {
            needFinish = true;
        }
        Log.d(TAG, "need finish: " + needFinish);

        // enable asr after action set
        if (startAsr) {
            MainControl.getInstance().prepare(action, port);
        } else if (port > 0) {
            RecordUtil.getInstance(getApplicationContext()).setOneShotSocket(port);
        }

        // With both a window and ASR, the existing window restarts recognition using the source
        // mapped from the action; otherwise the create call runs with startAsr passed through.
        if (recognitionView != null && startAsr) { // FloatWindow already exists, start asr
            recognitionView.startAutoAsr("cmd", mapActionToSpeechSource(action), "auto_asr_start");
        } else {
            Log.d(TAG, "doStart: current top is " + App.getForegroundActivity());
            if (!TextUtils.isEmpty(asrText)) {
                // In either PC mode the window attaches to the current foreground activity when
                // one exists, otherwise to this activity; the returned success becomes floatShown.
                floatShown = FloatWindowManager.createRecognitionWindowWithText((pcMode || SystemStateUtil.isUnderExtendPcMode()) && App.getForegroundActivity() != null ? App.getForegroundActivity()
                        : MainFloatActivity.this, action, false, startAsr, false, sysKeyListener, false, asrText);
            } else {
                floatShown = FloatWindowManager.createRecognitionWindow((pcMode || SystemStateUtil.isUnderExtendPcMode()) && App.getForegroundActivity() != null ? App.getForegroundActivity()
                        : MainFloatActivity.this, action, false, startAsr, false, sysKeyListener, false);
            }
        }
        // Unless the stored game-mode flag is set, a created window or needFinish ends this
        // activity.
        if (floatShown || needFinish) {
            if (!PrefsUtil.getBoolean(this, "Game_mode", false)) {
                Log.w(TAG, "already in fullscreen mode, finish this");
                finish();
            }
        }
        AvatarHelper.trackEventStatus();
    }

    // returns false when the activity has been finished
    public final boolean handleCheckIntents() {
        // Each delayed task waits 500 ms and then re-reads the window, so it does nothing if the
        // window is gone by then.
        if (getIntent() != null) {
            if ("com.lenovo.levoice.action.CHECK_OPEN_WECHAT_REPORT".equals(getIntent().getAction())) {
                // With the message-report setting already on, the activity finishes and the start
                // flow stops.
                if (Settings.isEnableWechatMsgReport()) {
                    finish();
                    return false;
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The deviceType extra is read when the task runs, from the intent
                            // current at that moment.
                            String deviceName = getIntent().getStringExtra("deviceType");
                            if (!TextUtils.isEmpty(deviceName) && FloatWindowManager.getFloatWindowSync() != null) {
                                FloatWindowManager.getFloatWindowSync().showDeviceType(deviceName);
                            }
                        }
                    }, 500);
                }
            } else if ("com.lenovo.levoice.action.SUGGEST_OPEN_TRIGGER".equals(getIntent().getAction())) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FloatWindowManager.getFloatWindowSync() != null) {
                            FloatWindowManager.getFloatWindowSync().showTriggerTip();
                        }
                    }
                }, 500);
            }
        }
        return true;
    }

    public final void releaseWakeLockOnStart() {
        RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
        if (recognitionView != null) {
            recognitionView.pause();
        }
    }

    /**
     * True only when the agent package is installed, the device matches the same ROM and device
     * codes as the caller, and the top activity belongs to the settings package but is not the one
     * excluded help screen.
     */
    public final boolean isAboveSettingsApp() {
        boolean hasAgent = SystemStateUtil.isPackageInstalled(this, "com.lenovo.levoice_agent");
        if (!hasAgent) {
            Log.d(TAG, "no agent, nothing to do");
            return false;
        }
        if (!RomUtils.getRomType().equalsIgnoreCase("MOTO") && !"nio".equals(Build.DEVICE) && !"ibiza".equals(Build.DEVICE)) {
            Log.d(TAG, "no need to check for product: tahoe");
            return false;
        }
        String top = SystemStateUtil.getTopActivity();

        return !StringUtil.isEmpty(top) && top.contains("com.android.settings") && !"com.motorola.feedback.devicehelp.ui.MotoHelpWebView".equalsIgnoreCase(top);
    }

    /**
     * First use means the agreement checkbox preference was never stored as true and the agreement
     * flag was not restored as false.
     */
    public final boolean isFirstEnter() {
        return !PrefsUtil.getBoolean(this, "agreement_is_checkbox", false) && showAgreement;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged(): hasFocus: " + hasFocus);
        // On focus loss the window is removed only if nothing is in progress: no accessibility
        // flow, alarm or countdown module, not busy or waiting, no wake-up report, not globally
        // active, not already finishing and not kept.
        if (!hasFocus) {
            RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
            if (recognitionView != null && !(recognitionView.getCurrMod() instanceof AccessibilityFlowTask)
                    && !(recognitionView.getCurrMod() instanceof AlarmHandler)
                    && !(recognitionView.getCurrMod() instanceof CountdownModule) && !recognitionView.isBusy() && !recognitionView.isWaiting() && !wakeupReport && !RecognitionView.ACTIVE
                    && !recognitionView.finishing && !keepFloat) {
                Log.d(TAG, "onWindowFocusChanged(): removing float");
                FloatWindowManager.removeRecognitionWindow(this);
                // Also clears the global voice-recognition flag.
                RecognitionView.setIsVoiceRecognition(Boolean.FALSE);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Does nothing when no lock exists; nulling the field lets requestWakeLock create a fresh lock
     * next time.
     */
    public final void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            this.wakeLock = null;
            Log.i(TAG, "wake lock released");
        }
    }

    /**
     * Creates the lock once; acquire runs only if the lock is not held, with a 60,000 ms timeout
     * so it lapses by itself if release never runs.
     */
    public final void requestWakeLock() {
        Log.i(TAG, "requestWakeLock: ");
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LeVoice:WakeLock");
            }
        }
        if (null != wakeLock && !wakeLock.isHeld()) {
            Log.i(TAG, "requestWakeLock: acquire");
            wakeLock.acquire(60L * 1000L);
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        SystemStateUtil.prepare(this);
        // On that ROM type, up to Android 9 (API 28), the in-app trigger is stopped on every
        // resume.
        if (RomUtils.getRomType().equals("OPEN")) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                InAppTrigger.getInstance().stop();
            }
        }
        RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
        // A window that is already finishing is removed together with this activity.
        if (recognitionView != null && recognitionView.finishing) {
            FloatWindowManager.removeRecognitionWindow(this);
            finish();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        // A visible dialog is dismissed when the activity stops, and the global dialog flag is
        // cleared to match.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            SystemStateUtil.setDialogShowing(false);
        }
        RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
        if (recognitionView != null) {
            recognitionView.setActivityRunningState(false);
        }
    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        SoundManager.getInstance().setActivity(null);
        wakeupReport = false;
        keepFloat = false;
        if (instance == this) {
            instance = null;
        }

        // The float window is force-removed on each destroy, after the wake lock is released.
        releaseWakeLock();
        FloatWindowManager.forceRemoveFloat();
        if (RomUtils.isSmithDevice()) {
            VolumeFadeUtil.unduck();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged: ");
        // Theme by rotation: landscape (90 or 270) uses the access theme only in multi-window mode
        // and the normal float theme otherwise; portrait (0 or 180) always uses the access theme.
        int rotate = getWindowManager().getDefaultDisplay().getRotation();
        if (rotate == Surface.ROTATION_90 || rotate == Surface.ROTATION_270) {
            if (isInMultiWindowMode()) {
                setTheme(R.style.Theme_MainFloat_Access);
            } else {
                setTheme(R.style.Theme_MainFloat);
            }
        } else {
            setTheme(R.style.Theme_MainFloat_Access);
        }
        super.onConfigurationChanged(newConfig);
        boolean inDesktopMode = SystemStateUtil.isCliScreen(this);

        // Leaving the cli screen: a pending intent held by MainControl is started and cleared.
        // Otherwise the current module is hidden and handed to MainControl, and unless it is a
        // RandomAnswerSkill the window is removed and the activity finishes. needRestore then lets
        // the detach callback re-show the window.
        if (wasDesktopMode && !inDesktopMode) {// detect desktop to no desktop
            Log.d(TAG, "cli screen to default screen. ");
            // Raised first so the restore also requests continue-show on the new window.
            continueShow = true;
            MainControl manager = MainControl.getInstance();
            if (manager.getIntent() != null) {
                startActivity(manager.getIntent());
                manager.setIntent(null);
            } else {
                RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                if (recognitionView != null) {
                    BaseSkill mod = recognitionView.getCurrMod();
                    if (mod != null) {
                        mod.setVisible(false);
                        manager.setCurrentModule(mod);
                    }
                    // A null module is not a RandomAnswerSkill, so it also leads to window
                    // removal.
                    if (!(mod instanceof RandomAnswerSkill)) {
                        Log.d(TAG, "onConfigurationChanged: removing float window");
                        FloatWindowManager.doRemove(this, false);
                        finish();
                    }
                } else {
                    Log.d(TAG, "recognitionView is null: ");
                }
            }
            needRestore = true;
        } else if (!wasDesktopMode && SystemStateUtil.isCliScreen(this)) {
            Log.d(TAG, "default screen to cli screen. ");
            if (FloatWindowManager.getFloatWindowSync() != null) {
                FloatWindowManager.removeRecognitionWindow(this);
            }
        }

        // Updated after both transitions are handled, so each change is acted on once.
        wasDesktopMode = inDesktopMode;
        RecognitionView rv = FloatWindowManager.getFloatWindowSync();
        if (rv != null) {
            rv.onConfigChanged();
        }
    }

    @Override
    public void onRestart() {
        Log.i(TAG, "onRestart()");
        super.onRestart();

        // After a restart, an accessibility operation still waiting for an event is reset and the
        // window resumes with the arguments false and true.
        LVAccessibilityService service = LVAccessibilityService.getServiceInstance();
        if (service != null) {
            if (service.getNeedReceiveEvent()) {
                service.resetOperation();
                RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                if (recognitionView != null) {
                    recognitionView.onRestartResume(false, true);
                }
            }
        }
    }

    /**
     * Rebuilds the window for the current intent action, always hosted by this activity; used by
     * the detach restore.
     */
    public final void showFloatingView(boolean startAsr) {
        Log.d(TAG, "showFloatingView: " + startAsr);
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(asrText)) {
            floatShown = FloatWindowManager.createRecognitionWindowWithText(MainFloatActivity.this, action,
                    false, startAsr, false, sysKeyListener, false, asrText);
        } else {
            floatShown = FloatWindowManager.createRecognitionWindow(MainFloatActivity.this, action,
                    false, startAsr, false, sysKeyListener, false);
        }
    }

    private void launchMainEntry() {
        Intent intent = new Intent(MainFloatActivity.this, MainEntryActivity.class);
        // NEW_TASK with CLEAR_TASK starts the entry screen in a fresh task, clearing any existing
        // task it belongs to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainFloatActivity.this.startActivity(intent);
    }

    public final void launchMainEntryDelayed() {
        // new Handler() binds to the calling thread's looper, which is the main thread when called
        // from onCreate or checkPermissionsAndContinue, so the launch runs there 200 ms later.
        new Handler().postDelayed(() -> {
                    launchMainEntry();
                }
                , 200);
    }

    /**
     * Maps three recognition actions, case-insensitively, to app, vod or was; any other action,
     * including null, yields all. For example, an action ending in RECOGNIZE_SPEECH_VOD gives vod.
     */
    public final String mapActionToSpeechSource(String action) {
        String source = "all";
        if ("com.lenovo.lasf.action.RECOGNIZE_SPEECH_APP".equalsIgnoreCase(action)) {
            source = "app";
        } else if ("com.lenovo.lasf.action.RECOGNIZE_SPEECH_VOD".equalsIgnoreCase(action)) {
            source = "vod";
        } else if ("com.lenovo.lasf.action.RECOGNIZE_SPEECH_WAS".equalsIgnoreCase(action)) {
            source = "was";
        }
        return source;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without a pending ASR result bundle none of this applies, and only the default handling
        // runs.
        if (ASRUtils.getInstance().resultBundle() == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as for an interrupted request, skips straight to the default
        // handling.
        if (grantResults.length > 0) {
            // settingPermission defaults to true when absent, but onCreate resets it to false.
            // When it is set and write-settings access is granted, the pending result is shown in
            // a window created if needed, and the flag is cleared.
            if (PrefsUtil.getBoolean(this, "settingPermission", true)) {
                if (android.provider.Settings.System.canWrite(this)) {
                    if (FloatWindowManager.getFloatWindowSync() == null) {
                        if (!TextUtils.isEmpty(asrText)) {
                            FloatWindowManager.createRecognitionWindowWithText(MainFloatActivity.this, "",
                                    false, false, false, null, false, asrText);
                        } else {
                            FloatWindowManager.createRecognitionWindow(MainFloatActivity.this, "",
                                    false, false, false, null, false);
                        }
                    }
                    RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                    Bundle bundle = ASRUtils.getInstance().resultBundle();
                    if (bundle != null) {
                        recognitionView.showResult(bundle);
                        PrefsUtil.putBoolean(this, "settingPermission", false);
                    }
                    return;
                }
            }

            // Request code 8002 with the first permission granted resumes the pending request, and
            // the first permission's name picks how.
            if (requestCode == 8002 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (FloatWindowManager.getFloatWindowSync() == null) {
                    if (!TextUtils.isEmpty(asrText)) {
                        FloatWindowManager.createRecognitionWindowWithText(MainFloatActivity.this, "",
                                false, false, false, null, false, asrText);
                    } else {
                        FloatWindowManager.createRecognitionWindow(MainFloatActivity.this, "",
                                false, false, false, null, false);
                    }
                }
                RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                recognitionView.resetView();
                Bundle bundle = ASRUtils.getInstance().resultBundle();
                // For contacts, the view is cleared and a background thread posts ContactsLoader
                // back to the main looper; meanwhile a 20-second timeout (20 * 1000 ms) and a
                // loading title are set.
                if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("READ_CONTACTS")) {
                    recognitionView.clearCards();
                    ThreadUtil.runInBackground(() -> loadContactsAsync(recognitionView, bundle));
                    recognitionView.setTimeout(20 * 1000);
                    recognitionView.appendAnswer(new DialogTitleItem("正在读取联系人..."));
                } else if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("CALL_PHONE")) {
                    // The stored number is dialed with the stored SIM index passed twice; the
                    // index is -1 when none was saved, and no call is placed when the number is
                    // empty.
                    String phone = PrefsUtil.getString(this, "call_number", "");
                    int simId = PrefsUtil.getInt(this, "call_index", -1);
                    if (!StringUtil.isEmpty(phone)) {
                        SystemStateUtil.placeCall(phone, simId, simId);
                    }
                } else {
                    // Any other permission just shows the pending result in mode 0.
                    recognitionView.setMode(0);
                    if (bundle != null) {
                        recognitionView.showResult(bundle);
                    }
                }
            } else if (requestCode == 8002 && System.currentTimeMillis() - PrefsUtil.getLong(this, "permissionTime", 500L) > 300 &&
                    PermissionUtils.isPermissionNotGranted(this, permissions[0])) {
                // This denial path runs only when more than 300 ms have passed since the stored
                // permissionTime (500 when absent) and the first permission is still not granted.
                // For example, permissionTime 1,000 and a current time of 1,200 leave a gap of 200
                // ms, which skips it.
                PrefsUtil.putBoolean(this, "settingPermission", false);
                HashMap<String, String> messages = PermissionUtils.permissionMessages;
                if (permissions.length > 0) {
                    // The explanation text is looked up by permission name; a permission without
                    // one skips the spoken and displayed prompt.
                    String permissionMessage = messages.get(permissions[0]);
                    if (FloatWindowManager.getFloatWindowSync() == null) {
                        if (!TextUtils.isEmpty(asrText)) {
                            FloatWindowManager.createRecognitionWindowWithText(MainFloatActivity.this, "",
                                    false, false, false, null, false, asrText);
                        } else {
                            FloatWindowManager.createRecognitionWindow(MainFloatActivity.this, "",
                                    false, false, false, null, false);
                        }
                    }
                    RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
                    recognitionView.resetView();
                    if (!StringUtil.isEmpty(permissionMessage)) {
                        SpannableString string = AgentUtils.createSetupSpan(this, permissionMessage);
                        recognitionView.setMode(0);
                        if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("READ_CALENDAR")) {
                            // A calendar denial also sets button state 2 on the window.
                            recognitionView.setBtnState(2);
                        }
                        recognitionView.speak(permissionMessage, false);
                        recognitionView.setDlgText(string);
                    }

                    // A denied call-log permission still shows the pending result, with
                    // callPermission stored as true.
                    if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("READ_CALL_LOG")) {
                        Bundle bundle = ASRUtils.getInstance().resultBundle();
                        if (bundle != null) {
                            PrefsUtil.putBoolean(this, "callPermission", true);
                            recognitionView.setMode(0);
                            recognitionView.showResult(bundle);
                        }
                    }
                }
            }
        }

        // Default handling runs after the custom handling, except on the early returns.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadContactsAsync(RecognitionView speech, Bundle bundle) {
        // Runs on the background thread started in onRequestPermissionsResult and hands the view
        // update back to the main looper.
        new Handler(getMainLooper()).post(new ContactsLoader(this, speech, bundle));
    }

    // 限制字体缩放比例不超过1.15
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale above 1.15 is clamped, so a system scale of 1.3 gives 1.15 while 1.0 is
        // left alone; the configuration is updated in place on each call.
        if (res != null && res.getConfiguration().fontScale > 1.15f) {
            Configuration config = res.getConfiguration();
            config.fontScale = 1.15f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(): unknown rqeust code: " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        AnalyticsReporter.trackEventWithValue("main_activity", "back_press", "", 0);
        // The window handles the back key before it is removed, and then the task is ended.
        if (FloatWindowManager.getFloatWindowSync() != null) {
            FloatWindowManager.getFloatWindowSync().onBackKey(true);
        }
        FloatWindowManager.removeRecognitionWindow(this);
        super.onBackPressed();
        finishAndRemoveTask();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState(): mShowAgreement: " + showAgreement);
        // Only false is saved, matching the restore in onCreate.
        if (!showAgreement) {
            outState.putBoolean("agreementActivityState", showAgreement);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        topResumed = isTopResumedActivity;
        Log.d(TAG, "isTopResumedActivity : " + isTopResumedActivity);
        // The top-resumed state is also persisted under the isMainEntryOnTop key.
        PrefsUtil.putBoolean(this, "isMainEntryOnTop", isTopResumedActivity);
        super.onTopResumedActivityChanged(isTopResumedActivity);
    }
}
