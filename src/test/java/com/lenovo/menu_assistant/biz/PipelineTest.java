package com.lenovo.menu_assistant.biz;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.menu_assistant.base.lv_rules.LasfCloudAdapter;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.request.ServerReportRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.CloudServerStandIn;
import unnamed.AigcChatController;
import unnamed.AigcHistoryDialog;
import unnamed.AppUtil;
import unnamed.BaseSkill;
import unnamed.ChatRecord;
import unnamed.MainControl;
import unnamed.MainViewModel;
import unnamed.RandomAnswerSkill;
import unnamed.SkillResult;
import unnamed.SpeakCallback;

/**
 * From a recognised text to the skill that answers it and what the chat speaks:
 * MainControl.handleAsrResult, RuleFormater with NLPAdapter (local phrases, then the cloud NLU
 * stand-in), the AIGC fallback, the skill run by the main chat's ChatController.
 */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    private AstContextImp chat;
    private final List<String> spoken = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CloudServerStandIn.start();
        TestApp.useWifi();
        MainControl.getInstance().init(RuntimeEnvironment.getApplication());
        MainViewModel model = new MainViewModel() {
            @Override
            public void speak(String text, boolean usr, SpeakCallback callback) {
                spoken.add(text);
                super.speak(text, usr, callback);
            }
        };
        chat = new AstContextImp(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), model, model);
    }

    @After
    public void tearDown() {
        AppUtil.appsByLabel = null;
        AppUtil.appsByPackage = null;
        AsrNluManager.INIT.setChatAbsDialog(null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** RuleFormater must not run on the main thread, as in the app. */
    private BaseSkill handle(String text) throws InterruptedException {
        AtomicReference<BaseSkill> skill = new AtomicReference<>();
        Thread t = new Thread(() -> skill.set(MainControl.getInstance().handleAsrResult(chat, null, text, null)));
        t.start();
        t.join(20000);
        return skill.get();
    }

    @Test
    public void aLocalPhraseRunsItsSkillAndIsAnswered() throws Exception {
        BaseSkill skill = handle("打开WIFI");
        assertEquals("systemset", skill.extras.getStringExtra("rule_type"));
        assertEquals("WLAN_On", skill.extras.getStringExtra("rule_name"));
        SkillResult card = skill.execute(chat);
        assertEquals("WLAN", card.optString("switch_content"));
        assertTrue(card.optBoolean("switch_check_type"));
        assertEquals("[好的]", spoken.toString());
    }

    @Test
    public void aCloudUnderstoodAppOpeningGoesToLaunchApp() throws Exception {
        BaseSkill skill = handle("打开计算器应用");
        assertEquals("launch_app", skill.extras.getStringExtra("rule_type"));
        assertEquals("计算器应用", skill.extras.getStringExtra("$app"));
    }

    /** The notes app's old name opens it where one of its two new packages is installed. */
    @Test
    public void theNotesAppOpensByItsOldName() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.syteza.notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        AppUtil.parseAppList("[{\"labelName\":\"Ai慧记\",\"packageName\":\"com.syteza.notes\"}]");
        BaseSkill skill = handle("打开慧记");
        assertEquals("launch_app", skill.extras.getStringExtra("rule_type"));
        assertEquals("Ai慧记", skill.extras.getStringExtra("$app"));
    }

    /** Each focus and operation that LasfCloudAdapter acts on, from the words: the rule type and one slot it hands on. */
    @Test
    public void theCloudUnderstandsTheWordsOfEachSkill() throws Exception {
        PackageInfo tv = new PackageInfo();
        tv.packageName = "tv.newtv.minilive";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tv);
        String[][] rows = {
                {"给张三发短信说明天见", "sms", "content", "明天见"}, {"发短信", "sms"}, {"读一下短信", "readsms"},
                {"张三的电话号码是多少", "query_contact", "$contact", "张三"}, {"下载微信", "download_app", "app", "微信"},
                {"退出微信", "systemset", "$app", "微信"}, {"打开百度网站", "browser", "website", "百度"},
                {"看看科技新闻", "news", "channel", "科技"}, {"打开客厅的灯", "smart_home", "aidevice", "客厅的灯已打开"},
                {"打开游戏加速", "game", "game", "Game_Accelerate"}, {"关闭群消息播报", "notify", "rule_name", "close_group_notify"},
                {"把音量调到百分之五十", "systemset", "extras", "\"relPercent\":50"},
                {"屏幕亮度调高一点", "systemset", "rule_name", "BrightnessControl"}, {"打开相机权限", "systemset", "$permission", "camera"},
                {"检查更新", "update_app"}, {"打开微信的相机权限", "permission_manager", "rule_name", "ManagePermission_AppDetail"},
                {"卸载微信", "uninstaller", "$app", "微信"}, {"打开蓝牙设置", "intentDirect", "object", "BLUETOOTH_SETTINGS"},
                {"明天有什么安排", "calendar", "dataObj", "\"cmd\":\"view\""},
                {"明天上午十点提醒我开会", "calendar", "dataObj", "\"hour\":10"}, {"倒计时五分钟", "count_down", "dataObj", "\"minutes\":5"},
                {"明天早上七点十五叫我起床", "alarm", "dataObj", "\"minutes\":15"},
                {"把你好翻译成英文", "translate", "dataObj", "\"toLanguageCode\":\"en\""}, {"我要看中央一台", "live_tv", "object", "cctv1"},
                {"播放周杰伦的晴天", "audio_music", "dataObj", "\"singer\":\"周杰伦\""},
                {"我想看三体", "video", "dataObj", URLEncoder.encode("三体", "UTF-8")},
                {"我想听小猪佩奇的故事", "audio_book", "dataObj", URLEncoder.encode("小猪佩奇", "UTF-8")},
                {"导航到天安门", "map", "object", "天安门"}, {"打车去首都机场", "rent_car", "dataObj", "\"to_address\":\"首都机场\""},
                {"打开萝莉音", "game", "timbre", "萝莉音"}, {"帮我总结一下文档", "documents"}};
        LasfCloudAdapter cloud = new LasfCloudAdapter(RuntimeEnvironment.getApplication());
        for (String[] row : rows) {
            BaseSkill skill = (BaseSkill) cloud.parseModule(row[0], null);
            assertNotNull(row[0], skill);
            assertEquals(row[0], row[1], skill.extras.getStringExtra("rule_type"));
            if (row.length > 2) {
                assertTrue(row[0], skill.extras.getStringExtra(row[2]).contains(row[3]));
            }
        }
    }

    /**
     * With voice feedback on, "好的" is its shipped clip, and the speech ends when the clip has
     * played or could not be played (here: Robolectric's player cannot read the clip's file).
     */
    @Test
    public void withVoiceFeedbackTheOkClipEndsItsSpeech() throws Exception {
        assertNotNull(RuntimeEnvironment.getApplication().getAssets().openFd("offline_yes.mp3"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting.tts_engine_feedback", "tts_engine_open").commit();
        AtomicBoolean done = new AtomicBoolean();
        chat.speak("好的", false, new SpeakCallback() {
            @Override public void onDone() { done.set(true); }
            @Override public void onError(int error) { }
            @Override public void onCancelled() { }
        });
        for (int i = 0; i < 100 && !done.get(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.get());
    }

    @Test
    public void chatFallsToTheAiAnswerOfItsQuestionOnACardThatShowsItsThinking() throws Exception {
        AigcChatController skill = (AigcChatController) handle("今天心情怎么样");
        CloudServerStandIn.energy = 1;
        try {
            SkillResult card = skill.execute(chat);
            View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(card.getLayoutId(), null);
            card.flushView(view);
            // The thinking animation (assets/apng) is read: its frame is 48 px wide.
            assertEquals(48, ((ImageView) view.findViewById(R.id.iv_thinking)).getDrawable().getIntrinsicWidth());
            for (int i = 0; i < 100 && !skill.answerBuffer.toString().endsWith("回答。"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("关于“今天心情怎么样”，这是本机 AI 对话服务的回答。", skill.answerBuffer.toString());
        } finally {
            CloudServerStandIn.energy = 0;
        }
    }

    /** Without an access token no request is made: the chat's own reply (rule_text) is the answer, and it finishes. */
    @Test
    public void withoutATokenTheChatAnswersWithItsOwnReplyAndFinishes() throws Exception {
        AigcChatController skill = (AigcChatController) handle("今天心情怎么样");
        skill.extras.putExtra("rule_text", "{\"object\":{\"speechReply\":\"我在呢，想聊点什么？\"}}");
        String server = System.getProperty("aigc.server");
        AsrTokenBiz.INIT.clear();
        System.setProperty("aigc.server", "http://127.0.0.1:1");
        try {
            skill.execute(chat);
            for (int i = 0; i < 100 && !skill.answerFinished; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("我在呢，想聊点什么？", skill.answerBuffer.toString());
            assertTrue(skill.answerFinished);
        } finally {
            System.setProperty("aigc.server", server);
        }
    }

    /** A report made while a reloaded history answer is the current AI answer carries that answer's QA id. */
    @Test
    public void aReportOnAReloadedAnswerCarriesItsQaId() {
        ChatRecord record = new ChatRecord();
        record.setAskText("今天心情怎么样");
        AigcHistoryDialog answer = new AigcHistoryDialog(chat, record);
        AsrNluManager.INIT.setChatAbsDialog(answer);
        assertEquals(answer.chatPanel.getCurrentQaId(), new ServerReportRequest.EventInfo("chat", 1, 0).qaId);
    }

    @Test
    public void offlineAnUnderstoodNothingGetsTheRandomAnswer() throws Exception {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        BaseSkill skill = handle("");
        assertTrue(skill instanceof RandomAnswerSkill);
        assertEquals("", skill.extras.getStringExtra("rule_raw"));
    }
}
