/*
 * Shows the screen where the user enters the verification code sent to the account chosen on the
 * previous step. The subtitle names the email address or the area-coded phone number. onCreate
 * hides the common input row and button, shows a VerificationView, and starts a ResendCodeTimer on
 * the resend label. When the timer reports completion, onFinish relabels the resend link and, for
 * +86 mainland numbers, adds a link that switches between SMS and voice code. A resend click in
 * SMS mode runs FindPasswordCaptchaTask; in voice mode it shows loading on the BindHelper and sets
 * a callback. The two task fields act as guards: a new task starts only while its field is null,
 * and the static setters can clear a field so the next task may run.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;

import unnamed.AccountUtils;
import unnamed.BindHelper;
import unnamed.BitmapUtils;
import unnamed.ClickableLinkSpan;
import unnamed.IdSdkConfig;
import unnamed.OnFinishListener;
import unnamed.ResendCodeTimer;

public class FindPasswordConfirmActivity extends BaseActivity implements View.OnClickListener, OnFinishListener {
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView subtitleView;
    private TextView resendView;
    private TextView voiceCodeView;
    private VerificationView verificationView;
    private EditText codeInput;
    private Button confirmButton;
    private ImageView logoView;
    private ImageView backView;
    private ResendCodeTimer countDownTimer;
    private String accountName;
    private String rid;
    private long lastClickTime;
    private FindPasswordCaptchaTask sendCodeTask;
    private FindPasswordVoiceCodeTask verifyTask;
    /**
     * Chooses the resend path in onClick and the label texts in onFinish. Helpers can flip it
     * through setSmsMode.
     */
    private boolean smsMode;
    private String appPackageName;
    /**
     * Replaced in onActivityResult when a result with code 140 carries a "pwd" extra.
     */
    public String password;
    public BindHelper requestHelper;
    public String ticket;
    public String userToken;
    private boolean isBinding;

    /**
     * Starts in SMS mode before onCreate runs.
     */
    public FindPasswordConfirmActivity() {
        smsMode = true;
    }

    public static EditText getCodeInput(FindPasswordConfirmActivity activity) {
        return activity.codeInput;
    }

    public static String getAccount(FindPasswordConfirmActivity activity) {
        return activity.accountName;
    }

    public static boolean isSmsMode(FindPasswordConfirmActivity activity) {
        return activity.smsMode;
    }

    /**
     * Returns the value just assigned, so a caller can set the mode and test it in one expression.
     */
    public static boolean setSmsMode(FindPasswordConfirmActivity activity, boolean smsMode) {
        activity.smsMode = smsMode;
        return smsMode;
    }

    public static VerificationView getVerificationView(FindPasswordConfirmActivity activity) {
        return activity.verificationView;
    }

    /**
     * Lets helper classes share the same one-second window. A call that passes also consumes the
     * window for onClick.
     */
    public static boolean checkClickTooFrequent(FindPasswordConfirmActivity activity) {
        return activity.isClickTooFrequent();
    }

    public static String getRid(FindPasswordConfirmActivity activity) {
        return activity.rid;
    }

    public static String getAppPackageName(FindPasswordConfirmActivity activity) {
        return activity.appPackageName;
    }

    public static boolean isBinding(FindPasswordConfirmActivity activity) {
        return activity.isBinding;
    }

    public static ResendCodeTimer getCountDownTimer(FindPasswordConfirmActivity activity) {
        return activity.countDownTimer;
    }

    public static TextView getVoiceCodeView(FindPasswordConfirmActivity activity) {
        return activity.voiceCodeView;
    }

    public static TextView getSubtitleView(FindPasswordConfirmActivity activity) {
        return activity.subtitleView;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        // Result 3 is passed up with its intent and closes the screen. Result 140 shows the
        // wrong-captcha dialog and keeps the screen open. Other result codes are ignored.
        if (3 == resultCode) {
            setResult(3, intent);
            finish();
        } else if (140 == resultCode) {
            AccountUtils.showDialog(this, AccountUtils.findResourceId(this, "string", "com_lenovo_lsf_string_wrong_captcha"));
            String newPwd = intent.getStringExtra("pwd");
            if (newPwd != null) {
                password = newPwd;
            }
        }
    }

    /**
     * lastClickTime moves only when a click is accepted, so rapid repeats stay blocked until a
     * full second after the last accepted one.
     */
    private boolean isClickTooFrequent() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    public void onClick(View v) {

        if (isClickTooFrequent()) {
            return;
        }

        if (v.getId() == AccountUtils.findResourceId(this, "id", "iv_back")) {
            super.onBackPressed();
        } else if (v.getId() == AccountUtils.findResourceId(this, "id", "tv_resend")) {
            if (!AccountUtils.isNetworkAvailable(this)) {
                AccountUtils.showNetworkFailure(this);
                return;
            }
            // An SMS resend sends null for both captcha and arguments. The guard in
            // startSendCodeTask drops the request while an earlier task is still stored.
            if (smsMode) {
                startSendCodeTask(null, null);
            } else {
                // The voice path starts no task here; it only shows loading and sets a
                // FindPasswordConfirmCallback on the shared BindHelper.
                requestHelper.showLoading();
                requestHelper.setCallback(new FindPasswordConfirmCallback(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AccountUtils.getResourceId(this, "layout",
                "common_layout"));

        accountName = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
        isBinding = getIntent().getBooleanExtra("isBinding", false);

        titleView = (TextView) findViewById(AccountUtils
                .findResourceId(this, "id", "tv_title"));//标题
        subtitleView = (TextView) findViewById(AccountUtils
                .findResourceId(this, "id", "tv_subtitle"));//副标题
        backView = (ImageView) findViewById(AccountUtils
                .findResourceId(this, "id", "iv_back"));

        logoView = (ImageView) findViewById(AccountUtils.findResourceId(this, "id", "iv_lenovo_logo"));
        logoView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(this);

        resendView = (TextView) findViewById(AccountUtils
                .findResourceId(this, "id", "tv_resend"));//重发控件

        resendView.setOnClickListener(this);

        voiceCodeView = (TextView) findViewById(AccountUtils
                .findResourceId(this, "id", "tv_voice_code"));//语音验证码

        codeInput = (EditText) findViewById(AccountUtils
                .findResourceId(this, "id", "et_common_input"));//输入验证码

        confirmButton = (Button) findViewById(AccountUtils
                .findResourceId(this, "id", "bt_common_button"));//按钮

        confirmButton.setVisibility(View.GONE);
        titleView.setText(AccountUtils.getResourceId(this, "string",
                        "verifycode_common"));
        // The "@" placeholder in the tip string is replaced with the target. For an email it is
        // the account; for a phone it is the area code followed by the account, for example "+86"
        // and "123" give "+86123". An empty account leaves the layout's own subtitle text.
        if (!TextUtils.isEmpty(accountName) ){
            if(accountName.contains("@")){
                subtitleView.setText(getString(
                        AccountUtils.getResourceId(this, "string","verify_lenovo_email_tips")).replace("@", accountName));
            }else{
                subtitleView.setText(getString(
                        AccountUtils.getResourceId(this, "string","string_phone_sms_code")).replace("@", BitmapUtils.getAreaCode()+accountName));
            }
        }
        subtitleView.setVisibility(View.VISIBLE);

        codeInput.setHint(AccountUtils.getResourceId(this, "string",
                "login_smscode_hint"));

        confirmButton.setVisibility(View.GONE);//默认不显示
        resendView.setVisibility(View.VISIBLE);

        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Limits the common input to six characters with a number keyboard, although that row is
        // hidden further down.
        int MAX_LENGTH = 6;
        InputFilter[] filters = {
                new InputFilter.LengthFilter(MAX_LENGTH)
        };
        codeInput.setFilters(filters);
        // The timer drives the resend label. This activity is registered as its finish listener,
        // so onFinish runs when the timer reports completion.
        countDownTimer = new ResendCodeTimer(resendView, 60000, 1000, false,this);
        countDownTimer.start();
        countDownTimer.setFinishListener(this);
        requestHelper = new BindHelper(this);
        new ProgressDialog(this);
        codeInput.addTextChangedListener(new FindPasswordConfirmWatcher(this));
        rootLayout = (RelativeLayout) findViewById(AccountUtils
                .findResourceId(this, "id", "rl_common_rl"));
        // The common row is hidden, so the code is entered through the VerificationView and
        // handled by PasswordCodeListener.
        rootLayout.setVisibility(View.GONE);

        verificationView = (VerificationView) findViewById(AccountUtils
                .findResourceId(this, "id", "verify_code"));
        verificationView.setVisibility(View.VISIBLE);
        verificationView.setOnListener(new PasswordCodeListener(this));

    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled with interruption and their fields nulled, and the timer is
        // stopped, before super.onDestroy.
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }

        if (verifyTask != null) {
            verifyTask.cancel(true);
            verifyTask = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives focus back to the code boxes each time the screen returns to the foreground.
        if (verificationView.getVisibility() == View.VISIBLE) {
            verificationView.requestEditeFocus();
        }

    }

    @Override
    public void onFinish(boolean isFirstTime) {
        // The switch between SMS and voice code is offered only for mainland phone numbers
        if (!TextUtils.isEmpty(accountName) && !accountName.contains("@") && !IdSdkConfig.isOverseas(this) && BitmapUtils.getAreaCode().equals("+86")) {
            // The link is built only when the account is non-empty, has no "@", the app is not
            // overseas and the area code is "+86". In all other cases only the resend label
            // changes.
            voiceCodeView.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod the ClickableLinkSpan would not receive taps.
            voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            FindPasswordConfirmClickListener listener = new FindPasswordConfirmClickListener(this);
            String waitBack ;
            //获取跳转的字符串
            String goToStr;
            if (smsMode) {
                //获取未跳转的字符串
                waitBack = getString(AccountUtils.getResourceId(this, "string","no_getverifycode"));
                //获取跳转的字符串
                goToStr = getString(AccountUtils.getResourceId(this, "string", "common_msg_voicecode"));
            } else {
                //获取未跳转的字符串
                waitBack = getString(AccountUtils.getResourceId(this, "string", "no_getvoicecode"));
                //获取跳转的字符串
                goToStr = getString(AccountUtils.getResourceId(this, "string","common_msg_smscode"));
            }
            // Only the second string becomes the link. For example, with a 10-character waitBack
            // and a 5-character goToStr, the span covers 10 to 15. SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge out of the link.
            SpannableString span = new SpannableString(waitBack + goToStr);
            //获取已跳转的字符串的开始字符位置
            int start = waitBack.length();
            //获取已跳转的字符串的结束字符位置
            int end = span.length();
            span.setSpan(new ClickableLinkSpan(listener, "#2196F3"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeView.setText(span);
        }
        // The resend label names the mode the user is in now, which may have changed since
        // onCreate.
        if (smsMode) {
            resendView.setText(AccountUtils.getResourceId(this, "string",
                    "common_msg_recode"));
        } else {
            resendView.setText(AccountUtils.getResourceId(this, "string",
                    "common_msg_revoicecode"));
        }
    }

    /**
     * Does nothing while a task is stored. The field clears only through setSendCodeTask or
     * onDestroy, so a finished task must be cleared before another resend can run.
     */
    private void startSendCodeTask(String Captcha, String Arguments) {
        if (sendCodeTask == null) {
            sendCodeTask = new FindPasswordCaptchaTask(this, null);
            sendCodeTask.execute(new String[]{Captcha, Arguments});
        }
    }

    public static void sendCode(FindPasswordConfirmActivity activity, String Captcha, String Arguments) {
        activity.startSendCodeTask(Captcha, Arguments);
    }

    /**
     * Uses the same null guard for the verify task, passing ticket and userToken as a two-element
     * array.
     */
    public static void startVerifyTask(FindPasswordConfirmActivity activity, String ticket, String userToken) {
        if (activity.verifyTask == null) {
            activity.verifyTask = new FindPasswordVoiceCodeTask(activity);
            activity.verifyTask.execute(new String[]{ticket, userToken});
        }
    }

    /**
     * Both setters return the value they store; passing null re-arms the matching guard.
     */
    public static FindPasswordVoiceCodeTask setVerifyTask(FindPasswordConfirmActivity activity, FindPasswordVoiceCodeTask verifyTask) {
        activity.verifyTask = verifyTask;
        return verifyTask;
    }

    public static FindPasswordCaptchaTask setSendCodeTask(FindPasswordConfirmActivity activity, FindPasswordCaptchaTask sendCodeTask) {
        activity.sendCodeTask = sendCodeTask;
        return sendCodeTask;
    }

}
