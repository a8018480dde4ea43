package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.TestApp;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_rules.RuleAdapter;
import com.lenovo.menu_assistant.biz.with.net.WithNLPAdapter;
import com.lenovo.menu_assistant.msgreport.MsgCollectionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import standin.CloudServerStandIn;
import standin.ServiceRoutesStandIn;

/**
 * Media, app and web skills, from the utterance as an adapter parses it (local phrases, the cloud
 * NLU answer or the companion's operation) to the intent fired or the answer given.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSkillsTest extends SkillsTestBase {

    @After
    public void tearDown() {
        AppUtil.appsByLabel = null;
        AppUtil.appsByPackage = null;
    }

    /** Installs an app with a launcher activity, and puts it in the app list the assistant keeps. */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        AppUtil.parseAppList("[{\"labelName\":\"" + pkg + "\",\"packageName\":\"" + pkg + "\"}]");
    }

    private Intent nextActivity() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void nextSongPressesTheMediaKey() throws Exception {
        BaseSkill skill = (BaseSkill) new RuleAdapter(app).parseModule("下一首", null);
        skill.execute(chat);
        Shadows.shadowOf(Looper.getMainLooper()).runOneTask();

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent down = sent.get(sent.size() - 2);
        assertEquals(Intent.ACTION_MEDIA_BUTTON, down.getAction());
        KeyEvent key = down.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, key.getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, key.getAction());
    }

    @Test
    public void playMusicOpensTheChosenPlayer() throws Exception {
        install("com.netease.cloudmusic", 100);
        PrefsUtil.putString(app, "com.lenovo.setting.music_source", "com.netease.cloudmusic");
        IModule module = new WithNLPAdapter(app, app).parseModule("放首歌",
                "{\"data\":{\"operation\":\"applets_music_play\"}}");
        ((BaseSkill) module).execute(chat);

        assertTrue(nextActivity().getDataString().startsWith("orpheus-cortana://voice?action=play"));
    }

    @Test
    public void aSongBySingerIsSearchedInKuwo() throws Exception {
        install("cn.kuwo.player", 100);
        PrefsUtil.putString(app, "com.lenovo.setting.music_source", "cn.kuwo.player");
        cloud("播放周杰伦的晴天", "{\"focus\":\"audio_music\",\"subFocus\":\"play\",\"object\":{\"singer\":\"周杰伦\",\"song\":\"晴天\"}}")
                .execute(chat);

        assertEquals("kwapp://search?bgplay=1&key=周杰伦+晴天", nextActivity().getDataString());
    }

    @Test
    public void anAudioBookPlaysInTheKidsApp() throws Exception {
        install("com.ximalaya.ting.kid", 1);
        cloud("我想听小猪佩奇", "{\"focus\":\"audio_fm\",\"subFocus\":\"play\",\"object\":"
                + "{\"mediaPlayer\":\"ximalayaertong\",\"playUrl\":\"iting://open?msg_type=11&album_id=7\"}}").execute(chat);

        Intent play = nextActivity();
        assertEquals("com.ximalaya.ting.kid", play.getPackage());
        assertEquals("iting://open?msg_type=11&album_id=7", play.getDataString());
    }

    @Test
    public void anAudioBookWithoutItsAppOffersTheDownload() throws Exception {
        SkillResult card = cloud("我想听小猪佩奇", "{\"focus\":\"audio_fm\",\"subFocus\":\"play\",\"object\":"
                + "{\"mediaPlayer\":\"ximalayaertong\",\"playUrl\":\"iting://open?msg_type=11&album_id=7\"}}").execute(chat);

        assertEquals("您没有安装“喜马拉雅儿童”应用，请先下载 ", chat.spoken.get(0));
        assertFalse(card.optBoolean("isSuccess", true));
        assertNull(nextActivity());
    }

    @Test
    public void aLiveChannelStartsTheTvApp() throws Exception {
        install("tv.newtv.minilive", 1);
        cloud("我要看中央一台", "{\"focus\":\"liveTv\",\"operation\":\"play\",\"object\":{\"channelId\":\"cctv1\",\"intent\":"
                + "{\"packageName\":\"tv.newtv.minilive\",\"action\":\"tv.newtv.PLAY\",\"speechReply\":\"正在打开中央一台\","
                + "\"extraData\":[{\"key\":\"channel\",\"valueType\":\"string\",\"value\":\"cctv1\"}]}}}").execute(chat);

        Intent tv = nextActivity();
        assertEquals("tv.newtv.PLAY", tv.getAction());
        assertEquals("tv.newtv.minilive", tv.getPackage());
        assertEquals("cctv1", tv.getStringExtra("channel"));
        assertEquals("正在打开中央一台", chat.spoken.get(0));
    }

    @Test
    public void aVideoPlaysInTencentVideo() throws Exception {
        install("com.tencent.qqlive", 1);
        cloud("播放三体", "{\"focus\":\"video\",\"subFocus\":\"play\",\"object\":"
                + "{\"mediaPlayer\":\"腾讯视频\",\"playUrl\":\"tenvideo2://?action=1&cover_id=abc\"}}").execute(chat);

        Intent play = nextActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("com.tencent.qqlive", play.getPackage());
        assertEquals("tenvideo2://?action=1&cover_id=abc", play.getDataString());
    }

    @Test
    public void aVideoWithoutItsAppOffersTheDownload() throws Exception {
        SkillResult card = cloud("播放三体", "{\"focus\":\"video\",\"subFocus\":\"play\",\"object\":"
                + "{\"mediaPlayer\":\"腾讯视频\",\"playUrl\":\"tenvideo2://?action=1&cover_id=abc\"}}").execute(chat);

        assertEquals("您没有安装“腾讯视频”应用，请先下载 ", chat.spoken.get(0));
        assertFalse(card.optBoolean("isSuccess", true));
        assertNull(nextActivity());
    }

    @Test
    public void weChatRequestsAreDeclined() throws Exception {
        IModule module = new WithNLPAdapter(app, app).parseModule("微信给张三发消息",
                "{\"data\":{\"operation\":\"device_assistant_mobile_wechat_contact_send_message\"}}");
        SkillResult answer = ((BaseSkill) module).execute(chat);

        assertEquals("抱歉，小天还在学习，暂不支持此功能", answer.optString("txt"));
        assertEquals(answer.optString("txt"), chat.spoken.get(0));
    }

    @Test
    public void notifyOnAndOffSwitchTheMessageReadOut() throws Exception {
        app.getSystemService(NotificationManager.class).setNotificationListenerAccessGranted(
                new ComponentName(app, MsgCollectionService.class), true);

        cloud("打开消息播报", "{\"focus\":\"systemSet\",\"operation\":\"Notify_On\"}").execute(chat);
        assertTrue(com.lenovo.menu_assistant.util.Settings.isEnableWechatMsgReport());
        cloud("关闭消息播报", "{\"focus\":\"systemSet\",\"operation\":\"Notify_Off\"}").execute(chat);
        assertFalse(com.lenovo.menu_assistant.util.Settings.isEnableWechatMsgReport());
        assertEquals(List.of("好的", "好的"), chat.spoken);

        // The group-message switch has no setting in the app: the fallback answer.
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SkillResult answer = cloud("关闭群消息播报", "{\"focus\":\"systemSet\",\"operation\":\"Notify_Group_Off\"}").execute(chat);
        assertEquals("网络连接出问题了,请稍后再试", answer.optString("txt"));
    }

    @Test
    public void uninstallOpensTheAppsSettingsPage() throws Exception {
        ShadowBuild.setBrand("motorola");
        install("com.example.notes", 1);
        cloud("卸载笔记", "{\"focus\":\"deep_control\",\"operation\":\"open\",\"subFocus\":\"uninstaller\",\"object\":"
                + "{\"inputAppName\":\"笔记\",\"package\":\"[\\\"com.example.notes\\\"]\"}}").execute(chat);

        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.notes", settings.getDataString());
        assertEquals("为您打开笔记卸载页，手动操作一下吧", chat.spoken.get(0));
    }

    @Test
    public void uninstallElsewhereIsNotSupported() throws Exception {
        ShadowBuild.setBrand("generic");
        cloud("卸载笔记", "{\"focus\":\"deep_control\",\"operation\":\"open\",\"subFocus\":\"uninstaller\",\"object\":"
                + "{\"inputAppName\":\"笔记\"}}").execute(chat);
        assertEquals("抱歉，小天暂不支持此功能。", chat.spoken.get(0));
    }

    @Test
    public void aWebsiteOpensInTheBrowser() throws Exception {
        cloud("打开哔哩哔哩网站", "{\"focus\":\"was\",\"operation\":\"web\",\"object\":[{\"name\":\"哔哩哔哩\",\"url\":\"www.bilibili.com\"}]}")
                .execute(chat);

        Intent page = nextActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.bilibili.com", page.getDataString());
        assertEquals("正在打开哔哩哔哩", chat.spoken.get(0));
    }

    @Test
    public void newsListShowsTheNewsCardFilledFromTheFeed() throws Exception {
        CloudServerStandIn.start();
        TestApp.useWifi();
        ServiceRoutesStandIn.publishNews("科技", "新款芯片发布", "https://news.example/chip", "科技日报");
        NewsFragment card = (NewsFragment) cloud("播放新闻",
                "{\"focus\":\"news\",\"operation\":\"list\",\"object\":{\"channel\":\"科技\"}}").execute(chat);
        assertEquals("好的", chat.spoken.get(0));

        View view = chat.show(card);
        for (int i = 0; i < 200 && card.loadTask != null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View row = card.adapter.getView(0, null, (ViewGroup) view);
        assertEquals("新款芯片发布", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.subtitle)).getText().toString().startsWith("科技日报 - "));
    }

    @Test
    public void aDirectIntentStartsTheTargetScreen() throws Exception {
        install("com.eg.android.AlipayGphone", 200);
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("alipays");
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Main"), scheme);
        cloud("打开支付宝扫一扫", "{\"focus\":\"deep_control\",\"operation\":\"open\",\"subFocus\":\"alipay_scan\",\"object\":"
                + "{\"intentDirect\":[{\"packageName\":\"com.eg.android.AlipayGphone\",\"action\":\"android.intent.action.VIEW\","
                + "\"uriData\":\"alipays://platformapi/startapp?saId=10000007\",\"startType\":\"activity\","
                + "\"speechReply\":\"好的\",\"displayReply\":\"正在打开扫一扫\"}]}}").execute(chat);

        Intent scan = nextActivity();
        assertEquals("com.eg.android.AlipayGphone", scan.getPackage());
        assertEquals("alipays://platformapi/startapp?saId=10000007", scan.getDataString());
    }

    @Test
    public void anAppDownloadOpensTheSearchPage() throws Exception {
        cloud("下载微信", "{\"focus\":\"app\",\"operation\":\"download\",\"object\":[{\"name\":\"微信\"}]}").execute(chat);

        assertEquals("https://m.baidu.com/sf/vsearch?pd=app&word=%E5%BE%AE%E4%BF%A1", nextActivity().getDataString());
        assertEquals("好的，为您找到微信", chat.spoken.get(0));
    }
}
