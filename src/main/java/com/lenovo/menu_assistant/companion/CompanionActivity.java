/*
 * Runs the full-screen companion assistant started by a trigger or power-wake intent. onCreate
 * applies its gates in order: opt-in, power guide, dark-mode recreate, pad redirect, then network
 * and login. Any gate that fails finishes the activity before views or listeners exist. Once all
 * gates pass, it loads notices, takes a screenshot, inflates the static companionView, and
 * registers dialog and call listeners that close the overlay. The screenshot callback drives
 * handleWakeAction, which wakes the view for voice or text input. The static resumed flag is
 * sampled by a debounced handler message to report visibility; onDestroy unregisters everything
 * and clears companionView.
 */
package com.lenovo.menu_assistant.companion;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.ScreenShotWithSystemActivity;
import com.lenovo.menu_assistant.base.lv_util.NetWorkUtils;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.PowerGuideActivity;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.LeDeviceBiz;

import java.util.List;

import unnamed.AppContext;
import unnamed.AssistantState;
import unnamed.BaseCompatActivity;
import unnamed.CallLogUtils;
import unnamed.ClickTracker;
import unnamed.CompanionViewModel;
import unnamed.MainControl;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.SpeakCallback;
import unnamed.SuperConnectionUtil;
import unnamed.ThreadUtil;
import unnamed.VolumeFadeUtil;
import androidx.lifecycle.ViewModelProvider;
import unnamed.WindowStyleUtil;

public class CompanionActivity extends BaseCompatActivity {
    private static final String TAG = "CompanionActivity";
    private static final String TRIGGER_TAG = "TriggerDebug";
    /**
     * Static so the static helpers (updateNotice, resetCompanionView, getViewManager) can reach
     * it. It is null before setContentView and after onDestroy, which is why each user checks for
     * null.
     */
    public static CompanionViewManager companionView;
    public CompanionViewModel viewModel;
    /**
     * The action of the launching intent, or of a later intent with lock_continue. It decides
     * voice versus text input in handleWakeAction.
     */
    public String action;
    public boolean lockContinue;
    public SystemDialogReceiver closeDialogReceiver;
    /**
     * Typed Object because it holds a TelephonyCallback on API 31+ and a PhoneStateListener below
     * that. The unregister code checks the type before casting.
     */
    public Object phoneStateCallback;

    /**
     * Set true in onCreate (after the opt-in and power-guide gates) and in onResume. Set false in
     * onPause and onDestroy. The handler reads it through isPageResumed.
     */
    public static boolean resumed;


    public static CompanionViewManager getViewManager() {
        return companionView;
    }

    /**
     * Static entry point so the anonymous screenshot callback can run handleWakeAction on this
     * activity.
     */
    public static void triggerWakeAction(CompanionActivity activity) {
        activity.handleWakeAction();
    }

    /**
     * Observer target for the notice LiveData. It does nothing when the list is null or no view is
     * attached.
     */
    public static void updateNotice(List list) {
        if (list != null && companionView != null) {
            companionView.setNoticeValue(list);
        }
    }

    public static void resetCompanionView() {
        if (companionView != null) {
            companionView.removeOverlay();
        }
    }

    public final void startNoticeSync() {
        SuperConnectionUtil.getInstance(this).rebind();
    }

    public final boolean isCtaOptedIn() {
        return PrefsUtil.getBoolean(this, "cta_opt_in", false);
    }

