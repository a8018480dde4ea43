package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.lenovo.menu_assistant.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.AppContext;
import unnamed.AppUtil;
import unnamed.PrefsUtil;
import zui.preference.PreferenceWithArrow;

/** The settings screens open from their preferences and save what is chosen in them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void zuiStartModeDialogSavesTheChosenModes() {
        TTMScenesSettingZUIActivity activity = Robolectric.buildActivity(TTMScenesSettingZUIActivity.class).setup().get();
        PreferenceWithArrow startMode = (PreferenceWithArrow) activity.findPreference("com.lenovo.setting.ttm_settings_start_mode");
        StartModePreferenceClickListener listener = new StartModePreferenceClickListener(activity, startMode);
        new ZuiStartModeChoiceListener(listener).onClick(null, 0, true);
        new ZuiStartModeChoiceListener(listener).onClick(null, 1, false);
        new ZuiStartModeConfirmListener(listener).onClick(new android.app.AlertDialog.Builder(activity).create(), 0);
        assertTrue(Settings.getTtmStartModeIsBluetooth());
        assertEquals(activity.getString(R.string.bluetooth_scenes), startMode.getSummary().toString());
    }

    @Test
    public void settingsScreenShowsItsEntriesAndOpensAbout() {
        SettingDetailZuiActivity activity = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        Preference about = activity.findPreference("com.lenovo.setting.about");
        assertTrue(about instanceof PreferenceWithArrow);
        assertNotNull(activity.findPreference("com.lenovo.setting.update"));

        activity.startActivity(about.getIntent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // The build gives the app a version name; the test manifest has none.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "9.9";
        AboutActivity about2 = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(((android.widget.TextView) about2.findViewById(R.id.version_no)).getText().toString().endsWith("9.9"));
    }

    @Test
    public void navigationAppChosenInItsScreenShowsInTheSettings() {
        Settings.saveDefaultNavigationApp("com.baidu.BaiduMap");
        // The installed apps, as the agent app reports them.
        AppUtil.parseAppList("[{\"labelName\":\"高德地图\",\"packageName\":\"com.autonavi.minimap\"}]");
        SettingDetailZuiActivity settings = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        Preference navigation = settings.findPreference("com.lenovo.setting.navigation_default_application");
        navigation.getOnPreferenceClickListener().onPreferenceClick(navigation);
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SettingNavigationAppActivity.class.getName(), next.getComponent().getClassName());

        SettingNavigationAppActivity chooser = Robolectric.buildActivity(SettingNavigationAppActivity.class, next).setup().get();
        chooser.mainContainer.getChildAt(1).performClick();
        assertEquals("com.autonavi.minimap", Settings.getDefaultNavigationApp());
        shadowOf(settings).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.GaoDeMap), navigation.getSummary().toString());
    }

    @Test
    public void newsCatalogueChosenInItsScreenShowsInTheMorningReport() {
        ScenarioReportSettingZUIActivity report = Robolectric.buildActivity(ScenarioReportSettingZUIActivity.class).setup().get();
        Preference news = report.findPreference("com.lenovo.setting.scenario_report_news");
        assertEquals(report.getString(R.string.setting_scenario_report_news_suggest), news.getSummary().toString());
        assertEquals(ScenarioReportNewsSettingZUIActivity.class.getName(), news.getIntent().getComponent().getClassName());

        ScenarioReportNewsSettingZUIActivity catalogues = Robolectric.buildActivity(ScenarioReportNewsSettingZUIActivity.class, news.getIntent()).setup().get();
        ((CheckBoxPreference) catalogues.findPreference("com.lenovo.setting.scenario_report_news_sports")).setChecked(true);
        assertEquals(false, ((CheckBoxPreference) catalogues.findPreference("com.lenovo.setting.scenario_report_news_suggest")).isChecked());
        report.updateNewsSummary();
        assertEquals(report.getString(R.string.setting_scenario_report_news_sports), news.getSummary().toString());
    }

    @Test
    public void helperScreensOpenFromTheirIntents() {
        for (Class<? extends Activity> screen : List.of(EngineSettings.class,
                SettingMusicSourceActivity.class, TTMEquipmentSettingActivity.class, PrivacyPolicyActivity.class)) {
            assertNotNull(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content));
        }
    }

    @Test
    public void turningOffVoiceUploadsTellsTheTriggerApp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        SwitchPreference uploads = (SwitchPreference) privacy.findPreference("com.lenovo.setting.agreed_privacy");
        assertTrue(uploads.isChecked());
        uploads.setChecked(false);
        assertEquals("nofile", PrefsUtil.getString(privacy, "cloud_record_data", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent told = sent.get(sent.size() - 1);
        assertEquals("com.lenovo.menu_assistant.action.privacy_setting", told.getAction());
        assertEquals(false, told.getBooleanExtra("upload_voice", true));
    }

    @Test
    public void startModeDialogSavesTheChosenModes() {
        Settings.saveTtmStartMode("关闭");
        TTMScenesSettingActivity activity = Robolectric.buildActivity(TTMScenesSettingActivity.class).setup().get();
        Preference startMode = activity.findPreference("com.lenovo.setting.ttm_settings_start_mode");
        StartModeClickListener listener = (StartModeClickListener) startMode.getOnPreferenceClickListener();
        listener.onPreferenceClick(startMode);
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        new StartModeChoiceListener(listener).onClick(null, 0, true);
        new StartModeConfirmListener(listener).onClick(new android.app.AlertDialog.Builder(activity).create(), 0);
        assertEquals("连接蓝牙耳机/车载时", Settings.getTtmStartMode());
        assertEquals("连接蓝牙耳机/车载时", startMode.getSummary().toString());
    }
}
