package com.lenovo.menu_assistant.companion;

import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lenovo.levoice.asr.Microphone;
import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.ScreenShotWithSystemActivity;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.net.WithNluNetBiz;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.CloudServerStandIn;
import unnamed.CompanionChatController;
import unnamed.PrefsUtil;

/**
 * The companion, for a signed-in user: a typed or spoken question goes through the companion's NLU to the AI chat,
 * which answers it; the overlay suggests what the guidance server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.useWifi();
        AccountServer.start();
        CloudServerStandIn.start();
        UserSession.login(app, "13800000000", "Lenovo1234", 1, false, app.getPackageName());
        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        PrefsUtil.putBoolean(app, "sp_power_guide_show", true);
        CloudServerStandIn.energy = 1;
    }

    @After
    public void tearDown() {
        CloudServerStandIn.energy = 0;
        WithAIBiz.INIT.stopTask(); // the companion listens again after answering: its recorder stops with the test
    }

    /** Opens the companion by the action; the screenshot screen that it opens (no screenshot here) hands back to the wake-up. */
    private static CompanionViewManager open(String action) {
        Application app = RuntimeEnvironment.getApplication();
        CompanionActivity companion = Robolectric.buildActivity(CompanionActivity.class, new Intent(app, CompanionActivity.class).setAction(action)).setup().get();
        Robolectric.buildActivity(ScreenShotWithSystemActivity.class, shadowOf(companion).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return CompanionActivity.getViewManager();
    }

    /** The AI chat's answer, once it has come. */
    private static String answer() throws InterruptedException {
        String answer = "";
        for (int i = 0; i < 200 && !answer.contains("回答"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (WithNluNetBiz.INIT.getCurrModule() instanceof CompanionChatController) {
                answer = ((CompanionChatController) WithNluNetBiz.INIT.getCurrModule()).answerBuffer.toString();
            }
        }
        return answer;
    }

    @Test
    public void typedQuestionIsUnderstoodAsChatAndAnswered() throws Exception {
        // As the power-key session opens it: text input.
        CompanionViewManager view = open("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
        view.inputEditText.setText("讲个笑话");
        view.findViewById(R.id.iv_send_text).performClick();
        assertEquals("关于“讲个笑话”，这是本机 AI 对话服务的回答。", answer());
    }

    /** Woken by the wake word, the companion greets, listens (the streaming recognition) and answers what was said. */
    @Test
    public void spokenQuestionIsRecognisedAndAnswered() throws Exception {
        Microphone.say(4000, "讲个笑话"); // after a pause, while the recognition connects
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(CompanionActivity.class, new Intent(app, CompanionActivity.class).setAction("com.lenovo.xiaotian.action.TRIGGER")).setup();
        assertEquals("关于“讲个笑话”，这是本机 AI 对话服务的回答。", answer());
    }

    /** The overlay suggests ("试试说") the commands that the guidance server serves, each quoted. */
    @Test
    public void theOverlaySuggestsTheServedCommands() throws Exception {
        CompanionViewManager view = open("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
        for (int i = 0; i < 100 && view.noticeContainer.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, view.noticeContainer.getChildCount());
        for (int i = 0; i < 3; i++) {
            String shown = ((TextView) view.noticeContainer.getChildAt(i)).getText().toString();
            assertTrue(shown, Arrays.stream(MODULES.OPERATION_MODULES.values()).anyMatch(c -> shown.equals("\"" + c.getDes() + "\"")));
        }
    }
}
