package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Skills that open apps, change settings or answer a question, reached by their rule type through the rule map.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSkillsTest extends SkillsTestBase {

    @Test
    public void launchAppStartsTheInstalledApp() throws Exception {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.motorola.cn.calculator", "com.motorola.cn.calculator.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main).nonLocalizedLabel = "计算器";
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
    public void cloudTranslateOpensTheWebTranslator() throws Exception {
        cloud("你好用英语怎么说",
                "{\"focus\":\"translate\",\"operation\":\"translate\",\"object\":{\"fromLanguageText\":\"你好\",\"toLanguageCode\":\"en\"}}").execute(chat);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("https://fanyi.baidu.com/?aldtype=16047#zh/en/%E4%BD%A0%E5%A5%BD", started.getDataString());
    }

    @Test
    public void unknownRequestGetsTheFallbackAnswer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        SkillResult answer = new BaseSkill().execute(chat);
        assertEquals("网络连接出问题了,请稍后再试", answer.optString("txt"));
        assertEquals(answer.optString("txt"), chat.spoken.get(0));
    }

    @Test
    public void weatherForTomorrowIsSpokenAndShown() throws Exception {
        String xml = "<weather><url>x</url><day><date>2026-01-10</date><low>1</low><high>8</high>"
                + "<description>多云</description><wind>微风</wind></day>"
                + "<day><date>2026-01-11</date><low>-3</low><high>5</high>"
                + "<description>晴</description><wind>北风3级</wind></day></weather>";
        JSONObject answer = new JSONObject().put("contentRespStat", 0).put("place", "北京")
                .put("result_name", "weather").put("result_type", "xml").put("weather", xml);
        String dataObj = new JSONObject().put("final_result", new JSONArray().put(answer)).toString();

        SkillResult card = skill("weather", "dataObj", dataObj, "city", "北京", "date", "2026-01-11",
                "nowDate", "2026-01-10", "rule_raw", "明天北京天气").execute(chat);

        assertTrue(card instanceof AirQualityCard);
        assertEquals("明天北京晴,零下3到5摄氏度,北风3级", chat.spoken.get(0));
        assertEquals("明天北京晴,-3-5°,北风3级", chat.answers.get(0).optString("txt"));
    }
}
