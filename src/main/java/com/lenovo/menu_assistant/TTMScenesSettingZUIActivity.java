/*
 * Hosts a settings screen of scene switches and keeps each switch in step with the values stored
 * through Settings. onCreate picks a preference XML by device and orientation, builds a custom
 * action bar, seeds the switches from stored integers, builds the start-mode summary, and
 * registers the activity for shared-preference changes. After that, toggling a switch lands in
 * onSharedPreferenceChanged, which writes 1 or 0 (or a boolean) back through Settings. It may
 * first ask for a runtime permission, and onRequestPermissionsResult then finishes the write.
 * Notification-listener access for message broadcasting goes through checkNotificationListener.
 * That method shows a dialog leading to system settings, or sends an agent action through
 * callAgentMonitor, and onResume re-syncs the switch with the real listener state.
 */
package com.lenovo.menu_assistant;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Locale;

import unnamed.ActionResultListener;
import unnamed.AgentService;
import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.DensityUtil;
import unnamed.PermissionUtils;
import unnamed.RomUtils;

import zui.app.MessageDialog;
import zui.preference.PreferenceWithArrow;

public class TTMScenesSettingZUIActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = "TTMScenesZUISetting";

    /**
     * Together these three fields make up the Action that agentConnection builds and runs once the
     * agent service connects, and only when the service reports it as supported.
     */
    public String actionName = "";
    public int actionId = -1;
    public long actionTime = -1;
    
    /**
     * Set when the service connects and cleared when its binder dies, so onDestroy checks it for
     * null before making the remote call.
     */
    public AgentService agent;
    public SwitchPreference smsPref;
    public SwitchPreference phoneCallPref;
    public SwitchPreference callAnswerPref;
    public SwitchPreference broadcastMessagePref;
    
    public boolean bool_init_lifecycle = true;
    /**
     * Summary text for the start-mode row, set in onCreate from the two stored start-mode flags.
     * StartModePreferenceClickListener reads it through getStartModeLabel and pre-checks each
     * dialog item by substring match against the Bluetooth and wired strings.
     */
    public String str_label = "";
    
    /**
     * onRequestPermissionsResult compares these two names with the first permission in a result to
     * decide which switch and which stored flag to update.
     */
    public final String PERMISSION_SMS = "android.permission.RECEIVE_SMS";
    public final String PERMISSION_CALL = "android.permission.READ_CALL_LOG";

    /**
     * These static accessors take the activity as a parameter so the separate listener classes can
     * reach its fields and methods.
     */
    public static SwitchPreference getBroadcastMessagePref(TTMScenesSettingZUIActivity activity) {
        return activity.broadcastMessagePref;
    }

    public static String getStartModeLabel(TTMScenesSettingZUIActivity activity) {
        return activity.str_label;
    }

    /**
     * Returns the label it stored, so a caller can set it and use it in one expression.
     */
    public static String setStartModeLabel(TTMScenesSettingZUIActivity activity, String label) {
        activity.str_label = label;
        return label;
    }

    /**
     * Forwards to callAgentMonitor; resIntent is only used when bool_needSendBroadcast is true.
     */
    public static void sendAgentAction(TTMScenesSettingZUIActivity activity, Action action, String resIntent,
            boolean bool_needSendBroadcast) {
        activity.callAgentMonitor(action, resIntent, bool_needSendBroadcast);
    }
    
    @SuppressLint("ResourceAsColor")
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        // Makes the JVM default locale the first locale of the current configuration. Later checks
        // that call Locale.getDefault(), such as the header disclaimer choice, then follow the
        // device setting. An empty locale list throws here, and the error is only logged.
        try {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            LocaleList locales = config.getLocales();
            Locale.setDefault(locales.get(0));
        } catch (Exception e) {
            Log.e("TTMScenesZUISetting", e.getMessage());
        }

        try {

            // The theme has to be set before super.onCreate so it applies to the window. Only a
            // phone in landscape gets the horizontal theme.
            if (!SystemStateUtil.isPortraitOrientation(this) && !SystemStateUtil.isPadDisplay(this)) {
                setTheme(zui.platform.R.style.Theme_Zui_Horizontal);
            }

            super.onCreate(savedInstanceState);
            Log.i("TTMScenesZUISetting", "onCreate: ");
            DensityUtil.applyConfiguration(this, getResources().getConfiguration());
            int orientation = getResources().getConfiguration().orientation;
            // Pads always use the pad XML, whatever the orientation. A phone in landscape gets the
            // horizontal variant, and a phone in portrait gets the same XML as a pad. With any
            // other orientation value no preferences are added, so the later findPreference calls
            // return null and the try blocks below catch the failures.
            if (SystemStateUtil.isPadDisplay(this)) {
                addPreferencesFromResource(R.xml.modelscenes_pad_setting);
            } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                addPreferencesFromResource(R.xml.modelscenes_pad_horizontal_setting);
            } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                addPreferencesFromResource(R.xml.modelscenes_pad_setting);
            }

            setContentView(R.layout.ttm_setting_scenes_zui_activity);
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ttm_zui_actionbar_background));
                bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

                View actionBar = LayoutInflater.from(TTMScenesSettingZUIActivity.this).inflate(
                        R.layout.ttm_zui_actionbar_item, null);
                // On an immersive ROM the action bar gets 84 px of left padding in two cases: at
                // rotation 90 when the notch state is not 1, and at rotation 270 when there is no
                // navigation bar. The list layout further down uses the same rule.
                if (RomUtils.isImmersiveRom()) {
                    if (SystemStateUtil.getScreenRotation(TTMScenesSettingZUIActivity.this) == 90) {
                        if (RomUtils.getNotchState() != 1) {
                            actionBar.setPadding(84, 0, 0, 0);
                        }
                    } else if (SystemStateUtil.getScreenRotation(TTMScenesSettingZUIActivity.this) == 270) {
                        if (!RomUtils.hasNavigationBar()) {
                            actionBar.setPadding(84, 0, 0, 0);
                        }
                    }
                }

                ImageView actionBarBack = (ImageView) actionBar
                        .findViewById(R.id.ttm_actionbar_back);
                TextView actionBarText = (TextView) actionBar
                        .findViewById(R.id.ttm_actionbar_text_zui);
                actionBarText.setText(getResources().getString(R.string.ttm_scenes_select_title));
                // Text size is only overridden when not in portrait: 22sp on a pad and 16sp
                // otherwise. In portrait the layout's own size stays.
                if (!SystemStateUtil.isPortraitOrientation(TTMScenesSettingZUIActivity.this)) {
                    if (RomUtils.isPadDevice()) {
                        actionBarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    } else {
                        actionBarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                }

                actionBarBack.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        TTMScenesSettingZUIActivity.this.finish();
                    }
                });

                bar.setCustomView(actionBar);
            }

            // This can be null if the loaded XML has no such key; it is only used inside the later
            // try block, which catches that case.
            PreferenceWithArrow preferenceArrow = (PreferenceWithArrow)findPreference("com.lenovo.setting.ttm_settings_start_mode");

	        try
	        {
	            broadcastMessagePref = (SwitchPreference) findPreference("com.lenovo.setting.scenes_three_way_message_open_or_close");
	            // A SwitchPreference toggles before its click listener runs, so isChecked here is
	            // the new state. The notification check therefore only runs when the user turns
	            // the switch on.
	            broadcastMessagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						Log.d(TAG, "onPreferenceClick: ");
						boolean checked = broadcastMessagePref.isChecked();
						Log.d(TAG, "checked: "+checked);
						
						if (checked) {
							checkNotificationListener();
						}
						// Returning false lets the framework's normal click handling carry on
						// after the check.
						return false;
					}
				});
	        }
	        catch(Exception e)
	        {
	        	Log.w(TAG,e.getMessage());
	        }
            
            try {
                phoneCallPref = (SwitchPreference) findPreference("com.lenovo.setting.scenes_phone_call_answer_open_or_close");
                callAnswerPref = (SwitchPreference) findPreference("com.lenovo.setting.scenes_three_way_call_answer_open_or_close");
                smsPref = (SwitchPreference) findPreference("com.lenovo.setting.scenes_sms_broadcast_open_or_close");

                int isAnswerQQCall = Settings.isEnableAnswerQQCallScenes();
                int isAnswerPhoneCall = Settings.isEnableAnswerPhoneCallScenes();
                int isBoardMessage = Settings.isEnableBroadcastWechatMessageScenes();

                // On a ROM that is not multi-window, the switches show the stored value as is, so
                // an unset value (-1) shows as off. On a multi-window ROM, an unset value is saved
                // as 1 and the switch is left as the XML default. Only values that were already
                // stored are copied onto the switches.
                if (!RomUtils.isMultiWindowRom()) {
                    phoneCallPref.setChecked(isAnswerPhoneCall == 1);
                    callAnswerPref.setChecked(isAnswerQQCall == 1);
                    broadcastMessagePref.setChecked(isBoardMessage == 1);
                } else {
                    if (isAnswerPhoneCall == -1) {
                        Settings.saveEnableAnswerPhoneCallScenes(1);
                    } else {
                        phoneCallPref.setChecked(isAnswerPhoneCall == 1);
                    }

                    if (isAnswerQQCall == -1) {
                        // An unset three-way value enables both call-answer flags, the same pair
                        // that the three-way switch writes together in onSharedPreferenceChanged.
                        Settings.saveEnableAnswerQQCallScenes(1);
                        Settings.saveEnableAnswerWechatCallScenes(1);
                    } else {
                        callAnswerPref.setChecked(isAnswerQQCall == 1);
                    }
                }

                // The phone-call switch is removed when the ROM type is "PAD" unless the device is
                // a pad with a SIM. For example, a pad without a SIM on a "PAD" ROM loses the row,
                // while a phone keeps it.
                if (!(RomUtils.isPadDevice() && RomUtils.isPadWithSim()) && RomUtils.getRomType().equals("PAD")) {
                    getPreferenceScreen().removePreference(phoneCallPref);
                }

            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
            
            try
            {
                Locale locale = getResources().getConfiguration().getLocales().get(0);
                String str_language = locale.getLanguage() + "_" + locale.getCountry();
                Log.i(TAG, "cunrret language is : " + str_language);
            	// str_language is built as language + "_" + country, so "zh_TW" fails the prefix
            	// test and both third-party switches are disabled with an explanatory summary.
            	// Both conditions must hold for the switches to stay enabled.
            	if(!SystemStateUtil.isChineseLocale() || !str_language.startsWith("zh_CN"))
            	{
            		callAnswerPref.setEnabled(false);
            		broadcastMessagePref.setEnabled(false);
            		callAnswerPref.setSummary(R.string.switch_language_disable_summary);
            		broadcastMessagePref.setSummary(R.string.switch_language_disable_summary);
            	}

                // multi window on the right side
                if(RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext())) {
                    callAnswerPref.setEnabled(false);
                    broadcastMessagePref.setEnabled(false);

                    callAnswerPref.setSummary(R.string.scenes_pad_disable_summary);
                    broadcastMessagePref.setSummary(R.string.scenes_pad_disable_summary);
                }

                Settings.getTtmStartMode();
                boolean isBluetoothScenesExist = Settings.getTtmStartModeIsBluetooth();
                boolean isHeadSetScenesExist = Settings.getTtmStartModeIsWiredHeadset();
                // The two stored flags map to four labels: Bluetooth only, headset only, both, or
                // neither (the none label).
                if(isBluetoothScenesExist && !isHeadSetScenesExist)
                {
                    str_label =  getString(R.string.bluetooth_scenes);
                }
                else if(isHeadSetScenesExist && !isBluetoothScenesExist)
                {
                    str_label = getString(R.string.headset_model_scenes);
                }
                else if(isBluetoothScenesExist && isHeadSetScenesExist)
                {
                    str_label = getString(R.string.ttm_mode_bluetooth_and_wired_headset);
                }
                else
                {
                    str_label =  getString(R.string.none_scenes);
                }

		        preferenceArrow.setSummary(str_label);
		        // The click listener is given this activity and reads str_label when the row is
		        // clicked, so a later label change through setStartModeLabel is picked up.
		        preferenceArrow.setOnPreferenceClickListener(new StartModePreferenceClickListener(TTMScenesSettingZUIActivity.this,preferenceArrow));
            }
            catch(Exception e)
            {
           	 Log.w(TAG,e.getMessage());
            }
			

			try {
	            // Pads outside PC mode get a platform divider that depends on screen orientation;
	            // every other case gets no divider.
	            if (RomUtils.isPadDevice() && !SystemStateUtil.isUnderZuiPcMode(TTMScenesSettingZUIActivity.this)) {
	                if (SystemStateUtil.isPortraitScreen()) {
	                    getListView()
	                            .setDivider(getResources().getDrawable(zui.platform.R.drawable.list_divider_zui));
	                } else {
	                    getListView()
	                            .setDivider(getResources().getDrawable(zui.platform.R.drawable.list_divider_horizontal_zui));                
	                }
	            } else {
	                getListView().setDivider(null);
	            }
	        } catch (Exception e) {
	            Log.w(TAG, e.getMessage());
	        }

            // From here on, any switch toggle writes to these shared preferences and calls
            // onSharedPreferenceChanged. The registration is removed in onDestroy.
            try {
	            PreferenceScreen preferenceScreen = this.getPreferenceScreen();
	            Log.d(TAG, "preferenceScreen: "+preferenceScreen);
	            if(preferenceScreen != null)
	            {
	            	SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
	            	Log.d(TAG, "sharedPreferences: "+sharedPreferences);
	            	if(sharedPreferences != null)
	            	{
	            		Log.d(TAG, "registerOnSharedPreferenceChangeListener: ");
	            		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	            	}
	            }
	        } catch (Exception e) {
	            Log.w(TAG, e.getMessage());
	        }
			
            try {
                // Records the banner as clicked only when it is still 0, so opening this screen
                // marks it once.
                if (Settings.getClickedBluetoothBanner() == 0) {
                    Settings.saveClickedBluetoothBanner();
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }

			try {
                // On a multi-window ROM, when the message-broadcast setting has never been stored
                // (-1), the notification-listener check runs right away instead of waiting for a
                // click.
                if (Settings.isEnableBroadcastWechatMessageScenes() == -1 && RomUtils.isMultiWindowRom()) {
                    checkNotificationListener();
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }

            if (RomUtils.isImmersiveRom()) {
                LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_list);

                if (llLayout != null) {
                    // At rotation 90 the list layout gets left padding unless the notch state is
                    // 1, and when there is no navigation bar the list view also gets 84 px of
                    // right padding. Rotation 270 only adds left padding, and only when there is
                    // no navigation bar.
                    if (SystemStateUtil.getScreenRotation(TTMScenesSettingZUIActivity.this) == 90) {
                        if (RomUtils.getNotchState() != 1) {
                            llLayout.setPadding(84, 0, 0, 0);
                        }

                        if (!RomUtils.hasNavigationBar()) {
                            this.getListView().setPadding(0, 0, 84, 0);
                        }
                    } else if (SystemStateUtil.getScreenRotation(TTMScenesSettingZUIActivity.this) == 270) {
                        if (!RomUtils.hasNavigationBar()) {
                            llLayout.setPadding(84, 0, 0, 0);
                        }
                    }
                }
            }

            zui.preference.Preference headerPreference = (zui.preference.Preference) findPreference("com.lenovo.setting.ttm_scenes_settings_header");

            String disclaimer = getString(R.string.ttm_scenes_disclaimer);
            // Only one ROM type trims the disclaimer, and one device on that ROM still gets the
            // full text. For an English default locale the summary is the piece after the first
            // comma, so "A,B,C" becomes "B". Other locales drop the first six characters. Text
            // with no comma, or text shorter than six characters, throws and is caught below,
            // which leaves the header summary unset.
            if (RomUtils.getRomType().equals("ODYSSEY")) {
                if ("smith".equals(Build.DEVICE)) {
                    headerPreference.setSummary(disclaimer);
                } else {
                    if (Locale.getDefault().toString().startsWith("en_")) {
                        headerPreference.setSummary(disclaimer.split(",")[1]);
                    } else {
                        headerPreference.setSummary(disclaimer.substring(6));
                    }
                }
            } else {
                headerPreference.setSummary(disclaimer);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
	}

	@Override
	public void onStop()
	{
		Log.i(TAG, "onStop: ");
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
        // The result listener is only unregistered if the service connected and has not died. A
        // RemoteException is logged so the preference listener below is still removed.
        try {
            if (agent != null) {
                agent.unregisterActionResultListener(resultListener);
            }

        } catch (RemoteException e) {
            Log.e(TAG, "unregisterActionResultListener error: ", e);
        }

        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        if(preferenceScreen != null)
        {
        	SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
        	if(sharedPreferences != null)
        	{
        		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        	}
        }
        Log.i(TAG, "onDestroy: ");
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Log.i(TAG, "onPause: ");
	}

	/**
	 * For checking priviledge after getting authorization from user
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.i(TAG, "onRequestPermissionsResult: " + requestCode);

		// Empty arrays return early, which also skips the super call at the end.
		if (permissions.length <= 0 || grantResults.length <= 0) {
			Log.w(TAG, "permissions or grantResults length is zero");
			return;
		}
		
		for (String permission : permissions) {
			Log.d(TAG, "permission: " + permission);
		}
		
		for (int grantResult : grantResults) {
			Log.d(TAG, "grantResult: " + grantResult);
		}

		// sms
		if (PERMISSION_SMS.equals(permissions[0])) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// PermissionChecker.PERMISSION_GRANTED == 0
				smsPref.setChecked(true);
				Settings.saveEnableSMSBroadcastScenes(true);
			}

			// A result that is neither granted nor denied leaves the switch and the stored flag
			// untouched.
			if (grantResults[0] == PackageManager.PERMISSION_DENIED) {// PermissionChecker.PERMISSION_DENIED == -1
				smsPref.setChecked(false);
				Settings.saveEnableSMSBroadcastScenes(false);
			}
		}

		// call log
		if (PERMISSION_CALL.equals(permissions[0])) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				phoneCallPref.setChecked(true);
				Settings.saveEnableAnswerPhoneCallScenes(1);
			}

			if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				phoneCallPref.setChecked(false);
				// Denial turns the phone-call switch off. Because it is then unchecked, the
				// re-entered change handler saves 0 instead of asking for the permission again.
				Settings.saveEnableAnswerPhoneCallScenes(0);
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Log.i(TAG, "onResume: ");
        Log.i(TAG, "current language is : " + Locale.getDefault().toString());

        // The stored value is re-synced only when it is 1 or unset (-1). A user who turned the
        // feature off (0) is left alone. For example, returning from system settings after
        // granting access turns an unset value into 1 and checks the switch.
        int isBroadcastWechatMessageEnable = Settings.isEnableBroadcastWechatMessageScenes();
        Log.d(TAG, "enableBroadcastWechatMessageScenes: "+isBroadcastWechatMessageEnable);
        boolean notificationListenerEnable = SystemStateUtil.isNotificationListenerEnabled(AppContext.getContext());
        if (isBroadcastWechatMessageEnable == 1 || isBroadcastWechatMessageEnable == -1) {
            Log.d(TAG, "notificationListenerEnable: " + notificationListenerEnable);
            broadcastMessagePref.setChecked(notificationListenerEnable);

            if (notificationListenerEnable) {
                Settings.saveEnableBroadcastWechatMessageScenes(1);
            } else {
                Settings.saveEnableBroadcastWechatMessageScenes(0);
            }
        }

        // Only the isChineseLocale check is repeated here; the zh_CN prefix test is done in
        // onCreate alone. Each switch is touched only while still enabled, so an existing summary
        // is not replaced again.
        if (!SystemStateUtil.isChineseLocale()) {
            if (callAnswerPref.isEnabled()) {
                callAnswerPref.setEnabled(false);
                callAnswerPref.setSummary(R.string.switch_language_disable_summary);
            }
            if (broadcastMessagePref.isEnabled()) {
                broadcastMessagePref.setEnabled(false);
                broadcastMessagePref.setSummary(R.string.switch_language_disable_summary);
            }
        }        
	}

    /**
     * Logs the new configuration.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only logs the new configuration; nothing on the screen is rebuilt here.
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged:");
        Log.d(TAG,
                "onConfigurationChanged: " + newConfig.locale.toString() + newConfig.toString());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "key: " + key);
        // Each case turns the new switch value into the integer or boolean form used by Settings.
        // Keys not listed fall to default and are ignored.
        switch (key) {
            case "com.lenovo.setting.scenes_phone_call_answer_open_or_close": {
                // On a ROM that is not multi-window, turning the switch on without the call-log
                // permission asks for it with request code 8009 and returns without saving.
                // onRequestPermissionsResult then saves 1 or 0. Turning it off, or having the
                // permission already, falls through to the write below.
                if (!RomUtils.isMultiWindowRom()) {
                    if (PermissionUtils.isPermissionNotGranted(this, PERMISSION_CALL)) {
                        if (phoneCallPref.isChecked()) {
                            String[] permission = new String[] {
                                    PERMISSION_CALL
                            };
                            this.requestPermissions(permission, 8009);
                            return;
                        }
                    }
                }
                boolean value = sharedPreferences.getBoolean(key, false);

                //set flags for call answer
                if (value) {
                    Settings.saveEnableAnswerPhoneCallScenes(1);
                } else {
                    Settings.saveEnableAnswerPhoneCallScenes(0);
                }

                Log.d(TAG, "value: "+value);
                break;
            }
            case "com.lenovo.setting.scenes_three_way_call_answer_open_or_close": {
                boolean value = sharedPreferences.getBoolean(key, false);
                Log.d(TAG, "value: "+value);

                // One switch drives both three-way call-answer flags, so the two are always
                // written with the same value.
                if (value) {
                    Settings.saveEnableAnswerWechatCallScenes(1);

                    Settings.saveEnableAnswerQQCallScenes(1);
                } else {
                    Settings.saveEnableAnswerWechatCallScenes(0);

                    Settings.saveEnableAnswerQQCallScenes(0);
                    
                }
                break;
            }
            case "com.lenovo.setting.scenes_three_way_message_open_or_close": {
                boolean value = sharedPreferences.getBoolean(key, false);
                Log.d(TAG, "value: "+value);

                if (value) {
                    Settings.saveEnableBroadcastWechatMessageScenes(1);
                } else {
                    Settings.saveEnableBroadcastWechatMessageScenes(0);
                }
                break;
            }
            case "com.lenovo.setting.scenes_sms_broadcast_open_or_close": {

                // The default read comes from the current stored SMS setting, so a missing key
                // keeps whatever value is already saved.
                boolean value = sharedPreferences.getBoolean(key, Settings.isEnableSMSBroadcastScenes());
                Log.d(TAG, "value: "+value);

                // The value is saved before the permission request. If the user then denies it,
                // the result handler unchecks the switch and saves false, which overwrites the
                // early true.
                if(value)
                {
                	Settings.saveEnableSMSBroadcastScenes(value);
                    if(PermissionUtils.isPermissionNotGranted(this,PERMISSION_SMS))
                    {
                    	PermissionUtils.requestPermission(this, PERMISSION_SMS);
                    	Log.d(TAG, "*** Prompt user to enable this permission - "+PERMISSION_SMS);
                    }
                }
                else
                {
                	Settings.saveEnableSMSBroadcastScenes(value);
                }
                break;
            }
            case "com.lenovo.setting.scenes_hands_free_open_or_close": {
                boolean value = sharedPreferences.getBoolean(key, false);
                Log.d(TAG, "value: "+value);
                if (value) {

                    Settings.saveEnableHandsFreeScenes(1);

                } else {

                    Settings.saveEnableHandsFreeScenes(0);

                }
                break;
            }
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    public final void checkNotificationListener() {
        // Nothing happens when the listener is already enabled. Otherwise the path depends on
        // whether the agent shares the system UID: if it does not, the user is sent to settings
        // through a dialog; if it does, an agent action is sent with a code that depends on
        // whether the SDK is P or later.
        boolean notificationListenerEnable = SystemStateUtil.isNotificationListenerEnabled(AppContext
                .getContext());
        Log.d(TAG, "notificationListenerEnable: " + notificationListenerEnable);

        if (!notificationListenerEnable) {
            boolean shareSystemUid = AppUtil.isAgentSystemUid(AppContext.getContext());
            Log.d(TAG, "shareSystemUid: " + shareSystemUid);

            if (!shareSystemUid) {
                showNotificationDialog();
            } else {
                final Action action;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    action = new Action("ActionNotificationOperation", 1801, System.currentTimeMillis());
                } else {
                    action = new Action("ActionNotificationOperation", 90, System.currentTimeMillis());
                }

                // No broadcast is requested, so resIntent is ignored. A result of 1 for either
                // action code makes callAgentMonitor's callback store the message setting as
                // enabled.
                callAgentMonitor(action, "", false);
            }
        }

    }

    @SuppressLint("InlinedApi")
    public final void showNotificationDialog() {
        try {
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.setTitle(getString(R.string.ttm_scenes_notification_listener_title));
            builder.setMessage(getString(R.string.ttm_scenes_notification_listener_message));
            builder.setPositiveButton(getString(R.string.ttm_scenes_notification_listener_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "goto open notification listener: ");
                            dialog.dismiss();
                            // Opens the system notification-listener settings in a new task. When
                            // the user comes back, onResume compares the stored setting with the
                            // actual listener state.
                            startActivity(AgentUtils.createActionIntent(
                                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                                    Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
            builder.setNegativeButton(getString(R.string.alert_dialog_cancle),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "cancel: ");
                            // Cancelling unchecks the switch. That persists the change and
                            // re-enters onSharedPreferenceChanged, which saves 0 for message
                            // broadcasting.
                            broadcastMessagePref.setChecked(false);
                            dialog.dismiss();
                        }
                    });
            MessageDialog dialog = builder.show();
            Window window = dialog.getWindow();
            if (window != null)
            {
                // The animation is set after show(), because the dialog window only exists once
                // the builder has created it.
                window.setWindowAnimations(R.style.Animation_Zui_BottomDialog);
            }
        } catch (Exception e) {
            Log.e(TAG, "showNotificationDialog error: " + e.getMessage());
        }
    }

    public ServiceConnection agentConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // Stored so that onDestroy and the death handler can unregister the result listener
            // later.
            agent = AgentService.MusicServiceStub.asInterface(service);
            try {
                // If the service process dies, the handler unregisters, unlinks itself and nulls
                // agent. The unregister call on a dead binder usually throws RemoteException,
                // which is logged so agent is still cleared.
                final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
                    public void binderDied() {
                        try {
                            Log.d(TAG, "binderDied: ");
                            agent.unregisterActionResultListener(resultListener);
                            agent.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException exception) {
                            Log.e(TAG, exception.getMessage());
                        }
                        agent = null;
                    }
                };
                service.linkToDeath(mDeathRecipient, 0);
                // The listener is removed before it is added again on each connection.
                agent.unregisterActionResultListener(resultListener);
                Log.d(TAG, "systemActionResultListener"+resultListener);
                agent.registerActionResultListener(resultListener);
                Log.d(TAG, "onServiceConnected: action " + actionName + actionId + actionTime);
                Action action = new Action(actionName, actionId, actionTime);
                // The action is built from actionName, actionId and actionTime, and is only
                // executed when the service reports it as supported.
                boolean isSupport = agent.isActionSupported(action);
                Log.d(TAG, "isSupport" + isSupport);
                if (isSupport) {
                    agent.executeAction(action);
                }

            }
            catch (RemoteException e) {
                Log.d(TAG, "onServiceConnected exception" + e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };
    
    
    /**
     * Only completion is logged; partial results are ignored.
     */
    public final ActionResultListener resultListener = new ActionResultListener.ActionResultListenerStub() {

        @Override
        public void onPartialResult(long sessionId, Action action, int result) throws RemoteException {

        }

        @Override
        public void onComplete(long sessionId, Action action, int result) throws RemoteException {
            Log.d(TAG, "onComplete: "+sessionId +" == "+action.getActionName()+" == "+action.getActionCode()+" == "+action.getRequestCode()+" == "+result);
        }
    };

    public final void callAgentMonitor(Action action, String resIntent, final boolean bool_needSendBroadcast)
    {
        try {
            // The shared AgentOperationUtils instance runs the action. When it is null, only a log
            // line is written and no broadcast is sent.
            final com.lenovo.menu_assistant.util.AgentOperationUtils operationUtil = com.lenovo.menu_assistant.util.AgentOperationUtils.getInstance();
            if (operationUtil != null) {
                operationUtil.operationAgent(action, new com.lenovo.menu_assistant.util.AgentOperationUtils.ActionCallback() {
                    @Override
                    public void actionResultCallBack(final Action action, final int result) {
                        Log.d(TAG, "actionResultCallBack action: "+action.toString());

                        Log.d(TAG, "result: " + result);
                        int key = action.getActionCode();
                        // Only result 1 is acted on, and only for action codes 1801 and 90, the
                        // two codes checkNotificationListener can send. Then message broadcasting
                        // is marked enabled. Other results and codes are only logged.
                        switch (result) {
                            case 1:
                                switch (key) {
                                    case 1801:
                                    case 90:
                                        Settings.saveEnableBroadcastWechatMessageScenes(1);
                                        break;
                                }
                                break;
                        }
                    }

                    @Override
                    public void isSupportAction(boolean isSupport) {
                        Log.d(TAG, "isSupportAction: " + isSupport);

                    }
                });
                // When asked, a broadcast built from resIntent is sent and limited by setPackage
                // to this app's package. It goes out right after the action is handed off, without
                // waiting for the result callback.
                if(bool_needSendBroadcast)
                {
                    Intent intent = AgentUtils.createActionIntent(resIntent, -200);
                    intent.setPackage("com.lenovo.menu_assistant");
                    sendBroadcast(intent);
                }

            } else {
                Log.d(TAG, "agent util is null: ");
            }
        } catch (Exception e) {
            Log.e(TAG, "callAgentMonitor error: " + e.getMessage());
        }
    }

}
