package com.lenovo.menu_assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The login gate stays open while signed out and closes on resume once the account is signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    @Test
    public void gateStaysUntilSignedInThenCloses() throws Exception {
        AccountServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LoginActivity.class).putExtra("fromLogout", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity gate = controller.get();
        assertEquals("当前账号已退出，请重新登录", ((TextView) gate.findViewById(R.id.login_tip)).getText().toString());
        assertFalse(gate.isFinishing());

        assertFalse(UserSession.login(app, "13800000000", "Lenovo1234", 1, false, "com.lenovo.menu_assistant").errFlag);
        controller.pause().resume();
        assertTrue(gate.isFinishing());
    }
}
