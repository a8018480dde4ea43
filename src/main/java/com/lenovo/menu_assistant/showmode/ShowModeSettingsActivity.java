/*
 * Show mode settings screen. It loads its preference list from an XML layout chosen by screen
 * orientation and wires up two trigger switches, auto open, close time, preferred apps and wait
 * time. Until the user accepts it, it also shows a permission agreement dialog. Changes to the
 * in-app trigger and auto open switches arrive through onSharedPreferenceChanged, which is
 * registered in onCreate after initPreferences and unregistered in onDestroy. The in-app trigger
 * service is reached through a bound reference: applyInAppTrigger binds when no reference is held,
 * and startOrStopInAppTrigger acts on it once connected. Resume, focus gain and touch release
 * restart ShowModeUtil's count timer, and a touch-down stops it.
 */
package com.lenovo.menu_assistant.showmode;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.BladeXTrigger;
import com.lenovo.levoice.trigger.InAppTriggerLogger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.levoice.trigger.SvaTrigger;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.PrivacyPolicyActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.AppUpdateUtil;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Locale;

import unnamed.DensityUtil;
import unnamed.RomUtils;
import unnamed.PrefsUtil;
import unnamed.AnalyticsReporter;

import zui.app.MessageDialog;
import zui.preference.PreferenceWithArrow;
import zui.preference.SwitchPreference;

