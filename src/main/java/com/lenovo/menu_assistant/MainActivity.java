/*
 * Hosts the main chat screen. It wires a MainViewModel and a SettingsViewModel to the chat view,
 * action bar, slide gallery and a MotionLayout, and routes the launching intent's action to voice
 * wake-up, skill text, outside-open handling or a hand-off to MainEntryActivity. onCreate builds
 * the views, observes update state and then runs the permission and launch flow; onNewIntent
 * repeats most of that routing for later intents. The keyboard flags and keyboardHeight are shared
 * by the insets listener, the gallery expand and collapse methods and the gallery button. A static
 * activeInstance and a set of static accessors let the anonymous listeners and
 * ContactsQueryRunnable reach the activity's fields.
 */
package com.lenovo.menu_assistant;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lenovo.menu_assistant.R;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.asr.ASRUtils;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.activity.LoginActivity;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;
import com.lenovo.menu_assistant.bean.EnergyUserBean;
import com.lenovo.menu_assistant.bean.LeVersionInfo;
import com.lenovo.menu_assistant.bean.UserGuideList;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.CheckUpdateBiz;
import com.lenovo.menu_assistant.biz.ChitChatBiz;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.biz.OutSideOpenHelper;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.camera.CaptureActivity;
import com.lenovo.menu_assistant.companion.CompanionViewManager;
import com.lenovo.menu_assistant.history.ChatHistoryActivity;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.menu_assistant.net.download.downer.DownerRequest;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.skill.SkillCenterActivity;
import com.lenovo.menu_assistant.util.AppUpdateUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.EnergyCenterActivity;
import com.lenovo.menu_assistant.view.EnergyFreeActivity;
import com.lenovo.menu_assistant.view.HomeGuideView;
import com.lenovo.menu_assistant.view.HomeSlideGalleryView;
import com.lenovo.menu_assistant.view.MainActionBar;
import com.lenovo.menu_assistant.view.MainActivityChatView;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.LeDeviceBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import motorola.core_services.cli.CLIManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountForbiddenEvent;
import unnamed.ActionSheet;
import unnamed.ActivityGuard;
import unnamed.ActivitySetup;
import unnamed.AgentUtils;
import unnamed.AnalyticsReporter;
import unnamed.AppContext;
import unnamed.AppInitializer;
import unnamed.BaseCompatActivity;
import unnamed.ChatHistoryUpdatedEvent;
import unnamed.ChatRecord;
import unnamed.ClearChatEvent;
import unnamed.ClearSessionEvent;
import unnamed.ClickTracker;
import unnamed.ConfirmDialog;
import unnamed.ContactUtil;
import unnamed.DialogTitleItem;
import unnamed.DownloadListener;
import unnamed.DownloadProgressDialog;
import unnamed.EnergyEvent;
import unnamed.DownloadException;
import unnamed.GameModeUtil;
import unnamed.HotSkillScheduler;
import unnamed.ImgHistoryHolder;
import unnamed.LaunchDialogsManager;
import unnamed.UpdateDialog;
import unnamed.MainControl;
import unnamed.MainViewModel;
import unnamed.NetworkUtils;
import unnamed.NotificationHelper;
import unnamed.PermissionHelper;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.Priority;
import unnamed.ResourceReleaser;
import unnamed.RomUtils;
import unnamed.ScreenUtils;
import unnamed.SettingsViewModel;
import unnamed.SoundManager;
import unnamed.SuperConnectionUtil;
import unnamed.ThreadPool;
import unnamed.ThreadUtil;
import unnamed.TopActivityHelper;
import unnamed.UpdateCheckCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import unnamed.WakeUpPolicy;

public class MainActivity extends BaseCompatActivity {

    public final String TAG = "MainActivity";

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this instance, so an
     * older activity's destroy cannot wipe a newer one's value; onAccountForbiddenEvent checks it
     * before showing a dialog.
     */
    public static MainActivity activeInstance;

    /**
     * Fetched again from this activity's ViewModelProvider on every initViews call, including the
     * one after a configuration change; it stays null until onCreate reaches initViews, which is
     * why many handlers null-check it.
     */
    public MainViewModel chatViewModel;
    /**
     * Comes from App.instance.getViewModel, not from this activity's ViewModelProvider, and is
     * assigned only in onCreate, after initViews and before observeUpdateState.
     */
    public SettingsViewModel settingsViewModel;
    public MainActivityChatView chatView;

    /**
     * These view references are looked up again each time initViews runs, because
     * onConfigurationChanged inflates activity_main anew.
     */
    public MotionLayout motionLayout;
    public HomeSlideGalleryView slideGallery;
    public MainActionBar actionBar;
    /**
     * Registered on the application context in onCreate and unregistered from that same context in
     * onDestroy.
     */
    public ScreenOffReceiver screenReceiver;
    /**
     * Both dialogs are rebuilt when the update state becomes 3 or 5 while neither is showing;
     * isAnyDialogShowing reads them.
     */
    public UpdateDialog updateDialog;
    public DownloadProgressDialog downloadProgressDialog;

    /**
     * Created in onCreate just before checkPermissionsAndContinue, whose startAll call needs it to
     * exist.
     */
    public LaunchDialogsManager launchDialogsManager;

    /**
     * Each acquire, in onCreate or onNewIntent, first releases the previous lock; onStop and
     * onDestroy release it too, and every acquire here uses a 60000 ms timeout.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Registered once only, guarded by a null check in initViews, so the second initViews call
     * after a configuration change reuses it; onDestroy unregisters it.
     */
    public ActivityResultLauncher<String[]> galleryLauncher;

    /**
     * Starts true and is overwritten only when the saved bundle holds agreementActivityState;
     * shouldShowAgreement needs it to be true.
     */
    public boolean agreementShown = true;
    public boolean readyFlag = true;
    /**
     * When true, handleLaunchAction finishes the activity unless the stored Game_mode pref is
     * true.
     */
    public boolean fullScreenMode = false;
    /**
     * Read from GameModeUtil in onCreate and written to the Game_mode pref, which
     * handleLaunchAction reads back.
     */
    public boolean gameMode = false;
    public boolean lineControlEnabled = false;

    /**
     * True only on a tablet device whose screen also counts as large.
     */
    public boolean foldableScreen = false;

    /**
     * True from onResume until onPause or onStop; statusHandler reads it through isPageResumed
     * when its delayed message runs.
     */
    public boolean resumed = false;
    /**
     * Mirrors the last onTopResumedActivityChanged value, which is also stored in the
     * isMainEntryOnTop pref.
     */
    public boolean topResumed = false;
    /**
     * IME height in pixels: 915 until onCreate loads the keyboard_height pref or the insets
     * listener measures the IME. The gallery methods use it as the chat view's bottom margin so
     * the gallery fills the space the keyboard took.
     */
    public int keyboardHeight = 915;
    /**
     * Written only by the insets listener from the IME's visibility, so it lags a showKeyboard or
     * hideKeyboard call until the next insets pass.
     */
    public boolean keyboardShown = false;
    /**
     * Set when the gallery button hides the keyboard; the next IME-hidden insets callback then
     * expands the gallery instead of collapsing it and clears the flag.
     */
    public boolean keyboardWasShown = false;

