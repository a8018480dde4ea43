/*
 * Builds the assistant's settings screen from an XML preference tree. It removes entries the
 * device or ROM does not support and wires each remaining one to a stored setting, an external
 * screen or a wake-word engine. onCreate inflates the tree, sets up the custom action bar and
 * calls initPreferences, which looks up and stores the preference fields; onResume and
 * onActivityResult (request codes 101 to 105) refresh summaries when the user comes back. Switch
 * changes arrive through onSharedPreferenceChanged and are copied into Settings or routed to a
 * wake-word engine, picked in the fixed order SvaTrigger, BladeX, in-app service. The in-app
 * engine is a bound service whose binder and connection are kept in two fields and torn down
 * together, and its on/off state is also sent to the agent on a background thread.
 */
package com.lenovo.menu_assistant;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice.trigger.InAppTriggerLogger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.levoice.trigger.XiaoTianTrigger;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.widget.PreferenceMultiSummaryWithArrow;
import com.lenovo.menu_assistant.widget.PreferencePowerWeakUp;
import com.lenovo.menu_assistant.widget.PreferenceWithRedPoint;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.Locale;

import unnamed.ActionResultListener;
import unnamed.AgentService;
import unnamed.AnalyticsReporter;
import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.CloseConfirmDialog;
import unnamed.DensityUtil;
import unnamed.GuideDialog;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainControl;
import unnamed.PermissionHelper;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.SettingsViewModel;
import unnamed.SoundManager;
import androidx.lifecycle.Observer;
import unnamed.WebViewRegistry;
import unnamed.WidgetHelper;

import zui.app.MessageDialog;
import zui.preference.PreferenceWithArrow;

/**
 * Implements OnSharedPreferenceChangeListener for the default file behind the screen's switches,
 * while the preferenceChangeListener field watches the app's own data file; LifecycleOwner is met
 * by lifecycleRegistry, which the lifecycle callbacks advance by hand.
 */
public class SettingDetailZuiActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, LifecycleOwner {
    public static final String TAG = "SettingDetailZuiActivity";
    /**
     * Set by bindTriggerService and cleared together with triggerService in
     * startOrStopInAppTrigger; onDestroy unbinds with it when it is still set.
     */
    public ServiceConnection triggerServiceConnection;
    /**
     * The app's own data file, opened in onCreate only to host preferenceChangeListener and kept
     * so onDestroy can unregister it.
     */
    public SharedPreferences appPreferences;
    public SwitchPreference audioRecordVoiceCommandPreference;
    /**
     * The last permission toast shown by the in-app switch, kept so a new one cancels it instead
     * of queuing behind it.
     */
    public Toast toast;
    /**
     * Replaced on every showSoundTriggerGuideDialog call by the dialog the builder produces.
     */
    public GuideDialog guideDialog;
    /**
     * Service from the local binder, set in onServiceConnected; while it is null,
     * setInAppTriggerState binds before acting.
     */
    public InAppTriggerService triggerService;
    public PreferenceMultiSummaryWithArrow addWidgetPreference;
    /**
     * Looked up in initPreferences and removed from the screen unless isMotoXtDevice; the field
     * keeps the reference either way.
     */
    public PreferencePowerWeakUp powerWeakUpPreference;
    public PreferenceWithRedPoint updatePreference;
    public AgentService actionService;
    /**
     * Shared view model from App.instance; its state LiveData drives the update entry's summary
     * and badge.
     */
    public SettingsViewModel viewModel;
    /**
     * Null after initPreferences when XiaoTian wake-up is unsupported; onDestroy relies on that
     * null to skip removing observers.
     */
    public PreferenceWithArrow xiaoTianPreference;
    public SwitchPreference lineControlEarphonePreference;
    public PreferenceMultiSummaryWithArrow addShortcutPreference;
    public PreferenceWithArrow soundTriggerPreference;
    public SwitchPreference bladeXTriggerPreference;
    public PreferenceWithArrow bluetoothIntelligentModePreference;
    /**
     * Non-null only when SvaTrigger's feature is enabled, because initPreferences removes and
     * nulls it otherwise.
     */
    public SwitchPreference voiceTriggerPreference;
    public PreferenceWithArrow anchorAroundYouPreference;
    /**
     * Non-null only when the in-app service is the engine in use: supported, with neither
     * SvaTrigger nor BladeX supported, and not isAddisonOrAlbus.
     */
    public SwitchPreference inAppTriggerPreference;
    public PreferenceWithArrow musicSourcePreference;
    /**
     * Removed from the screen in initPreferences, yet still read by the power wake-up key handling
     * and by handler message 1000.
     */
    public SwitchPreference powerWakeUpPreference;
    public PreferenceWithArrow navigationAppPreference;
    public SwitchPreference userExperiencePreference;
    public PreferenceWithArrow captionPreference;
    public SwitchPreference autoCheckUpdatePreference;
    public PreferenceWithArrow lenovoIdPreference;
    public SwitchPreference aiBoxPreference;
    public PreferenceWithArrow powerWakeUpZuiPreference;
    public PreferenceWithArrow powerWakeUpMotoPreference;
    public PreferenceWithArrow aboutPreference;
    public PreferenceWithArrow feedbackPreference;
    /**
     * Time of the last accepted music-source click in milliseconds; -1 means none yet, so the
     * first click always passes the one-second guard.
     */
    public long lastMusicClickTime = -1;
    /**
     * Same guard for the navigation entry, on a separate stamp so a music click does not block a
     * navigation click.
     */
    public long lastNavigationClickTime = -1;

    /**
     * PreferenceActivity has no lifecycle of its own, so events are pushed here by hand.
     * ON_CREATE, ON_START and ON_RESUME follow the super calls, ON_PAUSE and ON_STOP follow
     * theirs, and ON_DESTROY comes first in onDestroy. LiveData observers registered with this
     * owner only get values while it is at least started.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Logs each completed action and ignores partial results; onDestroy unregisters it from
     * actionService when that field is set.
     */
    public final ActionResultListener actionResultListener = new ActionResultListener.ActionResultListenerStub() {

        @Override
        public void onComplete(long j, Action action, int i) throws RemoteException {
            Log.d(TAG, "onComplete: " + j + " == " + action.getActionName() + " == " + action.getActionCode() + " == " + action.getRequestCode() + " == " + i);

        }

        @Override
        public void onPartialResult(long j, Action action, int i) throws RemoteException {
        }
    };