public class ShowModeSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "ShowModeSettingsActivity";
    public PreferenceWithArrow preferAppPreference;
    public Preference waitTimePreference;
    public Preference closeTimePreference;
    /**
     * Starts true and is cleared only when the agreement is accepted. It is restored from saved
     * state only as false, so a recreated activity skips the dialog after acceptance.
     */
    public boolean showAgreement = true;

    public boolean flag = true;

    public SwitchPreference autoOpenPreference;
    public SwitchPreference inAppTriggerPreference;
    public SwitchPreference bladeXTriggerPreference;

    /**
     * The last toast shown, kept so that a new microphone-permission toast cancels the previous
     * one instead of queuing behind it.
     */
    public Toast toast;

    /**
     * Connection and service reference from the most recent bind. The reference is null until
     * onServiceConnected runs, and again after a disconnect or a stop; applyInAppTrigger uses that
     * null to decide whether to bind.
     */
    public ServiceConnection serviceConnection;
    public InAppTriggerService inAppTriggerService;

    /**
     * Bound to the main looper, so the delayed message can touch the switch. Message 1101 is the
     * one onBladeXTriggerClick posts 1.5 seconds after starting or stopping, and it copies the
     * trigger's actual state into the switch.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1101) {
                Log.d(TAG, "set mBladeXTriggerPreference status");
                bladeXTriggerPreference.setChecked(BladeXTrigger.getInstance().isOn());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Sets the default locale to the first configured locale before the base class creates
            // anything; a failure is only logged.
            Locale.setDefault(getResources().getConfiguration().getLocales().get(0));
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        super.onCreate(savedInstanceState);
        AnalyticsReporter.trackEventWithValue("smartDisplaySettings", "show", "", 0);
        // Only false is ever saved (see onSaveInstanceState), so a missing key leaves the default
        // true.
        if (null != savedInstanceState && savedInstanceState.containsKey("agreementActivityState")) {
            showAgreement = savedInstanceState.getBoolean("agreementActivityState");
            Log.d(TAG, "saved agreement flag is " + showAgreement);
        }
        DensityUtil.applyConfiguration(this, this.getResources().getConfiguration());
        int orientation = getResources().getConfiguration().orientation;

        // Landscape loads the pad layout and portrait loads the phone layout.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            addPreferencesFromResource(R.xml.show_mode_settings_pad);
        }else if(Configuration.ORIENTATION_PORTRAIT == orientation){
            addPreferencesFromResource(R.xml.show_mode_settings);
        }
        setContentView(R.layout.layout_for_disable_view);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View actionbarContainer = LayoutInflater.from(this).inflate(R.layout.action_bar_layout, null);
            ImageView actionbarBack = (ImageView) actionbarContainer.findViewById(R.id.actionbar_up);
            TextView actionbarContent = (TextView) actionbarContainer.findViewById(R.id.actionbar_title);
            actionbarContent.setText(getString(R.string.show_mode));
            // Uses a smaller 16sp title in landscape on devices that are not pads.
            if(!SystemStateUtil.isPortraitOrientation(this) && !RomUtils.isPadDevice()) {
                actionbarContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }

            // On immersive ROMs an 84-pixel left padding is added at rotation 90 unless the notch
            // state is 1, and at rotation 270 only when there is no navigation bar.
            if (RomUtils.isImmersiveRom()) {
                // Left padding in landscape rotations
                if(SystemStateUtil.getScreenRotation(this) == 90){
                    if(RomUtils.getNotchState()!=1){
                        actionbarContainer.setPadding(84,0,0,0);
                    }
                }else if(SystemStateUtil.getScreenRotation(this) == 270){
                    if(!RomUtils.hasNavigationBar()){
                        actionbarContainer.setPadding(84,0,0,0);
                    }
                }
            }

            actionbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            actionBar.setCustomView(actionbarContainer);
        }

        // initPreferences runs before the listener is registered, so the setChecked calls it makes
        // are never reported to onSharedPreferenceChanged.
        initPreferences();
        PreferenceScreen screen = this.getPreferenceScreen();
        if (screen != null) {
            SharedPreferences sp = screen.getSharedPreferences();
            if (sp != null) {
                sp.registerOnSharedPreferenceChangeListener(this);
            }
        }

        // While the agreement is still needed: if the welcome dialog is not yet marked shown and
        // firstPermission is true, setAgreementView(true) runs after 500 ms and only marks it
        // shown, without a dialog. In every other case the dialog is shown at once.
        if (shouldShowAgreement()) {
            if (!SystemStateUtil.hasShownWelcomeDialog()) {
                if (PrefsUtil.getBoolean(this, "firstPermission", false)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAgreementView(true);
                        }
                    }, 500);
                } else {
                    setAgreementView(false);
                }
            } else {
                setAgreementView(false);
            }
        }
        DataPersistence.setIntData("show_mode_auto_remind", 2);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the registration in onCreate. The service
        // is unbound only while a reference is held.
        PreferenceScreen screen = this.getPreferenceScreen();
        if (screen != null) {
            SharedPreferences sp = screen.getSharedPreferences();
            if (sp != null) {
                sp.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
        super.onDestroy();
        if (inAppTriggerService != null) {
            InAppTriggerService.unbind(this, serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the count timer each time the screen comes back to the front.
        ShowModeUtil.startCountTime(this);

        // The count shown is the number of chosen apps plus 1, or plus 2 when ShowModeUtil's
        // device check is true. For example, 3 chosen apps with the check false gives "4" followed
        // by the seeting_app_num text.
        int additionalApp = ShowModeUtil.isLenovoYtDevice() ? 2 : 1;
        String preferApp = "" + ((Settings.getChooseList().size()) + additionalApp) + getString(R.string.seeting_app_num);
        preferAppPreference.setSummary(preferApp);
        // Five labels in the order used by ShowModeWaitTimeActivity.getWaitTimeIndex, so that
        // index is expected in 0..4. The summary reads off when the wait time is disabled or the
        // index is negative.
        int[] waitTimes = {R.string.wait_time_30s, R.string.wait_time_1m, R.string.wait_time_2m, R.string.wait_time_3m, R.string.wait_time_6m};
        int waitTimeIndex = ShowModeWaitTimeActivity.getWaitTimeIndex();
        waitTimePreference.setSummary(Settings.isShowModeWaitTimeOpen() && waitTimeIndex >= 0 ? getString(waitTimes[waitTimeIndex]) : getString(R.string.string_off));

        // Null when initPreferences removed this switch; otherwise it is re-read from
        // InAppTriggerService.isEnabled() on each resume.
        if (inAppTriggerPreference != null) {
            inAppTriggerPreference.setChecked(InAppTriggerService.isEnabled());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        android.util.Log.i(TAG, "onSaveInstanceState(): mShowAgreement: " + showAgreement);
        // Saves the flag only after the agreement was accepted; a true value is never written.
        if (!showAgreement) {
            outState.putBoolean("agreementActivityState", showAgreement);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefsStr, String key) {
        Log.d(TAG, "onSharedPreferenceChanged: " + key);
        try {
            // A null key makes the string switch throw, and the catch below logs that like any
            // other failure.
            switch (key) {
                case "com.lenovo.setting.enable_in_app_trigger":
                    // The new value, falling back to the service's current enabled state if the
                    // key is absent.
                    boolean enableTrigger = prefsStr.getBoolean(key, InAppTriggerService.isEnabled());
                    InAppTriggerLogger.getInstance().clickSwitch(enableTrigger);
                    // Without microphone permission, an attempt to turn the switch on is undone
                    // with a toast and nothing else is applied.
                    if (!hasRecordAudioPermission() && inAppTriggerPreference.isChecked()) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(this, R.string.need_microphone_permission, Toast.LENGTH_SHORT);
                        toast.show();

                        inAppTriggerPreference.setChecked(false);
                        return;
                    }

                    // When RomUtils.isOpenRom() is true, turning the trigger on first goes through
                    // the confirm dialog. Turning it off, or any change on other ROMs, is applied
                    // directly.
                    if (RomUtils.isOpenRom() && enableTrigger) {
                        showInAppPermissionDialog();
                    } else {
                        applyInAppTrigger(enableTrigger);
                    }
                    break;
                case "com.lenovo.setting.show_mode_auto_open":
                    // Reads the switch itself rather than prefsStr; the choice is reported to
                    // analytics and copied into Settings.
                    boolean isAutoOn = autoOpenPreference.isChecked();
                    AnalyticsReporter.trackEventWithValue("smartDisplaySettings",
                            (isAutoOn) ? "autoEnter-enable" : "autoEnter-disable",
                            "", 0);
                    Settings.setAutoOpenShowMode(isAutoOn);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        Log.d(TAG, "onSharedPreferenceChanged: " + key + " end");
    }

    public final void showInAppPermissionDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its two buttons or the back key
        // handled by onEnableKeyDismissed. Confirming applies the trigger, and the other two paths
        // uncheck the switch.
        builder.setCancelable(false)
                .setMessage(getString(R.string.show_mode_allow_permission_for_uid_recognition))
                .setPositiveButton(R.string.string_on, this::onEnableConfirmed)
                .setNegativeButton(R.string.cancel, this::onEnableCancelled)
                .setOnKeyListener(this::onEnableKeyDismissed);
        builder.create().show();
    }

    private void onEnableConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        applyInAppTrigger(true);
    }

    private void onEnableCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        //Uncheck
        inAppTriggerPreference.setChecked(false);
    }

    private boolean onEnableKeyDismissed(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true only for back, so that key is consumed; other keys pass on to the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dialog.dismiss();
            //Uncheck
            inAppTriggerPreference.setChecked(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The timer stops while a finger is down and restarts when it lifts. Every event still
        // goes on to the base class.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ShowModeUtil.stopCountTimer();
                break;
            case MotionEvent.ACTION_UP:
                ShowModeUtil.startCountTime(this);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //Whether it is on PcMode
        boolean isPcMode;
        // PC mode counts only on pad devices where SystemStateUtil reports that mode.
        if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this)) {
            isPcMode = true;
        } else {
            isPcMode = false;
        }

        if (isPcMode) {
            // In PC mode, App.showModeFlag follows window focus for both gain and loss.
            App.showModeFlag = hasFocus;
        }

        if (hasFocus) {
            ShowModeUtil.startCountTime(this);
        }

        // On each focus gain in PC mode, the status and navigation bars are hidden with sticky
        // immersive flags.
        if (hasFocus && isPcMode) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public final void initPreferences() {
        PreferenceScreen prefsScreen = getPreferenceScreen();

        bladeXTriggerPreference = (SwitchPreference) findPreference("com.lenovo.setting.enable_bladeX_trigger");
        // Removed from the screen when BladeXTrigger reports no support.
        if(!BladeXTrigger.getInstance().isFeatureSupport(this)){
            prefsScreen.removePreference(bladeXTriggerPreference);
        }else {
            Log.i(TAG, "init: " + BladeXTrigger.getInstance().isOn());
            bladeXTriggerPreference.setChecked(BladeXTrigger.getInstance().isOn());
            // Clicks go through onBladeXTriggerClick, because onSharedPreferenceChanged has no
            // case for this key.
            bladeXTriggerPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return onBladeXTriggerClick(preference);
                }
            });
        }

        inAppTriggerPreference = (SwitchPreference) findPreference("com.lenovo.setting.enable_in_app_trigger");
        // Kept only when the in-app feature is supported and neither the SVA nor the BladeX
        // trigger is available. Otherwise the field becomes null, which is why later code checks
        // it.
        if (!InAppTriggerService.isFeatureSupported() ||
                (SvaTrigger.getInstance().isEnableSTFeature(this)) ||
                (BladeXTrigger.getInstance().isFeatureSupport(this))) {
            prefsScreen.removePreference(inAppTriggerPreference);
            inAppTriggerPreference = null;
        } else {
            boolean enableTrigger = InAppTriggerService.isEnabled();
            if (enableTrigger) {
                // Binding with true only obtains the reference: onServiceConnected calls
                // applyInAppTrigger(true), which returns at once because isEnabled() is already
                // true.
                bindInAppTriggerService(true);
                inAppTriggerPreference.setChecked(true);
            } else {
                inAppTriggerPreference.setChecked(false);
            }
        }

        autoOpenPreference = (SwitchPreference) findPreference("com.lenovo.setting.show_mode_auto_open");
        boolean isK606 = RomUtils.isK606Device();
        // The summary text differs when RomUtils.isK606Device() is true.
        autoOpenPreference.setSummary(getString(isK606 ? R.string.show_mode_summary_k606 : R.string.show_mode_summary));

        autoOpenPreference.setChecked(Settings.getAutoOpenShowMode());


        closeTimePreference = findPreference("com.lenovo.setting.close_time");
        // Two parallel arrays: the labels shown in the dialog and the strings saved through
        // Settings. Their order must match the index from getCloseTimeIndex; for example, index 3
        // shows the hour label and saves "60".
        CharSequence[] closeTimes = new CharSequence[6];
        CharSequence[] valuesForEntry = new CharSequence[6];

        closeTimes[0] = getResources().getString(R.string.showmode_time_system);
        valuesForEntry[0] = "show_mode_time_system";

        closeTimes[1] = getResources().getString(R.string.showmode_time_five_min);
        valuesForEntry[1] = "5";

        closeTimes[2] = getResources().getString(R.string.showmode_time_hf_hot);
        valuesForEntry[2] = "30";

        closeTimes[3] = getResources().getString(R.string.showmode_time_hour);
        valuesForEntry[3] = "60";

        closeTimes[4] = getResources().getString(R.string.showmode_time_three_hour);
        valuesForEntry[4] = "180";

        closeTimes[5] = getResources().getString(R.string.showmode_time_never);
        valuesForEntry[5] = "show_mode_time_never";

        // The stored value picks the initial summary; an unknown stored value falls back to index
        // 0.
        int index = getCloseTimeIndex();
        closeTimePreference.setSummary(closeTimes[index]);
        // The listener keeps both arrays so the select listener can map the chosen row back to a
        // label and a value.
        closeTimePreference.setOnPreferenceClickListener(new CloseTimePreferenceListener(this, closeTimes, valuesForEntry));

        preferAppPreference = (PreferenceWithArrow) findPreference("com.lenovo.setting.prefer_app");
        waitTimePreference = findPreference("com.lenovo.setting.wait_time");
    }

    private boolean onBladeXTriggerClick(Preference preference){
        // Reads the switch when the click arrives and starts or stops the trigger to match.
        boolean isChecked = bladeXTriggerPreference.isChecked();
        if (isChecked) {
            BladeXTrigger.getInstance().start(this);
        }else{
            BladeXTrigger.getInstance().stop(this);
        }
        // 1.5 seconds later the handler copies BladeXTrigger.isOn() back into the switch. If the
        // start or stop did not take effect, the switch flips back.
        handler.sendEmptyMessageDelayed(1101, 1500L);
        // Returning false lets the preference's normal click handling proceed.
        return false;
    }

    public final int getCloseTimeIndex() {
        // Matching is trimmed and case-insensitive, so " 60 " returns 3. Any value outside the six
        // known strings returns 0, the system option.
        String closeTime = Settings.getShowModeCloseTime().trim();
        int index = 0;
        if (closeTime.equalsIgnoreCase("show_mode_time_system")) {
            index = 0;
        } else if (closeTime.equalsIgnoreCase("5")) {
            index = 1;
        } else if (closeTime.equalsIgnoreCase("30")) {
            index = 2;
        } else if (closeTime.equalsIgnoreCase("60")) {
            index = 3;
        } else if (closeTime.equalsIgnoreCase("180")) {
            index = 4;
        } else if (closeTime.equalsIgnoreCase("show_mode_time_never")) {
            index = 5;
        }
        return index;
    }

    public final void bindInAppTriggerService(final boolean enable) {
        // Each call replaces serviceConnection, so a later unbind uses the newest connection.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                inAppTriggerService = ((InAppTriggerService.TriggerBinder) service).getService();
                // Once connected, the state requested by the caller is applied; applyInAppTrigger
                // returns at once if it already matches.
                applyInAppTrigger(enable);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                inAppTriggerService = null;
            }
        };
        InAppTriggerService.bind(this, serviceConnection);
    }

    /**
     * @param enable true to start InAppTriggerService, false to stop InAppTriggerService
     */

    public final void applyInAppTrigger(boolean enable) {
        // Does nothing when the persisted state already equals the request.
        if (enable == InAppTriggerService.isEnabled()) {
            return;
        }

        // With no reference, it binds, and applyInAppTrigger runs again from onServiceConnected.
        // For example, enabling from off binds first; the second call then finds the reference set
        // and calls startOrStopInAppTrigger(true).
        if (inAppTriggerService == null) {
            bindInAppTriggerService(enable);
        } else {
            startOrStopInAppTrigger(enable);
        }
    }

    public final void startOrStopInAppTrigger(boolean enable) {
        // Needs a connected inAppTriggerService. The enabled flag is written first, so isEnabled()
        // already reports the new state while the service starts or stops.
        InAppTriggerService.setEnabled(this, enable);
        if (enable) {
            InAppTriggerService.startService(this);
            inAppTriggerService.start();
        } else {
            // Stopping ends the trigger, stops the service, unbinds and clears the reference, so
            // the next enable binds afresh.
            inAppTriggerService.stop();
            inAppTriggerService.stopSelf();
            InAppTriggerService.unbind(this, serviceConnection);
            inAppTriggerService = null;
        }
    }

    // true: if agreement dialog need be shown.
    // false: if agreement dialog had been accepted.
    public final boolean shouldShowAgreement() {
        // Both must hold: the persisted acceptance flag is unset and the in-memory flag is still
        // true.
        return !PrefsUtil.getBoolean(this, "agreement_is_checkbox", false) && showAgreement;
    }

    /**
     * Set only when the agreement dialog is actually shown; onRestart and onStop use it to show it
     * again or dismiss it.
     */
    public Dialog dialog;

    /**
     * With isForPermissionHandle true, the dialog is built but neither created nor shown, and the
     * field is left unchanged. Both paths mark the welcome dialog as shown.
     */
    public final void setAgreementView(boolean isForPermissionHandle) {
        android.util.Log.d(TAG, "setForAgreementView: " + isForPermissionHandle);
        // Group 0 lists the required permissions and group 1 the app permissions. The two link
        // texts in the description are routed to onAgreementLinkClick.
        MessageDialog.Builder builder = new MessageDialog.Builder(ShowModeSettingsActivity.this)
                .setTitle(R.string.agreement_title)
                .setMessageDialogType(3)
                .addGroup(R.string.permissions_required_for_soul, 0)
                .addPairedItem2Group(0,
                        getString(R.string.permission_name_location),
                        getString(R.string.use_description_location),
                        getDrawable(R.drawable.permission_location_icon))
                .addPairedItem2Group(0,
                        getString(R.string.permission_name_phone),
                        getString(R.string.use_description_phone),
                        getDrawable(R.drawable.permission_phone_icon))
                .addGroup(R.string.permission_app, 1)
                .addPairedItem2Group(1,
                        getString(R.string.permission_name_camera),
                        getString(R.string.use_description_camera),
                        getDrawable(R.drawable.permission_camera_icon))
                .addPairedItem2Group(1,
                        getString(R.string.permission_name_service),
                        getString(R.string.use_description_service),
                        getDrawable(R.drawable.permission_autostart_icon))
                .addPairedItem2Group(1,
                        getString(R.string.permission_name_sensor),
                        getString(R.string.use_description_sensor),
                        getDrawable(R.drawable.permission_sensor_icon))
                .addPairedItem2Group(1,
                        getString(R.string.permission_name_usage),
                        getString(R.string.use_description_usage),
                        getDrawable(R.drawable.permission_usage_icon))
                .addPairedItem2Group(1,
                        getString(R.string.permission_name_storage),
                        getString(R.string.use_description_storage),
                        getDrawable(R.drawable.permission_camera_icon))
                .addPairedItem2Group(1,
                        getString(R.string.permission_name_calendar),
                        getString(R.string.use_description_calendar),
                        getDrawable(R.drawable.permission_calendar_icon))
                .addPairedItem2Group(1,
                        getString(R.string.permission_name_microphone),
                        getString(R.string.use_description_microphone),
                        getDrawable(R.drawable.cta_phone))
                .setDescription(getText(R.string.desc_permission), new CharSequence[]{
                                getString(R.string.privacy_policy_text),
                                getString(R.string.agreement_text)},
                        this::onAgreementLinkClick)
                .setPositiveButton(R.string.agree_button, this::onAgreementAccepted)
                .setNegativeButton(R.string.agreement_reject_btn, this::onAgreementRejected);

        if (!isForPermissionHandle) {
            dialog = builder.create();
            ((MessageDialog) dialog).setCancelableOnOrientation(false);
            dialog.show();
        }
        SystemStateUtil.setWelcomeDialogShown(true);
    }

    private void onAgreementLinkClick(View view, CharSequence id, CharSequence text) {
        // Links are told apart by their displayed text. The privacy policy opens in this app and
        // clears the welcome flag. The user agreement is sent as a settings action in a new task,
        // and a failure to start it is only logged.
        if (text.equals(getString(R.string.privacy_policy_text))) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, PrivacyPolicyActivity.class));
            startActivity(intent);
            SystemStateUtil.setWelcomeDialogShown(false);
        } else if (text.equals(getString(R.string.agreement_text))) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.UserAgreement.WebView");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, "setForAgreementViewAboveZUI11: " + e.getMessage());
            }
        }
    }

    private void onAgreementAccepted(DialogInterface dialog, int which) {
        // Persists acceptance: agreement_is_checkbox makes shouldShowAgreement false from now on,
        // and showAgreement false lets onSaveInstanceState save that state.
        PrefsUtil.putBoolean(this, "cta_opt_in", true);
        dialog.dismiss();
        SystemStateUtil.setWelcomeDialogShown(false);
        showAgreement = false;
        PrefsUtil.putBoolean(this, "agreement_is_checkbox", true);
        // The update check and the first-enter flags are set only on this acceptance path.
        AppUpdateUtil.scheduleUpdateCheck(this);
        PrefsUtil.putBoolean(this, "firstPermission", true);
        android.util.Log.d(TAG, "setForAgreementViewAboveZUI11: ok pressed, continue");
        DataPersistence.setBooleanData("app_first_enter", false);
        DataPersistence.setBooleanData("app_first_enter_show_mode", true);

    }

    private void onAgreementRejected(DialogInterface dialog, int which) {
        // Rejecting closes the settings screen.
        dialog.dismiss();
        SystemStateUtil.setWelcomeDialogShown(false);
        finish();
    }

    @Override
    public boolean isValidFragment(String fragmentName) {
        // Accepts every fragment name.
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows the dialog again only if it was shown before, is no longer showing and is still
        // needed, as after a dismissal in onStop.
        if (dialog != null && !dialog.isShowing() && shouldShowAgreement()) {
            setAgreementView(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A dialog left open at stop is dismissed and the flag reset. showAgreement is still true,
        // so the dialog appears again on restart or on the next create.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            SystemStateUtil.setWelcomeDialogShown(false);
        }
    }

    public final boolean hasRecordAudioPermission() {
        // Only checks the grant; it never requests the permission.
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
