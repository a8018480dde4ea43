/*
 * Application subclass that sets up the app when its process starts and keeps static, process-wide
 * records of activities: which one is current, how many are started, which show-mode and PC-mode
 * activities exist, and how many show-mode activities are resumed. onCreate sets the log level and
 * registers a callback that tracks the current activity. In the main process only, it then
 * installs an RxJava error handler, starts control, trigger and account setup, and registers a
 * second callback that keeps the counters and lists. That second callback also sends show-mode
 * actions when the resumed count moves between zero and one. Static queries such as
 * isShowModeActive read this shared state, and the class also serves as an application-wide
 * ViewModel owner.
 */
package com.lenovo.menu_assistant;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice.trigger.VoiceTriggerManager;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.showmode.ShowModeUtil;
import com.lenovo.menu_assistant.util.AppUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppExecutors;
import unnamed.AppInitializer;
import unnamed.FloatWindowManager;
import unnamed.ImageLoader;
import unnamed.InitCallback;
import unnamed.MainControl;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.RomUtils;
import unnamed.StatusManager;

import io.reactivex.plugins.RxJavaPlugins;

public class App extends Application
        implements ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
    public static final String TAG = App.class.getSimpleName();
    /**
     * Changed only by the main-process lifecycle callback, so in any other process it stays 0.
     */
    public static int startedActivityCount = 0;
    public static final List<Activity> showModeActivities = new ArrayList<>();
    public static int showModeResumedCount = 0;
    public static final List<Activity> pcActivities = new ArrayList<>();
    public static boolean showModeFlag = false;
    public static boolean pendingFlag = false;
    public static String launchTimestamp = "" + System.currentTimeMillis();
    public static Activity currentActivity = null;
    public static volatile boolean initialized;
    public ViewModelStore viewModelStore = null;
    public ViewModelProvider viewModelProvider = null;
    public ViewModelProvider.Factory defaultViewModelFactory = null;
    public static App instance;

    /**
     * Registered in every process, before the process check in onCreate, so current-activity
     * tracking works even where the counters are not kept.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A resumed MainActivity never becomes current, so the previously current activity
            // stays recorded.
            if (!(activity instanceof MainActivity)) {
                App.setCurrentActivity(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clears only if the stopped activity is still the current one, so a late stop from an
            // older activity does not wipe one that has already resumed.
            if (activity.equals(App.getCurrentActivity())) {
                App.setCurrentActivity(null);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static String getTag() {
        return TAG;
    }

    public static List getShowModeActivities() {
        return showModeActivities;
    }

    public static List getPcActivities() {
        return pcActivities;
    }

    /**
     * Returns the count before the increment, e.g. 0 when the first activity starts and the
     * counter becomes 1.
     */
    public static int incrementStartedCount() {
        return startedActivityCount++;
    }

    public static int decrementStartedCount() {
        return startedActivityCount--;
    }

    public static int getShowModeResumedCount() {
        return showModeResumedCount;
    }

    public static int incrementShowModeResumedCount() {
        return showModeResumedCount++;
    }

    public static int decrementShowModeResumedCount() {
        return showModeResumedCount--;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity setCurrentActivity (Activity activity) {
        currentActivity = activity;
        return currentActivity;
    }

    /**
     * Finishes each tracked show-mode activity; they leave the list later, when
     * onActivityDestroyed fires for each.
     */
    public static void finishShowModeActivities() {
        for (Activity activity : showModeActivities) {
            activity.finish();
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static Activity getForegroundActivity() {
        return currentActivity;
    }

    /**
     * Counts only PC-mode activities whose window currently has focus, so an activity that is
     * created but in the background adds nothing.
     */
    public static int countFocusedPcActivities() {
        int count = 0;
        for (int i = 0; i < pcActivities.size(); i++) {
            Activity pcActivity = pcActivities.get(i);
            if (pcActivity.hasWindowFocus()) {
                count++;
            }
        }
        Log.d(TAG, "current pc activity count : " + count);
        return count;
    }

    /** The assistant shows in its floating recognition window. */
    public static boolean isFloatWindowMode() {
        return FloatWindowManager.getFloatWindowSync() != null;
    }

    public static boolean isAnyActivityStarted() {
        return startedActivityCount > 0;
    }

    /**
     * Only ROMs without a navigation bar can report show mode. On a pad in PC mode, a floating
     * window in window mode 1 forces false, and otherwise showModeFlag decides. Outside PC mode,
     * the result is true if a show-mode activity is resumed, or if the top activity name contains
     * "ShowMode" while the screen is unlocked.
     */
    public static boolean isShowModeActive() {
        if (RomUtils.hasNoNavBarRom()) {
            boolean underPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.get());
            RecognitionView recognitionView = FloatWindowManager.getFloatWindowSync();
            if (underPcMode && recognitionView != null && recognitionView.windowMode == 1) {
                return false;
            }
            if (underPcMode) {
                return showModeFlag;
            }
            return showModeResumedCount > 0 || (SystemStateUtil.getTopActivity().contains("ShowMode") && !SystemStateUtil.isScreenLocked());
        }
        return false;
    }

    private void initVoiceTrigger() {
        VoiceTriggerManager.getInstance().init(App.this);
        AppUtils.getInstalledAppNames(App.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("TriggerDebug", "app create start");
        // Set before any initialization so code run during startup can already reach the instance
        // through getInstance.
        instance = this;
        // A stored setting of 1 selects log level 2; any other value, including the
        // missing-setting default of 0, selects 4.
        Log.setLogLevel(Settings.System.getInt(getContentResolver(), "levoice_log_level", 0) == 1 ? 2 : 4);
        registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        if (isMainProcess()) {
            initMainProcess();
        } else {
            initSubProcess();
        }
        ImageLoader.getInstance().init(this.getApplicationContext());
        Log.i("TriggerDebug", "app create end");
        AppInitializer.init(this);
    }

    /**
     * From API 28 the platform call is used. Older releases read the first line of
     * /proc/<pid>/cmdline; trim also strips the trailing NUL bytes, because it removes every
     * character up to U+0020. Any failure, such as an empty file making readLine return null, is
     * logged and yields null.
     */
    public final String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            // Older releases: read the process name from /proc
            try {
                File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
                String processName = mBufferedReader.readLine().trim();
                mBufferedReader.close();
                return processName;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
        }
    }

    /**
     * The main process is the one named exactly after the package; a null or empty name counts as
     * a sub-process.
     */
    public final boolean isMainProcess() {
        String processName = getCurrentProcessName();
        return !TextUtils.isEmpty(processName) && processName.equals(getPackageName());
    }

    public final void initMainProcess() {
        Log.d(TAG, "initMainProcess");
        // Installed first so RxJava errors raised during the following setup are already handled.
        setRxJavaErrorHandler();
        MainControl.getInstance().init(this);
        InAppTriggerService.isFeatureSupported();
        if (InAppTriggerService.isFeatureSupported()) {
            SettingDetailZuiActivity.setInAppTriggerEnabledAsync(InAppTriggerService.isTriggerEnabled());
            // The explicit component restricts this broadcast to the caption receiver, and it is
            // sent only on pads with the alternate layout ROM.
            if (RomUtils.isPadDevice() && RomUtils.isAltLayoutRom()) {
                Intent broadcastIntent = new Intent("com.lenovo.levoice.caption.close");
                broadcastIntent.putExtra("command", "confirmState");
                broadcastIntent.setComponent(new ComponentName("com.lenovo.levoice.caption", "com.lenovo.levoice.caption.listener.CaptionCloseReceiver"));
                sendBroadcast(broadcastIntent);
            }
            if (RomUtils.isPadDevice()) {
                BladeXTrigger.getInstance().stop(this);
            }
        }
        // Trigger setup and the installed-app scan go through the disk-IO executor instead of
        // running inline in onCreate.
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            initVoiceTrigger();
        });
        LenovoIDApi.register(this, "com.lenovo.menu_assistant", new InitCallback() {
            @Override
            public void onInitFinish() {
                Log.d(App.getTag(), "onInitFinish: " + LenovoIDApi.getLoginStatus(App.this));
            }
        });
        // These five preference keys are removed on every main-process start.
        PrefsUtil.removeKey(this, "com.lenovo.setting.ttm_settings_start_mode_bluetooth");
        PrefsUtil.removeKey(this, "com.lenovo.setting.ttm_settings_start_mode_wiredHeadset");
        PrefsUtil.removeKey(this, "com.lenovo.setting.ttm_settings_start_mode");
        PrefsUtil.removeKey(this, "com.lenovo.setting.scenes_wired_head_set_open_or_close");
        PrefsUtil.removeKey(this, "com.lenovo.setting.scenes_bluetooth_open_or_close");
        // This callback is registered only in the main process, so the started count, show-mode
        // count and activity lists change only there.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (activity.getLocalClassName().contains("ShowMode")) {
                    App.getShowModeActivities().add(activity);
                }
                // An activity joins the PC list only if PC mode is active when it is created; a
                // later change of mode does not add or remove it.
                if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(App.this.getApplicationContext())) {
                    App.getPcActivities().add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                App.incrementStartedCount();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getLocalClassName().contains("ShowMode")) {
                    App.incrementShowModeResumedCount();
                    // Only the change from 0 to 1 resumed show-mode activities sends the slide and
                    // 3502 actions, so moving between two show-mode activities does not send them
                    // again.
                    if (App.getShowModeResumedCount() == 1) {
                        ShowModeUtil.sendSlideAction(true);
                        ShowModeUtil.sendAction("ActionShowModeFw", 3502, new Bundle(), null);
                        StatusManager.getInstance().refresh();
                    }
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getLocalClassName().contains("ShowMode")) {
                    App.decrementShowModeResumedCount();
                    // When the last resumed show-mode activity pauses, show-mode detection
                    // restarts, but only if the service exists and auto-open is enabled. The count
                    // timer stops on every show-mode pause, whatever the count.
                    if (App.getShowModeResumedCount() == 0) {
                        ShowModeUtil.sendSlideAction(false);
                        LvService service = LvService.getInstance();
                        if (service != null && com.lenovo.menu_assistant.util.Settings.getAutoOpenShowMode()) {
                            service.startShowModeDetection();
                        }
                    }
                    ShowModeUtil.stopCountTimer();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                App.decrementStartedCount();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.getLocalClassName().contains("ShowMode")) {
                    App.getShowModeActivities().remove(activity);
                }
                // Destroying the exact show-mode main activity sends the 3502 action again and
                // refreshes the status, independently of the resumed count.
                if ("showmode.ShowModeMainActivity".equals(activity.getLocalClassName())) {
                    ShowModeUtil.sendAction("ActionShowModeFw", 3502, new Bundle(), null);
                    StatusManager.getInstance().refresh();
                }
                if (App.getPcActivities().size() > 0) {
                    App.getPcActivities().remove(activity);
                }

            }
        });
    }

    public final void initSubProcess() {

    }

    public final void setRxJavaErrorHandler() {
        // With this handler set, RxJava passes errors it cannot deliver here, where they are
        // logged, instead of sending them to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            onRxJavaError(throwable);
        });
    }

    public static void onRxJavaError(Throwable throwable) {
        throwable.printStackTrace();
        Log.e("MyApplication", "MyApplication setRxJavaErrorHandler " + throwable.getMessage());
    }

    /**
     * Created once and cached, so every caller shares the same AndroidViewModelFactory bound to
     * this application.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        if (defaultViewModelFactory == null) {
            defaultViewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this);
        }
        return defaultViewModelFactory;
    }

    /**
     * A single store for the application's lifetime, so ViewModels obtained through it outlive any
     * activity.
     */
    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    /**
     * The provider is built on first use with this application as the owner, so repeated calls for
     * the same class return the same ViewModel instance from the shared store.
     */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider((App) getApplicationContext(), getDefaultViewModelProviderFactory());
        }
        return viewModelProvider.get(modelClass);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; any value other than portrait or landscape logs nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "resetWH: display changed, 竖屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "resetWH: display changed, 横屏");
        }
    }
}
