package com.lenovo.menu_assistant.companion;

import com.lenovo.menu_assistant.TestApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.ScreenShotWithSystemActivity;
import com.lenovo.menu_assistant.biz.with.net.WithNluNetBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.CloudServerStandIn;
import unnamed.CompanionChatController;
import unnamed.PrefsUtil;

/** The companion: a signed-in user's typed question goes through the companion's NLU to the AI chat, which answers it. */
@RunWith(RobolectricTestRunner.class)
public class CompanionTest {

    @Test
    public void typedQuestionIsUnderstoodAsChatAndAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.useWifi();
        AccountServer.start();
        CloudServerStandIn.start();
        UserSession.login(app, "13800000000", "Lenovo1234", 1, false, app.getPackageName());
        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        PrefsUtil.putBoolean(app, "sp_power_guide_show", true);
        CloudServerStandIn.energy = 1;
        try {
            // As the power-key session opens it: text input.
            Intent power = new Intent(app, CompanionActivity.class).setAction("com.lenovo.levoice.action.VOICE_POWER_WAKEUP");
            CompanionActivity companion = Robolectric.buildActivity(CompanionActivity.class, power).setup().get();
            // The screenshot screen that it opens (no screenshot here) hands back to the wake-up.
            Robolectric.buildActivity(ScreenShotWithSystemActivity.class, shadowOf(companion).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper();
            CompanionViewManager view = CompanionActivity.getViewManager();
            view.inputEditText.setText("讲个笑话");
            view.findViewById(R.id.iv_send_text).performClick();
            String answer = "";
            for (int i = 0; i < 100 && !answer.contains("回答"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                if (WithNluNetBiz.INIT.getCurrModule() instanceof CompanionChatController) {
                    answer = ((CompanionChatController) WithNluNetBiz.INIT.getCurrModule()).answerBuffer.toString();
                }
            }
            assertEquals("关于“讲个笑话”，这是本机 AI 对话服务的回答。", answer);
        } finally {
            CloudServerStandIn.energy = 0;
        }
    }
}
