package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.activity.LoginActivity;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import unnamed.AccountUtils;

/**
 * The account jobs that the app asks of LenovoIDApi (through its login gate and LenovoIDSdkBiz),
 * against the account server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountTestBase {
    LoginActivity gate;

    /** Taps the app's login gate; returns the login screen that its ticket request opens. */
    PsLoginActivity openLoginFromTheGate() {
        gate = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        gate.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(PsLoginActivity.class.getName(), started.getComponent().getClassName());
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class, started).setup().get();
        ((CheckBox) login.findViewById(id("cb_provicy"))).setChecked(true);
        return login;
    }

    /** Enters the phone number on the login screen and the password on the screen it opens. */
    PsLoginCommonActivity signIn(PsLoginActivity login, String password) {
        ((EditText) login.findViewById(id("et_login_or_psw_edit"))).setText(PHONE);
        login.findViewById(id("bt_login_next_or_login")).performClick();
        Intent common = shadowOf(login).getNextStartedActivityForResult().intent;
        PsLoginCommonActivity passwordScreen = Robolectric.buildActivity(PsLoginCommonActivity.class, common).setup().get();
        ((EditText) passwordScreen.findViewById(id("et_password"))).setText(password);
        passwordScreen.findViewById(id("b_login")).performClick();
        return passwordScreen;
    }

    /** A manager that a test started afresh; released, so that the next start builds a new one. */
    UserAuthManager freshManager;

    @After
    public void releaseFreshManager() {
        if (freshManager != null) {
            freshManager.release(app);
        }
    }

    @Test
    public void registerTellsTheAppOnceTheEncryptionTypeIsSet() throws Exception {
        Field instance = UserAuthManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.getSharedPreferences("keydata", 0).edit().clear().commit();
        freshManager = UserAuthManager.getInstance();
        int[] typeWhenTold = new int[1];
        LenovoIDApi.register(app, REALM, () -> typeWhenTold[0] = AccountUtils.getEncryptType(app));
        // without a secure-encrypt setting the account store uses type 2
        assertEquals(2, typeWhenTold[0]);
    }

    @Test
    public void loginGateSignsInAndClosesBackToMain() throws Exception {
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getLoginStatus(app));
        PsLoginActivity login = openLoginFromTheGate();
        PsLoginCommonActivity passwordScreen = signIn(login, "Lenovo1234");
        waitUntil(passwordScreen::isFinishing);
        Intent result = shadowOf(passwordScreen).getResultIntent();
        assertTrue(result.getBooleanExtra("ret", false));
        assertTrue(result.getStringExtra("st").startsWith("ST-" + REALM));
        // the login screen hands the ticket to the gate's listener, which closes the gate
        shadowOf(login).receiveResult(new Intent(login, PsLoginCommonActivity.class), Activity.RESULT_OK, result);
        assertTrue(login.isFinishing());
        waitUntil(gate::isFinishing);
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getLoginStatus(app));
    }

    @Test
    public void wrongPhoneNumberAndWrongPasswordAreRefused() throws Exception {
        PsLoginActivity login = openLoginFromTheGate();
        ((EditText) login.findViewById(id("et_login_or_psw_edit"))).setText("1234");
        login.findViewById(id("bt_login_next_or_login")).performClick();
        assertEquals("手机号格式不正确", lastDialog());
        assertEquals(null, shadowOf(login).peekNextStartedActivityForResult());

        Thread.sleep(600);
        PsLoginCommonActivity passwordScreen = signIn(login, "Wrong9999");
        waitUntil(() -> "密码错误".equals(lastDialog()));
        assertFalse(passwordScreen.isFinishing());
        assertFalse(gate.isFinishing());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getLoginStatus(app));
    }

    @Test
    public void appAsksForTicketUserInfoAndLogsOut() throws Exception {
        LenovoIDSdkBiz biz = LenovoIDSdkBiz.INIT;
        assertFalse(biz.isLogin(app));
        assertFalse(UserSession.login(app, PHONE, "Lenovo1234", 1, false, REALM).errFlag);
        assertTrue(biz.isLogin(app));
        String st = biz.getStData(app, true);
        assertTrue(st.startsWith("ST-"));
        AccountInfo info = biz.getUserId(app, st);
        assertEquals(null, info.getErrorCode());
        assertTrue(info.getUserId().matches("\\d+"));
        String[] verified = new String[1];
        biz.issVerified(app, REALM, (ok, s) -> verified[0] = s);
        waitUntil(() -> verified[0] != null);
        assertEquals("verified", verified[0]);
        UkiInfo[] uki = new UkiInfo[1];
        biz.getUserInfo(app, u -> uki[0] = u);
        waitUntil(() -> uki[0] != null);
        assertEquals("uki-" + info.getUserId(), uki[0].getUkiValue());

        boolean[] loggedOut = new boolean[1];
        biz.setLogout(app, (ok, s) -> loggedOut[0] = ok);
        waitUntil(() -> loggedOut[0]);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("fromLogout", false));
        assertFalse(biz.isLogin(app));
        assertEquals("USS-C0202", biz.getUserId(app, st).getErrorCode());
    }
}
