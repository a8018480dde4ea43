/*
 * Settings screen for the scenes: it inflates a portrait or landscape preference layout under an
 * AppCompat toolbar, loads each scene switch from Settings, and writes switch changes back to
 * Settings through a SharedPreferences change listener. Several settings are tri-state ints where
 * -1 means never set, 1 on and 0 off. The message-broadcast switch depends on
 * notification-listener access, checked on first visit, when the switch is enabled and again in
 * onResume; access is either requested from the agent or prompted for with a dialog. The
 * start-mode item is driven by the StartMode listener classes, which share this activity's
 * ttmStartMode through static accessors.
 */
package com.lenovo.menu_assistant;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.LeVoiceSwitchPreference;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.DensityUtil;
import unnamed.PermissionUtils;
import unnamed.RomUtils;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.app.AppCompatCallback;
import unnamed.WebViewRegistry;

public class TTMScenesSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AppCompatCallback {

    private static final String TAG = "TTMScenesSetting";
    /**
     * Supplies AppCompat behaviour to this PreferenceActivity; lifecycle calls are forwarded to it
     * in onCreate, onStop and onDestroy.
     */
    public AppCompatDelegate appCompatDelegate;

    public final String SMS_PERMISSION = Manifest.permission.RECEIVE_SMS;
    public final String READ_CALL_LOG_PERMISSION = Manifest.permission.READ_CALL_LOG;

