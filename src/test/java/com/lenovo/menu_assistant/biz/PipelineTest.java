package com.lenovo.menu_assistant.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.CloudServerStandIn;
import unnamed.AigcChatController;
import unnamed.BaseSkill;
import unnamed.MainControl;
import unnamed.MainViewModel;
import unnamed.RandomAnswerSkill;

/**
 * From a recognised text to the skill that answers it: MainControl.handleAsrResult, RuleFormater
 * with NLPAdapter (local phrases, then the cloud NLU stand-in), the AIGC fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    private AstContextImp chat;

    @Before
    public void setUp() throws Exception {
        CloudServerStandIn.start();
        MainControl.getInstance().init2(RuntimeEnvironment.getApplication());
        MainViewModel model = new MainViewModel();
        chat = new AstContextImp(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), model, model);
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
    public void aLocalPhraseGoesToItsSkillWithItsRule() throws Exception {
        BaseSkill skill = handle("打开WIFI");
        assertEquals("systemset", skill.extras.getStringExtra("rule_type"));
        assertEquals("WLAN_On", skill.extras.getStringExtra("rule_name"));
    }

    @Test
    public void aCloudUnderstoodAppOpeningGoesToLaunchApp() throws Exception {
        BaseSkill skill = handle("打开计算器应用");
        assertEquals("launch_app", skill.extras.getStringExtra("rule_type"));
        assertEquals("计算器应用", skill.extras.getStringExtra("$app"));
    }

    @Test
    public void chatFallsToTheAiAnswer() throws Exception {
        assertTrue(handle("今天心情怎么样") instanceof AigcChatController);
    }

    @Test
    public void offlineAnUnderstoodNothingGetsTheRandomAnswer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        BaseSkill skill = handle("");
        assertTrue(skill instanceof RandomAnswerSkill);
        assertEquals("", skill.extras.getStringExtra("rule_raw"));
    }
}