    /**
     * switchedOn is the new switch state. The first supported engine is used, in the same order
     * as isVoiceTriggerOn: SvaTrigger, then BladeX, then the in-app service. When the engine is
     * already in the requested state the method returns early, and trackEventStatus at the end is
     * skipped.
     */
    public final void onVoiceTriggerChanged(boolean switchedOn) {
        // Tracked before any branch, so the click is recorded even on the early returns that skip
        // trackEventStatus.
        AvatarHelper.trackEvent("User_click", "User_voice_wake_up_click", EventData.Param.clickWakeupState());
        if (switchedOn) {
            if (SvaTrigger.getInstance().isEnableSTFeature(this)) {
                if (SvaTrigger.getInstance().isTriggerOn(this)) {
                    return;
                }
                // With a recorded wake word the engine is simply switched on. Without one the user
                // is sent to the recording screen, except when both isMotoBrand and a pad display
                // hold, which shows a toast and returns.
                if (SvaTrigger.getInstance().hasRecordWord(this)) {
                    SvaTrigger.getInstance().changeTriggerState(this, true);
                } else if (!RomUtils.isMotoBrand() || !SystemStateUtil.isPadDisplay(this)) {
                    SvaTrigger.getInstance().startTriggerActivity(this);
                } else {
                    Toast.makeText(this, R.string.sound_trigger_is_not_support, Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (BladeXTrigger.getInstance().isFeatureSupport(this)) {
                if (BladeXTrigger.getInstance().isOn()) {
                    return;
                }
                Settings.setSoundTriggerMainCardClicked();
                BladeXTrigger.getInstance().start(this);
                // Set explicitly after start so the switch shows on at once.
                voiceTriggerPreference.setChecked(true);
            } else if (InAppTriggerService.isFeatureSupported()) {
                if (InAppTriggerService.isEnabled()) {
                    return;
                }
                // Logged as a switch-on before the permission check, so a refused attempt is
                // logged as well.
                InAppTriggerLogger.getInstance().clickSwitch(true);
                // The in-app trigger cannot run without RECORD_AUDIO. The switch is set back off,
                // nothing is started and the agent is not told.
                if (!hasRecordAudioPermission()) {
                    Toast.makeText(this, R.string.in_app_trigger_permission_record_audio_prompt, Toast.LENGTH_SHORT).show();
                    voiceTriggerPreference.setChecked(false);
                    return;
                }
                // On isOpenRom the service starts, and the agent is told, only from the dialog's
                // positive button; the negative button and Back uncheck inAppTriggerPreference.
                if (RomUtils.isOpenRom()) {
                    showInAppTriggerPermissionDialog();
                } else {
                    setInAppTriggerEnabledAsync(true);
                    setInAppTriggerState(true);
                }
            }
        } else if (SvaTrigger.getInstance().isEnableSTFeature(this)) {
            // Turning the SVA engine off goes through a confirmation dialog, and the engine stays
            // on until the user confirms.
            if (!SvaTrigger.getInstance().isTriggerOn(this)) {
                return;
            }
            final CloseConfirmDialog dialog = new CloseConfirmDialog(this);
            dialog.setup();
            // Cancelling through Back or an outside touch re-checks the switch, which already
            // flipped off on the click.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    voiceTriggerPreference.setChecked(true);
                }
            });
            dialog.setListener(new CloseConfirmDialog.Listener() {

                @Override
                public void onConfirm() {
                    // Only here is the engine actually switched off; the switch keeps the
                    // unchecked state it took on the click.
                    SvaTrigger.getInstance().changeTriggerState(SettingDetailZuiActivity.this, false);
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    // The listener's own cancel re-checks the switch, the same way the dialog's
                    // cancel does.
                    voiceTriggerPreference.setChecked(true);
                }

                @Override
                public void onDismiss() {
                }
            });
            dialog.show();
        } else if (BladeXTrigger.getInstance().isFeatureSupport(this)) {
            if (!BladeXTrigger.getInstance().isOn()) {
                return;
            }
            // Unchecking right after stop keeps the switch in step without waiting for a later
            // refresh.
            BladeXTrigger.getInstance().stop(this);
            voiceTriggerPreference.setChecked(false);
        } else if (InAppTriggerService.isFeatureSupported()) {
            if (!InAppTriggerService.isEnabled()) {
                return;
            }
            InAppTriggerLogger.getInstance().clickSwitch(false);
            // The agent is told on a background thread, then the service is stopped through
            // setInAppTriggerState, which binds first when no binder is held.
            setInAppTriggerEnabledAsync(false);
            setInAppTriggerState(false);
        }
        // Reached only when no branch returned early.
        AvatarHelper.trackEventStatus();
    }

    /**
     * No-op when enabled equals the stored in-app state. With no bound service it binds first,
     * and onServiceConnected calls back in here; by then triggerService is set, so the second pass
     * reaches startOrStopInAppTrigger. The equality check runs again on that pass, so a state
     * change made while binding wins.
     */
    public final void setInAppTriggerState(final boolean enabled) {
        if (enabled != InAppTriggerService.isEnabled()) {
            if (triggerService == null) {
                bindTriggerService(enabled);
            } else {
                startOrStopInAppTrigger(enabled);
            }
        }
    }

    /**
     * Requires triggerService to be set. The persisted flag is written first, so the next
     * isEnabled check in setInAppTriggerState already sees the new state and a repeat call does
     * nothing.
     */
    public final void startOrStopInAppTrigger(boolean enabled) {
        InAppTriggerService.setEnabled(this, enabled);
        if (enabled) {
            // startService is issued on top of the binding, so the service keeps running after
            // this activity unbinds.
            InAppTriggerService.startService(this);
            triggerService.start();
            return;
        }
        // Stopping undoes both: stop the trigger, end the started state with stopSelf, then
        // unbind. Both fields are nulled so a later enable binds again and onDestroy does not
        // unbind a second time.
        triggerService.stop();
        triggerService.stopSelf();
        InAppTriggerService.unbind(this, triggerServiceConnection);
        triggerService = null;
        triggerServiceConnection = null;
    }

