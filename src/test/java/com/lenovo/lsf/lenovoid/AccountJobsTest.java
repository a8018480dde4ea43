package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * The account jobs that the app asks of LenovoIDApi, against the account server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static final String REALM = "com.lenovo.menu_assistant";
    static final String PHONE = "13800000000";
    Application app;

    @Before
    public void setUp() throws Exception {
        AccountServer.start();
        app = RuntimeEnvironment.getApplication();
        LenovoIDApi.register(app, REALM, null);
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Signs in on the login screens that the ticket request opens; returns the password screen. */
    PsLoginCommonActivity signInOnScreens(String password, STInfo[] got) throws Exception {
        LenovoIDApi.requestSTInfo(app, REALM, info -> got[0] = info, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PsLoginActivity.class.getName(), started.getComponent().getClassName());
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class, started).setup().get();
        ((CheckBox) login.findViewById(id("cb_provicy"))).setChecked(true);
        ((EditText) login.findViewById(id("et_login_or_psw_edit"))).setText(PHONE);
        login.findViewById(id("bt_login_next_or_login")).performClick();
        Intent common = shadowOf(login).getNextStartedActivityForResult().intent;
        PsLoginCommonActivity passwordScreen = Robolectric.buildActivity(PsLoginCommonActivity.class, common).setup().get();
        ((EditText) passwordScreen.findViewById(id("et_password"))).setText(password);
        passwordScreen.findViewById(id("b_login")).performClick();
        return passwordScreen;
    }

    @Test
    public void loginGateSignsInAndHandsTheTicketBack() throws Exception {
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getLoginStatus(app));
        STInfo[] got = new STInfo[1];
        PsLoginCommonActivity passwordScreen = signInOnScreens("Lenovo1234", got);
        waitUntil(passwordScreen::isFinishing);
        Intent result = shadowOf(passwordScreen).getResultIntent();
        assertTrue(result.getBooleanExtra("ret", false));
        // PsLoginActivity hands the result of its password screen to the waiting listener.
        Activity login = Robolectric.buildActivity(PsLoginActivity.class, new Intent(app, PsLoginActivity.class)).setup().get();
        shadowOf(login).receiveResult(new Intent(login, PsLoginCommonActivity.class), Activity.RESULT_OK, result);
        assertNotNull(got[0]);
        assertTrue(got[0].isSuccess());
        assertTrue(got[0].getSt().startsWith("ST-" + REALM));
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getLoginStatus(app));
    }

    @Test
    public void wrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        STInfo[] got = new STInfo[1];
        PsLoginCommonActivity passwordScreen = signInOnScreens("Wrong9999", got);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(passwordScreen.isFinishing());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getLoginStatus(app));
    }

    @Test
    public void statusNameTicketUserInfoAndLogout() throws Exception {
        assertFalse(UserSession.login(app, PHONE, "Lenovo1234", 1, false, REALM).errFlag);
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getLoginStatus(app));
        assertEquals(PHONE, LenovoIDApi.getAccountName(app));
        String st = LenovoIDApi.getServiceTicket(app, REALM, true);
        assertTrue(st.startsWith("ST-"));
        AccountInfo info = LenovoIDApi.getUserInfo(app, st, REALM);
        assertNull(info.getErrorCode());
        assertTrue(info.getUserId().matches("\\d+"));
        AccountInfo account = LenovoIDApi.getAccountInfo(app, st, REALM);
        assertTrue(account.isLoggedIn());
        UkiInfo[] uki = new UkiInfo[1];
        LenovoIDApi.getUkiInfo(app, u -> uki[0] = u, REALM);
        waitUntil(() -> uki[0] != null);
        assertEquals("uki-" + info.getUserId(), uki[0].getUkiValue());

        assertTrue(LenovoIDApi.logout(app));
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getLoginStatus(app));
        assertNull(LenovoIDApi.getAccountName(app));
        assertEquals("USS-C0202", LenovoIDApi.getUserInfo(app, st, REALM).getErrorCode());
    }
}