    // Reports resumed state changes to the super connection service, debounced via message 1000
    public final Handler statusHandler = new Handler(Looper.getMainLooper()) {
        // Null until the first report, so the first message always notifies; after that a report
        // is sent only when the value differs from the last one sent.
        public Boolean lastResumedState = null;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                boolean nowResumedState = MainActivity.this.isPageResumed();
                if (lastResumedState != null && nowResumedState == lastResumedState) {
                    return;
                }
                lastResumedState = nowResumedState;
                SuperConnectionUtil.getInstance(MainActivity.this)
                        .notifyHostViewStatus(nowResumedState);
            }
        }
    };

    /**
     * Target for chatViewModel.setAskCallback in initViews.
     */
    private void onPermissionDialogRequested(Void unused) {
        showPermissionDialog();
    }

    /**
     * Toggles the button's selected state, then picks one of four cases. Selected with the
     * keyboard up hides the keyboard and sets keyboardWasShown, so the insets listener opens the
     * gallery once the IME is gone. Selected with no keyboard expands the gallery at once,
     * animated. Deselected with no keyboard shows the keyboard. Deselected with the keyboard up
     * collapses the gallery.
     */
    private void onGalleryButtonClick(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            if (keyboardShown) {
                hideKeyboard();
                keyboardWasShown = true;
            } else {
                expandGallery(true);
            }
        } else if (!keyboardShown) {
            showKeyboard();
        } else {
            collapseGallery();
        }
    }

    /**
     * Receives galleryLauncher's RequestMultiplePermissions result, a map of permission to granted
     * flag, and passes it to the gallery view.
     */
    private void onGalleryPermissionResult(Map map) {
        this.slideGallery.onPermissionsResult(map);
    }

    /**
     * Runs on a background thread from onRequestPermissionsResult: the contacts are read; the view
     * model update is posted back to the main looper.
     */
    private void onContactsPermissionGranted(String[] permissions) {
        ContactUtil.queryContacts(this);
        Log.e(TAG, "query all success");
        // ContactsQueryRunnable reads chatViewModel only when it runs on the main thread, so the
        // view model current at that moment is the one notified.
        new Handler(getMainLooper()).post(new ContactsQueryRunnable(this, permissions));
    }

    /**
     * NEW_TASK is added, and the fromXiaotianTrigger extra carries the flag that startMainEntry
     * captured; handlePowerWakeup reads an extra of the same name.
     */
    private void launchMainEntry(boolean fromXiaotianTrigger) {
        Intent intent = new Intent(this, MainEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromXiaotianTrigger", fromXiaotianTrigger);
        startActivity(intent);
    }

    /**
     * The static accessors from here on give the anonymous listeners and ContactsQueryRunnable
     * access to fields and methods; each setter returns the value it stores.
     */
    public static MainViewModel getChatViewModel(MainActivity mainActivity) {
        return mainActivity.chatViewModel;
    }

    public static MainActivityChatView getChatView(MainActivity mainActivity) {
        return mainActivity.chatView;
    }

    public static boolean isKeyboardWasShown(MainActivity mainActivity) {
        return mainActivity.keyboardWasShown;
    }

    public static boolean setKeyboardWasShown(MainActivity mainActivity, boolean wasShown) {
        mainActivity.keyboardWasShown = wasShown;
        return wasShown;
    }

    public static void setGalleryExpanded(MainActivity mainActivity, boolean animate) {
        mainActivity.expandGallery(animate);
    }

    public static void callHideKeyboard(MainActivity mainActivity) {
        mainActivity.hideKeyboard();
    }

    public static SettingsViewModel getSettingsViewModel(MainActivity mainActivity) {
        return mainActivity.settingsViewModel;
    }

    public static void callDownloadUpdate(MainActivity mainActivity) {
        mainActivity.downloadUpdate();
    }

    public static DownloadProgressDialog getDownloadProgressDialog(MainActivity mainActivity) {
        return mainActivity.downloadProgressDialog;
    }

    public static DownloadProgressDialog setDownloadProgressDialog(MainActivity mainActivity, DownloadProgressDialog downloadProgressDialog) {
        mainActivity.downloadProgressDialog = downloadProgressDialog;
        return downloadProgressDialog;
    }

    public static UpdateDialog getUpdateDialog(MainActivity mainActivity) {
        return mainActivity.updateDialog;
    }

    public static UpdateDialog setUpdateDialog(MainActivity mainActivity, UpdateDialog updateDialog) {
        mainActivity.updateDialog = updateDialog;
        return updateDialog;
    }

    public static LaunchDialogsManager getLaunchDialogsManager(MainActivity mainActivity) {
        return mainActivity.launchDialogsManager;
    }

    public static void callStartLvService(MainActivity mainActivity) {
        mainActivity.startLvService();
    }

    public static MainActionBar getActionBar(MainActivity mainActivity) {
        return mainActivity.actionBar;
    }

    public static boolean callIsCtaOptedIn(MainActivity mainActivity) {
        return mainActivity.isCtaOptedIn();
    }

    public static void callShowPermissionDialog(MainActivity mainActivity) {
        mainActivity.showPermissionDialog();
    }

    public static void callClearChat(MainActivity mainActivity) {
        mainActivity.clearChat();
    }

    public static boolean isKeyboardShown(MainActivity mainActivity) {
        return mainActivity.keyboardShown;
    }

    public static boolean setKeyboardShown(MainActivity mainActivity, boolean shown) {
        mainActivity.keyboardShown = shown;
        return shown;
    }

    public static int setKeyboardHeight(MainActivity mainActivity, int height) {
        mainActivity.keyboardHeight = height;
        return height;
    }

    public static void callCollapseGallery(MainActivity mainActivity) {
        mainActivity.collapseGallery();
    }

    public static MotionLayout getMotionLayout(MainActivity mainActivity) {
        return mainActivity.motionLayout;
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onAccountForbiddenEvent(AccountForbiddenEvent accountForbiddenEvent) {
        Activity activity = activeInstance;
        if (activity == null || activity.isDestroyed() || activeInstance.isFinishing()) {
            return;
        }
        MainViewModel mainViewModel = this.chatViewModel;
        if (mainViewModel != null) {
            mainViewModel.stopSession();
        }
        AsrTokenBiz.INIT.showForbiddenDialog(this, accountForbiddenEvent.reason);
    }

    /**
     * Observes settingsViewModel.state with this activity as the lifecycle owner. States 3 and 5
     * build and show an update dialog only when neither the update dialog nor the progress dialog
     * is already showing; state 5 makes it forced and also creates a progress dialog whose retry
     * restarts the download. State 1 shows the action bar divider. Any other state hides it, and
     * any non-zero one among those goes to PermissionHelper.handleUpdateState. Example: state 2
     * hides the divider and then calls handleUpdateState.
     */
    public final void observeUpdateState() {
        this.settingsViewModel.state.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer num) {
                if (num == 5 || num == 3) {
                    if (getUpdateDialog(MainActivity.this) == null || !getUpdateDialog(MainActivity.this).isShowing()) {
                        if (getDownloadProgressDialog(MainActivity.this) == null || !getDownloadProgressDialog(MainActivity.this).isShowing()) {
                            setUpdateDialog(MainActivity.this, new UpdateDialog(MainActivity.this));
                            // The state read here, not num, decides whether a progress dialog is
                            // created. Confirm shows that dialog only if it exists, so in state 3
                            // the download runs with no visible progress.
                            if (getSettingsViewModel(MainActivity.this).state.getValue().intValue() == 5) {
                                setDownloadProgressDialog(MainActivity.this, new DownloadProgressDialog(MainActivity.this));
                                getDownloadProgressDialog(MainActivity.this).setCancelListener(new DownloadProgressDialog.CancelListener() {
                                    @Override
                                    public void onRetry() {
                                        callDownloadUpdate(MainActivity.this);
                                    }
                                });
                            }
                            UpdateDialog.Builder builder = new UpdateDialog.Builder(MainActivity.this);
                            builder.setTitle(getSettingsViewModel(MainActivity.this).title.getValue()).setItems(getSettingsViewModel(MainActivity.this).items.getValue()).setForce(num.intValue() == 5).setListener(new UpdateDialog.Listener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    if (getDownloadProgressDialog(MainActivity.this) != null) {
                                        getDownloadProgressDialog(MainActivity.this).show();
                                    }
                                    callDownloadUpdate(MainActivity.this);
                                }
                            });
                            setUpdateDialog(MainActivity.this, builder.build());
                            getUpdateDialog(MainActivity.this).show();
                            getSettingsViewModel(MainActivity.this).markDialogShown();
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (num.intValue() == 1) {
                    if (getActionBar(MainActivity.this) != null) {
                        getActionBar(MainActivity.this).setDividerVisible(true);
                    }
                } else {
                    if (getActionBar(MainActivity.this) != null) {
                        getActionBar(MainActivity.this).setDividerVisible(false);
                    }
                    if (num.intValue() != 0) {
                        PermissionHelper.handleUpdateState(MainActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Removing any pending message 1000 before queuing a new one 1000 ms out means a quick run of
     * pause and resume calls yields one report, based on the resumed flag when the message finally
     * runs. Example: onPause, then onResume 300 ms later, produces a single check that reads true,
     * and statusHandler drops it if true was also the last value sent.
     */
    public final void scheduleStatusCheck() {
        this.statusHandler.removeMessages(1000);
        this.statusHandler.sendEmptyMessageDelayed(1000, 1000L);
    }

    /**
     * Registered on the application context rather than the activity, and only SCREEN_OFF is
     * filtered; unregisterScreenStatusReceiver must use that same context.
     */
    public final void registerScreenStatusReceiver() {
        this.screenReceiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        AppContext.get().registerReceiver(this.screenReceiver, intentFilter);
    }

    /**
     * The isHeld check skips a lock that is no longer held, for example once its acquire timeout
     * has passed, because releasing such a lock would throw.
     */
    public final void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        Log.w(TAG, "release wake lock:" + wakeLock);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Pairs with startController's rebind; onDestroy calls it last.
     */
    public final void unbindSuperConnection() {
        SuperConnectionUtil.getInstance(this).unbind();
    }

    /**
     * On Android 8.0 and above it asks the system to dismiss the keyguard and only logs the
     * callback outcome; older versions disable the keyguard through a KeyguardLock instead. Any
     * exception is logged and swallowed. The settings button calls this when
     * AgentUtils.isKeyguardRestricted is true.
     */
    public void unlockScreen() {
        KeyguardManager keyguardManager = (KeyguardManager)this.getSystemService(KEYGUARD_SERVICE);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Log.i(TAG,"requestDismissKeyguard: ");
                keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissCancelled() {
                        Log.d(TAG, "onDismissCancelled: ");
                        super.onDismissCancelled();
                    }

                    @Override
                    public void onDismissError() {

                        Log.d(TAG, "onDismissError: ");
                        super.onDismissError();
                    }

                    @Override
                    public void onDismissSucceeded() {
                        Log.d(TAG, "onDismissSucceeded: ");
                        super.onDismissSucceeded();
                    }
                });
            } else {
                KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock("LeVoice");
                mKeyguardLock.disableKeyguard();
                Log.d(TAG, "disable Keyguard: ");
            }
        }catch (Exception e){
            Log.e(TAG,"unlockScreen error: "+e.getMessage());
        }
    }

    /**
     * Clears the view model's history, stops answer playback, shows the guide and resets the chat
     * view's mode, then cancels the current AsrNluManager module and sets model type 0. The
     * new-chat button and onBackPressed also replace the intent and reset the session around this
     * call.
     */
    public final void clearChat() {
        MainViewModel mainViewModel = this.chatViewModel;
        if (mainViewModel != null) {
            mainViewModel.clearHistory();
        }
        MainActivityChatView mainActivityChatView = this.chatView;
        if (mainActivityChatView != null) {
            mainActivityChatView.stopAnswerPlayback();
            this.chatView.setGuideVisible(true);
            this.chatView.resetModeToDefault();
        }
        AsrNluManager.INIT.cancleCurModule();
        AsrNluManager.INIT.setModelType(0);
    }

    /**
     * Two steps. Confirming the action sheet opens a ConfirmDialog tied to launchDialogsManager. When
     * that dialog is dismissed, the view model is marked ready and LvService started only if the
     * user is opted in by then. Cancel and close do nothing.
     */
    public final void showPermissionDialog() {
        final ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setListener(new ActionSheet.Listener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                actionSheet.dismiss();
                Dialog confirmDialog = new ConfirmDialog(MainActivity.this, getLaunchDialogsManager(MainActivity.this));
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (callIsCtaOptedIn(MainActivity.this)) {
                            if (getChatViewModel(MainActivity.this) != null) {
                                getChatViewModel(MainActivity.this).onReady();
                            }
                            callStartLvService(MainActivity.this);
                        }
                    }
                });
                confirmDialog.show();
            }
        });
        actionSheet.setup();
        actionSheet.show();
    }

    /**
     * Enables the gallery transition and rewrites both MotionLayout states. In each state the chat
     * view is lifted by keyboardHeight; the gallery's top margin is 0 at start and
     * getGalleryHeight at end, fully opaque in both. Only the start state can animate, over 200
     * ms; the end state is swapped in directly. Example: with keyboardHeight 915 the chat view's
     * bottom margin is 915 in both states.
     */
    public final void expandGallery(boolean animate) {
        this.chatView.bottomTipView.setVisibility(View.GONE);
        this.motionLayout.getTransition(R.id.gallery).setEnabled(true);
        ConstraintSet startSet = new ConstraintSet();
        startSet.clone(this.motionLayout.getConstraintSet(R.id.start));
        startSet.setMargin(R.id.chat_main_view, ConstraintSet.BOTTOM, this.keyboardHeight);
        startSet.setMargin(R.id.gallery_view, ConstraintSet.TOP, 0);
        startSet.setAlpha(R.id.gallery_view, 1.0f);
        if (animate) {
            this.motionLayout.updateStateAnimate(R.id.start, startSet, 200);
        } else {
            this.motionLayout.updateState(R.id.start, startSet);
        }
        // The gallery's loading animation starts here, before the end state is set and the gallery
        // updates its visibility.
        this.slideGallery.loadingAnimation.playAnimation();
        ConstraintSet endSet = new ConstraintSet();
        endSet.clone(this.motionLayout.getConstraintSet(R.id.end));
        endSet.setMargin(R.id.chat_main_view, ConstraintSet.BOTTOM, this.keyboardHeight);
        endSet.setMargin(R.id.gallery_view, ConstraintSet.TOP, ScreenUtils.getGalleryHeight(this));
        endSet.setAlpha(R.id.gallery_view, 1.0f);
        this.motionLayout.updateState(R.id.end, endSet);
        this.slideGallery.updateVisibility();
    }

    /**
     * The edit text is focused before showSoftInput, which targets that view; keyboardShown and
     * keyboardHeight are only updated when the insets listener sees the IME.
     */
    public final void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (this.chatView.inputEditText != null) {
            this.chatView.inputEditText.requestFocus();
            inputMethodManager.showSoftInput(this.chatView.inputEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed; any exception from startService is
     * printed and ignored.
     */
    public final void startLvService() {
        if (!isFinishing() && !isDestroyed()) {
            try {
                startService(new Intent(this, LvService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether the current intent is the TRIGGER action is captured before the delay, since callers
     * finish() right after this returns; the 200 ms post then launches MainEntryActivity. new
     * Handler() binds to the calling thread's looper, so this must be called on a thread that has
     * one.
     */
    public final void startMainEntry() {
        Log.d(TAG, "########startMainEntry");
        final boolean fromTrigger = getIntent() != null && "com.lenovo.xiaotian.action.TRIGGER".equals(getIntent().getAction());
        new Handler().postDelayed(() -> launchMainEntry(fromTrigger), 200L);
    }

    /**
     * Unregisters from the application context that registerScreenStatusReceiver used.
     */
    public final void unregisterScreenStatusReceiver() {
        if (this.screenReceiver != null) {
            Log.i(TAG, "unregisterScreenStatusReceiver: ");
        }
        AppContext.get().unregisterReceiver(this.screenReceiver);
    }

    /**
     * When logged in it fetches the energy value after 500 ms and pushes currPoints to the action
     * bar, and right away also runs the energy login config and a user info sync. When logged out
     * it sets the action bar's energy to -1 and does nothing else.
     */
    public final void refreshEnergy() {
        if (LenovoIDSdkBiz.INIT.isLogin(this)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EnergyBiz.INIT.getEnergyValue(new EnergyBiz.EnergyUserBack() {
                        @Override
                        public void onEnergyUserBack(EnergyUserBean.EnergyUser energyUser) {
                            if (getActionBar(MainActivity.this) != null) {
                                getActionBar(MainActivity.this).setEnergy(energyUser.currPoints);
                            }
                        }
                    });
                }
            }, 500L);
            EnergyBiz.INIT.loginEnergyConfig(this);
            LenovoIDSdkBiz.INIT.syncUserInfo(this);
            return;
        }
        final MainActionBar mainActionBar = this.actionBar;
        if (mainActionBar != null) {
            mainActionBar.setEnergy(-1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        ClickTracker.INSTANCE.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Returns null when no PowerManager is available. FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP
     * turns the screen on, ON_AFTER_RELEASE keeps it on briefly after release, and the timeout
     * (60000 ms from each caller here) bounds how long it is held. The tag is the context's class
     * name.
     */
    public final PowerManager.WakeLock acquireWakeLock(Context context, long timeout) {
        Log.w(TAG, "acquire wake lock:" + timeout);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return null;
        }
        PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, context.getClass().getName());
        newWakeLock.acquire(timeout);
        return newWakeLock;
    }

    /**
     * Replaces the view model's messages with the given records through refreshMessages.
     */
    public final void addImageHistory(List<ChatRecord> list) {
        chatViewModel.refreshMessages(list);
    }

    public final void startController() {
        SuperConnectionUtil.getInstance(this).rebind();
    }

    /**
     * Called once, from onCreate. It resets the accessibility service's pending operation when
     * that service is waiting for events, sends wake-style launches to MainEntryActivity while the
     * agreement still needs showing, forces input mode 2 when not opted in, and when opted in
     * starts the launch dialogs, handles the launch action and schedules hot skills. Any exception
     * is logged and the remaining steps are skipped.
     */
    public void checkPermissionsAndContinue() {
        Log.d(TAG, "checkPermissionsAndContinue");

        try {
            String action = getIntent().getAction();
            LVAccessibilityService serviceInstance = LVAccessibilityService.getServiceInstance();
            if (serviceInstance != null && serviceInstance.getNeedReceiveEvent()) {
                serviceInstance.resetOperation();
            }
            // The agreement redirect needs all three: an action from this list, privacy setup
            // done, and shouldShowAgreement. The activity then hands off to MainEntryActivity and
            // finishes, skipping every later step, including SoundManager init.
            if (("android.speech.action.WEB_SEARCH".equals(action)
                    || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(action)
                    || "com.lenovo.levoice.action.TRIGGER_SVA".equals(action)
                    || "com.lenovo.levoice.action.VOICE_RECOGNIZE".equals(action)
                    || "android.intent.action.VOICE_COMMAND".equals(action)
                    || "com.lenovo.levoice.action.VOICE_POWER_WAKEUP".equals(action)
                    || "com.lenovo.levoice.action.GESTURE_WEAK_UP".equals(action)
                    || Intent.ACTION_ASSIST.equals(action)
                    || "com.lenovo.levoice.action.WEAK_UP_SLIDE".equals(action)
                    || "com.lenovo.levoice.action.HOT_SKILL".equals(action)
                    || "com.lenovo.levoice.action.AI_TOOLS".equals(action)
                    || "android.speech.action.HOME_LONG_PRESS".equals(action)
                    || "com.lenovo.xiaotian.action.TRIGGER".equals(action)) && SystemStateUtil.isPrivacySetupDone(this)) {
                if (shouldShowAgreement()) {
                    startMainEntry();
                    finish();
                    return;
                }
            }
            if (!isCtaOptedIn()) {
                chatViewModel.setInputMode(2);
            }
            // Cleared on every pass that gets this far, whatever the opt-in state.
            PrefsUtil.putBoolean(this, "IS_FIRST_WAKE_UP_FROM_UPDATE", false);
            if (isCtaOptedIn()) {
                // launchDialogsManager must already exist; onCreate builds it just before calling this
                // method.
                launchDialogsManager.startAll();
                handleLaunchAction();
                if (WakeUpPolicy.isEnabled(this)) {
                    HotSkillScheduler.schedule(this);
                }
            }
            Log.d(TAG, "checkPermissionsAndContinue: " + action);
            // SoundManager is initialised for users who are opted in and users who are not.
            SoundManager.getInstance().init(this);
        } catch (Exception e) {
            Log.w(TAG, "checkPermissionsAndContinue error: " + e.getMessage());
        }
    }

    /**
     * Ringing or off-hook counts as an active call; idle, or no TelephonyManager, gives false.
     */
    public final boolean isCallActive() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int callState = telephonyManager.getCallState();
            if (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false unless the display is the pad display and the lid state is not -1. Otherwise
     * it speaks the notice after 1000 ms, creates levoice_normal_channel at importance 4 on
     * Android 8.0 and above, posts the same text as notification 101, and returns true; every
     * caller then finishes the activity.
     */
    public final boolean showLockedScreenNotice() {
        if (!SystemStateUtil.isPadDisplay(this) || SystemStateUtil.getLidState(this) == -1) {
            return false;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainControl.getInstance().speak("合盖状态下不可以使用语音助手哦，请开盖使用", false, null, false, false, false);
            }
        }, 1000L);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("levoice_normal_channel", "联想小天普通消息", 4);
            notificationChannel.setDescription("联想小天提醒");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = NotificationHelper.buildReplyNotification(this, "合盖状态下不可以使用语音助手哦，请开盖使用", null, "levoice_normal_channel");
        if (notificationManager != null) {
            notificationManager.notify(101, notification);
        }
        return true;
    }

    /**
     * Decides from the intent action whether MainControl.prepare runs (needStart) and with which
     * socket port. Only the two trigger actions and HOT_SKILL leave needStart true; every other
     * action, null included, goes to the chat view, a helper or nothing, and is not prepared.
     * Example: TRIGGER_SVA with KEY_SOCKET_PORT 5000, a network and RECORD_AUDIO granted sets
     * trigger mode and calls prepare(action, 5000); with network type 0 it calls prepare(action,
     * -1).
     */
    public void handleLaunchAction() {
        hideKeyboardIfActive();
        AsrNluManager.INIT.resetCurModeOver();
        Log.i(TAG, "do start");
        String action = getIntent().getAction();
        if (!StringUtil.isEmpty(action)) {
            // Each non-empty action is tracked as its own event name, start_action_ followed by
            // the action.
            AnalyticsReporter.trackEventWithValue("main_activity", "start_action_" + action, "", 0);
        }
        boolean needStart = true;
        int socketPort = -1;
        if ("com.lenovo.levoice.action.BLUETOOTH_WAKEUP".equalsIgnoreCase(action)) {
            this.chatView.onWakeUpAction(action);
            needStart = false;
        } else if (!"com.lenovo.levoice.action.ACCESS_LOCK_LAUNCH".equalsIgnoreCase(action)) {
            if ("com.lenovo.levoice.action.TRIGGER_SVA".equalsIgnoreCase(action) || "com.lenovo.xiaotian.action.TRIGGER".equals(action)) {
                int intExtra = getIntent().getIntExtra("KEY_SOCKET_PORT", -1);
                // A network type of 0 or a missing RECORD_AUDIO grant leaves socketPort at -1, so
                // trigger mode is not switched on.
                if (NetworkUtils.getNetworkType(this) != 0 && checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    socketPort = intExtra;
                }
                if (socketPort > 0) {
                    ASRUtils.getInstance().setTriggerMode(true);
                }
                this.chatView.onWakeUpAction(action);
            } else if ("com.lenovo.levoice.action.CHECK_OPEN_WECHAT_REPORT".equals(action)) {
                checkOpenWechatReport();
                needStart = false;
            } else if ("com.lenovo.levoice.action.SUGGEST_OPEN_TRIGGER".equals(action) || "com.lenovo.levoice.action.MAIN_LAUNCH".equals(action) || "com.lenovo.levoice.action.AI_TOOLS".equals(action)) {
                needStart = false;
            } else {
                if (getIntent() != null && OutSideOpenHelper.INIT.isOutsideOpen(this, getIntent())) {
                    OutSideOpenHelper.INIT.doAction(this.chatViewModel);
                    needStart = false;
                } else if ("com.lenovo.levoice.action.HOT_SKILL".equals(action)) {
                    final String skill = getIntent().getStringExtra("skill");
                    if (!TextUtils.isEmpty(skill)) {
                        // The skill text is sent 500 ms later, and the view model is read through
                        // the accessor at that time.
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.getChatViewModel(MainActivity.this).sendText(skill, false);
                            }
                        }, 500L);
                    }
                    AvatarHelper.trackEvent("User_click", "Mod_command_click", EventData.Param.widgetCmdClick(0, skill));
                    AvatarHelper.trackEvent("App", "Ass_open_app", EventData.Param.widgetEntryApp(0));
                } else {
                    this.chatView.onWakeUpAction(action);
                    needStart = false;
                }
            }
        } else {
            needStart = false;
        }
        if (needStart) {
            MainControl.getInstance().prepare(action, socketPort);
        } else if (socketPort > 0) {
            RecordUtil.getInstance(getApplicationContext()).setOneShotSocket(socketPort);
        }
        // A fullscreen run finishes the activity only when the stored Game_mode pref is false.
        if (this.fullScreenMode && !PrefsUtil.getBoolean((Context) this, "Game_mode", false)) {
            Log.w(TAG, "already in fullscreen mode, finish this");
            finish();
        }
        // Opted-in users get a version check: null data tells the view model there is no update,
        // and otherwise versionData.des becomes the single item shown in the update dialog.
        if (isCtaOptedIn()) {
            CheckUpdateBiz.INIT.checkVersion(this, new UpdateCheckCallback() {
                @Override
                public void onResult(LeVersionInfo.VersionData versionData) {
                    if (versionData == null) {
                        getSettingsViewModel(MainActivity.this).onNoUpdate();
                        return;
                    }
                    List<String> arrayList = new ArrayList<>();
                    arrayList.add(versionData.des);
                    getSettingsViewModel(MainActivity.this).onNewVersion(versionData.isForce(), versionData.isHomePage(), versionData.version, versionData.apkUrl, "", versionData.title, arrayList);
                }
            });
            AvatarHelper.trackEvent("Status", "User_functional_status", EventData.Param.openAppFunState());
        }
    }

    /**
     * Treats the intent as coming from the trigger when its action is the TRIGGER action or it
     * carries fromXiaotianTrigger=true. On the pad display with cli_power_weak_up_type 1 (the
     * default) and no trigger, it opens ChitChatActivity and returns true, unless the screen is
     * locked or a call is active, in which case it finishes and returns false. Any other case
     * returns false without acting.
     */
    public final boolean handlePowerWakeup(Intent intent) {
        boolean fromTrigger;
        if (intent != null) {
            fromTrigger = "com.lenovo.xiaotian.action.TRIGGER".equals(intent.getAction());
            if (intent.getBooleanExtra("fromXiaotianTrigger", false)) {
                fromTrigger = true;
            }
        } else {
            fromTrigger = false;
        }
        int wakeUpType = PrefsUtil.getInt(this, "cli_power_weak_up_type", 1);
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.lenovo.levoice.action.VOICE_POWER_WAKEUP")) {
            String stringExtra = intent.getStringExtra("source");
            if (!TextUtils.isEmpty(stringExtra)) {
                android.util.Log.e(TAG, "check VOICE_POWER_WAKEUP source:" + stringExtra);
            }
        }
        if (SystemStateUtil.isPadDisplay(this) && wakeUpType == 1 && !fromTrigger) {
            if (!SystemStateUtil.isScreenLocked() && !isCallActive()) {
                ChitChatActivity.launch(this, "powerKey", "0");
                // Rewriting the current getIntent() action to MAIN_LAUNCH makes a later
                // handleLaunchAction treat this launch as needing no start and no wake-up.
                getIntent().setAction("com.lenovo.levoice.action.MAIN_LAUNCH");
                android.util.Log.i(TAG, "out-screen-power start chitchat view");
                return true;
            }
            finish();
        }
        return false;
    }

    /**
     * The download URL comes from the view model's summary. Progress goes only to the download
     * progress dialog; its retry calls this method again.
     */
    public final void downloadUpdate() {
        PermissionHelper.download(this, this.settingsViewModel.summary.getValue(), "", new DownloadListener() {
            @Override
            public void onSuccess(Object result) {
                // A finished download goes straight to AppUpdateUtil.installApk.
                AppUpdateUtil.installApk(MainActivity.this);
            }

            @Override
            public void onStart(DownerRequest downerRequest) {
            }

            @Override
            public void onProgress(long total, long current) {
                // The percent is computed in long before the int cast, so large byte counts cannot
                // overflow; example: 30,000,000 of 120,000,000 bytes gives 25. A zero total is
                // skipped so nothing is divided by zero, and updates arrive only while the dialog
                // is showing.
                if (getDownloadProgressDialog(MainActivity.this) != null && getDownloadProgressDialog(MainActivity.this).isShowing() && total != 0) {
                    getDownloadProgressDialog(MainActivity.this).setProgress((int) ((current * 100) / total));
                }
            }

            @Override
            public void onError(Object request, DownloadException error) {
                if (getDownloadProgressDialog(MainActivity.this) != null) {
                    getDownloadProgressDialog(MainActivity.this).showError();
                }
            }
        });
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onClearChatList(ClearSessionEvent clearSessionEvent) {
        MainActivityChatView mainActivityChatView = this.chatView;
        if (mainActivityChatView != null) {
            mainActivityChatView.stopAnswerPlayback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == DocFileBiz.FILE_REQUEST_CODE && this.chatViewModel != null) {
            MainViewModel mainViewModel = this.chatViewModel;
            if (DocFileBiz.INIT.onRequestFile(this, mainViewModel, intent)) {
                DocFileBiz.INIT.doAction(this.chatViewModel);
            }
        } else if (requestCode == 20000 && resultCode == RESULT_OK) {
            String stringExtra = intent.getStringExtra("cmd");
            this.chatViewModel.sendText(stringExtra, false);
        } else if (requestCode == DocFileBiz.PERMISSION_CODE) {
            DocFileBiz.INIT.doPermission(this, this.chatViewModel);
        } else if (requestCode == 30001) {
            AsrNluManager.INIT.doLastQuery();
        } else if (requestCode == 20001) {
            if (resultCode != RESULT_OK) {
                AsrNluManager asrNluManager = AsrNluManager.INIT;
                if (asrNluManager.dlgMaps.get("bluetooth") != null) {
                    asrNluManager.dlgMaps.get("bluetooth").setSwitchChecked(false);
                }
            }
        } else if (requestCode == 20002 && resultCode != RESULT_OK) {
            AsrNluManager asrNluManager = AsrNluManager.INIT;
            if (asrNluManager.dlgMaps.get("bluetooth") != null) {
                asrNluManager.dlgMaps.get("bluetooth").setSwitchChecked(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        AsrNluManager.INIT.setModelType(0);
        ClickTracker.INSTANCE.reset();
        if (this.motionLayout.getTransition(R.id.gallery).isEnabled()) {
            this.slideGallery.updateVisibility();
            collapseGallery();
        } else if (!this.chatView.isGuideShowing()) {
            setIntent(new Intent());
            clearChat();
            AsrNluManager.INIT.restSession();
            AsrNluManager.INIT.forbiddenAutoChatListen();
            AsrNluManager.INIT.cancleCurModule();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        Log.i(TAG, "onConfigurationChanged");

        this.chatView.isGuideShowing();

        setContentView(R.layout.activity_main);

        initViews();

        this.slideGallery.loadFolders();
        this.chatViewModel.restoreState();
        chatView.setHistory(chatViewModel.messages.getValue());

        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            this.updateDialog.dismiss();
            this.updateDialog = new UpdateDialog(this);

            // The progress dialog is recreated only for state 5, matching the observer; for other
            // states the old progress dialog reference is kept.
            if (this.settingsViewModel.state.getValue().intValue() == 5) {
                this.downloadProgressDialog = new DownloadProgressDialog(this);
                this.downloadProgressDialog.setCancelListener(new DownloadProgressDialog.CancelListener() {
                    @Override
                    public void onRetry() {
                        callDownloadUpdate(MainActivity.this);
                    }
                });
            }

            UpdateDialog.Builder builder = new UpdateDialog.Builder(this);
            builder.setTitle(this.settingsViewModel.title.getValue()).setItems(this.settingsViewModel.items.getValue()).setForce(this.settingsViewModel.state.getValue().intValue() == 5).setListener(new UpdateDialog.Listener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    if (getDownloadProgressDialog(MainActivity.this) != null) {
                        getDownloadProgressDialog(MainActivity.this).show();
                    }
                    callDownloadUpdate(MainActivity.this);
                }
            });
            this.updateDialog = builder.build();
            this.updateDialog.show();
        }
        refreshEnergy();
    }

    /**
     * Order matters. Source setup, the power wakeup check, service start and MainControl init run
     * before super.onCreate. initViews must come before observeUpdateState, which uses actionBar.
     * launchDialogsManager must exist before checkPermissionsAndContinue. handlePowerWakeup may finish
     * the activity, and the rest of onCreate still runs.
     */
    @Override
    public void onCreate(Bundle bundle) {
        SystemStateUtil.prepare(this);
        if (isCtaOptedIn()) {
            LeDeviceBiz.INIT.initAvatar(this);
        }
        if (getIntent() != null) {
            Log.e(TAG, "WakeUp:onCreate" + getIntent().getAction());
            AsrNluManager.INIT.initSourceMain(this, getIntent());
        }
        Log.d(TAG, "onCreate: checking desktop");
        if (isCtaOptedIn()) {
            handlePowerWakeup(getIntent());
            startLvService();
            initExtraServices();
        }
        this.lineControlEnabled = SystemStateUtil.isLineControlSupported(this);
        // foldableScreen needs both a tablet device and a large screen.
        this.foldableScreen = RomUtils.isTabletDevice() && com.lenovo.menu_assistant.util.AppUtils.isLargeScreen(this);
        // Preloading runs on a high-priority pool thread, in parallel with the rest of onCreate.
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                AppInitializer.instance.getLoader().preload(MainActivity.this);
            }
        });
        MainControl.getInstance().init(getApplication());
        Log.i(TAG, "onCreate(): " + getIntent());
        super.onCreate(bundle);
        // FLAG_SHOW_WHEN_LOCKED lets the window show over the lock screen when launched while it
        // is locked; onNewIntent adds it again on wake-up.
        if (SystemStateUtil.isScreenLocked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        ActivitySetup.apply(this);
        activeInstance = this;
        // Tablets follow the sensor and user settings; every other device is locked to portrait.
        if (RomUtils.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);
        // Any lock already held is released before a new 60-second one is acquired.
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null) {
            releaseWakeLock(wakeLock);
        }
        this.wakeLock = acquireWakeLock(this, 60000L);
        // The last IME height measured by the insets listener is restored so the gallery has the
        // right size before the keyboard is ever shown in this run.
        this.keyboardHeight = PrefsUtil.getInt(this, "keyboard_height", 915);
        initViews();
        this.settingsViewModel = App.instance.getViewModel(SettingsViewModel.class);
        observeUpdateState();
        // Restored only when the saved bundle holds the key, so a fresh start keeps the default of
        // true.
        if (bundle != null && bundle.containsKey("agreementActivityState")) {
            this.agreementShown = bundle.getBoolean("agreementActivityState", false);
            Log.d(TAG, "saved agreement flag is " + this.agreementShown);
        }
        this.gameMode = GameModeUtil.isGameMode();
        Log.d(TAG, "onCreate(): saving game mode: " + this.gameMode);
        // Game_mode is stored for handleLaunchAction, and settingPermission and callPermission are
        // reset to false on each create.
        PrefsUtil.putBoolean(this, "Game_mode", this.gameMode);
        PrefsUtil.putBoolean(this, "settingPermission", false);
        PrefsUtil.putBoolean(this, "callPermission", false);
        // Two results are handled. Type 8, on the first launch of the main app when the SVA
        // feature is available but its trigger is off, opens the trigger setup screen. Type 2
        // posts the RECORD_AUDIO explanation into the chat when the permission is still missing,
        // spoken too if the latest input was voice. Otherwise it resumes the wake-up action that
        // was waiting for audio permission, unless ActivityGuard says to finish.
        this.launchDialogsManager = new LaunchDialogsManager(this, new LaunchDialogsManager.LaunchListener() {
            @Override
            public void onLaunchResult(int type, boolean granted) {
                if (type == 8 && DataPersistence.getBooleanData("IS_FIRST_LAUNCH_MAIN_APP", true)
                        && SvaTrigger.getInstance().isEnableSTFeature(MainActivity.this)
                        && !SvaTrigger.getInstance().isTriggerOn(MainActivity.this)) {
                    SvaTrigger.getInstance().startTriggerActivity(MainActivity.this);
                }
                if (type == 2) {
                    if (PermissionUtils.isPermissionNotGranted(MainActivity.this, "android.permission.RECORD_AUDIO")) {
                        String message = PermissionUtils.permissionMessages.get("android.permission.RECORD_AUDIO");
                        if (!StringUtil.isEmpty(message)) {
                            SpannableString span = AgentUtils.createSetupSpan(MainActivity.this, message);
                            DialogTitleItem dialogTitleItem = new DialogTitleItem(span);
                            // latestBean can be null before any input, so the speech step is
                            // skipped then and only the chat card is posted.
                            if (getChatViewModel(MainActivity.this).latestBean.getValue() != null
                                    && getChatViewModel(MainActivity.this).latestBean.getValue().isInputSound()) {
                                getChatViewModel(MainActivity.this).speak(message, false);
                            }
                            getChatViewModel(MainActivity.this).onNluResult(dialogTitleItem, null);
                        }
                    } else if (getChatView(MainActivity.this) != null && getChatView(MainActivity.this).isAwaitingAudioPermission()) {
                        if (ActivityGuard.shouldFinish(MainActivity.this)) {
                            MainActivity.this.finish();
                            return;
                        }
                        if (MainActivity.this.getIntent() != null) {
                            getChatView(MainActivity.this).onWakeUpAction(MainActivity.this.getIntent().getAction());
                        }
                    }
                }
            }

            @Override
            public void onLaunchStep(int type) {
            }
        });
        checkPermissionsAndContinue();
        // initInAppTrigger runs 500 ms later on the main looper; it can still finish the activity
        // through showLockedScreenNotice.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.initInAppTrigger();
            }
        }, 500L);
        if (isCtaOptedIn()) {
            initLenovoIdSdk();
        }
        registerScreenStatusReceiver();
        // Registration comes after the views and view models exist, since every subscriber uses
        // chatView or chatViewModel; onDestroy unregisters.
        EventBus.getDefault().register(this);
        LenovoIDSdkBiz.INIT.registerLoginStatusReceiver(this);
        CompanionViewManager.deleteScreenShotFiles(this);
        // Pairs with unbindSuperConnection in onDestroy.
        startController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityResultLauncher<String[]> launcher = this.galleryLauncher;
        if (launcher != null) {
            launcher.unregister();
        }
        if (activeInstance == this) {
            activeInstance = null;
        }
        Log.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        unregisterScreenStatusReceiver();
        MainActivityChatView mainActivityChatView = this.chatView;
        if (mainActivityChatView != null) {
            mainActivityChatView.cancelVoiceInput();
            this.chatView.releasePhoneListener();
        }
        ResourceReleaser.release();
        MainViewModel mainViewModel = this.chatViewModel;
        if (mainViewModel != null) {
            mainViewModel.release();
        }
        DocFileBiz.INIT.release();
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null) {
            releaseWakeLock(wakeLock);
        }
        LenovoIDSdkBiz.INIT.unregisterLoginReceiver(this);
        NpsBiz.getInstance().releaseDialogs();
        ClickTracker.INSTANCE.dismissTextView();
        unbindSuperConnection();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "WakeUp:onNewIntent:" + intent);
        if (intent != null) {
            Log.i(TAG, "on new Intent:" + intent.getAction());
            AsrNluManager.INIT.initSourceMain(this, intent);
            if (handlePowerWakeup(intent)) {
                return;
            }
            OutSideOpenHelper helper = OutSideOpenHelper.INIT;
            // When the intent is an outside open but no view model exists yet, handling falls
            // through to the checks below instead of returning.
            if (helper.isOutsideOpen(this, intent)) {
                MainViewModel mainViewModel = this.chatViewModel;
                if (mainViewModel != null) {
                    helper.doAction(mainViewModel);
                    return;
                }
            }
            if (("android.speech.action.WEB_SEARCH".equals(intent.getAction())
                    || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(intent.getAction()))
                    && !Settings.isEnableLineControlEarphone()) {
                Log.d(TAG, "line control not enabled in settings, do nothing");
                finish();
                return;
            }
            if ("com.lenovo.levoice.action.ADD_SHORTCUT_CALLBACK".equals(intent.getAction())) {
                Toast.makeText(this, R.string.widget_add_success, Toast.LENGTH_LONG).show();
                AvatarHelper.trackEvent("Status", "Add", EventData.getTrackCommon());
                return;
            }
            // For a logged-out user with has_used_chat set, even a wake action is not handled
            // here.
            if (!LenovoIDSdkBiz.INIT.isLogin(this) && DataPersistence.getBooleanData("has_used_chat", false)) {
                if ("com.lenovo.levoice.LOGOUT_RELAUNCH".equals(intent.getAction())) {
                    this.chatView.setGuideVisible(true);
                    this.chatView.guideView.performClick();
                    this.chatView.guideView.setVisibility(View.GONE);
                }
            } else if (!"com.lenovo.levoice.action.TRIGGER_SVA".equals(intent.getAction())
                    && !"com.lenovo.xiaotian.action.TRIGGER".equals(intent.getAction())
                    && !"com.lenovo.levoice.action.VOICE_RECOGNIZE".equals(intent.getAction())
                    && !"android.intent.action.VOICE_COMMAND".equals(intent.getAction())
                    && !"android.speech.action.WEB_SEARCH".equals(intent.getAction())
                    && !"android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(intent.getAction())
                    && !"com.lenovo.levoice.action.VOICE_POWER_WAKEUP".equals(intent.getAction())
                    && !"com.lenovo.levoice.action.GESTURE_WEAK_UP".equals(intent.getAction())
                    && !Intent.ACTION_ASSIST.equals(intent.getAction())
                    && !"com.lenovo.levoice.action.WEAK_UP_SLIDE".equals(intent.getAction())
                    && !"android.speech.action.HOME_LONG_PRESS".equals(intent.getAction())) {
                if ("com.lenovo.levoice.action.CHECK_OPEN_WECHAT_REPORT".equals(intent.getAction())) {
                    checkOpenWechatReport();
                } else if ("com.lenovo.levoice.action.HOT_SKILL".equals(intent.getAction())) {
                    String skill = intent.getStringExtra("skill");
                    if (!TextUtils.isEmpty(skill)) {
                        // The skill text is sent at once here, without the 500 ms delay that
                        // handleLaunchAction uses.
                        this.chatViewModel.sendText(skill, false);
                    }
                    AvatarHelper.trackEvent("App", "Ass_open_app", EventData.Param.widgetEntryApp(0));
                    AvatarHelper.trackEvent("User_click", "Mod_command_click", EventData.Param.widgetCmdClick(0, skill));
                } else if ("com.lenovo.levoice.LOGOUT_RELAUNCH".equals(intent.getAction())) {
                    this.chatView.guideView.performClick();
                    this.chatView.guideView.setVisibility(View.GONE);
                    this.chatView.setGuideVisible(true);
                }
            } else {
                // When showLockedScreenNotice posts its notice, the activity finishes instead of
                // waking.
                if (showLockedScreenNotice()) {
                    finish();
                    return;
                }
                // An opted-in user gets a fresh wake lock, the lock-screen flag when locked, and a
                // wake-up on the chat view; a user not opted in is handed to MainEntryActivity and
                // this activity finishes.
                if (isCtaOptedIn()) {
                    if (this.chatView != null) {
                        PowerManager.WakeLock wakeLock = this.wakeLock;
                        if (wakeLock != null) {
                            releaseWakeLock(wakeLock);
                        }
                        this.wakeLock = acquireWakeLock(this, 60000L);
                        if (SystemStateUtil.isScreenLocked()) {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                        }
                        this.chatView.onWakeUpAction(intent.getAction());
                        AvatarHelper.trackEvent("User_action", "Login", EventData.Param.userLoginSuccess("3"));
                    }
                } else {
                    startMainEntry();
                    finish();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onpause");
        this.resumed = false;
        scheduleStatusCheck();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && permissions.length > 0) {
            Log.d(TAG, "onRequestPermissionsResult code " + requestCode + ", permissions " + permissions[0]);

            if (requestCode != 8002 || grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Example: with permissionTime 10000 and the clock at 10200 the gap is 200, not
                // above 300, so nothing is shown; with no stored time the default of 500 is used.
                if (requestCode != 8002 || System.currentTimeMillis() - PrefsUtil.getLong((Context) this, "permissionTime", 500L) <= 300 || !PermissionUtils.isPermissionNotGranted(this, permissions[0])) {
                    return;
                }
                PrefsUtil.putBoolean(this, "settingPermission", false);
                HashMap<String, String> hashMap = PermissionUtils.permissionMessages;
                if (permissions.length > 0) {
                    String message = hashMap.get(permissions[0]);
                    if (!StringUtil.isEmpty(message) && permissions[0].contains("WRITE_SETTINGS")) {
                        SpannableString span = AgentUtils.createSetupSpan(this, message);
                        DialogTitleItem dialogTitleItem = new DialogTitleItem(span);
                        if (this.chatViewModel.latestBean.getValue() != null && this.chatViewModel.latestBean.getValue().isInputSound()) {
                            this.chatViewModel.speak(message, false);
                        }
                        this.chatViewModel.onNluResult(dialogTitleItem, null);
                        return;
                    }
                    return;
                }
                return;
            }
            Log.d(TAG, "onRequestPermissionsResult grantResult " + grantResults[0]);
            // Matching is by substring of permissions[0], and the branches are tried in order, so
            // only the first match runs.
            if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("READ_CONTACTS")) {
                // The contacts are read on a background thread; then the request goes on
                // (AsrNluManager.onResults), before the view model is told.
                ThreadUtil.runInBackground(() -> {
                    onContactsPermissionGranted(permissions);
                    AsrNluManager.INIT.onResults();
                });
            } else if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("CALL_PHONE")) {
                // The number and index saved before the request are read back; the view model is
                // told first, and the call is placed only for a non-empty number, with the stored
                // index (-1 when none) passed for both index arguments.
                String number = PrefsUtil.getString(this, "call_number", "");
                int index = PrefsUtil.getInt(this, "call_index", -1);
                MainViewModel mainViewModel = this.chatViewModel;
                if (mainViewModel != null) {
                    mainViewModel.onPermissionGranted(permissions[0]);
                }
                Log.d(TAG, "number " + number);
                if (!StringUtil.isEmpty(number)) {
                    SystemStateUtil.placeCall(number, index, index);
                }
            } else if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("RECORD_AUDIO")) {
                MainActivityChatView mainActivityChatView = this.chatView;
                // Resumes a wake-up that was waiting for audio permission, using the current
                // getIntent() action, unless ActivityGuard says to finish.
                if (mainActivityChatView != null && mainActivityChatView.isAwaitingAudioPermission()) {
                    if (ActivityGuard.shouldFinish(this)) {
                        finish();
                        return;
                    } else if (getIntent() != null) {
                        this.chatView.onWakeUpAction(getIntent().getAction());
                    }
                }
            } else if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("WRITE_EXTERNAL_STORAGE")) {
                MainViewModel mainViewModel = this.chatViewModel;
                if (mainViewModel != null) {
                    DocFileBiz.INIT.doPermission(this, mainViewModel);
                }
            } else if (!StringUtil.isEmpty(permissions[0]) && permissions[0].contains("CAMERA")) {
                // A granted camera permission opens the capture screen directly.
                CaptureActivity.start(this);
            } else {
                MainViewModel mainViewModel = this.chatViewModel;
                if (mainViewModel != null) {
                    mainViewModel.onPermissionGranted(permissions[0]);
                }
                // A skill's permission (call log, messages, location, calendar...): its request goes on.
                AsrNluManager.INIT.onResults();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (isCtaOptedIn()) {
            CheckUpdateBiz.INIT.checkVersion(this, new UpdateCheckCallback() {
                @Override
                public void onResult(LeVersionInfo.VersionData versionData) {
                    if (versionData != null) {
                        List<String> arrayList = new ArrayList<>();
                        arrayList.add(versionData.des);
                        getSettingsViewModel(MainActivity.this).onNewVersion(versionData.isForce(), versionData.isHomePage(), versionData.version, versionData.apkUrl, "", versionData.title, arrayList);
                    } else {
                        getSettingsViewModel(MainActivity.this).onNoUpdate();
                    }
                }
            });
            AvatarHelper.trackEventStatus();
            AvatarHelper.trackEvent("App", "Open_App", EventData.openAppCompanion("main_apge", ""));
            refreshEnergy();
        }
        if (isCtaOptedIn()) {
            this.slideGallery.loadFolders();
        }
        if (isCtaOptedIn()) {
            if (LenovoIDSdkBiz.INIT.isLogin(this)) {
                if (isCtaOptedIn()) {
                    this.chatViewModel.onReady();
                } else {
                    this.chatViewModel.setInputMode(2);
                }
            } else {
                this.chatViewModel.setInputMode(1);
            }
        }
        scheduleStatusCheck();
    }

    @Override
    public void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d(TAG, "onStop");
        this.resumed = false;

        MainActivityChatView mainActivityChatView = this.chatView;
        if (mainActivityChatView != null) {
            mainActivityChatView.cancelVoiceInput();
        }
        AsrNluManager.INIT.stopTTS();
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null) {
            releaseWakeLock(wakeLock);
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumed) {
        Log.d(TAG, "isTopResumedActivity : " + isTopResumed);
        PrefsUtil.putBoolean(this, "isMainEntryOnTop", isTopResumed);
        this.topResumed = isTopResumed;
        if (isTopResumed) {
            ThreadUtil.resumeTasks();
            TopActivityHelper.onTopResumed();
            NpsBiz.getInstance().checkAndShowFeatureDialog();
            NpsBiz.getInstance().checkAndShowNpsDialog();
        }
        super.onTopResumedActivityChanged(isTopResumed);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpdateEnergyEvent(EnergyEvent energyEvent) {
        int consumed = AsrNluManager.curEnergy - energyEvent.energy;
        if (this.actionBar != null && consumed > 0) {
            EnergyBiz.INIT.showPayEnergyTips(this, energyEvent);
            this.actionBar.setEnergy(energyEvent.energy);
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpdateImageAnalysisHistory(ImgHistoryHolder imgHistoryHolder) {
        this.chatViewModel.init(this, "action", this.chatView);
        if (!(imgHistoryHolder == null || imgHistoryHolder.imgHistory == null)) {
            List<ChatRecord> list = imgHistoryHolder.imgHistory.chatList;
            if (list != null) {
                addImageHistory(list);
            }
        }
    }

    /**
     * Runs 500 ms after onCreate. It starts the in-app trigger service when the feature is
     * supported, enabled and not already running, then clears the home-key-down flag.
     * IS_FIRST_LAUNCH_MAIN_APP is set false here, and the type 8 launch result reads it; the
     * activity finishes if showLockedScreenNotice posts its notice.
     */
    public void initInAppTrigger() {
        if (InAppTriggerService.isFeatureSupported() && InAppTriggerService.isEnabled()) {
            if (!com.lenovo.levoice.trigger.InAppTrigger.getInstance().isRunning()) {
                InAppTriggerService.startService(this);
            }
            InAppTriggerService.setIsHomeKeyDown(false);
        }
        DataPersistence.setBooleanData("IS_FIRST_LAUNCH_MAIN_APP", false);
        if (showLockedScreenNotice()) {
            finish();
        }
    }

    /**
     * Mirror of expandGallery without animation: the gallery transition is disabled and the
     * gallery hidden (alpha 0) in both states, the button deselected and the bottom tip shown. The
     * chat view's bottom margin is keyboardHeight with the keyboard up and the bottom system inset
     * otherwise; the gallery's start top margin is 0 with the keyboard and the inset without it.
     * Example: keyboard hidden with an inset of 48 gives 48 and 48; keyboard up at 915 gives 915
     * and 0.
     */
    public final void collapseGallery() {
        this.chatView.bottomTipView.setVisibility(View.VISIBLE);
        this.chatView.galleryButton.setSelected(false);
        this.motionLayout.getTransition(R.id.gallery).setEnabled(false);
        ConstraintSet startSet = new ConstraintSet();
        startSet.clone(this.motionLayout.getConstraintSet(R.id.start));
        startSet.setMargin(R.id.chat_main_view, ConstraintSet.BOTTOM, keyboardShown ? keyboardHeight : ScreenUtils.getBottomInset(this));
        startSet.setMargin(R.id.gallery_view, ConstraintSet.TOP, !keyboardShown ? ScreenUtils.getBottomInset(this) : 0);
        startSet.setAlpha(R.id.gallery_view, 0.0f);
        this.motionLayout.updateState(R.id.start, startSet);
        ConstraintSet endSet = new ConstraintSet();
        endSet.clone(this.motionLayout.getConstraintSet(R.id.end));
        endSet.setMargin(R.id.chat_main_view, ConstraintSet.BOTTOM, keyboardShown ? keyboardHeight : ScreenUtils.getBottomInset(this));
        endSet.setMargin(R.id.gallery_view, ConstraintSet.TOP, ScreenUtils.getGalleryHeight(this));
        endSet.setAlpha(R.id.gallery_view, 0.0f);
        this.motionLayout.updateState(R.id.end, endSet);
    }

    /**
     * Uses the edit text's window token to hide the IME, then clears focus so the field stops
     * holding the cursor.
     */
    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (this.chatView.inputEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(this.chatView.inputEditText.getWindowToken(), 0);
            this.chatView.inputEditText.clearFocus();
        }
    }

    /**
     * Uses the application context's InputMethodManager with the chat view's window token, and
     * only when isActive reports an active IME connection.
     */
    public final void hideKeyboardIfActive() {
        if (this.chatView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) AppContext.get().getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                MainActivityChatView mainActivityChatView = this.chatView;
                if (mainActivityChatView != null) {
                    inputMethodManager.hideSoftInputFromWindow(mainActivityChatView.getWindowToken(), 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(mainActivityChatView.getWindowToken(), 0);
                }
            }
        }
    }

    public final void initLenovoIdSdk() {
        LenovoIDSdkBiz.INIT.init(this);
    }

    /**
     * Can run more than once (from onCreate and onConfigurationChanged), so each listener is set
     * again on the newly inflated views. It also binds the view model to the chat view,
     * ChitChatBiz and HistoryManager, and installs the keyboard insets handling.
     */
    public final void initViews() {
        this.chatViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        this.chatView = (MainActivityChatView) findViewById(R.id.main_chat_view);
        this.chatViewModel.setAskCallback(this::onPermissionDialogRequested);
        this.actionBar = (MainActionBar) findViewById(R.id.main_action_bar);
        View topSpace = findViewById(R.id.status_bar_space);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
        // The top spacer gets the same height, getGalleryHeight, that the gallery methods use as
        // the gallery's end top margin.
        layoutParams.height = ScreenUtils.getGalleryHeight(this);
        topSpace.setLayoutParams(layoutParams);
        int bottomInset = ScreenUtils.getBottomInset(this);
        View statusExtra = findViewById(R.id.navigation_bar_space);
        RelativeLayout.LayoutParams statusExtraParams = (RelativeLayout.LayoutParams) statusExtra.getLayoutParams();
        // A bottom inset of 90 px or less is treated as none, so the navigation spacer collapses
        // to 0; example: 84 gives 0, 126 stays 126.
        if (bottomInset <= 90) {
            bottomInset = 0;
        }
        statusExtraParams.height = bottomInset;
        statusExtra.setLayoutParams(statusExtraParams);
        this.chatView.setOnShownChanged(new MainActivityChatView.ShownChangeListener() {
            @Override
            public void onShownChanged(boolean shown) {
                if (getActionBar(MainActivity.this) != null) {
                    getActionBar(MainActivity.this).setRedPointVisible(shown);
                }
            }
        });
        // Acts only for opted-in users: it stops the current thinking, cancels voice input when
        // needed and opens the energy center.
        this.actionBar.setEnergyClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callIsCtaOptedIn(MainActivity.this)) {
                    AsrNluManager.INIT.stopCurrentThinking();
                    // The negated condition means the chat view exists and is recognizing or
                    // speaking; only then are voice input and the soft keyboard cancelled.
                    if (!(getChatView(MainActivity.this) == null || !getChatView(MainActivity.this).isRecognizing && !getChatView(MainActivity.this).isSpeaking)) {
                        getChatView(MainActivity.this).cancelVoiceInput();
                        getChatView(MainActivity.this).hideSoftKeyboard();
                    }
                    EnergyCenterActivity.launch(view.getContext(), "1");
                    AvatarHelper.trackEvent("User_click", "Ec_enterclick", EventData.Param.openApp());
                }
            }
        });
        // On the pad display it only shows a toast. Otherwise a keyguard restriction leads to
        // unlockScreen, an opted-in user opens the settings screen in a new task, and a user not
        // opted in gets the permission dialog.
        this.actionBar.setSettingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemStateUtil.isPadDisplay(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, "请展开手机后操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!(getChatView(MainActivity.this) == null || !getChatView(MainActivity.this).isRecognizing && !getChatView(MainActivity.this).isSpeaking)) {
                    getChatView(MainActivity.this).cancelVoiceInput();
                    getChatView(MainActivity.this).hideSoftKeyboard();
                }
                if (AgentUtils.isKeyguardRestricted(MainActivity.this)) {
                    MainActivity.this.unlockScreen();
                } else if (callIsCtaOptedIn(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, SettingDetailZuiActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(intent);
                    AvatarHelper.trackEvent("Page_view", "Setting_page", EventData.Param.showSettingPage());
                } else if (!AgentUtils.isKeyguardRestricted(MainActivity.this)) {
                    callShowPermissionDialog(MainActivity.this);
                }
            }
        });
        // Input mode 1 sends the user to login, mode 2 ignores the click, and any other mode opens
        // the skill center for result code 20000, which onActivityResult turns into a sent
        // command.
        this.actionBar.setSkillClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getChatViewModel(MainActivity.this).getInputMode() == 1) {
                    LoginActivity.startLogin(MainActivity.this, false);
                } else if (getChatViewModel(MainActivity.this).getInputMode() != 2) {
                    if (!(getChatView(MainActivity.this) == null || !getChatView(MainActivity.this).isRecognizing && !getChatView(MainActivity.this).isSpeaking)) {
                        getChatView(MainActivity.this).cancelVoiceInput();
                        getChatView(MainActivity.this).hideSoftKeyboard();
                    }
                    Intent intent = new Intent(MainActivity.this, SkillCenterActivity.class);
                    intent.putExtra("isFromActionBar", true);
                    MainActivity.this.startActivityForResult(intent, 20000);
                }
            }
        });
        // For opted-in users it stops voice input and listening before opening ChitChatActivity
        // with source interface and 2.
        this.actionBar.setCallClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callIsCtaOptedIn(MainActivity.this)) {
                    if (!(getChatView(MainActivity.this) == null || !getChatView(MainActivity.this).isRecognizing && !getChatView(MainActivity.this).isSpeaking)) {
                        getChatView(MainActivity.this).cancelVoiceInput();
                        getChatView(MainActivity.this).hideSoftKeyboard();
                    }
                    if (getChatView(MainActivity.this) != null) {
                        getChatView(MainActivity.this).cancelListening();
                    }
                    ChitChatActivity.launch(MainActivity.this, "interface", "2");
                }
            }
        });
        // Input mode 1 goes to login. Otherwise the intent is replaced by an empty one, so code
        // reading getIntent() no longer sees the launch action, and then the chat and session are
        // reset.
        this.actionBar.setNewCreateChatListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getChatViewModel(MainActivity.this).getInputMode() == 1) {
                    LoginActivity.startLogin(MainActivity.this, false);
                    return;
                }
                if (!(getChatView(MainActivity.this) == null || !getChatView(MainActivity.this).isRecognizing && !getChatView(MainActivity.this).isSpeaking)) {
                    getChatView(MainActivity.this).cancelVoiceInput();
                    getChatView(MainActivity.this).hideSoftKeyboard();
                }
                MainActivity.this.setIntent(new Intent());
                callClearChat(MainActivity.this);
                AsrNluManager.INIT.restSession();
                Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.main_menu_create_new_tips), Toast.LENGTH_SHORT).show();

            }
        });
        // Input mode 1 goes to login; otherwise voice input is stopped when active and the history
        // screen opens.
        this.actionBar.setChatHistoryListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (getChatViewModel(MainActivity.this).getInputMode() == 1) {
                     LoginActivity.startLogin(MainActivity.this, false);
                     return;
                 }
                 if (!(getChatView(MainActivity.this) == null || !getChatView(MainActivity.this).isRecognizing && !getChatView(MainActivity.this).isSpeaking)) {
                     getChatView(MainActivity.this).cancelVoiceInput();
                     getChatView(MainActivity.this).hideSoftKeyboard();
                 }

                 ChatHistoryActivity.launch(MainActivity.this);
             }
        });
        this.actionBar.setDividerVisible(false);

        this.chatView.setOperationAction(this.chatViewModel);
        this.chatViewModel.init(this, "action", this.chatView);
        ChitChatBiz.INSTANCE.setViewModel(this.chatViewModel);
        HistoryManager.INIT.setCallback(chatViewModel);

        // Guide text follows the input-mode rules: mode 1 goes to login, mode 2 ignores the click,
        // and any other mode sends the text as a query. Card clicks instead require LenovoIDSdkBiz
        // login and pick a screen by card id; an unknown id only shows a toast.
        this.chatView.setGuideClickListener(new HomeGuideView.GuideListener() {
            @Override
            public void onGuideClick(String text) {
                if (getChatViewModel(MainActivity.this).getInputMode() == 1) {
                    LoginActivity.startLogin(MainActivity.this, false);
                    return;
                }
                if (getChatViewModel(MainActivity.this).getInputMode() == 2) {
                    return;
                }
                if ((getChatView(MainActivity.this) != null && (getChatView(MainActivity.this).isRecognizing || getChatView(MainActivity.this).isSpeaking))) {
                    getChatView(MainActivity.this).cancelVoiceInput();
                    getChatView(MainActivity.this).hideSoftKeyboard();
                }
                AvatarHelper.trackEvent("User_click", "Introducer_click", EventData.Param.clickUserGuide(1, text));
                getChatViewModel(MainActivity.this).sendText(text, false);
            }

            @Override
            public void onCardClick(boolean checked, UserGuideList.HomeCardData homeCardData) {
                if ((getChatView(MainActivity.this) != null && (getChatView(MainActivity.this).isRecognizing || getChatView(MainActivity.this).isSpeaking))) {
                    getChatView(MainActivity.this).cancelVoiceInput();
                    getChatView(MainActivity.this).hideSoftKeyboard();
                }
                if (!LenovoIDSdkBiz.INIT.isLogin(MainActivity.this)) {
                    LoginActivity.startLogin(MainActivity.this, false);
                    return;
                }
                if (TextUtils.equals(homeCardData.id, "localapp_chitchat")) {
                    ChitChatActivity.launchWithSource(MainActivity.this, "1");
                } else if (TextUtils.equals(homeCardData.id, "localapp_imageanalyse")) {
                    AvatarHelper.trackEvent("User_click", "Pic_recognise_entrance", EventData.Param.imageAnalyseEntrance(1));
                    CaptureActivity.start(MainActivity.this);
                } else if (TextUtils.equals(homeCardData.id, "localapp_energycenter")) {
                    EnergyCenterActivity.launch(MainActivity.this, "1");
                } else if (TextUtils.equals(homeCardData.id, "localapp_energyfree")) {
                    EnergyFreeActivity.launch(MainActivity.this, "1");
                } else {
                    Toast.makeText(MainActivity.this, "敬请期待", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClose() {
                getChatView(MainActivity.this).hideSoftKeyboard();
            }
        });
        this.chatView.setOnGalleryOpenClick(view -> onGalleryButtonClick(view));
        this.slideGallery = (HomeSlideGalleryView) findViewById(R.id.gallery_view);
        // registerForActivityResult may only be called before the activity is started, so the null
        // check stops the second initViews call, made from onConfigurationChanged, from
        // registering again.
        if (this.galleryLauncher == null) {
            this.galleryLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> onGalleryPermissionResult(map));
        }
        this.slideGallery.setPermissionLauncher(this.galleryLauncher);
        this.motionLayout = (MotionLayout) findViewById(R.id.motion_layout);
        // Runs on each insets change of the decor root. With the IME visible it records
        // keyboardShown and the IME's bottom inset as keyboardHeight (also saved to
        // keyboard_height), collapses the gallery and hides the tip. With the IME hidden it
        // expands the gallery unanimated if the gallery button hid the keyboard, or else collapses
        // it and shows the tip, then clears keyboardWasShown and the input focus. On the pad
        // display the bottom padding is 0 with the IME and the CLIManager cutout height without
        // it.
        ViewCompat.setOnApplyWindowInsetsListener(this.getWindow().getDecorView().getRootView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                int imeType = WindowInsetsCompat.Type.ime();
                WindowInsetsCompat.Type.systemBars();
                if (insets.isVisible(imeType)) {
                    MainActivity.setKeyboardShown(MainActivity.this, true);
                    int height = insets.getInsets(imeType).bottom;
                    PrefsUtil.putInt(MainActivity.this, "keyboard_height", height);
                    MainActivity.setKeyboardHeight(MainActivity.this, height);
                    // keyboardHeight is stored before collapseGallery runs, because that method
                    // reads it for the chat view's bottom margin while keyboardShown is true.
                    MainActivity.callCollapseGallery(MainActivity.this);
                    MainActivity.getChatView(MainActivity.this).bottomTipView.setVisibility(View.GONE);
                    if (SystemStateUtil.isPadDisplay(MainActivity.this)) {
                        MainActivity.getMotionLayout(MainActivity.this).setPadding(0, 0, 0, 0);
                    }
                } else {
                    MainActivity.setKeyboardShown(MainActivity.this, false);
                    if (MainActivity.isKeyboardWasShown(MainActivity.this)) {
                        MainActivity.setGalleryExpanded(MainActivity.this, false);
                        MainActivity.getChatView(MainActivity.this).bottomTipView.setVisibility(View.GONE);
                    } else {
                        MainActivity.callCollapseGallery(MainActivity.this);
                        MainActivity.getChatView(MainActivity.this).bottomTipView.setVisibility(View.VISIBLE);
                    }
                    MainActivity.setKeyboardWasShown(MainActivity.this, false);
                    MainActivity.getChatView(MainActivity.this).inputEditText.clearFocus();
                    if (SystemStateUtil.isPadDisplay(MainActivity.this)) {
                        try {
                            Rect displayCutout = CLIManager.getInstance(MainActivity.this).getCliDisplayCutout();
                            MainActivity.getMotionLayout(MainActivity.this).setPadding(0, 0, 0, displayCutout.bottom - displayCutout.top);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return ViewCompat.onApplyWindowInsets(view, insets);
            }
        });
        // Touching the mask collapses an open gallery and hides a shown keyboard; returning false
        // lets the touch continue to other handlers.
        this.findViewById(R.id.mask).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getChatView(MainActivity.this).galleryButton.isSelected()) {
                    callCollapseGallery(MainActivity.this);
                }
                if (isKeyboardShown(MainActivity.this)) {
                    MainActivity.callHideKeyboard(MainActivity.this);
                }
                return false;
            }
        });

    }

    /**
     * Reads the cta_opt_in pref on each call, default false, so a change made while a dialog is
     * open is seen at the next check.
     */
    public final boolean isCtaOptedIn() {
        return PrefsUtil.getBoolean(this, "cta_opt_in", false);
    }

    /**
     * True only when the agreement_is_checkbox pref is false and agreementShown is still true.
     */
    public final boolean shouldShowAgreement() {
        return !PrefsUtil.getBoolean(this, "agreement_is_checkbox", false)
               && this.agreementShown;
    }

    /**
     * True when either the update dialog or the download progress dialog is currently showing.
     */
    public boolean isAnyDialogShowing() {
        UpdateDialog updateDialog = this.updateDialog;
        if (updateDialog != null && updateDialog.isShowing()) {
            return true;
        }
        DownloadProgressDialog downloadProgressDialog = this.downloadProgressDialog;
        return downloadProgressDialog != null && downloadProgressDialog.isShowing();
    }

    public boolean isPageResumed() {
        return this.resumed;
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onClearChatList(ClearChatEvent clearChatEvent) {
        MainActivityChatView mainActivityChatView = this.chatView;
        if (mainActivityChatView != null) {
            mainActivityChatView.stopAnswerPlayback();
        }
    }

    public final void initExtraServices() {
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpdateChatHistory(ChatHistoryUpdatedEvent event) {
    }

    public final void checkOpenWechatReport() {

    }

    /**
     * Inner class, so it holds this activity; on SCREEN_OFF it stops the view model's listening
     * with the reason "screen off", and does nothing when no view model exists.
     */
    public class ScreenOffReceiver extends BroadcastReceiver {
        public ScreenOffReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && getChatViewModel(MainActivity.this) != null) {
                getChatViewModel(MainActivity.this).stopListening("screen off");
            }
        }
    }

}