    /**
     * Each call stores a new connection in the field. The enabled value is captured and replayed
     * through setInAppTriggerState once the service connects.
     */
    public final void bindTriggerService(final boolean enabled) {
        triggerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast expects the service to return its local TriggerBinder, which only works
                // when it runs in this process.
                triggerService = ((InAppTriggerService.TriggerBinder) iBinder).getService();
                setInAppTriggerState(enabled);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Only the binder is dropped. The connection stays set, so onDestroy still
                // unbinds, and the next setInAppTriggerState call binds again.
                triggerService = null;
            }
        };
        InAppTriggerService.bind(this, triggerServiceConnection);
    }

    /**
     * Runtime check of RECORD_AUDIO only; it never requests the permission, so callers just toast
     * and revert the switch.
     */
    public final boolean hasRecordAudioPermission() {
        return checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops any playing sound, then opens the XiaoTian home screen by explicit class name. A
     * failed launch is printed and ignored, and both paths return false.
     */
    private boolean onXiaoTianPreferenceClick(Preference preference) {
        try {
            SoundManager.getInstance().stop();
            Intent intent = new Intent();
            intent.setClassName("com.lenovo.xiaotian.trigger", "com.lenovo.xiaotian.trigger.TriggerHomeActivity");
            startActivity(intent);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Observer of triggerEnableMonitor registered in initPreferences; it picks between the same
     * two fixed texts used for the first summary.
     */
    private void updateXiaoTianSummary(Boolean aBoolean) {
        this.xiaoTianPreference.setSummary(aBoolean ? "已开启" : "已关闭");
    }

    /**
     * The click listener runs after the switch has toggled, so isChecked is already the requested
     * state.
     */
    private boolean onVoiceTriggerPreferenceClick(Preference preference) {
        onVoiceTriggerChanged(this.voiceTriggerPreference.isChecked());

        return false;
    }

    /**
     * The switch has already toggled when this runs, so its state picks start or stop. Message
     * 1101 re-reads BladeX after 3000 ms on isQ706Device, or 1500 ms elsewhere.
     */
    private boolean onBladeXTriggerPreferenceClick(Preference preference) {
        if (this.bladeXTriggerPreference.isChecked()) {
            Settings.setSoundTriggerMainCardClicked();
            BladeXTrigger.getInstance().start(this);
        } else {
            BladeXTrigger.getInstance().stop(this);
        }
        AvatarHelper.trackEvent("User_click", "User_voice_wake_up_click", EventData.Param.clickWakeupState());
        // refresh the switch once the trigger has had time to change state
        handler.sendEmptyMessageDelayed(1101, RomUtils.isQ706Device() ? (long) 3000 : 1500);

        return false;
    }

    /**
     * Positive button: dismisses, tells the agent on a background thread, then starts the service
     * through setInAppTriggerState.
     */
    private void onInAppTriggerConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        setInAppTriggerEnabledAsync(true);
        setInAppTriggerState(true);
    }

    /**
     * Negative button: unchecking persists false when that changes the stored value, which runs
     * the in-app case of onSharedPreferenceChanged with checked false; there
     * setInAppTriggerState(false) does nothing while the service flag is still off.
     */
    private void onInAppTriggerCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.inAppTriggerPreference.setChecked(false);
    }

    private boolean onInAppTriggerDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // The back key, which the dialog, built non-cancelable, takes here; other
        // keys keep their usual work.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
            this.inAppTriggerPreference.setChecked(false);
            // Returning true consumes Back, so no default key handling follows.
            return true;
        }
        return false;
    }

    /**
     * Sends the flag to the agent as an ActionSetNum action with code 1303, the current time and
     * the flag under inAppTrigger_enabled. InAppTriggerResultCallback only logs the outcome, and
     * any exception is logged, not thrown, so the calling thread ends quietly.
     */
    public static void setInAppTriggerEnabledToAgent(boolean enabled) {
        try {
            Bundle data = new Bundle();
            data.putBoolean("inAppTrigger_enabled", enabled);
            Action action = new Action("ActionSetNum", 1303, System.currentTimeMillis(), data);
            AgentOperationUtils.getInstance().operationAgent(action, new InAppTriggerResultCallback());
        } catch (Exception e) {
            Log.e(TAG, "setInAppTriggerEnabled2Agent error: "+ e.getMessage());
        }
    }

    /**
     * Each call starts its own thread and returns at once, keeping the agent call off the caller's
     * thread; successive calls are not queued against each other.
     */
    public static void setInAppTriggerEnabledAsync(final boolean enabled) {
        new Thread() {
            public void run() {
                setInAppTriggerEnabledToAgent(enabled);
            }
        }.start();
    }

    /**
     * Maps the stored package name to a summary, and an unset value reads as random, shown as the
     * default-source text. A value outside the three cases leaves the summary as it was.
     */
    public final void updateMusicSourceSummary() {
        String string = PrefsUtil.getString(this, "com.lenovo.setting.music_source_select", "random");

        switch (string) {
            case "random":
                musicSourcePreference.setSummary(getString(R.string.music_default_source));
                return;
            case "cn.kuwo.player":
                musicSourcePreference.setSummary(getString(R.string.music_provider_kuwo));
                return;
            case "com.netease.cloudmusic":
                musicSourcePreference.setSummary(getString(R.string.music_provider_wangyiyunyinyue));
                return;
        }

    }

    /**
     * Built non-cancelable, so only the two buttons or Back, through the key listener, close it.
     * The positive button starts the service; the negative button and Back uncheck
     * inAppTriggerPreference.
     */
    public final void showInAppTriggerPermissionDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setCancelable(false).setMessage(getString(R.string.in_app_trigger_permission_dialog_title))
                .setPositiveButton(R.string.onoff_ok, (dialogInterface, i) -> onInAppTriggerConfirmed(dialogInterface, i))
                .setNegativeButton(R.string.deny, (dialogInterface, i) -> onInAppTriggerCancelled(dialogInterface, i))
                .setOnKeyListener((dialogInterface, i, keyEvent) -> onInAppTriggerDialogKey(dialogInterface, i, keyEvent));
        builder.create().show();
    }

    /**
     * The dialog made in the first line is replaced at once by the builder's result. Its check
     * mark is set when state is 5, and confirming requests permission with the summary value. The
     * update badge is cleared and performAction runs as soon as the dialog shows, not on confirm.
     */
    public final void showSoundTriggerGuideDialog() {
        this.guideDialog = new GuideDialog(this);
        GuideDialog.Builder builder = new GuideDialog.Builder(this);
        GuideDialog gd = builder.setTitle(viewModel.title.getValue())
                .setContent(viewModel.items.getValue())
                .setChecked(viewModel.state.getValue() == 5)
                .setListener(new GuideDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        PermissionHelper.request(SettingDetailZuiActivity.this, viewModel.summary.getValue(), "", null);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build();
        guideDialog = gd;
        guideDialog.show();
        this.updatePreference.setShowBadge(false);

        viewModel.performAction();
    }

    /**
     * Request codes match the startActivityForResult calls in initPreferences: 101 navigation, 102
     * Bluetooth scene mode, 103 scenario report, 104 music source, 105 sound trigger. Codes 101 to
     * 104 re-read the stored setting whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                String navigation_app = Settings.getDefaultNavigationApp();
                // Only two package names have their own label; any other value shows the no-app
                // text.
                if (navigation_app.equals("com.baidu.BaiduMap")) {
                    navigationAppPreference.setSummary(getString(R.string.BaiduMap));

                } else if (navigation_app.equals("com.autonavi.minimap")) {
                    navigationAppPreference.setSummary(getString(R.string.GaoDeMap));
                } else {
                    navigationAppPreference.setSummary(getString(R.string.navigation_app_list_none));
                }
                break;
            case 102:
                String onOff = Settings.getTtmStartMode();
                // Off only when the stored mode equals the localised off text exactly; any other
                // value shows on.
                bluetoothIntelligentModePreference.setSummary(getString(R.string.onoff_off).equals(onOff) ? getString(R.string.onoff_off) : getString(R.string.onoff_on));
                break;
            case 103:
                boolean enable = Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_enabled");
                anchorAroundYouPreference.setSummary(enable ? getString(R.string.onoff_on) : getString(R.string.onoff_off));
                break;
            case 104:
                updateMusicSourceSummary();
                break;
            case 105:
                // RESULT_OK saves enabled and, when data came back, the hotword extra; result 1
                // saves disabled. Any other result code, such as RESULT_CANCELED, changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    soundTriggerPreference.setSummary(R.string.onoff_on);
                    Settings.saveEnableSoundTrigger(true);
                    if (data != null) {
                        Settings.saveSoundTriggerWord(data.getStringExtra("com.lenovo.setting.sound_trigger_hotword"));
                    }
                } else if (resultCode == 1) {
                    soundTriggerPreference.setSummary(R.string.onoff_off);
                    Settings.saveEnableSoundTrigger(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle bundle) {

        // Runs before super.onCreate, so MainControl is set up before the preference tree is
        // built.
        MainControl.getInstance().init(getApplication());

        try {
            // Makes the configuration's first locale the JVM default so Locale-based formatting
            // matches the UI; getLocales needs API 24, and any failure is only logged.
            Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        Log.i(TAG, "onCreate and init");
        RomUtils.logBuildInfo();
        // setTheme must come before super.onCreate to affect the views; landscape gets the
        // horizontal theme.
        if (!SystemStateUtil.isPortraitOrientation(this)) {
            setTheme(zui.platform.R.style.Theme_Zui_Horizontal);
        }
        WebViewRegistry.getInstance().register(this);

        super.onCreate(bundle);

        // The state observer below becomes active only once ON_START is sent.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        this.viewModel = App.instance.getViewModel(SettingsViewModel.class);
        // Refreshes the update entry on each state change. State 0 shows the newest text and any
        // other state the can-update text, and the badge appears only for state 1. The null check
        // covers an initPreferences run that stopped before reaching the update entry.
        this.viewModel.state.observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(Integer num) {
                if (updatePreference != null) {
                    updatePreference.setSummary(getString(viewModel.state.getValue() == 0 ? R.string.onoff_newest : R.string.onoff_canupdate));
                    updatePreference.setShowBadge(viewModel.state.getValue() == 1);
                }
            }
        });
        // Applied before the preferences are inflated.
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        // The tree must exist before initPreferences looks entries up by key.
        addPreferencesFromResource(R.xml.setting);

        // PC modes get the horizontal title layout and every other mode the vertical one.
        if ((SystemStateUtil.isUnderExtendPcMode()) || (SystemStateUtil.isUnderZuiPcMode(this))) {
            setContentView(R.layout.zui_title_actionbar);
        } else {
            setContentView(R.layout.zui_title_actionbar_vertical);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            final int iRes = R.drawable.title_selector;
            actionBar.setBackgroundDrawable(getResources().getDrawable(iRes));
            // Only the custom view below is shown; the stock
            // title and home button are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            final Context ctx = this;
            // Inflated without a parent; the ActionBar attaches it in setCustomView.
            @SuppressLint({"InflateParams"}) View inflate = LayoutInflater.from(ctx).inflate(R.layout.actionbar_title, null);
            final ImageView imageView = inflate.findViewById(R.id.image_back);
            TextView textView = inflate.findViewById(R.id.settings_title);

            textView.setText(getString(R.string.settings));

            // In landscape on devices that are not pads, the title shrinks to 16 sp.
            if(!SystemStateUtil.isPortraitOrientation(ctx) && !RomUtils.isPadDevice()){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            }
            //NOTCH
            if(RomUtils.isImmersiveRom()){
                // The title gets 84 px of left padding when rotated 90 degrees unless
                // getNotchState returns 1, or when rotated 270 degrees with no navigation bar;
                // setPadding takes pixels.
                if(SystemStateUtil.getScreenRotation(this) == 90){
                    if(RomUtils.getNotchState() != 1){

                        inflate.setPadding(12*7, 0, 0, 0);
                    }
                }else if(SystemStateUtil.getScreenRotation(this) == 270){
                    if(!RomUtils.hasNavigationBar()){
                        inflate.setPadding(12*7, 0, 0, 0);
                    }
                }
            }

            // The back image finishes the activity, as the home menu item does in
            // onOptionsItemSelected.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingDetailZuiActivity.this.finish();
                }
            });
            actionBar.setCustomView(inflate);
        }

        // Runs once the tree and layout exist; it stores the preference fields that the rest of
        // onCreate and the lifecycle methods use.
        initPreferences();

        // Listens on the file behind the screen's preferences, where each switch persists its
        // value; this activity's onSharedPreferenceChanged copies those values into Settings.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            }
        }

        // Pads outside PC mode get a divider that matches their orientation, and everything else
        // gets none.
        if(RomUtils.isPadDevice() && (!SystemStateUtil.isUnderZuiPcMode(this))){
            if(SystemStateUtil.isPortraitScreen()){
                getListView().setDivider(getResources().getDrawable(zui.platform.R.drawable.list_divider_zui));
            }else{
                getListView().setDivider(getResources().getDrawable(zui.platform.R.drawable.list_divider_horizontal_zui));
            }
        }else{
            getListView().setDivider(null);
        }

        //NOTCH
        if(RomUtils.isImmersiveRom()){
            // List padding in pixels by rotation. At 90 degrees with notch state not 1: 84 on the
            // left, plus 84 on the right when there is no navigation bar. With notch state 1: 84
            // on the right only when there is no navigation bar, otherwise none. At 270 degrees:
            // always 84 on the right, plus 84 on the left with no navigation bar. Other rotations
            // keep the default padding.
            if(SystemStateUtil.getScreenRotation(this) == 90){
                if(RomUtils.getNotchState() != 1){
                    if(RomUtils.hasNavigationBar()){
                        getListView().setPadding(12*7, 0, 0, 0);
                    }else{
                        getListView().setPadding(12*7, 0, 12*7, 0);
                    }
                }else{
                    if(RomUtils.hasNavigationBar()){
                        getListView().setPadding(0, 0, 0, 0);
                    }else{
                        getListView().setPadding(0, 0, 12*7, 0);
                    }
                }
            }else if(SystemStateUtil.getScreenRotation(this) == 270){
                if(!RomUtils.hasNavigationBar()){
                    getListView().setPadding(12*7, 0, 12*7, 0);
                }else{
                    getListView().setPadding(0, 0, 12*7, 0);
                }
            }
        }

        Log.i(TAG, "onCreate and init end");

        // A second preference file, separate from the screen's, in which only the openCaption key
        // is watched.
        this.appPreferences = getSharedPreferences("com.lenovo.menu_assistant.data", Context.MODE_PRIVATE);

        // SharedPreferences holds its listeners weakly, so the listener lives in a field to stay
        // registered.
        appPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    /**
     * Refreshes the caption summary when openCaption, compared ignoring case, changes in the app
     * data file. The value is read through PrefsUtil, as in onResume and initPreferences.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equalsIgnoreCase("openCaption")) {
                if (null != captionPreference) {
                    boolean checked = PrefsUtil.getBoolean(SettingDetailZuiActivity.this, "openCaption", false);
                    captionPreference.setSummary(getString(checked ? R.string.caption_on : R.string.caption_off));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // ON_DESTROY is sent first, so LiveData observers tied to this owner are removed before
        // the rest of teardown.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        WebViewRegistry.getInstance().unregister(this);
        try {
            // Unregisters only when actionService is set; a RemoteException is logged.
            if (actionService != null) {
                actionService.unregisterActionResultListener(this.actionResultListener);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterActionResultListener error: ", e);
        }

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
        // Releases the SoundManager singleton, whose playback the XiaoTian entry stops on click.
        SoundManager.getInstance().release();
        super.onDestroy();

        // triggerServiceConnection is non-null while bound, also before connecting and after a
        // disconnect; startOrStopInAppTrigger(false) has already unbound and nulled it.
        if (triggerServiceConnection != null) {
            InAppTriggerService.unbind(this, triggerServiceConnection);
        }

        if (this.appPreferences != null) {
            this.appPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        // Observers were attached to triggerEnableMonitor only when initPreferences kept the
        // XiaoTian entry.
        if (xiaoTianPreference != null) {
            XiaoTianTrigger.getInstance().triggerEnableMonitor.removeObservers(this);
        }
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both callback actions show the same added toast; only the shortcut one is tracked.
        if ("com.lenovo.levoice.action.ADD_WIGET_CALLBACK".equals(intent.getAction())) {
            Toast.makeText(this, R.string.added, Toast.LENGTH_LONG).show();
        } else if ("com.lenovo.levoice.action.ADD_SHORTCUT_CALLBACK".equals(intent.getAction())) {
            Toast.makeText(this, R.string.added, Toast.LENGTH_LONG).show();

            AvatarHelper.trackEvent("Status", "Add", EventData.getTrackCommon());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Anything other than the home item goes to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // The analytics pause is reported before ON_PAUSE reaches observers.
        AnalyticsReporter.trackPause(this);
        Log.d(TAG, "onPause end");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Re-reads state that other screens may have changed while this one was hidden.
        AppUtil.queryCaptionState(this);
        // Same rule as in initPreferences: on when either the Bluetooth or the wired-headset start
        // mode is set, off otherwise.
        boolean bluetoothStart = Settings.getTtmStartModeIsBluetooth();
        boolean headsetStart = Settings.getTtmStartModeIsWiredHeadset();
        String onOffText = ((bluetoothStart || headsetStart) ? getString(R.string.onoff_on) :
                getString(R.string.onoff_off));
        bluetoothIntelligentModePreference.setSummary(getString(R.string.onoff_off).equals(onOffText) ? getString(R.string.onoff_off) : getString(R.string.onoff_on));

        // Always reset to the wake-up help label. onResume runs after onActivityResult, so this
        // replaces the on or off summary set there for request 105.
        if (soundTriggerPreference != null) {
            soundTriggerPreference.setSummary(R.string.sound_trigger_help_lable_wake_up);
        }
        // Both switches follow the engines' real state in case it changed outside this screen.
        // setChecked persists a changed value, so for the in-app switch a change here runs the
        // in-app case of onSharedPreferenceChanged.
        if (bladeXTriggerPreference != null) {
            bladeXTriggerPreference.setChecked(BladeXTrigger.getInstance().isOn());
        }
        if (inAppTriggerPreference != null) {
            inAppTriggerPreference.setChecked(InAppTriggerService.isEnabled());
        }

        // The caption summary is refreshed here as well as in the data-file listener.
        if (null != captionPreference) {
            boolean checked = PrefsUtil.getBoolean(this, "openCaption", false);
            captionPreference.setSummary(getString(checked ? R.string.caption_on : R.string.caption_off));
        }

        if (null != lenovoIdPreference) {
            // The summary shows the string returned by LenovoIDApi.getAccountName only when the status is
            // ONLINE; otherwise the not-logged-in text.
            if (LOGIN_STATUS.ONLINE == LenovoIDApi.getLoginStatus(this)) {
                String name = LenovoIDApi.getAccountName(this);
                lenovoIdPreference.setSummary(name);
            } else {
                lenovoIdPreference.setSummary(R.string.lenovoid_unlogin);
            }
        }
        AnalyticsReporter.trackResume(this);
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        // Returning false rejects every fragment name, so no fragment can be opened in this
        // activity through the fragment extras of its launching intent.
        return false;
    }

    /**
     * Copies each switch the user flips into Settings, using the current Settings value as the
     * fallback when the key is absent from the file. Unlisted keys are ignored, and any exception
     * is logged as a warning so one key cannot crash the screen.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "onSharedPreferenceChanged: " + key);
        try {
            switch (key) {
                case "com.lenovo.setting.enable_line_control_earphone":
                    Settings.saveEnableLineControlEarphone(sharedPreferences.getBoolean(key, Settings.isEnableLineControlEarphone()));
                    break;
                case "com.lenovo.setting.power_wake_up":
                    // Applied at once on builds that are not isPadCompat. On isPadCompat it is
                    // deferred 500 ms through message 1000, and removeMessages drops a pending
                    // write, so toggles at 0 and 300 ms end in one write at 800 ms of the switch's
                    // state at that time.
                    if (!RomUtils.isPadCompat()){
                        Settings.setPowerState((powerWakeUpPreference.isChecked()) ? 1 : 0);
                    }else{
                        handler.removeMessages(1000);
                        handler.sendEmptyMessageDelayed(1000, 500);
                    }
                    break;
                case "com.lenovo.setting.audio_record_voicecommand":
                    Settings.saveEnableAudioRecordVoiceCommand(sharedPreferences.getBoolean(key, Settings.isEnableAudioRecordVoiceCommand()));
                    break;
                // The value is read from the preference file, with the service's own flag as the
                // fallback. The agent is told unless the switch is being turned on without permission.
                case "com.lenovo.setting.enable_in_app_trigger":
                    boolean checked = sharedPreferences.getBoolean(key, InAppTriggerService.isEnabled());
                    InAppTriggerLogger.getInstance().clickSwitch(checked);
                    // The test reads the switch's state, which matches checked once the switch has
                    // persisted it.
                    if (hasRecordAudioPermission() || !inAppTriggerPreference.isChecked()) {
                        setInAppTriggerEnabledAsync(checked);
                    }
                    // Example: turned on without RECORD_AUDIO, the agent is not told, the toast
                    // replaces any earlier one, and setChecked(false) persists false. That runs
                    // this case again with checked false, which tells the agent false and calls
                    // setInAppTriggerState(false).
                    if (!hasRecordAudioPermission() && inAppTriggerPreference.isChecked()) {
                        if (this.toast != null) {
                            this.toast.cancel();
                        }
                        this.toast = Toast.makeText(this, R.string.in_app_trigger_permission_record_audio_prompt, Toast.LENGTH_SHORT);
                        this.toast.show();
                        inAppTriggerPreference.setChecked(false);
                        return;
                    } else if (RomUtils.isOpenRom() && checked) {
                        // On isOpenRom the agent was already told true above; starting the service
                        // waits for the dialog, whose positive button tells the agent again.
                        showInAppTriggerPermissionDialog();
                    } else {
                        // Starts or stops the service, binding first when no binder is held.
                        setInAppTriggerState(checked);
                    }
                    break;
                case "com.lenovo.setting.user_experience":
                    Settings.saveEnableUserExperience(sharedPreferences.getBoolean(key, Settings.isEnableUserExperience()));
                    break;
                case "com.lenovo.setting.auto_check_update":
                    Settings.saveEnableAutoCheckUpdate(sharedPreferences.getBoolean(key, Settings.isEnableAutoCheckUpdate()));
                    break;
                case "com.lenovo.setting.ai_box":
                    Settings.saveEnableAutoCheckAiBox(this, sharedPreferences.getBoolean(key, Settings.isEnableAutoCheckAiBox(this)));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        Log.d(TAG, "onSharedPreferenceChanged: " + key + " end");
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Log.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @SuppressLint("InlinedApi")
    public final void initPreferences() {
        try {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // The category keyed title holds the wake-word entries, and its title reflects
            // isVoiceTriggerOn.
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("title");
            if (isVoiceTriggerOn()) {
                preferenceCategory.setTitle(R.string.titile_voice_trigger_on);
            } else {
                preferenceCategory.setTitle(R.string.titile_voice_trigger_off);
            }

            // Computed once and used below to pick the sound-trigger entry's target and to hide
            // the in-app switch.
            boolean addisonOrAlbus = RomUtils.isAddisonOrAlbus();

            xiaoTianPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.enable_xiaotian_trigger");
            if (!XiaoTianTrigger.getInstance().isSupportWakeup(this)) {
                preferenceCategory.removePreference(xiaoTianPreference);
                xiaoTianPreference = null;
            } else {
                // Initial summary from the engine's current flag; later changes arrive through
                // triggerEnableMonitor while this activity is started.
                xiaoTianPreference.setSummary(XiaoTianTrigger.getInstance().isWakeupEnabled() ? "已开启" : "已关闭");
                xiaoTianPreference.setOnPreferenceClickListener(preference -> onXiaoTianPreferenceClick(preference));

                XiaoTianTrigger.getInstance().triggerEnableMonitor.observe(this, aBoolean -> updateXiaoTianSummary(aBoolean));
            }

            voiceTriggerPreference = (SwitchPreference) findPreference("com.lenovo.setting.enable_voice_trigger");
            if (!SvaTrigger.getInstance().isEnableSTFeature(this)) {
                preferenceCategory.removePreference(voiceTriggerPreference);
                voiceTriggerPreference = null;
            } else {
                voiceTriggerPreference.setChecked(isVoiceTriggerOn());
                voiceTriggerPreference.setOnPreferenceClickListener(preference -> onVoiceTriggerPreferenceClick(preference));


            }

            // Three outcomes. With the SVA switch present on isAddisonOrAlbus, it opens an
            // external assist screen and forces the in-app flag off. Otherwise, with SVA enabled
            // and either not isMotoBrand or an invalid user serial, it opens the recording screen
            // for request 105. Otherwise it is removed, though the field stays set.
            soundTriggerPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.sound_trigger_entry");
            soundTriggerPreference.setSummaryLocation(PreferenceWithArrow.LOCATION_RIGHT);
            if (voiceTriggerPreference != null && addisonOrAlbus) {
                soundTriggerPreference.setSummary(R.string.sound_trigger_help_lable_wake_up);
                // Written each time the screen opens on these devices, so the in-app flag stays
                // off there.
                InAppTriggerService.setEnabled(this, false);

                soundTriggerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent();
                        intent.setClassName("com.motorola.moto", "com.motorola.assist.ui.screens.MainActivity");
                        startActivity(intent);

                        return true;
                    }
                });
            } else

            if (SvaTrigger.getInstance().isEnableSTFeature(this) && (!RomUtils.isMotoBrand() || (!SystemStateUtil.isUserSerialValid(this)) ) ){

                soundTriggerPreference.setSummary(R.string.sound_trigger_help_lable_wake_up);

                soundTriggerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Recording is refused with a toast on isMotoBrand pad displays, as in
                        // onVoiceTriggerChanged.
                        if (RomUtils.isMotoBrand() && SystemStateUtil.isPadDisplay(SettingDetailZuiActivity.this)) {
                            Toast.makeText(SettingDetailZuiActivity.this, R.string.sound_trigger_is_not_support, Toast.LENGTH_LONG).show();
                            return true;
                        }
                        Settings.setSoundTriggerMainCardClicked();
                        SvaTrigger.getInstance().startTriggerActivityForResult(SettingDetailZuiActivity.this, 105);
                        return true;
                    }
                });
            } else {
                preferenceCategory.removePreference(soundTriggerPreference);
            }


            inAppTriggerPreference = (SwitchPreference) findPreference("com.lenovo.setting.enable_in_app_trigger");
            // Same engine priority as isVoiceTriggerOn: the switch shows only when no engine above
            // it is supported.
            if (InAppTriggerService.isFeatureSupported() && !SvaTrigger.getInstance().isEnableSTFeature(this) && !BladeXTrigger.getInstance().isFeatureSupport(this) && !addisonOrAlbus) {
                if (InAppTriggerService.isEnabled()) {
                    // Binding lets a later switch-off reach the running service. Once connected,
                    // setInAppTriggerState(true) finds the flag already on and does nothing more.
                    bindTriggerService(true);
                    inAppTriggerPreference.setChecked(true);
                } else {
                    inAppTriggerPreference.setChecked(false);
                }
            } else {
                preferenceCategory.removePreference(inAppTriggerPreference);
                inAppTriggerPreference = null;
            }

            audioRecordVoiceCommandPreference = (SwitchPreference) findPreference("com.lenovo.setting.audio_record_voicecommand");
            if (audioRecordVoiceCommandPreference != null) {
                boolean enable = Settings.isEnableAudioRecordVoiceCommand();
                audioRecordVoiceCommandPreference.setChecked(enable);
            }
            bladeXTriggerPreference = (SwitchPreference) findPreference("com.lenovo.setting.enable_bladeX_trigger");
            // Removed when unsupported, but the field is kept, so onResume and message 1101 still
            // set its checked state.
            if (!BladeXTrigger.getInstance().isFeatureSupport(this)) {
                preferenceCategory.removePreference(bladeXTriggerPreference);
            } else {
                Log.i(TAG, "init BladeXTrigger status : " + BladeXTrigger.getInstance().isOn());
                // The summary changes when BladeX runs as an in-app trigger.
                if (BladeXTrigger.getInstance().isInAppTrigger()) {
                    bladeXTriggerPreference.setSummary(R.string.sound_trigger_help_lable_in_app_trigger);
                }
                bladeXTriggerPreference.setChecked(BladeXTrigger.getInstance().isOn());
                bladeXTriggerPreference.setOnPreferenceClickListener(preference -> onBladeXTriggerPreferenceClick(preference));

            }

            lineControlEarphonePreference = (SwitchPreference) findPreference("com.lenovo.setting.enable_line_control_earphone");
            // Kept only on isMotoLike ROMs.
            if (!RomUtils.isMotoLike() && lineControlEarphonePreference != null) {
                preferenceScreen.removePreference(lineControlEarphonePreference);
                lineControlEarphonePreference = null;
            }
            if (lineControlEarphonePreference != null) {
                boolean enable = Settings.isEnableLineControlEarphone();
                lineControlEarphonePreference.setChecked(enable);
            }

            // Always removed from the title category; the object is still kept for the power
            // wake-up key handling.
            powerWakeUpPreference = (SwitchPreference) findPreference("com.lenovo.setting.power_wake_up");
            ((PreferenceGroup) findPreference("title")).removePreference(powerWakeUpPreference);

            bluetoothIntelligentModePreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.bluetooth_intelligent_mode");
            bluetoothIntelligentModePreference.setSummaryLocation(PreferenceWithArrow.LOCATION_RIGHT);
            // Opens the scene settings for request 102, and returning false leaves the
            // preference's default click handling in place.
            bluetoothIntelligentModePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingDetailZuiActivity.this, TTMScenesSettingZUIActivity.class);
                    startActivityForResult(intent, 102);
                    return false;
                }
            });
            boolean bluetoothStart = Settings.getTtmStartModeIsBluetooth();
            boolean headsetStart = Settings.getTtmStartModeIsWiredHeadset();
            String onOffText = ((bluetoothStart || headsetStart) ? getString(R.string.onoff_on) : getString(R.string.onoff_off));
            bluetoothIntelligentModePreference.setSummary(getString(R.string.onoff_off).equals(onOffText) ? getString(R.string.onoff_off) : getString(R.string.onoff_on));

            // Removed unless hasNoStatusRom holds and the agent is compatible, and also removed on
            // a pad in PC mode without SIM support; removing an entry that is already gone has no
            // effect.
            if (!RomUtils.hasNoStatusRom() || !SystemStateUtil.isAgentCompatible(this)) {
                preferenceScreen.removePreference(bluetoothIntelligentModePreference);
            }
            boolean isPadPcWiFiOnly = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext());
            if (isPadPcWiFiOnly && !RomUtils.isPadWithSim()) {
                Log.d(TAG, "pad pc wifi version , remove mBluetoothIntelligentMode");
                preferenceScreen.removePreference(bluetoothIntelligentModePreference);
            }

            anchorAroundYouPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.anchor_around_you");
            anchorAroundYouPreference.setSummaryLocation(PreferenceWithArrow.LOCATION_RIGHT);
            boolean enable = Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_enabled");
            anchorAroundYouPreference.setSummary(enable ? getString(R.string.onoff_on) : getString(R.string.onoff_off));

            anchorAroundYouPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingDetailZuiActivity.this, ScenarioReportSettingZUIActivity.class);
                    startActivityForResult(intent, 103);
                    return false;
                }
            });
            final String UDEVICE_PACKAGE_NAME = "com.syteza.udevice";
            boolean udeviceInstalled = AppUtil.isAppExist(this, UDEVICE_PACKAGE_NAME);
            // Kept only on gesture ROMs where the named package is installed.
            if (!RomUtils.isGestureRom() || !udeviceInstalled) {
                preferenceScreen.removePreference(anchorAroundYouPreference);
            }

            musicSourcePreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.music_default_source");
            musicSourcePreference.setSummaryLocation(PreferenceWithArrow.LOCATION_RIGHT);
            updateMusicSourceSummary();

            musicSourcePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // One-second guard. With a last click at 5000 ms, a click at 5800 ms returns
                    // without opening and leaves the stamp at 5000, while a click at 6001 ms opens
                    // the picker and moves the stamp.
                    long currentTime = System.currentTimeMillis();
                    if (lastMusicClickTime != -1) {
                        if (currentTime - lastMusicClickTime <= 1000) {
                            return false;//multiple clicks in 1s
                        }
                    }
                    lastMusicClickTime = currentTime;

                    Log.d(TAG, "onPreferenceClick music source: ");
                    Intent intent = new Intent();
                    intent.setClass(SettingDetailZuiActivity.this, SettingMusicSourceActivity.class);
                    startActivityForResult(intent, 104);
                    return false;
                }
            });

            navigationAppPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.navigation_default_application");
            navigationAppPreference.setSummaryLocation(PreferenceWithArrow.LOCATION_RIGHT);
            String navigation_app = Settings.getDefaultNavigationApp();
            // Same mapping as request 101 in onActivityResult.
            if (navigation_app.equals("com.baidu.BaiduMap")) {
                navigationAppPreference.setSummary(getString(R.string.BaiduMap));

            } else if (navigation_app.equals("com.autonavi.minimap")) {
                navigationAppPreference.setSummary(getString(R.string.GaoDeMap));

            } else {
                navigationAppPreference.setSummary(getString(R.string.navigation_app_list_none));
            }
            navigationAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same one-second guard as the music entry, on its own stamp.
                    long currentTime = System.currentTimeMillis();
                    if (lastNavigationClickTime != -1) {
                        if (currentTime - lastNavigationClickTime <= 1000) {
                            return false;//multiple clicks in 1s
                        }
                    }
                    lastNavigationClickTime = currentTime;
                    Log.d(TAG, "onPreferenceClick navigation: ");
                    Intent intent = new Intent();
                    intent.setClass(SettingDetailZuiActivity.this, SettingNavigationAppActivity.class);
                    startActivityForResult(intent, 101);
                    return false;
                }
            });

            powerWakeUpZuiPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.power_wake_up_zui");
            powerWakeUpMotoPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.power_wake_up_moto");
            powerWakeUpMotoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // SDK_INT above UPSIDE_DOWN_CAKE, that is API 35 and later, opens a
                        // key-settings action; earlier versions open the system power-menu
                        // settings. A missing activity is printed and ignored.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            Intent intent = new Intent("com.motorola.mykey.action.MY_KEY_MAIN_BUTTON_SETTINGS");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent("android.settings.ACTION_POWER_MENU_SETTINGS");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            // isMotoBrand hides the zui entry and isZuiRom hides the moto one; on any other ROM
            // both entries stay.
            if (RomUtils.isMotoBrand()) {
                preferenceCategory.removePreference(powerWakeUpZuiPreference);
            }
            if (RomUtils.isZuiRom()) {
                preferenceCategory.removePreference(powerWakeUpMotoPreference);
            }

            captionPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.caption");

            boolean checked = PrefsUtil.getBoolean(this, "openCaption", false);
            captionPreference.setSummary(getString(checked ? R.string.caption_on : R.string.caption_off));

            captionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Intent intent = new Intent();
                        ComponentName componentName = new ComponentName(
                                "com.lenovo.levoice.caption", "com.lenovo.levoice.caption.activity.CaptionSettingsActivity");
                        // NEW_TASK starts the caption settings in their own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(componentName);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    return true;
                }
            });

            // Kept only on isAltLayoutRom with the caption package installed.
            if (!RomUtils.isAltLayoutRom() || !SystemStateUtil.isPackageInstalled(this, "com.lenovo.levoice.caption")) {
                preferenceScreen.removePreference(captionPreference);
            }


            lenovoIdPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.lenovoid");
            lenovoIdPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        AvatarHelper.trackEvent("User_click",
                                "Account_set_button",
                                EventData.Param.userSettingsLoginClick());
                        // Signed in, it opens the account settings. Not signed in, it starts auto
                        // login, whose result the listener ignores, and the "2" argument is passed
                        // as it stands.
                        LenovoIDSdkBiz lenovoIDSdkBiz = LenovoIDSdkBiz.INIT;
                        if (lenovoIDSdkBiz.isLogin(SettingDetailZuiActivity.this)) {
                            LenovoIDApi.openUserSettings(SettingDetailZuiActivity.this, "com.lenovo.menu_assistant", null);
                        } else {
                            lenovoIDSdkBiz.doAutoLogin(SettingDetailZuiActivity.this, new OnAuthenListener() {
                                @Override
                                public void onFinished(boolean isSuccess, String info) {
                                }
                            }, "2");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    return true;
                }
            });
            // Only an online account sets the summary here; otherwise the XML summary stays until
            // onResume sets the not-logged-in text.
            if (LOGIN_STATUS.ONLINE == LenovoIDApi.getLoginStatus(this)) {
                String name = LenovoIDApi.getAccountName(this);
                lenovoIdPreference.setSummary(name);
            }


            userExperiencePreference = (SwitchPreference) findPreference("com.lenovo.setting.user_experience");
            if (userExperiencePreference != null) {
                boolean userExperienceEnabled = Settings.isEnableUserExperience();
                userExperiencePreference.setChecked(userExperienceEnabled);
            }

            autoCheckUpdatePreference = (SwitchPreference) findPreference("com.lenovo.setting.auto_check_update");
            if (autoCheckUpdatePreference != null) {
                autoCheckUpdatePreference.setChecked(Settings.isEnableAutoCheckUpdate());
            }
            aiBoxPreference = (SwitchPreference) findPreference("com.lenovo.setting.ai_box");
            if (aiBoxPreference != null) {
                aiBoxPreference.setChecked(Settings.isEnableAutoCheckAiBox(this));
            }
            // Kept only on isMotoBrand once privacy setup is done.
            if (!RomUtils.isMotoBrand() ||
                    (!SystemStateUtil.isPrivacySetupDone(this))) {
                preferenceScreen.removePreference(aiBoxPreference);
            }

            updatePreference = (PreferenceWithRedPoint) findPreference("com.lenovo.setting.update");
            if (null != updatePreference) {
                // Same rule as the state observer in onCreate, applied once to the value present
                // now.
                updatePreference.setSummary(getString(viewModel.state.getValue() == 0 ? R.string.onoff_newest : R.string.onoff_canupdate));
                updatePreference.setShowBadge(viewModel.state.getValue() == 1);
                updatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // State 0 shows a one-button message; any other state opens the guide
                        // dialog.
                        if (viewModel.state.getValue() == 0) {
                            MessageDialog dialog = new MessageDialog.Builder(SettingDetailZuiActivity.this)
                                    .setMessageDialogType(0)
                                    .setMessage(getString(R.string.update_newest))
                                    .setPositiveButton(getString(R.string.onoff_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterfaceParam, int iParam) {
                                            dialogInterfaceParam.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                            Window window = dialog.getWindow();
                            if (null != window) {
                                window.setWindowAnimations(R.style.DialogAnim);
                            }

                        } else {
                            showSoundTriggerGuideDialog();
                        }
                        return false;
                    }
                });
            }

            aboutPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.about");
            feedbackPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.feedback");


            addWidgetPreference = (PreferenceMultiSummaryWithArrow) findPreference("com.lenovo.setting.add_widget");
            addWidgetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AvatarHelper.trackEvent("User_click", "Add_button_click", EventData.getTrackCommon());

                    // Only the already-added and not-addable cases are handled, each with a toast;
                    // otherwise this listener does nothing further.
                    if (WidgetHelper.isWidgetAdded(SettingDetailZuiActivity.this)) {
                        Toast.makeText(SettingDetailZuiActivity.this, R.string.already_add_widget, Toast.LENGTH_LONG).show();
                    } else if (!WidgetHelper.isWidgetAddable(SettingDetailZuiActivity.this)) {
                        Toast.makeText(SettingDetailZuiActivity.this, R.string.widget_not_usable, Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });

            addShortcutPreference = (PreferenceMultiSummaryWithArrow) findPreference("com.lenovo.setting.add_shortcut");
            addShortcutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AvatarHelper.trackEvent("User_click", "Create_desktop_icon", EventData.getTrackCommon());

                    // Adds a launcher shortcut to this activity unless one already exists.
                    if (OSBuild.isAddShortCut(SettingDetailZuiActivity.this)) {
                        Toast.makeText(SettingDetailZuiActivity.this, R.string.already_add_shortcut, Toast.LENGTH_LONG).show();
                    } else {
                        OSBuild.addShortCut(SettingDetailZuiActivity.this, SettingDetailZuiActivity.class);
                    }
                    return false;
                }
            });

            powerWeakUpPreference = (PreferencePowerWeakUp) findPreference("com.lenovo.setting.power_weak_up_select");
            if (!RomUtils.isMotoXtDevice()) {
                preferenceScreen.removePreference(powerWeakUpPreference);
            }

        } catch (Exception e) {
            Log.e(TAG, "catched:" + e.getMessage());
        }
    }


    /**
     * Returns the state of the first supported engine in the order SvaTrigger, BladeX, in-app
     * service. XiaoTian is consulted only when none of those is supported, and the result is false
     * when none is.
     */
    public final boolean isVoiceTriggerOn() {
        if (SvaTrigger.getInstance().isEnableSTFeature(this)) {
            return SvaTrigger.getInstance().isTriggerOn(SettingDetailZuiActivity.this);
        } else if (BladeXTrigger.getInstance().isFeatureSupport(this)) {
            return BladeXTrigger.getInstance().isOn();
        } else if (InAppTriggerService.isFeatureSupported()) {
            return InAppTriggerService.isEnabled();
        }
        if (XiaoTianTrigger.getInstance().isSupportWakeup(this)) {
            return XiaoTianTrigger.getInstance().isOn();
        }
        return false;
    }


    // 1000: apply the power wake-up state, 1101: refresh the BladeX switch
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so both cases may touch preferences. Message 1000 reads
            // powerWakeUpPreference when it is delivered, not when it was posted, and 1101 puts
            // the BladeX switch back in line with the engine.
            switch (msg.what) {
                case 1000:
                    Log.d(TAG, "set power state");
                    Settings.setPowerState((powerWakeUpPreference.isChecked()) ? 1 : 0);
                    break;
                case 1101:
                    Log.i(TAG, "set mBladeXTriggerPreference status");
                    bladeXTriggerPreference.setChecked(BladeXTrigger.getInstance().isOn());
                    break;
                default:

                    break;
            }
        }
    };


}
