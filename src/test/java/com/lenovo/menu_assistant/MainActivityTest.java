package com.lenovo.menu_assistant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.bean.ChatMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.CloudServerStandIn;
import unnamed.PrefsUtil;
import unnamed.SkillResult;

/** The main chat's own action: a hot skill from a widget is asked and answered in the chat. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aHotSkillIsAnsweredInTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServerStandIn.start();
        AccountServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        TestApp.useWifi();
        PrefsUtil.putBoolean(app, "agreement_is_checkbox", true);
        PrefsUtil.putBoolean(app, "cta_opt_in", true);
        UserSession.login(app, "13800000000", "Lenovo1234", 1, false, app.getPackageName());

        Intent hotSkill = new Intent("com.lenovo.levoice.action.HOT_SKILL").putExtra("skill", "打开WIFI");
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, hotSkill).setup().get();
        SkillResult answer = null;
        for (int i = 0; i < 200 && answer == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (ChatMessageBean bean : chat.chatViewModel.messages.getValue()) {
                if (bean.getAbsDialog() != null && bean.getAbsDialog().has("switch_content")) {
                    answer = bean.getAbsDialog();
                }
            }
        }
        assertEquals("WLAN", answer.optString("switch_content"));
    }
}