    /**
     * The preference defaults to false, so the guide opens until something else sets it. This
     * method never sets it. Returning true tells onCreate to finish.
     */
    public final boolean showPowerGuideIfNeeded(Context context) {
        if (!PrefsUtil.getBoolean(App.getInstance(), "sp_power_guide_show", false) && context != null) {
            Intent intent = new Intent(context, PowerGuideActivity.class);
            intent.putExtra(PowerGuideActivity.powerSourceKey, true);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public boolean isPageResumed() {
        return resumed;
    }
    /**
     * Removing any pending message before posting debounces the check. Rapid pause and resume
     * transitions produce one check, one second after the last call.
     */
    public final void scheduleStateCheck() {
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, 1000L);
    }

    public final Handler handler =
            new Handler(Looper.getMainLooper()) {
                // Null until the first report, so the first message always notifies. After that,
                // only changes are sent. Example: last reported true, then pause and resume within
                // a second; the single check sees true and sends nothing.
                private Boolean lastState = null;

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1000) {
                        boolean visible = CompanionActivity.this.isPageResumed();
                        if (lastState != null && visible == lastState) {
                            return;
                        }
                        lastState = visible;
                        SuperConnectionUtil.getInstance(CompanionActivity.this)
                                .notifyHostViewStatus(visible);
                    }
                }
            };

    public final void unregisterCloseDialogReceiver() {
        // Null when onCreate finished before registration, for example on the opt-in or login
        // gates. In that case there is nothing to unregister.
        if (closeDialogReceiver == null) return;
        {
            unregisterReceiver(closeDialogReceiver);
        }
    }

    public final void stopNoticeSync() {
        SuperConnectionUtil.getInstance(this).unbind();
    }

    public class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive intent action:" + intent.getAction());
            String action = intent.getAction();
            if (!action.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }
            String reason = intent.getStringExtra("reason");
            // Only the home-key and recent-apps reasons dismiss the overlay and finish. Other
            // close-dialog broadcasts are ignored.
            if ("homekey".equals(reason) ||
                    "recentapps".equals(reason)) {
                if (getViewManager() != null) {
                    getViewManager().removeOverlay();
                }
                finish();
            }

        }
    }

    public final void registerCloseDialogReceiver() {
        closeDialogReceiver = new SystemDialogReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, intentFilter);
    }

    /**
     * Mirrors registerPhoneStateListener. It picks the unregister API for the SDK level and acts
     * only when the stored object has the matching type.
     */
    public final void unregisterPhoneStateListener() {
        boolean notGranted = PermissionUtils.isPermissionNotGranted(this, Manifest.permission.READ_PHONE_STATE);
        if (!notGranted) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (phoneStateCallback != null && phoneStateCallback instanceof TelephonyCallback) {
                    tm.unregisterTelephonyCallback((TelephonyCallback) phoneStateCallback);
                }
            } else {
                if (phoneStateCallback != null && phoneStateCallback instanceof PhoneStateListener) {
                    tm.listen((PhoneStateListener) phoneStateCallback, PhoneStateListener.LISTEN_NONE);
                }
            }

        }
    }

    public final void registerPhoneStateListener() {
        boolean notGranted = PermissionUtils.isPermissionNotGranted(this, Manifest.permission.READ_PHONE_STATE);
        if (!notGranted) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                CallStateCallback mCallStateCallback = new CallStateCallback();
                // Callbacks run on the main executor, so finish and the view calls happen on the
                // UI thread.
                tm.registerTelephonyCallback(this.getMainExecutor(), mCallStateCallback);
                phoneStateCallback = mCallStateCallback;
            } else {
                PhoneCallListener listener = new PhoneCallListener();
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                phoneStateCallback = listener;
            }
        }
    }

    public class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            // Ringing (incoming call) or off-hook (active call) removes the overlay and closes the
            // screen. The idle state is ignored.
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.d(TAG, "MyTelephonyCallback 手机来电或者手机摘机");
                if (getViewManager() != null) {
                    getViewManager().removeOverlay();
                }
                finish();
            }
        }
    }

    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // Same call-state handling as CallStateCallback, for SDK levels below S.
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.d(TAG, "MyPhoneStateListener 手机来电或者手机摘机");
                if (getViewManager() != null) {
                    getViewManager().removeOverlay();
                }
                finish();
            }
        }
    }

    /**
     * Both the success and failure paths end in triggerWakeAction, so the view wakes whether or
     * not the capture works. onUri only logs.
     */
    public final void takeScreenShot() {
        Log.d(TAG, "screenShot");
        Log.i(TRIGGER_TAG, "CompanionActivity screen shot start.");
        ScreenShotWithSystemActivity.launch(this, true, new ScreenShotWithSystemActivity.ScreenShotCallback() {
            @Override
            public void onUri(Uri uri) {
                Log.i(TRIGGER_TAG, "CompanionActivity screen shot uri processed.");
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                Log.d(TAG, "onBitmapProcessed");
                Log.i(TRIGGER_TAG, "CompanionActivity screen shot success.");
                if (getViewManager() != null) {
                    getViewManager().onScreenShotCaptured(bitmap);
                }
                triggerWakeAction(CompanionActivity.this);
            }

            @Override
            public void onFailure(ScreenShotWithSystemActivity.ScreenShotStatus status) {
                Log.d(TAG, "onScreenShotError:" + status);
                Log.i(TRIGGER_TAG,"CompanionActivity screen shot error : " + status);
                if (getViewManager() != null) {
                    getViewManager().onScreenShotError(status);
                }
                triggerWakeAction(CompanionActivity.this);
            }
        });
    }

    /**
     * Maps the two known actions to AsrNluManager source values 9 and 1. Any other action,
     * including null, leaves the current value unchanged.
     */
    public final void setVoiceSource(String action) {
        if (action != null && action.equals("com.lenovo.xiaotian.action.TRIGGER")) {
            AsrNluManager.INIT.setSourceValue(9);
        } else if (action != null && action.equals("com.lenovo.levoice.action.VOICE_POWER_WAKEUP")) {
            AsrNluManager.INIT.setSourceValue(1);
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed. Any exception from startService is
     * printed and swallowed, so onCreate goes on.
     */
    public final void startLvService() {
        if (!isFinishing() && !isDestroyed()) {
            try {
                startService(new Intent(CompanionActivity.this, LvService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The trigger action selects voice input and sets the WithAIBiz voice flag. The power-wake
     * action selects text input. Both bind window insets first. setWeakUpAction is called for
     * every action, null included.
     */
    public final void handleWakeAction() {

        if (this.action != null && this.action.equals("com.lenovo.xiaotian.action.TRIGGER")) {
            if (companionView != null) {
                companionView.bindWindowInsets(CompanionActivity.this, CompanionActivity.this.getWindow().getDecorView());
                companionView.setState(AssistantState.AWAKE, CompanionViewManager.InputType.VOICE, lockContinue);
            }
            WithAIBiz.INIT.setVoice(true);
        } else if (this.action != null && this.action.equals("com.lenovo.levoice.action.VOICE_POWER_WAKEUP")) {
            if (companionView != null) {
                companionView.bindWindowInsets(CompanionActivity.this, CompanionActivity.this.getWindow().getDecorView());
                companionView.setState(AssistantState.AWAKE, CompanionViewManager.InputType.TEXT, lockContinue);
            }
        }
        WithAIBiz.INIT.setWeakUpAction(this.action);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches ClickTracker before normal dispatch.
        ClickTracker.INSTANCE.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        ClickTracker.INSTANCE.dismissTextView();
        Log.d(TAG, "onBackPressed");
        if (companionView != null) {
            companionView.removeOverlay();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("CompanionActivity", "CompanionActivity onCreate start : " + getIntent());
        super.onCreate(savedInstanceState);
        SystemStateUtil.saveAgreementDefaults(this);
        // Without opt-in, MainEntryActivity starts as a fresh cleared task and this instance
        // finishes before any listener is registered.
        if (!isCtaOptedIn()) {
            Intent entry = new Intent(this, MainEntryActivity.class);
            entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(entry);
            finish();
            return;
        }
        LeDeviceBiz.INIT.initAvatar(this);
        startLvService();
        AppContext.init(this);
        // Audio focus is abandoned here and in onPause; onResume requests forced sound again.
        WithAIBiz.INIT.abandonAudioFocus();
        viewModel = new ViewModelProvider(this).get(CompanionViewModel.class);

        Intent intent = getIntent();
        this.lockContinue = intent.getBooleanExtra("lock_continue", false);
        this.action = intent.getAction();
        // The power guide is checked only for the power-wake action.
        if (this.action != null && this.action.equals("com.lenovo.levoice.action.VOICE_POWER_WAKEUP")) {
            if (showPowerGuideIfNeeded(this)) {
                finish();
                return;
            }
        }
        resumed = true;
        // Forces the light night mode (1) and recreates. The rest of setup runs only in an
        // instance where isDarkMode reports false.
        if (RomUtils.isDarkMode(CompanionActivity.this)) {
            getDelegate().setLocalNightMode(1);
            Log.d(TAG, "need relaunch to apply MODE_NIGHT_NO");
            recreate();
            return;
        } else {
            Log.d(TAG, "current night mode is light");
        }

        // On pad displays, the same action is handed to MainActivity and this screen closes.
        if (SystemStateUtil.isPadDisplay(this)) {
            Intent intentMain = new Intent();
            intentMain.setClass(this, MainActivity.class);
            intentMain.setAction(getIntent().getAction());
            startActivity(intentMain);
            finish();
            return;
        }

        if ("com.lenovo.xiaotian.action.TRIGGER".equals(this.action)) {
            AvatarHelper.trackEvent("App", "Open_App", EventData.openAppCompanion("adjoint_r", "hxc"));
        }
        // Network type 0 counts as offline. Offline with the trigger action speaks a local message
        // and finishes. Offline with any other action continues. Online but logged out starts
        // auto-login, shows a toast and finishes.
        boolean noNetwork = NetWorkUtils.getNetworkType(this) == 0;
        if (noNetwork && "com.lenovo.xiaotian.action.TRIGGER".equals(this.action)) {
            MainControl.getInstance().speakLocal("网络连接处问题了，请稍后再试", null);
            finish();
            return;
        } else if (!noNetwork && !LenovoIDSdkBiz.INIT.isLogin(App.getInstance())) {
            LenovoIDSdkBiz.INIT.doAutoLogin(this, null, "1");
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // LiveData delivers only once the activity is started, which is after setContentView below
        // has set companionView.
        viewModel.getNoticeList().observe(this, CompanionActivity::updateNotice);
        viewModel.loadNotices();
        // The capture starts before the layout is inflated. handleWakeAction runs later, from its
        // callback.
        takeScreenShot();

        // When the screen is locked, the window is allowed to show over the keyguard.
        if (SystemStateUtil.isScreenLocked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setVoiceSource(this.action);
        WindowStyleUtil.apply(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
        setContentView(R.layout.activity_companion);
        companionView = findViewById(R.id.companion_view);
        registerCloseDialogReceiver();
        registerPhoneStateListener();

        if (TextUtils.equals(action, "com.lenovo.xiaotian.action.TRIGGER")) {
            Log.i(TRIGGER_TAG, "CompanionActivity play i'm here start.");
            // WithAIBiz is initialised with this view only if it has no context yet.
            if (WithAIBiz.INIT.astContextImp == null && companionView != null) {
                WithAIBiz.INIT.initWithAi(this, companionView, companionView);
            }
            // All three greeting outcomes call onGreetingFinished, so the view moves on even if
            // playback fails or is cancelled.
            WithAIBiz.INIT.speakLocal("在呢", new SpeakCallback() {
                @Override
                public void onDone() {
                    Log.i(TRIGGER_TAG, "CompanionActivity play i'm here end : " + getViewManager());
                    if (getViewManager() != null) getViewManager().onGreetingFinished();
                }

                @Override
                public void onError(int i) {
                    Log.i(TRIGGER_TAG, "CompanionActivity play i'm here error : " + i + ", " + getViewManager());
                    if (getViewManager() != null) getViewManager().onGreetingFinished();
                }

                @Override
                public void onCancelled() {
                    Log.i(TRIGGER_TAG, "CompanionActivity play i'm here cancel : " + getViewManager());
                    if (getViewManager() != null) getViewManager().onGreetingFinished();
                }
            });
        }
        startNoticeSync();
    }

    @Override
    public void onDestroy() {
        // Teardown order: clear resumed, unregister receivers, stop WithAIBiz work, unduck volume,
        // then drop the static view so later static calls skip it. stopNoticeSync runs after
        // super.
        resumed = false;
        Log.d(TAG, "onDestroy");
        unregisterCloseDialogReceiver();
        unregisterPhoneStateListener();
        WithAIBiz.INIT.release();
        WithAIBiz.INIT.stopTask();
        VolumeFadeUtil.unduck();
        companionView = null;
        super.onDestroy();
        stopNoticeSync();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent :" + intent);
        Log.i(TRIGGER_TAG, "CompanionActivity new intent : " + intent);
        super.onNewIntent(intent);
        // lock_continue is re-read on every new intent. When it is true, the new action is adopted
        // and the wake action runs at once, without a screenshot.
        this.lockContinue = intent.getBooleanExtra("lock_continue", false);
        if (this.lockContinue) {
            this.action = intent.getAction();
            handleWakeAction();
        }
        // While offline, every new intent stops here; only the trigger action speaks the message
        // first.
        boolean noNetwork = NetWorkUtils.getNetworkType(this) == 0;
        if (noNetwork) {
            if ("com.lenovo.xiaotian.action.TRIGGER".equals(intent.getAction())) {
                MainControl.getInstance().speakLocal("网络连接处问题了，请稍后再试", null);
            }
            return;
        }
        if (!this.lockContinue && "com.lenovo.xiaotian.action.TRIGGER".equals(intent.getAction())) {
            // A re-trigger has an effect only while the view is showing. If TTS is playing, the
            // tracked event depends on input type. The task is then stopped without release, the
            // conversation and input are reset, and the greeting replays, ending in
            // onRewakeGreetingFinished.
            if (companionView != null && companionView.isShowing()) {
                boolean isTtsPlaying = MainControl.getInstance().isTtsPlaying();
                if (isTtsPlaying) {
                    // 如果TTS正在播放，上报事件
                    if (companionView.getCurrentType() == CompanionViewManager.InputType.VOICE) {
                        AvatarHelper.trackEvent("report", "Barge_in", EventData.getTrackCommon());
                    } else {
                        AvatarHelper.trackEvent("App", "Open_App", EventData.openAppCompanion("adjoint_r", "hxc"));
                    }
                }
                WithAIBiz.INIT.stopTaskUnRelease();
                if (companionView != null) {
                    companionView.clearConversation();
                    companionView.resetInputState();
                }
                WithAIBiz.INIT.speakLocal("在呢", new SpeakCallback() {
                    @Override
                    public void onDone() {
                        Log.i(TRIGGER_TAG, "CompanionActivity play i'm here end : " + getViewManager());
                        if (getViewManager() != null) getViewManager().onRewakeGreetingFinished();
                    }

                    @Override
                    public void onError(int i) {
                        Log.i(TRIGGER_TAG, "CompanionActivity play i'm here error : " + i + ", " + getViewManager());
                        if (getViewManager() != null) getViewManager().onRewakeGreetingFinished();
                    }

                    @Override
                    public void onCancelled() {
                        Log.i(TRIGGER_TAG, "CompanionActivity play i'm here cancel : " + getViewManager());
                        if (getViewManager() != null) getViewManager().onRewakeGreetingFinished();
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // Cleared before super and before scheduling, so the delayed check reads the paused state.
        resumed = false;
        super.onPause();
        WithAIBiz.INIT.abandonAudioFocus();
        scheduleStateCheck();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Requests forced sound and restores ducked volume before the activity is shown again.
        WithAIBiz.INIT.requestForceSound();
        VolumeFadeUtil.unduck();
        super.onResume();
        resumed = true;
        // User info is synced only when the user has opted in and is logged in.
        if (isCtaOptedIn() && LenovoIDSdkBiz.INIT.isLogin(this)) {
            LenovoIDSdkBiz.INIT.syncUserInfo(this);
        }
        scheduleStateCheck();
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Only gaining top-resumed status resumes ThreadUtil tasks and re-checks the call log.
        // Losing it does nothing.
        if (isTopResumedActivity) {
            ThreadUtil.resumeTasks();
            CallLogUtils.queryIfChanged();
        }
    }

}
