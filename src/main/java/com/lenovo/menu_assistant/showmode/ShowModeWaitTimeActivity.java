/*
 * Settings screen for the show-mode wait time: a switch that turns it on or off and a selector for
 * its length, with five choices from 30 to 360 seconds. The switch value reaches Settings through
 * the shared-preference listener, which also enables or disables the selector; the selector opens
 * a dialog through WaitTimeClickListener, whose choice handler stores the new value.
 * ShowModeUtil's countdown restarts on resume, on focus gain and on finger release, and stops on
 * finger down.
 */
package com.lenovo.menu_assistant.showmode;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.util.Settings;

import java.util.Locale;

import unnamed.DensityUtil;
import unnamed.RomUtils;

import zui.preference.PreferenceWithArrow;
import zui.preference.SwitchPreference;

public class ShowModeWaitTimeActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "ShowModeWaitTimeActivity";
    public PreferenceWithArrow waitTimeSelect;
    public SwitchPreference waitTimeSwitch;

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // The first configured locale becomes the JVM default before super.onCreate, so text
            // built afterwards uses it; a failure is only logged.
            Locale locale = getResources().getConfiguration().getLocales().get(0);
            Locale.setDefault(locale);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        super.onCreate(bundle);
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        // The preferences are inflated here, before setupPreferences looks them up with
        // findPreference.
        addPreferencesFromResource(R.xml.show_mode_wait_time);
        setContentView(R.layout.show_mode_wait_time_layout);
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_header_bg));
            actionBar.setDisplayOptions(16);
            View inflate = LayoutInflater.from(this).inflate(R.layout.update_action_bar, (ViewGroup) null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.close_button);
            TextView textView = (TextView) inflate.findViewById(R.id.action_title);
            textView.setText(getString(R.string.wait_time_title));
            // Landscape phones get a smaller 16 sp title; pads and portrait screens keep the
            // layout size.
            if (!SystemStateUtil.isPortraitOrientation(this) && !RomUtils.isPadDevice()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            }
            // On immersive ROMs the custom bar gets 84 px of left padding when rotated 90 degrees
            // with a notch state other than 1, or 270 degrees without a navigation bar.
            if (RomUtils.isImmersiveRom()) {
                if (SystemStateUtil.getScreenRotation(this) == 90) {
                    if (RomUtils.getNotchState() != 1) {
                        inflate.setPadding(84, 0, 0, 0);
                    }
                } else if (SystemStateUtil.getScreenRotation(this) == 270 && !RomUtils.hasNavigationBar()) {
                    inflate.setPadding(84, 0, 0, 0);
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowModeWaitTimeActivity.this.finish();
                }
            });
            actionBar.setCustomView(inflate);
        }
        setupPreferences();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
            if (sharedPreferences != null) {
                // Registered here and unregistered in onDestroy, so switch changes are mirrored
                // only while the screen exists.
                sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            }
        }
    }

    public final void setupPreferences() {
        waitTimeSwitch = (SwitchPreference)findPreference("com.lenovo.setting.wait_time");
        waitTimeSwitch.setChecked(Settings.isShowModeWaitTimeOpen());
        waitTimeSelect = (PreferenceWithArrow)findPreference("com.lenovo.setting.wait_time_select");
        waitTimeSelect.setEnabled(Settings.isShowModeWaitTimeOpen());
        // labels and values are parallel arrays: a chosen index picks the label for the summary
        // and the value in seconds for storage.
        CharSequence[] labels = new CharSequence[5];
        CharSequence[] values = new CharSequence[5];
        labels[0] = getResources().getString(R.string.wait_time_30s);
        values[0] = "30";
        labels[1] = getResources().getString(R.string.wait_time_1m);
        values[1] = "60";
        labels[2] = getResources().getString(R.string.wait_time_2m);
        values[2] = "120";
        labels[3] = getResources().getString(R.string.wait_time_3m);
        values[3] = "180";
        labels[4] = getResources().getString(R.string.wait_time_6m);
        values[4] = "360";
        int waitTimeIndex = getWaitTimeIndex();
        // The summary lookup needs the stored wait time to be one of the five values, since
        // getWaitTimeIndex returns -1 otherwise.
        waitTimeSelect.setSummary(labels[waitTimeIndex]);
        waitTimeSelect.setOnPreferenceClickListener(new WaitTimeClickListener(this, labels, values));
    }

    // Maps the stored wait time in seconds to its position in the choice list, or -1 if unknown.
    public static int getWaitTimeIndex() {
        int index = -1;
        // Surrounding spaces are trimmed first, so " 120 " maps to 2.
        String waitTime = Settings.getShowModeWaitTime().trim();
        if (waitTime.equalsIgnoreCase("30")) {
            index = 0;
        } else if (waitTime.equalsIgnoreCase("60")) {
            index = 1;
        } else if (waitTime.equalsIgnoreCase("120")) {
            index = 2;
        } else if (waitTime.equalsIgnoreCase("180")) {
            index = 3;
        } else if (waitTime.equalsIgnoreCase("360")) {
            index = 4;
        }
        return index;
    }

    /**
     * Gives WaitTimeClickListener the dialog's preselected item; the result depends only on
     * Settings, not on the activity passed.
     */
    public static int waitTimeIndexOf(ShowModeWaitTimeActivity activity) {
        return activity.getWaitTimeIndex();
    }

    @Override
    public void onDestroy() {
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
    public void onResume() {
        ShowModeUtil.startCountTime(this);
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Pressing stops the countdown and releasing starts it again, so it measures time since
        // the last touch ended; the event is still dispatched as usual.
        if (action == MotionEvent.ACTION_DOWN) {
            ShowModeUtil.stopCountTimer();
        } else if (action == MotionEvent.ACTION_UP) {
            ShowModeUtil.startCountTime(this);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        com.lenovo.lasf.util.Log.d(TAG, "onSharedPreferenceChanged: " + key);
        try {
            // Only the switch is handled here, and the selected length is saved by
            // WaitTimeChoiceListener; the current Settings value is the fallback when the key
            // holds no boolean.
            if ("com.lenovo.setting.wait_time".equals(key)) {
                boolean isShowModeWaitTimeOpen = sharedPreferences.getBoolean(key, Settings.isShowModeWaitTimeOpen());
                Settings.saveShowModeWaitTimeOpen(isShowModeWaitTimeOpen);
                waitTimeSelect.setEnabled(isShowModeWaitTimeOpen);
            }
        } catch (Exception e) {
            com.lenovo.lasf.util.Log.w(TAG, e.getMessage());
        }
        com.lenovo.lasf.util.Log.d(TAG, "onSharedPreferencefrChanged: " + key + " end");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // App.showModeFlag and the system UI flags follow focus only on pads in PC mode, while any
        // focus gain restarts the countdown.
        boolean padPcMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this);
        if (padPcMode) {
            App.showModeFlag = hasFocus;
        }
        if (hasFocus) {
            ShowModeUtil.startCountTime(this);
        }
        if (hasFocus && padPcMode) {
            getWindow().getDecorView().setSystemUiVisibility(5638);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
