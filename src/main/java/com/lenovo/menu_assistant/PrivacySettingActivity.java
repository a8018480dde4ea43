/*
 * Shows one privacy switch in a preference screen and keeps it in step with the stored
 * cloud_record_data string, which is savefile for on and nofile for off. onCreate sets the switch
 * from that string, treating a missing value as savefile, and only then registers for preference
 * changes. When the switch's key changes, the new state is written back as the string and
 * broadcast to the voice trigger package. onDestroy removes the listener.
 */
package com.lenovo.menu_assistant;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.DensityUtil;
import unnamed.PrefsUtil;
import unnamed.RomUtils;

import zui.preference.PreferenceActivity;
import zui.preference.SwitchPreference;

/***
 * 隐私设置界面
 */
public class PrivacySettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Bound in onCreate from the preference XML. The change listener reads its checked state.
     */
    public SwitchPreference agreedPrivacyPref;


    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Broadcasts the choice under upload_voice. The target package is chosen by
     * RomUtils.hasVoiceTrigger, so only that one package receives it.
     */
    public final void sendUploadVoiceSetting(boolean value) {
        Intent intent = AgentUtils.createActionIntent("com.lenovo.menu_assistant.action.privacy_setting", -200);
        intent.setPackage(RomUtils.hasVoiceTrigger() ? "com.lenovo.levoice.trigger.mtk" : "com.lenovo.levoice.trigger");
        intent.putExtra("upload_voice", value);
        sendBroadcast(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PrivacySettingActivity", "onCreate: ");
        // Landscape on a non-pad display switches to the horizontal theme.
        if(!SystemStateUtil.isPortraitOrientation(this) && !SystemStateUtil.isPadDisplay(this)) {
            setTheme(zui.platform.R.style.Theme_Zui_Horizontal);
        }
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        // Preferences are added first, and the custom list layout set next then hosts them.
        addPreferencesFromResource(R.xml.privacy_settings);
        setContentView(R.layout.privacy_settings_list_content);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_toolbar));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View inflate = LayoutInflater.from(this).inflate(R.layout.privacy_policy_action_bar, (ViewGroup) null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_back);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_title);
            textView.setText(getResources().getString(R.string.settings_privacy_label));
            if(!SystemStateUtil.isPortraitOrientation(this) && !RomUtils.isPadDevice()){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            // On an immersive ROM rotated 90 degrees with a notch state other than 1, the bar gets
            // 84 px of left padding.
            if(RomUtils.isImmersiveRom() && SystemStateUtil.getScreenRotation(this) == 90 && RomUtils.getNotchState() != 1) {
                inflate.setPadding(84,0,0,0);
            }
            imageView.setOnClickListener(v -> onBackClicked(v));
            actionBar.setCustomView(inflate);
        }
        agreedPrivacyPref = (SwitchPreference) findPreference("com.lenovo.setting.agreed_privacy");
        // The default is savefile, so with no stored value the switch shows on. Any value other
        // than savefile shows it off.
        String value = PrefsUtil.getString(AppContext.getContext(), "cloud_record_data", "savefile");
        agreedPrivacyPref.setChecked("savefile".equals(value));
        // The listener is registered after setChecked above, so setting the initial state neither
        // writes back nor broadcasts.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate, looked up through the same preference
        // screen.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
            if (sharedPreferences != null) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
        Log.d("PrivacySettingActivity", "onSharedPreferenceChanged: "+key);
        // Other keys are ignored. For example, turning the switch off stores nofile and broadcasts
        // upload_voice as false.
        if ("com.lenovo.setting.agreed_privacy".equals(key)) {
            String value = agreedPrivacyPref.isChecked() ? "savefile" : "nofile";
            Log.d("PrivacySettingActivity", "save value : "+value);
            PrefsUtil.putString(AppContext.getContext(), "cloud_record_data", value);
            sendUploadVoiceSetting(agreedPrivacyPref.isChecked());
        }

    }
}
