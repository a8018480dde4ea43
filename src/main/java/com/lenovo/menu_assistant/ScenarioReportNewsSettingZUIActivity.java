/*
 * Presents the news-category checkboxes of the scenario report as a single-choice list and mirrors
 * the choice into Settings. The activity registers itself as a SharedPreferences listener in
 * onCreate and unregisters in onDestroy. Each checkbox change arrives in
 * onSharedPreferenceChanged, which maps the key to a string resource through newsSuggestIds, saves
 * that string and its id as the selected catalog, and unchecks every other key. Unchecking the
 * category that is currently selected is undone, so that category stays selected.
 */
package com.lenovo.menu_assistant;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.HashMap;

import unnamed.DensityUtil;
import unnamed.RomUtils;

import zui.platform.R;
import zui.preference.CheckBoxPreference;

public class ScenarioReportNewsSettingZUIActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Maps each checkbox preference key to the string resource that names its category. The
     * resolved string is what gets saved as the catalog and what later changes are compared
     * against, and the key set drives the loop that unchecks the other boxes. Sixteen keys are
     * registered, including the disable entry.
     */
    public static final HashMap<String, Integer> newsSuggestIds = new HashMap<>();

    static {
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_suggest", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_suggest));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_hotspot", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_hotspot));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_society", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_society));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_international", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_international));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_domestic", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_domestic));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_sports", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_sports));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_entertainment", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_entertainment));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_finance", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_finance));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_science", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_science));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_military", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_military));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_life", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_life));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_education", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_education));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_automobile", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_automobile));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_culture", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_culture));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_tour", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_tour));
        newsSuggestIds.put("com.lenovo.setting.scenario_report_news_disable", Integer.valueOf(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_disable));
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the views are built with it. Dark mode
        // gets the news-specific style; otherwise the horizontal platform theme is used.
        if (RomUtils.isDarkMode(this)) {
            setTheme(com.lenovo.menu_assistant.R.style.Theme_Zui_ScenarioReport_News);
        } else {
            setTheme(R.style.Theme_Zui_Horizontal);
        }
        Log.i("ScenarioNewsSettingZUI", "onCreate: ");
        // On pad devices the screen is held at its current rotation while this activity is open.
        if (RomUtils.isPadDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        super.onCreate(savedInstanceState);
        DensityUtil.applyConfiguration(this, getResources().getConfiguration());
        addPreferencesFromResource(com.lenovo.menu_assistant.R.xml.scenario_report_news_setting);
        setContentView(com.lenovo.menu_assistant.R.layout.activity_scenario_report_news_setting);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(com.lenovo.menu_assistant.R.drawable.md_action_bar_bg));
            // The action bar shows only a custom view: a title from resources and a home icon
            // whose click finishes the activity.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View mActionBarCustomView = LayoutInflater.from(this).inflate(com.lenovo.menu_assistant.R.layout.scenario_report_action_bar, null);
            ImageView mIcon = (ImageView) mActionBarCustomView.findViewById(com.lenovo.menu_assistant.R.id.ma_action_bar_home_icon);
            TextView mLabel = (TextView) mActionBarCustomView.findViewById(com.lenovo.menu_assistant.R.id.ma_action_bar_title);
            mLabel.setText(getResources().getString(com.lenovo.menu_assistant.R.string.setting_scenario_report_news_title));
            mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScenarioReportNewsSettingZUIActivity.this.finish();
                }
            });
            actionBar.setCustomView(mActionBarCustomView);
        }
        // Listening on the screen's own SharedPreferences routes every persisted checkbox toggle
        // through onSharedPreferenceChanged. The null checks skip registration when there is no
        // screen or store, and onDestroy repeats them when unregistering.
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            SharedPreferences prefs = screen.getSharedPreferences();
            if (prefs != null) {
                prefs.registerOnSharedPreferenceChangeListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the preference store no longer holds a
        // callback to a destroyed activity.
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
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        int resId;
        // The catalog saved before this change is read first, so the uncheck branch can tell
        // whether the box being cleared is the selected one.
        String oldCatalog = Settings.getScenesReportNewsCatalog();
        boolean newValue = sharedPreferences.getBoolean(key, false);
        // A key outside newsSuggestIds makes get return null, and the unboxing then throws. The
        // handler logs and returns, so such keys change nothing.
        try {
            resId = newsSuggestIds.get(key).intValue();
        } catch (Exception e) {
            Log.w("ScenarioNewsSettingZUI", "catched: " + e.getMessage());
            return;
        }
        // Unchecking: if the cleared box names the saved catalog, for example when the checked
        // sports box is tapped, it is checked again and the same name and id are saved back.
        // Clearing any other box leaves Settings untouched.
        if (!newValue) {
            // the currently selected catalog cannot be unchecked
            if (oldCatalog.equals(getString(resId))) {
                ((CheckBoxPreference) findPreference(key)).setChecked(true);
                Settings.saveScenesReportNewsCatalog(oldCatalog);
                Settings.saveScenesReportNewsCatalogId(resId);
            }
        } else {
            // Checking: for example, checking the finance box saves the finance string and its
            // resource id, and the loop then clears the other fifteen boxes. If clearing them
            // calls back into this method, their names differ from the catalog just saved, so the
            // uncheck branch does nothing for them.
            Settings.saveScenesReportNewsCatalog(getString(resId));
            Settings.saveScenesReportNewsCatalogId(resId);
            // only one catalog stays checked
            HashMap<String, Integer> hashMap = newsSuggestIds;
            for (String keyToDisable : hashMap.keySet()) {
                if (!keyToDisable.equals(key)) {
                    ((CheckBoxPreference) findPreference(keyToDisable)).setChecked(false);
                }
            }
        }
    }
}