    public LeVoiceSwitchPreference phoneCallPref;
    public LeVoiceSwitchPreference threeWayCallPref;
    public LeVoiceSwitchPreference wechatMessagePref;
    /**
     * Working start-mode text edited by the start-mode dialog; it equals the saved value after
     * onCreate and after a confirm or cancel.
     */
    public String ttmStartMode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WebViewRegistry.getInstance().register(this);
        appCompatDelegate = AppCompatDelegate.create(this, this);
        // The AppCompat view factory has to be installed before super.onCreate, which is why the
        // delegate is set up first.
        appCompatDelegate.installViewFactory();
        appCompatDelegate.onCreate(savedInstanceState);
        // On Android P and later the window is allowed to draw into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        // The preference XML differs by orientation; both must define the keys looked up below,
        // because the results are cast and used directly.
        if (SystemStateUtil.isPortraitOrientation(TTMScenesSettingActivity.this)) {
            addPreferencesFromResource(R.xml.tt_m_scenes_setting);
        } else {
            addPreferencesFromResource(R.xml.tt_m_sceneslanland_setting);
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The toolbar layout becomes the content view through the delegate and is then made the
        // support action bar, which gets a custom title view whose back button finishes the
        // activity.
        appCompatDelegate.setContentView(R.layout.activity_imported_preference_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        appCompatDelegate.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatDelegate.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.preference_toolbar_background));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.preference_custom_tittle, null);
            ImageView back = view.findViewById(R.id.iv_back);
            TextView title = view.findViewById(R.id.action_bar_title);
            title.setText(R.string.tt_m_preference_title);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setCustomView(view);
        }
        phoneCallPref = (LeVoiceSwitchPreference) findPreference("com.lenovo.setting.scenes_phone_call_answer_open_or_close");
        threeWayCallPref = (LeVoiceSwitchPreference) findPreference("com.lenovo.setting.scenes_three_way_call_answer_open_or_close");
        wechatMessagePref = (LeVoiceSwitchPreference) findPreference("com.lenovo.setting.scenes_three_way_message_open_or_close");
        final int isAnswerPhoneCall = Settings.isEnableAnswerPhoneCallScenes();
        final int isAnswerQQCall = Settings.isEnableAnswerQQCallScenes();
        final int isBroadcastMessage = Settings.isEnableBroadcastWechatMessageScenes();

        // On a non-multi-window ROM the switches simply mirror the stored values, so an unset -1
        // shows as off.
        if (!RomUtils.isMultiWindowRom()) {
            phoneCallPref.setChecked(isAnswerPhoneCall == 1);
            threeWayCallPref.setChecked(isAnswerQQCall == 1);
            wechatMessagePref.setChecked(isBroadcastMessage == 1);
        } else {
            // On a multi-window ROM an unset value is stored as 1 and the switch is left as
            // inflated; the three-way switch stores 1 for both call scenes it controls.
            if (isAnswerPhoneCall == -1) {//setup
                Settings.saveEnableAnswerPhoneCallScenes(1);
            } else {//change
                phoneCallPref.setChecked(isAnswerPhoneCall == 1);
            }

            if (isAnswerQQCall == -1) {
                Settings.saveEnableAnswerQQCallScenes(1);
                Settings.saveEnableAnswerWechatCallScenes(1);
            } else {
                threeWayCallPref.setChecked(isAnswerQQCall == 1);
            }
        }
        final PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("com.lenovo.setting.ttm_settings_start_mode");
        // Clicking the message switch runs the access check only when the switch is checked after
        // the click.
        wechatMessagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d(TAG, "onPreferenceClick: ");
                final boolean checked = wechatMessagePref.isChecked();
                Log.d(TAG, "checked: " + checked);
                if (checked) {
                    checkNotificationAccess();
                }
                return false;
            }
        });
        // Outside a Chinese locale the three-way call and message switches are disabled and given
        // the closed summary; onResume repeats this.
        if (!SystemStateUtil.isChineseLocale()) {
            threeWayCallPref.setEnabled(false);
            wechatMessagePref.setEnabled(false);
            threeWayCallPref.setSummary(R.string.tt_m_setting_summary_for_close);
            wechatMessagePref.setSummary(R.string.tt_m_setting_summary_for_close);
        }
        // The field is seeded from the saved value so the dialog's item states and edits start
        // from it.
        ttmStartMode = Settings.getTtmStartMode();
        preferenceScreen.setSummary(ttmStartMode);
        preferenceScreen.setOnPreferenceClickListener(new StartModeClickListener(this, preferenceScreen));
        final ListView listView = getListView();
        listView.setDivider(null);
        final PreferenceScreen screen = getPreferenceScreen();
        // This registration pairs with the unregister in onDestroy; without it, switch changes
        // would not reach Settings.
        if (screen != null) {
            final SharedPreferences sharedPreferences = screen.getSharedPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            }
        }
        if (Settings.getClickedBluetoothBanner() == 0) {
            Settings.saveClickedBluetoothBanner();
        }
        // A -1 message setting, meaning never set, triggers the notification-access check as soon
        // as the screen opens.
        int enableWeChat = Settings.isEnableBroadcastWechatMessageScenes();
        if (enableWeChat == -1) {
            checkNotificationAccess();
        }
    }

    public static LeVoiceSwitchPreference getWechatMessagePref(TTMScenesSettingActivity activity) {
        return activity.wechatMessagePref;
    }

    public static void ensureNotificationAccess(TTMScenesSettingActivity activity) {
        activity.checkNotificationAccess();
    }

    /**
     * getTtmStartMode and setTtmStartMode are how the StartMode listeners share the working text;
     * the setter returns the value it stored.
     */
    public static String getTtmStartMode(TTMScenesSettingActivity activity) {
        return activity.ttmStartMode;
    }

    public static String setTtmStartMode(TTMScenesSettingActivity activity, String starMode) {
        activity.ttmStartMode = starMode;
        return activity.ttmStartMode;
    }

    /**
     * Static bridge used by StartModeConfirmListener.
     */
    public static void sendAgentActionFrom(TTMScenesSettingActivity activity, Action action, String broadcastAction, boolean isNeedBroadcast) {
        activity.sendAgentAction(action, broadcastAction, isNeedBroadcast);
    }

    /**
     * Hands the action to the agent and, when isNeedBroadcast is true, also sends broadcastAction
     * as an intent limited to one package by setPackage. If AgentOperationUtils has no instance
     * nothing is sent, not even the broadcast, and any exception is logged rather than thrown.
     */
    public final void sendAgentAction(Action action, String broadcastAction, boolean isNeedBroadcast) {
        try {
            AgentOperationUtils agentUtils = AgentOperationUtils.getInstance();
            if (agentUtils == null) {
                Log.d(TAG, "agent util is null: ");
            } else {
                agentUtils.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(Action action, int result) {
                        Log.d(TAG, "actionResultCallBack action: " + action.toString());
                        Log.d(TAG, "result: " + result);
                        final int actionCode = action.getActionCode();
                        // A result of 1 for action code 1801 or 90, the two notification-access
                        // codes built in checkNotificationAccess, marks the message scene as
                        // enabled.
                        if (result == 1) {
                            if (actionCode == 1801 || actionCode == 90) {
                                Settings.saveEnableBroadcastWechatMessageScenes(1);
                            }
                        }
                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        Log.d(TAG, "isSupportAction: " + isSupport);
                    }
                });
                if (isNeedBroadcast) {
                    Intent intent = AgentUtils.createActionIntent(broadcastAction, -200);
                    intent.setPackage("com.lenovo.menu_assistant");
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "callAgentMonitor error: " + e.getMessage());
        }
    }

    /**
     * Does nothing if the notification listener is already enabled. Otherwise, when
     * AppUtil.isAgentSystemUid is false the user is shown a dialog to grant access; when true the
     * agent is asked to perform the operation itself, and the callback in sendAgentAction saves
     * the message setting on success.
     */
    public final void checkNotificationAccess() {
        final boolean notificationListenerEnable = SystemStateUtil.isNotificationListenerEnabled(AppContext.getContext());
        Log.d(TAG, "notificationListenerEnable: " + notificationListenerEnable);
        if (!notificationListenerEnable) {
            boolean isShareSystemUid = AppUtil.isAgentSystemUid(AppContext.getContext());
            Log.d(TAG, "shareSystemUid: " + isShareSystemUid);
            if (!isShareSystemUid) {
                showNotificationDialog();
            } else {
                Action actionNotificationOperation;
                // Android P and later use action code 1801 and earlier versions use 90;
                // sendAgentAction's callback matches both.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    actionNotificationOperation = new Action("ActionNotificationOperation", 1801, System.currentTimeMillis());
                } else {
                    actionNotificationOperation = new Action("ActionNotificationOperation", 90, System.currentTimeMillis());
                }
                // No broadcast is requested here, so the empty action string is never used.
                sendAgentAction(actionNotificationOperation, "", false);
            }
        }
    }

    /**
     * Builds a full-width custom dialog whose confirm button opens the system
     * notification-listener settings and whose cancel button unchecks the message switch; any
     * error while building it is logged and no dialog appears.
     */
    public final void showNotificationDialog() {
        try {
            final Dialog dialog = new Dialog(TTMScenesSettingActivity.this, R.style.dialog_imported);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setContentView(R.layout.activity_voice_dialog);
                // 14 dp is converted to pixels and applied to the sides and bottom; the top gets
                // no padding.
                final int padding = DensityUtil.dpToPx(getApplicationContext(), 14);
                window.getDecorView().setPadding(padding, 0, padding, padding);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.PopuDialog);
                // The dialog is shown before its views are filled in; window.findViewById finds
                // them because setContentView has already inflated the layout.
                dialog.show();
                TextView dialogTitle = window.findViewById(R.id.dialog_title);
                dialogTitle.setText(getString(R.string.notification_access_required));
                TextView dialogContent = window.findViewById(R.id.dialog_content);
                dialogContent.setText(getString(R.string.enable_notification_access));
                TextView confirm = window.findViewById(R.id.confirm_button);
                confirm.setText(getString(R.string.goto_settings));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "goto open notification listener: ");
                        dialog.dismiss();
                        // On return to this screen, onResume reads the listener state again.
                        startActivity(AgentUtils.createActionIntent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                TextView cancel = window.findViewById(R.id.cancel_button);
                // The cancel label is a literal rather than a string resource.
                cancel.setText("取消");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "cancel: ");
                        getWechatMessagePref(TTMScenesSettingActivity.this).setChecked(false);
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "showNotificationDialog error: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The change listener is unregistered before super.onDestroy, balancing the registration
        // in onCreate.
        appCompatDelegate.onDestroy();
        final PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            final SharedPreferences sharedPreferences = screen.getSharedPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);
        // Only the first permission and its result are examined; with empty arrays the permission
        // stays null and nothing changes.
        final String permission = permissions.length > 0 && grantResults.length > 0 ? permissions[0] : null;
        if (READ_CALL_LOG_PERMISSION.equals(permission)) {
            // Completes the phone-call flow started in onSharedPreferenceChanged: granting turns
            // the switch on and stores 1, denying turns it off and stores 0.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                phoneCallPref.setChecked(true);
                Settings.saveEnableAnswerPhoneCallScenes(1);
            }
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                phoneCallPref.setChecked(false);
                Settings.saveEnableAnswerPhoneCallScenes(0);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        final int enableBroadcastWechatMessageScenes = Settings.isEnableBroadcastWechatMessageScenes();
        final boolean notificationListenerEnable = SystemStateUtil.isNotificationListenerEnabled(AppContext.getContext());
        Log.d(TAG, "enableBroadcastWechatMessageScenes: " + enableBroadcastWechatMessageScenes);
        // On a multi-window ROM a stored 1 or -1 is reconciled with whether the notification
        // listener is enabled, so the switch and stored value follow access granted or revoked in
        // system settings; a stored 0 is left alone.
        if (enableBroadcastWechatMessageScenes == 1 || enableBroadcastWechatMessageScenes == -1) {
            Log.d(TAG, "notificationListenerEnable: " + notificationListenerEnable);
            if (RomUtils.isMultiWindowRom()) {
                wechatMessagePref.setChecked(notificationListenerEnable);
                if (notificationListenerEnable) {
                    Settings.saveEnableBroadcastWechatMessageScenes(1);
                } else {
                    Settings.saveEnableBroadcastWechatMessageScenes(0);
                }
            }
        }
        // The isEnabled checks make this a no-op when onCreate has already disabled the switches.
        if (!SystemStateUtil.isChineseLocale()) {
            if (threeWayCallPref.isEnabled()) {
                threeWayCallPref.setEnabled(false);
                threeWayCallPref.setSummary(R.string.tt_m_setting_summary_for_close);
            }
            if (wechatMessagePref.isEnabled()) {
                wechatMessagePref.setEnabled(false);
                wechatMessagePref.setSummary(R.string.tt_m_setting_summary_for_close);
            }
        }
    }

    /**
     * Maps each changed switch key to its Settings value, writing 1 or 0 for the int settings and
     * a boolean for SMS broadcast; other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "key: " + key);
        switch (key) {
            case "com.lenovo.setting.scenes_phone_call_answer_open_or_close":
                // Turning the phone-call switch on without call-log permission, outside a
                // multi-window ROM, requests the permission with code 8009 and returns without
                // saving; onRequestPermissionsResult then stores the outcome.
                if (!RomUtils.isMultiWindowRom() && PermissionUtils.isPermissionNotGranted(this, READ_CALL_LOG_PERMISSION)) {
                    if (phoneCallPref.isChecked()) {
                        requestPermissions(new String[]{READ_CALL_LOG_PERMISSION}, 8009);
                        return;
                    }
                }
                // The new value is read from SharedPreferences rather than the switch, defaulting
                // to false if absent.
                final boolean phoneCall = sharedPreferences.getBoolean(
                    key, false);
                if (phoneCall) {
                    Settings.saveEnableAnswerPhoneCallScenes(1);
                } else {
                    Settings.saveEnableAnswerPhoneCallScenes(0);
                }
                Log.d(TAG, "value: " + phoneCall);
                break;
            case "com.lenovo.setting.scenes_three_way_call_answer_open_or_close":
                final boolean threeWayCall = sharedPreferences.getBoolean(
                    key, false);
                Log.d(TAG, "value: " + threeWayCall);
                if (threeWayCall) {
                    // One switch controls both call scenes, so both are written together.
                    Settings.saveEnableAnswerWechatCallScenes(1);
                    Settings.saveEnableAnswerQQCallScenes(1);
                } else {
                    Settings.saveEnableAnswerWechatCallScenes(0);
                    Settings.saveEnableAnswerQQCallScenes(0);
                }
                break;
            case "com.lenovo.setting.scenes_three_way_message_open_or_close":
                final boolean threeWayMessage = sharedPreferences.getBoolean(
                    key, false);
                Log.d(TAG, "value: " + threeWayMessage);
                if (threeWayMessage) {
                    Settings.saveEnableBroadcastWechatMessageScenes(1);
                } else {
                    Settings.saveEnableBroadcastWechatMessageScenes(0);
                }
                break;
            case "com.lenovo.setting.scenes_hands_free_open_or_close":
                final boolean handsFree = sharedPreferences.getBoolean(
                    key, false);
                Log.d(TAG, "value: " + handsFree);
                if (handsFree) {
                    Settings.saveEnableHandsFreeScenes(1);
                } else {
                    Settings.saveEnableHandsFreeScenes(0);
                }
                break;
            case "com.lenovo.setting.scenes_sms_broadcast_open_or_close":
                final boolean smsBroadcast = sharedPreferences.getBoolean(
                    key, Settings.isEnableSMSBroadcastScenes());
                Log.d(TAG, "value: " + smsBroadcast);
                if (smsBroadcast) {
                    // Enabling is saved before the permission prompt, so the setting stays on even
                    // if RECEIVE_SMS is then refused.
                    Settings.saveEnableSMSBroadcastScenes(smsBroadcast);
                    if (PermissionUtils.isPermissionNotGranted(this, SMS_PERMISSION)) {
                        PermissionUtils.requestPermission(this, SMS_PERMISSION);
                        Log.d(TAG, "*** Prompt user to enable this permission - " + SMS_PERMISSION);
                    }
                } else {
                    Settings.saveEnableSMSBroadcastScenes(smsBroadcast);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        appCompatDelegate.onStop();
        Log.i(TAG, "onStop: ");
        super.onStop();
    }

    /**
     * The AppCompatCallback methods do nothing, and onWindowStartingSupportActionMode returns
     * null, so no custom action mode is supplied.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }
}
