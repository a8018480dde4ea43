package com.lenovo.menu_assistant.biz;

import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.CloudServerStandIn;
import unnamed.AigcChatController;
import unnamed.BaseSkill;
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
        MainControl.getInstance().init2(RuntimeEnvironment.getApplication());
        MainViewModel model = new MainViewModel() {
            @Override
            public void speak(String text, boolean usr, SpeakCallback callback) {
                spoken.add(text);
                super.speak(text, usr, callback);
            }
        };
        chat = new AstContextImp(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), model, model);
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

    @Test
    public void chatFallsToTheAiAnswerWhoseCardShowsItsThinkingAnimation() throws Exception {
        BaseSkill skill = handle("今天心情怎么样");
        assertTrue(skill instanceof AigcChatController);
        SkillResult card = skill.execute(chat);
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(card.getLayoutId(), null);
        card.flushView(view);
        // The thinking animation (assets/apng) is read: its frame is 48 px wide.
        assertEquals(48, ((ImageView) view.findViewById(R.id.iv_thinking)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void offlineAnUnderstoodNothingGetsTheRandomAnswer() throws Exception {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        BaseSkill skill = handle("");
        assertTrue(skill instanceof RandomAnswerSkill);
        assertEquals("", skill.extras.getStringExtra("rule_raw"));
    }
}
