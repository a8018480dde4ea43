/*
 * Runs the scenario report settings screen: a master switch, the clothes, trn and wechat feature
 * switches, an internet switch, and a news entry whose summary shows the chosen category. onCreate
 * builds the orientation-specific preference list, wires the custom action bar, registers as a
 * SharedPreferences listener, caches three switch references, and then syncs switch states and the
 * news summary. Each toggle reaches onSharedPreferenceChanged, which copies the value into
 * Settings. For switches that need a system capability it then checks that capability: trn needs
 * GPS, and wechat needs notification-listener access. onResume re-reads that access and the
 * internet flag, so changes made outside the screen show up.
 */
package com.lenovo.menu_assistant;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.DensityUtil;
import unnamed.RomUtils;

import zui.app.MessageDialog;
import zui.preference.PreferenceWithArrow;

public class ScenarioReportSettingZUIActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "ScenarioReportSettingZUI";
    /**
     * Cached in onCreate after the preferences are inflated. updateSwitchStates, the dialogs and
     * onResume dereference them, so they must be set before any of those run.
     */
    public SwitchPreference internetPreference;
    public SwitchPreference trnPreference;
    public SwitchPreference wechatPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: ");
        // The screen is locked to its current rotation before the orientation-specific layout is
        // chosen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // In light mode the scenario report theme is applied before super.onCreate. Dark mode
        // keeps whatever theme the activity already has.
        if (!RomUtils.isDarkMode(this)) {
            setTheme(R.style.Theme_Zui_ScenarioReport);
        }
        super.onCreate(savedInstanceState);
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        int orientation = getResources().getConfiguration().orientation;
        // landscape and portrait use different preference layouts
        if (2 == orientation) {
            addPreferencesFromResource(R.xml.scenario_report_setting_land);
        } else if (1 == orientation) {
            addPreferencesFromResource(R.xml.scenario_report_setting);
        }
        // On API 28 and later, cutout mode 1 (short edges) lets the window draw into the display
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = 1;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_scenario_report_setting);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.md_action_bar_bg));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View mActionBarCustomView = LayoutInflater.from(this).inflate(R.layout.scenario_report_action_bar, null);
            ImageView mIcon = (ImageView) mActionBarCustomView.findViewById(R.id.ma_action_bar_home_icon);
            TextView mLabel = (TextView) mActionBarCustomView.findViewById(R.id.ma_action_bar_title);
            mLabel.setText(getResources().getString(R.string.setting_scenario_report_title));
            // The 16sp title size is applied only in light mode.
            if (!RomUtils.isDarkMode(this)) {
                mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            }
            // On immersive ROMs the custom bar is shifted 84 px to the right in two cases: when
            // rotated 90 degrees with a notch state other than 1, or when rotated 270 degrees with
            // no navigation bar. The same rules pad the left layout further down.
            if (RomUtils.isImmersiveRom()) {
                if (SystemStateUtil.getScreenRotation(this) == 90) {
                    if (RomUtils.getNotchState() != 1) {
                        mActionBarCustomView.setPadding(84, 0, 0, 0);
                    }
                } else if (SystemStateUtil.getScreenRotation(this) == 270 && !RomUtils.hasNavigationBar()) {
                    mActionBarCustomView.setPadding(84, 0, 0, 0);
                }
            }
            mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScenarioReportSettingZUIActivity.this.finish();
                }
            });
            actionBar.setCustomView(mActionBarCustomView);
        }
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            SharedPreferences prefs = screen.getSharedPreferences();
            if (prefs != null) {
                prefs.registerOnSharedPreferenceChangeListener(this);
            }
        }
        // These lookups must come before updateSwitchStates, which reads trnPreference and
        // wechatPreference.
        this.trnPreference = (SwitchPreference) findPreference("com.lenovo.setting.scenario_report_trn");
        this.wechatPreference = (SwitchPreference) findPreference("com.lenovo.setting.scenario_report_wechat");
        this.internetPreference = (SwitchPreference) findPreference("com.lenovo.setting.scenario_report_internet");
        // Syncing on create pushes the current switch values into Settings. If trn or wechat is
        // checked while the master switch is on, their prompts can appear right away.
        updateSwitchStates();
        updateNewsSummary();
        if (RomUtils.isImmersiveRom()) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_left);
            if (layout != null) {
                // At 90 degrees the list also gets 84 px of right padding when there is no
                // navigation bar. At 270 degrees only the left layout is padded.
                if (SystemStateUtil.getScreenRotation(this) == 90) {
                    if (RomUtils.getNotchState() != 1) {
                        layout.setPadding(84, 0, 0, 0);
                    }
                    if (!RomUtils.hasNavigationBar()) {
                        getListView().setPadding(0, 0, 84, 0);
                    }
                } else if (SystemStateUtil.getScreenRotation(this) == 270 && !RomUtils.hasNavigationBar()) {
                    layout.setPadding(84, 0, 0, 0);
                }
            }
        }
        // Every creation of this screen records the intro flag as done.
        DataPersistence.setBooleanData("com.lenovo.setting.scenario_report_intro_done", true);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Mirrors the registration made in onCreate before the activity is torn down.
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            SharedPreferences prefs = screen.getSharedPreferences();
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume: ");
        super.onResume();
        // The permission may have been granted or revoked in system settings while the user was
        // away. When wechat reporting is wanted and the switch is enabled, the checked state and
        // the stored value follow the real permission. For example, returning after granting
        // listener access sets both to true, and any resulting listener callback finds access
        // granted and prompts nothing. A disabled switch, such as one with the master off, is left
        // alone.
        boolean enabled = Settings.isEnableScenesReport("com.lenovo.setting.scenario_report_wechat");
        boolean notificationListenerEnable = SystemStateUtil.isNotificationListenerEnabled(AppContext.getContext());
        if (enabled && this.wechatPreference.isEnabled()) {
            Log.d(TAG, "notificationListenerEnable: " + notificationListenerEnable);
            this.wechatPreference.setChecked(notificationListenerEnable);
            Settings.saveEnableScenesReport("com.lenovo.setting.scenario_report_wechat", notificationListenerEnable);
        }
        // The internet switch is refreshed from Settings on every resume.
        boolean netWorkEnable = Settings.isEnableScenesReportInternet();
        this.internetPreference.setChecked(netWorkEnable);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The four boolean feature keys share one path: the value is copied into Settings under
        // the same key. The master key re-evaluates which switches are enabled. Turning trn or
        // wechat on checks the capability it depends on; turning either off triggers no check.
        switch (key) {
            case "com.lenovo.setting.scenario_report_clothes":
            case "com.lenovo.setting.scenario_report_trn":
            case "com.lenovo.setting.scenario_report_enabled":
            case "com.lenovo.setting.scenario_report_wechat": {
                boolean newValue = sharedPreferences.getBoolean(key, false);
                Settings.saveEnableScenesReport(key, newValue);
                Log.d(TAG, "news catalog[" + key + "] changed to: " + newValue);
                if ("com.lenovo.setting.scenario_report_enabled".equals(key)) {
                    updateSwitchStates();
                }
                if ("com.lenovo.setting.scenario_report_trn".equals(key) && newValue) {
                    Log.d(TAG, "trn key, value: " + newValue);
                    checkLocationEnabled();
                }
                if ("com.lenovo.setting.scenario_report_wechat".equals(key) && newValue) {
                    checkNotificationListener();
                }
                break;
            }
            // Unlike the feature keys, which default to false, the internet key defaults to true
            // when absent.
            case "com.lenovo.setting.scenario_report_internet":
                Settings.saveEnableScenesInternet(sharedPreferences.getBoolean(key, true));
                break;
            // Every other key refreshes the news entry's summary from Settings.
            default:
                updateNewsSummary();
                break;
        }
    }

    /**
     * The master switch's checked state enables or disables the clothes, trn and wechat switches.
     * Each of their checked values is saved to Settings even when the switch is disabled.
     * Capability checks run only for a switch that is both checked and enabled. For example,
     * turning the master off with trn checked disables trn, still saves true, and shows no
     * location prompt.
     */
    public final void updateSwitchStates() {
        SwitchPreference pref = (SwitchPreference) findPreference("com.lenovo.setting.scenario_report_enabled");
        boolean enabled = pref.isChecked();
        SwitchPreference clothesPref = (SwitchPreference) findPreference("com.lenovo.setting.scenario_report_clothes");
        clothesPref.setEnabled(enabled);
        Settings.saveEnableScenesReport("com.lenovo.setting.scenario_report_clothes", clothesPref.isChecked());
        this.trnPreference.setEnabled(enabled);
        boolean trnChecked = this.trnPreference.isChecked();
        Settings.saveEnableScenesReport("com.lenovo.setting.scenario_report_trn", trnChecked);
        if (trnChecked && this.trnPreference.isEnabled()) {
            checkLocationEnabled();
        }
        this.wechatPreference.setEnabled(enabled);
        boolean wechatChecked = this.wechatPreference.isChecked();
        Settings.saveEnableScenesReport("com.lenovo.setting.scenario_report_wechat", wechatChecked);
        if (wechatChecked && this.wechatPreference.isEnabled()) {
            checkNotificationListener();
        }
    }

    /**
     * The summary shows the name resolved from the stored resource id, not the stored catalog
     * string. If either the stored name or the resolved name is empty, both Settings values are
     * reset to the suggest category and its name is shown.
     */
    public final void updateNewsSummary() {
        PreferenceWithArrow news = (PreferenceWithArrow) findPreference("com.lenovo.setting.scenario_report_news");
        String catalog = Settings.getScenesReportNewsCatalog();
        int catalogId = Settings.getScenesReportNewsCatalogId();
        String catalogName = getString(catalogId);
        // fall back to the suggested catalog
        if (StringUtil.isEmpty(catalog) || StringUtil.isEmpty(catalogName)) {
            catalogName = getString(R.string.setting_scenario_report_news_suggest);
            Settings.saveScenesReportNewsCatalog(getString(R.string.setting_scenario_report_news_suggest));
            Settings.saveScenesReportNewsCatalogId(R.string.setting_scenario_report_news_suggest);
        }
        news.setSummary(catalogName);
    }

    public final void checkLocationEnabled() {
        boolean gpsEnabled = SystemStateUtil.isGpsEnabled(this);
        // A prompt appears only when GPS is off; with GPS on nothing happens.
        if (!gpsEnabled) {
            showLocationDialog();
        }
    }

    public final void showLocationDialog() {
        try {
            MessageDialog.Builder dialogBldr = new MessageDialog.Builder(this);
            dialogBldr.setTitle(getString(R.string.setting_scenario_report_request_trn_title));
            dialogBldr.setMessage(getString(R.string.setting_scenario_report_request_location));
            // The positive button opens the system location source settings in a new task. The
            // negative button unchecks trn, which persists false and, through the listener, saves
            // it to Settings.
            dialogBldr.setPositiveButton(getString(R.string.setting_scenario_report_request_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(ScenarioReportSettingZUIActivity.TAG, "start to enable location");
                    dialog.dismiss();
                    Intent intent = AgentUtils.createActionIntent("android.settings.LOCATION_SOURCE_SETTINGS", Intent.FLAG_ACTIVITY_NEW_TASK);
                    ScenarioReportSettingZUIActivity.this.startActivity(intent);
                }
            });
            dialogBldr.setNegativeButton(getString(R.string.setting_scenario_report_request_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(ScenarioReportSettingZUIActivity.TAG, "cancel enable location");
                    ScenarioReportSettingZUIActivity.this.trnPreference.setChecked(false);
                    dialog.dismiss();
                }
            });
            dialogBldr.show();
        } catch (Exception e) {
            Log.e(TAG, "showNotificationDialog error: " + e.getMessage());
        }
    }

    public final void checkNotificationListener() {
        boolean notificationListenerEnable = SystemStateUtil.isNotificationListenerEnabled(AppContext.getContext());
        Log.d(TAG, "notificationListenerEnable: " + notificationListenerEnable);
        // This runs only when listener access is missing. If the agent does not share the system
        // uid, the user is prompted. Otherwise an ActionNotificationOperation is sent to the
        // agent, with code 1801 on API 28 and later and 90 below.
        if (!notificationListenerEnable) {
            boolean shareSystemUid = AppUtil.isAgentSystemUid(AppContext.getContext());
            Log.d(TAG, "shareSystemUid: " + shareSystemUid);
            if (!shareSystemUid) {
                showNotificationDialog();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                callAgentMonitor(new Action("ActionNotificationOperation", 1801, System.currentTimeMillis()));
            } else {
                callAgentMonitor(new Action("ActionNotificationOperation", 90, System.currentTimeMillis()));
            }
        }
    }

    /**
     * Mirrors the location dialog: the positive button opens notification-listener settings, and
     * the negative button unchecks wechatPreference. The bottom-dialog animation is set on the
     * window returned by show.
     */
    public final void showNotificationDialog() {
        try {
            MessageDialog.Builder dialogBldr = new MessageDialog.Builder(this);
            dialogBldr.setTitle(getString(R.string.setting_scenario_report_wechat_title));
            dialogBldr.setMessage(getString(R.string.setting_scenario_report_request_notification));
            dialogBldr.setPositiveButton(getString(R.string.setting_dialog_go_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(ScenarioReportSettingZUIActivity.TAG, "goto open notification listener: ");
                    dialog.dismiss();
                    Intent intent = AgentUtils.createActionIntent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", Intent.FLAG_ACTIVITY_NEW_TASK);
                    ScenarioReportSettingZUIActivity.this.startActivity(intent);
                }
            });
            dialogBldr.setNegativeButton(getString(R.string.setting_scenario_report_request_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(ScenarioReportSettingZUIActivity.TAG, "cancel: ");
                    ScenarioReportSettingZUIActivity.this.wechatPreference.setChecked(false);
                    dialog.dismiss();
                }
            });
            Window window = dialogBldr.show().getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.Animation_Zui_BottomDialog);
            }
        } catch (Exception e) {
            Log.e(TAG, "showNotificationDialog error: " + e.getMessage());
        }
    }

    /**
     * Sends the action through the AgentOperationUtils singleton. The callbacks only log the
     * result and the support flag, so switch states are not updated from them. A null instance or
     * any exception is logged, and the action is dropped.
     */
    public final void callAgentMonitor(Action action) {
        try {
            AgentOperationUtils agentUtils = AgentOperationUtils.getInstance();
            if (agentUtils != null) {
                agentUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action actionResult, int result) {
                        Log.d(ScenarioReportSettingZUIActivity.TAG, "actionResultCallBack action: " + actionResult.toString());
                        Log.d(ScenarioReportSettingZUIActivity.TAG, "result: " + result);
                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        Log.d(ScenarioReportSettingZUIActivity.TAG, "isSupportAction: " + isSupport);
                    }
                });
            } else {
                Log.d(TAG, "agent util is null: ");
            }
        } catch (Exception e) {
            Log.e(TAG, "callAgentMonitor error: " + e.getMessage());
        }
    }
}
