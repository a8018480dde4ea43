package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;
import com.lenovo.lsf.account.qrcode.ui.WebLoginConfirmActivity;
import com.lenovo.lsf.lenovoid.AccountTestBase;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;
import com.lenovo.lsf.lenovoid.userauth.UserSession;
import com.lenovo.lsf.server.AccountServer;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.SettingDetailZuiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.ServerApi;

/**
 * The account screens that are present, from their starts, against the account server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountTestBase {
    String text(String name) {
        return plainText("com_lenovo_lsf_" + name);
    }

    String plainText(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    void type(Activity activity, String field, String text) {
        ((EditText) activity.findViewById(id(field))).setText(text);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    @After
    public void forgetTheLoginListener() {
        PsLoginActivity.setStInfoListener(null);
    }

    @Test
    public void settingsRowShowsTheAccountAndOpensItsSettings() throws Exception {
        SettingDetailZuiActivity settings = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        Preference row = settings.findPreference("com.lenovo.setting.lenovoid");
        assertEquals(settings.getString(R.string.lenovoid_unlogin), row.getSummary().toString());
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PsLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UserSession.login(app, PHONE, "Lenovo1234", 1, false, REALM);
        settings = Robolectric.buildActivity(SettingDetailZuiActivity.class).setup().get();
        row = settings.findPreference("com.lenovo.setting.lenovoid");
        assertEquals(PHONE, row.getSummary().toString());
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        Intent accountSettings = shadowOf(app).getNextStartedActivity();
        assertEquals(PsUserSettingActivity.class.getName(), accountSettings.getComponent().getClassName());
        open(PsUserSettingActivity.class, accountSettings);
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findPasswordSendsACodeSetsANewPasswordAndSignsIn() throws Exception {
        String account = "13700000001";
        assertEquals(0, ServerApi.register(app, account, "Old12345x", AccountServer.codeFor(account)));
        PsLoginCommonActivity passwordScreen = open(PsLoginCommonActivity.class,
                new Intent().putExtra("type", "phone").putExtra("uName", account).putExtra("rid", REALM));
        passwordScreen.findViewById(id("b_findPW")).performClick();
        Intent findPassword = shadowOf(passwordScreen).getNextStartedActivityForResult().intent;
        assertEquals(FindPasswordActivity.class.getName(), findPassword.getComponent().getClassName());
        FindPasswordActivity accountStep = open(FindPasswordActivity.class, findPassword);
        type(accountStep, "et_common_input", "1234");
        accountStep.findViewById(id("bt_common_button")).performClick();
        assertEquals(text("lenovouser_login_error7"), lastDialog());
        type(accountStep, "et_common_input", account);
        Thread.sleep(1100);
        accountStep.findViewById(id("bt_common_button")).performClick();
        Intent areaCodeStep = shadowOf(accountStep).getNextStartedActivityForResult().intent;
        assertEquals(IncludeAreaCodeActivity.class.getName(), areaCodeStep.getComponent().getClassName());

        // the area-code step is a stand-in: the code step gets what it was handed, and resends the code itself
        FindPasswordConfirmActivity codeStep = open(FindPasswordConfirmActivity.class, areaCodeStep);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView resend = codeStep.findViewById(id("tv_resend"));
        resend.performClick();
        waitUntil(() -> !resend.isEnabled());
        ((VerificationView) codeStep.findViewById(id("verify_code"))).editText.setText(AccountServer.codeFor(account));
        FindPasswordFinalActivity screen = open(FindPasswordFinalActivity.class, shadowOf(codeStep).getNextStartedActivityForResult().intent);
        type(screen, "et_common_input", "abcdefgh");
        type(screen, "et_common_input_confirm", "abcdefgh");
        screen.findViewById(id("bt_common_button")).performClick();
        assertEquals(text("check_password_rules"), lastDialog());

        type(screen, "et_common_input", "New12345x");
        type(screen, "et_common_input_confirm", "New12345x");
        Thread.sleep(1100);
        screen.findViewById(id("bt_common_button")).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(3, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("st").startsWith("ST-"));
        assertFalse(UserSession.login(app, account, "New12345x", 1, false, REALM).errFlag);
        assertTrue(UserSession.login(app, account, "Old12345x", 1, false, REALM).errFlag);
    }

    @Test
    public void codeStepWithoutAnAccountStillOffersTheResend() throws Exception {
        FindPasswordConfirmActivity codeStep = open(FindPasswordConfirmActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeStep.findViewById(id("tv_resend")).isEnabled());
    }

    @Test
    public void voiceCodeLinkSendsTheVoiceCodeAfterTheImageCode() throws Exception {
        FindPasswordConfirmActivity codeStep = open(FindPasswordConfirmActivity.class, new Intent().putExtra("current_account", PHONE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView voiceLink = codeStep.findViewById(id("tv_voice_code"));
        ((Spanned) voiceLink.getText()).getSpans(0, voiceLink.length(), ClickableSpan.class)[0].onClick(voiceLink);
        AlertDialog imageCode = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(imageCode).getView()).getChildAt(1)).setText("abcd");
        imageCode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView subtitle = codeStep.findViewById(id("tv_subtitle"));
        waitUntil(() -> text("string_phone_voice_code").equals(subtitle.getText().toString()));
        assertFalse(codeStep.findViewById(id("tv_resend")).isEnabled());
    }

    @Test
    public void thirdPartyLoginWithoutARidReportsTheSignIn() throws Exception {
        STInfo[] result = new STInfo[1];
        PsLoginActivity.setStInfoListener(info -> result[0] = info);
        PsLoginActivity login = open(PsLoginActivity.class, new Intent().putExtra("appkey", "key")
                .putExtra("accesstoken", "token").putExtra("thirdname", "qq").putExtra("name", "qq"));
        waitUntil(login::isFinishing);
        assertTrue(result[0].isSuccess());
    }

    @Test
    public void emailRegistrationChecksTheCodeAndThePasswords() throws Exception {
        String mail = "newuser@example.com";
        RegistByEmailSecondActivity codeStep = open(RegistByEmailSecondActivity.class,
                new Intent().putExtra("current_account", mail).putExtra("rid", REALM));
        ((VerificationView) codeStep.findViewById(id("verify_code"))).editText.setText(AccountServer.codeFor(mail));
        Intent passwordIntent = shadowOf(codeStep).getNextStartedActivityForResult().intent;
        RegistByEmailThirdActivity passwordStep = open(RegistByEmailThirdActivity.class, passwordIntent);
        type(passwordStep, "et_password", "Reg12345x");
        type(passwordStep, "et_password_agian", "Reg12345y");
        passwordStep.findViewById(id("bt_login_next_or_login")).performClick();
        assertEquals(text("erro_password"), lastDialog());

        type(passwordStep, "et_password_agian", "Reg12345x");
        Thread.sleep(1100);
        passwordStep.findViewById(id("bt_login_next_or_login")).performClick();
        waitUntil(passwordStep::isFinishing);
        assertTrue(shadowOf(passwordStep).getResultIntent().getBooleanExtra("ret", false));
        assertEquals(mail, LenovoIDApi.getAccountName(app));
    }

    @Test
    public void identityCheckSendsACodeAndOpensTheSecondStep() throws Exception {
        assertTrue(open(IdAuthActivty.class, new Intent()).isFinishing());
        UserSession.login(app, PHONE, "Lenovo1234", 1, false, REALM);
        IdAuthActivty screen = open(IdAuthActivty.class, new Intent().putExtra("current_account", PHONE));
        screen.findViewById(id("rl_info_safephone")).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(IdAuthActivtySecond.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void preBindingChecksTheAccountName() throws Exception {
        UserSession.login(app, PHONE, "Lenovo1234", 1, false, REALM);
        PreAccountBindingActivity screen = open(PreAccountBindingActivity.class,
                new Intent().putExtra("rid", REALM).putExtra("thirdPartyName", "qq"));
        type(screen, "et_common_input", "not an account");
        screen.findViewById(id("bt_common_button")).performClick();
        assertEquals("账号格式不正确，请重新输入", lastDialog());

        type(screen, "et_common_input", "fresh@example.com");
        Thread.sleep(1100);
        screen.findViewById(id("bt_common_button")).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(AccountBindingRegistActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a new phone number is checked for binding (type 12) first, then registered
        type(screen, "et_common_input", "13912345678");
        Thread.sleep(1100);
        screen.findViewById(id("bt_common_button")).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(AccountBindingRegistActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void qrScannerConfirmsTheWebLogin() throws Exception {
        UserSession.login(app, PHONE, "Lenovo1234", 1, false, REALM);
        CaptureActivity scanner = open(CaptureActivity.class, new Intent());
        scanner.handleDecode(new Result("http://example.com/page", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(plainText("qr_scanner_hint_4"), lastDialog());

        scanner.handleDecode(new Result("weblogin:ABC123", null, null, BarcodeFormat.QR_CODE), null);
        waitUntil(() -> shadowOf(scanner).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals("weblogin:ABC123", confirm.getStringExtra("qrcode_value"));
        WebLoginConfirmActivity screen = open(WebLoginConfirmActivity.class, confirm);
        screen.findViewById(id("btn_weblogin_confirm")).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // a code is good for one web login only
        assertEquals("USS-0233", ServerApi.verifyQrCode(app, "weblogin:ABC123", PHONE));
    }
}
