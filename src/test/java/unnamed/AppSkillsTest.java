package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;

import androidx.test.core.app.ApplicationProvider;

import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_rules.LasfCloudAdapter;
import com.lenovo.menu_assistant.base.lv_rules.RuleFormater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Skills that open apps or change settings, reached by their rule type through the rule map.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSkillsTest {
    private Application app;
    private RecordingController chat;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        AppContext.setContext(app);
        new RuleFormater(app, BaseSkill.ruleConfig);
        chat = new RecordingController(app);
    }

    private BaseSkill skill(String ruleType, String... extras) {
        IModule module = MODULES.generateModule(ruleType);
        assertNotNull(ruleType, module);
        for (int i = 0; i < extras.length; i += 2) {
            module.resetParm(extras[i], extras[i + 1]);
        }
        return (BaseSkill) module;
    }

    @Test
    public void launchAppStartsTheInstalledApp() throws Exception {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.motorola.cn.calculator", "com.motorola.cn.calculator.Main");
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = main.getPackageName();
        activity.name = main.getClassName();
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = main.getPackageName();
        PackageInfo info = new PackageInfo();
        info.packageName = main.getPackageName();
        info.applicationInfo = activity.applicationInfo;
        info.activities = new ActivityInfo[]{activity};
        pm.installPackage(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);

        skill("launch_app", "$app", "计算器", "rule_raw", "打开计算器").execute(chat);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.motorola.cn.calculator", started.getComponent().getPackageName());
        assertEquals("好的", chat.spoken.get(0));
    }

    @Test
    public void wifiOnGivesTheWifiSwitchCard() throws Exception {
        SkillResult card = skill("systemset", "rule_name", "WLAN_On").execute(chat);

        assertTrue(card instanceof SystemSettingCard);
        assertEquals("open_wifi", card.optString("rule_name"));
        assertTrue(card.optBoolean("switch_check_type"));
    }

    @Test
    public void mediaVolumeUpRaisesTheMusicStream() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

        skill("systemset", "rule_name", "SoundMedia_Up").execute(chat);

        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        assertEquals("好的", chat.spoken.get(0));
    }

    @Test
    public void shutdownAsksForConfirmation() throws Exception {
        skill("systemset", "rule_name", "Shutdown").execute(chat);
        assertEquals("如果想关机，请说'确定关机'", chat.spoken.get(0));
        assertEquals("confirm", chat.requestKey);
    }

    @Test
    public void cloudTranslateOpensTheWebTranslator() throws Exception {
        IModule module = new LasfCloudAdapter(app).parseModule("你好用英语怎么说",
                "{\"result\":{\"focus\":\"translate\",\"operation\":\"translate\",\"object\":{\"fromLanguageText\":\"你好\",\"toLanguageCode\":\"en\"}}}");
        ((BaseSkill) module).execute(chat);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("https://fanyi.baidu.com/?aldtype=16047#zh/en/%E4%BD%A0%E5%A5%BD", started.getDataString());
    }

    @Test
    public void unknownRequestGetsTheFallbackAnswer() throws Exception {
        SkillResult answer = new BaseSkill().execute(chat);
        assertEquals(answer.optString("txt"), chat.spoken.get(0));
    }
}
