package unnamed;

import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.UiModeManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.NLPAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleAdapter;
import com.lenovo.menu_assistant.biz.with.net.WithNLPAdapter;
import com.lenovo.menu_assistant.lockphone.AdminManageReceiver;
import com.lenovo.menu_assistant.util.AgentOperationUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import standin.AgentStandIn;
import standin.CloudServerStandIn;

/**
 * The system-setting commands (one test per kind of command: a card switch, a level, a screen, the
 * lock, an unsupported one, the companion's operations, the rules handed to other skills, the
 * switches and the shutdown that the agent app carries out) and the report and sport macros.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSetSkillsTest extends SkillsTestBase {

    @Before
    public void setUp() {
        TestApp.useWifi();
    }

    @After
    public void tearDown() {
        // The agent tests leave the app-wide agent link bound to their stand-in: later tests' apps bind anew.
        AgentOperationUtils.instance = null;
    }

    private SkillResult run(String ruleName) throws Exception {
        return skill("systemset", "rule_name", ruleName).execute(chat);
    }

    /** The chat shows a card: its layout is inflated and filled, which is when a setting card acts. */
    private View show(SkillResult card) {
        View view = LayoutInflater.from(app).inflate(card.getLayoutId(), null);
        card.flushView(view);
        return view;
    }

    private String waitForSpeech(int count) throws InterruptedException {
        for (int i = 0; i < 200 && chat.spoken.size() < count; i++) {
            Thread.sleep(10);
        }
        return chat.spoken.size() < count ? null : chat.spoken.get(count - 1);
    }

    @Test
    public void batteryPercentOnShowsThePercentageWhenTheCardIsShown() throws Exception {
        ShadowBuild.setBrand("motorola");
        Settings.System.putInt(app.getContentResolver(), "status_bar_show_battery_percent", 0);

        SkillResult card = run("BatteryPercent_On");
        assertEquals("battery_percent", card.optString("rule_name"));
        show(card);

        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "status_bar_show_battery_percent"));
        assertEquals("好的", chat.spoken.get(0));
    }

    @Test
    public void brightnessMaxSetsTheFullLevelOnTheBrightnessCard() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);

        SkillResult card = run("Brightness_Max");
        assertEquals(2, card.optInt("view_type"));
        SeekBar bar = show(card).findViewById(com.lenovo.menu_assistant.R.id.ss_seek_bar);

        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(255, bar.getProgress());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void levelRulesSetTheVolumeAndBrightnessTheCloudGives() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        cloud("铃声音量调到百分之五十", "{\"focus\":\"systemSet\",\"operation\":\"VolumeControl\","
                + "\"extras\":{\"relType\":\"Absolute\",\"relPercent\":50,\"sound\":\"SoundRing\"}}").execute(chat);
        assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2f), audio.getStreamVolume(AudioManager.STREAM_RING));

        show(cloud("亮度调到百分之四十", "{\"focus\":\"systemSet\",\"operation\":\"BrightnessControl\","
                + "\"extras\":{\"relType\":\"Absolute\",\"relPercent\":40}}").execute(chat));
        assertEquals(102, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("好的", chat.spoken.get(1));
    }

    /** A phone with the agent app: TestApp's refusal of the agent's bind is lifted and its stand-in bound. */
    private AgentStandIn installAgent() {
        AgentStandIn agent = new AgentStandIn(app);
        TestApp.installSisterApp(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"), agent);
        return agent;
    }

    @Test
    public void bluetoothTurnedOnElsewhereMovesTheSwitchWithoutAskingAgain() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SkillResult card = run("Bluetooth_On");
        Switch bluetooth = show(card).findViewById(com.lenovo.menu_assistant.R.id.switch1);
        assertFalse(bluetooth.isChecked());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bluetooth.isChecked());
        // The system's change is only shown: no request to enable Bluetooth comes up again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchesHandedToTheAgentChangeOnceTheAgentIsThere() throws Exception {
        installAgent();
        // The shared agent connection binds anew in this app.
        AgentOperationUtils.instance = null;
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);

        show(run("WLAN_On"));
        show(run("DarkMode_On"));
        for (int i = 0; i < 500 && !wifi.isWifiEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(wifi.isWifiEnabled());
        assertEquals(UiModeManager.MODE_NIGHT_YES, app.getSystemService(UiModeManager.class).getNightMode());
    }

    @Test
    public void shutdownGoesToTheAgentOnceConfirmed() throws Exception {
        AgentStandIn agent = installAgent();
        BaseSkill shutdown = (BaseSkill) new RuleAdapter(app).parseModule("关机", null);
        shutdown.execute(chat);
        assertEquals("如果想关机，请说'确定关机'", chat.spoken.get(0));
        assertEquals("confirm", chat.requestKey);

        assertTrue(shutdown.handleAsrResult(chat, "确定关机", chat.requestKey));
        // The chat runs the skill off the main thread, which meanwhile connects the agent.
        Thread turn = new Thread(() -> {
            try {
                shutdown.execute(chat);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        turn.start();
        for (int i = 0; i < 500 && (turn.isAlive() || agent.executedCodes().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(java.util.List.of(1501), agent.executedCodes());
        assertEquals("好的", chat.spoken.get(1));
    }

    @Test
    public void uninstallListOpensTheAppsScreen() throws Exception {
        run("UninstallList");

        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("好的", chat.spoken.get(0));
    }

    @Test
    public void lockScreenLocksWithTheDeviceAdmin() throws Exception {
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, AdminManageReceiver.class));

        run("LockScreen");

        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void aCommandWithoutAnActionIsDeclined() throws Exception {
        SkillResult answer = run("TakeSelfie");

        assertEquals("抱歉，小天暂不支持此功能。", chat.spoken.get(0));
        assertEquals("抱歉，小天暂不支持此功能。", answer.optString("txt"));
        // Without a lock admin and outside a screen, the lock is declined the same way.
        run("LockScreen");
        assertEquals("抱歉，小天暂不支持此功能。", chat.spoken.get(1));
    }

    /**
     * Each operation of the companion's settings group (打开无线 to 关闭手电筒) does what the main chat does with its
     * command words (the same card, level, screen, prompt or answer); words that the main chat gives to the AI chat go
     * to the companion's.
     */
    @Test
    public void companionSettingsOperationsDoWhatTheMainChatDoesWithTheirWords() throws Exception {
        CloudServerStandIn.start();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        for (MODULES.OPERATION_MODULES op : MODULES.OPERATION_MODULES.values()) {
            if (op.ordinal() > MODULES.OPERATION_MODULES.device_assistant_mobile_others_flashlight_set_disable.ordinal()) {
                break;
            }
            String answer = "{\"data\":{\"operation\":\"" + op.getOperation() + "\"}}";
            SkillResult result = ((BaseSkill) new WithNLPAdapter(app, app).parseModule(op.getDes(), answer)).execute(chat);
            if (op == MODULES.OPERATION_MODULES.device_assistant_mobile_volume_media_set_max) {
                assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            IModule main = new NLPAdapter(app, app).parseModule(op.getDes(), null);
            SkillResult expected = main == null ? null : ((BaseSkill) main).execute(new RecordingController(app));
            assertEquals(op.getDes(), expected == null ? CompanionAigcDialog.class : expected.getClass(), result.getClass());
            assertEquals(op.getDes(), expected == null ? "" : expected.optString("txt") + expected.optString("rule_name"),
                    result.optString("txt") + result.optString("rule_name"));
        }
    }

    /** What the main chat does with the words, as it understands them (local phrases, then the cloud NLU). */
    private SkillResult understood(String words) throws Exception {
        return ((BaseSkill) new NLPAdapter(app, app).parseModule(words, null)).execute(chat);
    }

    /** The words of the companion's ringer, switch, call volume and stopwatch operations each do their own setting. */
    @Test
    public void settingsWordsDoTheirOwnSetting() throws Exception {
        CloudServerStandIn.start();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        show(understood("打开静音模式"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        show(understood("打开振动"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        show(understood("打开响铃模式"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        show(understood("打开自动调节亮度"));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals("open_positioning", understood("打开定位").optString("rule_name"));
        understood("通话音量最大");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        understood("打开秒表");
        assertEquals("com.android.deskclock.action.SHOW_STOPWATCH", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void cloudPermissionRuleOpensThePermissionManager() throws Exception {
        shadowOf(app).grantPermissions("com.motorola.deviceguard.permission.LAUNCH_PERMISSION_MANAGER");
        cloud("打开权限管理", "{\"focus\":\"systemSet\",\"operation\":\"ManagePermission_Main\","
                + "\"permission\":\"\",\"permissionName\":\"\"}").execute(chat);

        assertEquals("com.motorola.deviceguard.intent.action.PERMISSION_MANAGE",
                shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("为你打开应用权限管理设置", chat.spoken.get(0));
    }

    @Test
    public void startRunRunsTheSportMacro() throws Exception {
        SkillResult title = cloud("开始跑步", "{\"focus\":\"systemSet\",\"operation\":\"Start_Run\"}").execute(chat);

        assertEquals("将为您记录运动数据并播放音乐", title.optString("txt"));
        assertEquals("测试执行插入操作", waitForSpeech(1));
        assertEquals("将为您记录运动数据并播放音乐", waitForSpeech(2));
    }

    @Test
    public void morningReportSpeaksTheGreetingWeatherAndClothes() throws Exception {
        com.lenovo.menu_assistant.util.Settings.saveEnableScenesReport("com.lenovo.setting.scenario_report_clothes", true);
        SkillResult dialog = skill("scenarioReport", "rule_text", "早上好， 现在是早上8点5分",
                "params", new JSONObject().put("tts", "北京晴，2到10度").put("sugg", "适合穿薄外套").toString()).execute(chat);

        assertTrue(dialog instanceof ReportDialog);
        assertEquals("早上好， 现在是早上8点5分\n北京晴，2到10度\n今天适合穿薄外套", waitForSpeech(1));
    }

    @Test
    public void morningGreetingRunsItsReportWithoutAWeatherAdapter() throws Exception {
        com.lenovo.menu_assistant.util.Settings.saveEnableScenesReport("com.lenovo.setting.scenario_report_enabled", true);
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now ten in the morning, the hours of "上午好".
        int offset = Math.floorMod(10 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        try {
            ReportDialog dialog = (ReportDialog) cloud("上午好", "{\"focus\":\"all\",\"operation\":\"chat\"}").execute(chat);

            assertTrue(dialog.text, dialog.text.startsWith("上午好， 现在是上午10点"));
            assertEquals(dialog.text, waitForSpeech(1));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void scenarioReportWithANewsCatalogEndsWithTheNewsReminder() throws Exception {
        com.lenovo.menu_assistant.util.Settings.saveScenesReportNewsCatalog("科技");
        ReportDialog dialog = (ReportDialog) skill("scenarioReport", "rule_text", "晚上好",
                "params", new JSONObject().put("tts", "明天有雨").toString()).execute(chat);

        assertNotNull(dialog);
        assertEquals("晚上好\n明天有雨\n为你播报今日新闻", waitForSpeech(1));
        assertEquals("晚上好\n明天有雨\n为你播报今日新闻", dialog.text);
    }
}
