package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lenovo.menu_assistant.feedback.PhoneFeedBackActivity;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.util.EquipmentProvider;
import com.lenovo.menu_assistant.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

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
        assertEquals(activity.getString(R.string.ttm_scenes_disclaimer),
                activity.findPreference("com.lenovo.setting.ttm_scenes_settings_header").getSummary().toString());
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
        AboutActivity about2 = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(((android.widget.TextView) about2.findViewById(R.id.version_no)).getText().toString().endsWith("1.0.0"));
    }

    /** Tapping 意见反馈 in the settings list opens the feedback screen. */
    @Test
    public void feedbackRowOpensTheFeedbackScreen() {
        SettingDetailZuiActivity activity = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        ListView rows = activity.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == activity.findPreference("com.lenovo.setting.feedback")) {
                rows.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneFeedBackActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The 添加桌面小部件 row shows its arrow the first time its view is made. */
    @Test
    public void widgetRowShowsItsArrow() {
        SettingDetailZuiActivity activity = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        ViewGroup frame = activity.findPreference("com.lenovo.setting.add_widget").getView(null, activity.getListView())
                .findViewById(android.R.id.widget_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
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
        // Settings reaches the preferences through AppContext, which an earlier test may have left on its own app.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ScenarioReportSettingZUIActivity report = Robolectric.buildActivity(ScenarioReportSettingZUIActivity.class).setup().get();
        Preference news = report.findPreference("com.lenovo.setting.scenario_report_news");
        assertEquals(report.getString(R.string.setting_scenario_report_news_suggest), news.getSummary().toString());
        assertEquals(ScenarioReportNewsSettingZUIActivity.class.getName(), news.getIntent().getComponent().getClassName());

        ScenarioReportNewsSettingZUIActivity catalogues = Robolectric.buildActivity(ScenarioReportNewsSettingZUIActivity.class, news.getIntent()).setup().get();
        ((CheckBoxPreference) catalogues.findPreference("com.lenovo.setting.scenario_report_news_sports")).setChecked(true);
        ((CheckBoxPreference) catalogues.findPreference("com.lenovo.setting.scenario_report_news_science")).setChecked(true);
        assertEquals(false, ((CheckBoxPreference) catalogues.findPreference("com.lenovo.setting.scenario_report_news_suggest")).isChecked());
        assertEquals(false, ((CheckBoxPreference) catalogues.findPreference("com.lenovo.setting.scenario_report_news_sports")).isChecked());
        report.updateNewsSummary();
        assertEquals(report.getString(R.string.setting_scenario_report_news_science), news.getSummary().toString());
    }

    @Test
    public void helperScreensOpenFromTheirIntents() {
        // EngineSettings' preference screen is empty: it has nothing to choose.
        for (Class<? extends Activity> screen : List.of(EngineSettings.class, PrivacyPolicyActivity.class)) {
            assertNotNull(screen.getSimpleName(), Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content));
        }
    }

    @Test
    public void musicSourceChosenInItsScreenShowsInTheSettings() {
        // With no music app installed, the screen says so; with both, it does not.
        SettingMusicSourceActivity none = Robolectric.buildActivity(SettingMusicSourceActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.music_source_note).getVisibility());
        for (String pkg : List.of("com.netease.cloudmusic", "cn.kuwo.player")) {
            PackageInfo app = new PackageInfo();
            app.packageName = pkg;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        SettingDetailZuiActivity settings = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        Preference source = settings.findPreference("com.lenovo.setting.music_default_source");
        source.getOnPreferenceClickListener().onPreferenceClick(source);
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;

        SettingMusicSourceActivity chooser = Robolectric.buildActivity(SettingMusicSourceActivity.class, next).setup().get();
        assertEquals(View.GONE, chooser.findViewById(R.id.music_source_note).getVisibility());
        // Rows: random, NetEase, Kuwo.
        ((ViewGroup) chooser.findViewById(R.id.music_source_list)).getChildAt(2).performClick();
        assertEquals("cn.kuwo.player", PrefsUtil.getString(chooser, "com.lenovo.setting.music_source", ""));
        shadowOf(settings).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.music_provider_kuwo), source.getSummary().toString());
    }

    @Test
    public void savedHandsFreeDeviceShowsAndIsSwitchedOff() {
        Robolectric.setupContentProvider(EquipmentProvider.class, "com.lenovo.menu_assistant");
        ContentValues device = new ContentValues();
        device.put("equipment_type", "bluetooth");
        device.put("device_name", "车载蓝牙");
        device.put("device_address", "AA:BB:CC:DD:EE:FF");
        device.put("device_state", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LVTTMConstant.uri, device);

        TTMEquipmentSettingActivity screen = Robolectric.buildActivity(TTMEquipmentSettingActivity.class).setup().get();
        assertEquals("连接到\"车载蓝牙\"时自动开启免提模式", screen.bluetoothText.getText().toString());
        assertTrue(screen.bluetoothSwitch.isChecked());
        screen.bluetoothSwitch.setChecked(false);
        try (Cursor cursor = screen.getContentResolver().query(LVTTMConstant.uri, new String[]{"device_state"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.lenovo.menu_assistant.ttm.BLUETOOTH_DISCONNECT", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void handsFreeEquipmentSavesThePickedDevicesAndRefusesARepeatedCommand() {
        Robolectric.setupContentProvider(EquipmentProvider.class, "com.lenovo.menu_assistant");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        TTMEquipmentSettingActivity screen = Robolectric.buildActivity(TTMEquipmentSettingActivity.class).setup().get();
        // The command word: typed once, then again (already the hands-free command: refused).
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.menu_command_text).performClick();
            screen.commandInput.setText("开车模式");
            screen.findViewById(R.id.command_confirm).performClick();
        }
        assertEquals("说出\"开车模式\",开启免提模式", screen.commandStatusText.getText().toString());
        assertEquals("该命令已存在于快命令中，请重新编辑", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.commandPanel.getVisibility());

        // A Bluetooth headset connected in the system's Bluetooth settings.
        screen.findViewById(R.id.bluetooth_text).performClick();
        Intent bluetoothSettings = shadowOf(screen).getNextStartedActivityForResult().intent;
        BluetoothDevice car = screen.bluetoothAdapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(car).setName("车载蓝牙");
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(car);
        shadowOf(screen.bluetoothAdapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(screen.bluetoothAdapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        shadowOf(screen).receiveResult(bluetoothSettings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // A Wi-Fi network joined in the system's Wi-Fi settings (location is on).
        android.provider.Settings.Secure.putInt(screen.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, 3);
        screen.findViewById(R.id.wlan_text).performClick();
        Intent wifiSettings = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("家里WiFi");
        shadowOf(home).setBSSID("11:22:33:44:55:66");
        shadowOf(screen.wifiManager).setConnectionInfo(home);
        shadowOf(screen).receiveResult(wifiSettings, Activity.RESULT_OK, null);

        assertEquals("连接到\"车载蓝牙\"时自动开启免提模式", screen.bluetoothText.getText().toString());
        assertEquals("连接到\"家里WiFi\"时自动开启免提模式", screen.wifiText.getText().toString());
        TTMEquipmentSettingActivity reopened = Robolectric.buildActivity(TTMEquipmentSettingActivity.class).setup().get();
        assertEquals(screen.bluetoothText.getText().toString(), reopened.bluetoothText.getText().toString());
        assertEquals(screen.wifiText.getText().toString(), reopened.wifiText.getText().toString());
        assertEquals("说出\"开车模式\",开启免提模式", reopened.commandStatusText.getText().toString());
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
