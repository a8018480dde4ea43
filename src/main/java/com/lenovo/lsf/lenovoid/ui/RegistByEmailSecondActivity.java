/*
 * Runs the second step of email registration. It shows a code-entry screen for currentAccount,
 * runs a resend countdown, and moves on to the password screen once the entered code is reported
 * correct. onCreate reads rid, appPackageName and current_account from the launching Intent, wires
 * the views and starts the timer. onClick handles the back and resend taps, and onCodeChanged
 * opens RegistByEmailThirdActivity for a result. Public static getters and setters let other
 * classes read and replace private fields such as captcha, ticket and sendTask. onDestroy cancels
 * the send task and the timer and unregisters the close-all receiver.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;
import com.lenovo.lsf.lenovoid.ui.widget.VerificationView;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.BindHelper;
import unnamed.CloseAllReceiver;
import unnamed.CryptoUtil;
import unnamed.AppLog;
import unnamed.OnFinishListener;
import unnamed.ResendCodeTimer;

public class RegistByEmailSecondActivity extends BaseActivity implements
        View.OnClickListener, OnFinishListener, VerificationListener {

    private RelativeLayout titleLayout;
    private ImageButton backButton;
    private TextView titleText;
    private TextView tipsText;
    private TextView resendText;
    private TextView voiceCodeText;
    private VerificationView verificationCodeView;

    public BindHelper progressDialog;

    /**
     * Created and started in onCreate, so the resend countdown begins as soon as the screen opens;
     * nulled in onDestroy.
     */
    private ResendCodeTimer countDownTimer;

    private String account;
    private String accountType;
    private BindHelper loadingDialog;
    /**
     * Code request in flight; while non-null, sendVerificationCode starts no new request, until
     * setSendTask replaces it or onDestroy cancels it.
     */
    private RegistByEmailSendCodeTask sendTask;
    /**
     * Time in ms of the last accepted click; onClick compares each new click against it to drop
     * taps that come too quickly.
     */
    private long lastClickTime;
    private String captcha;
    private String packageName;
    private CloseAllReceiver closeReceiver;
    private String requestId;
    private String ticket;
    /**
     * Address from the current_account extra; copied into account before each resend and forwarded
     * as account to the password screen.
     */
    private String currentAccount;
    /**
     * Set only from the pwd extra of a result with code 140, then forwarded to the password screen
     * so its fields come prefilled.
     */
    private String password;

    // Static accessors for the activity's state
    public static String getCaptcha(RegistByEmailSecondActivity activity) {
        return activity.captcha;
    }

    public static String getTicket(RegistByEmailSecondActivity activity) {
        return activity.ticket;
    }

    public static TextView getResendText(RegistByEmailSecondActivity activity) {
        return activity.resendText;
    }

    public static ResendCodeTimer getCountDownTimer(RegistByEmailSecondActivity activity) {
        return activity.countDownTimer;
    }

    public static TextView getVoiceCodeText(RegistByEmailSecondActivity activity) {
        return activity.voiceCodeText;
    }

    public static VerificationView getVerificationCodeView(RegistByEmailSecondActivity activity) {
        return activity.verificationCodeView;
    }

    /**
     * Lets other classes trigger a resend through the same null-guarded path that the resend link
     * uses.
     */
    public static void requestVerificationCode(RegistByEmailSecondActivity activity) {
        activity.sendVerificationCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK and 140 are handled; any other result code leaves this screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 10020 is the request code used in onCodeChanged, so the two must stay equal. st and
            // ttl are relayed to this activity's caller, and only when data is non-null.
            case 10020:
                if (data != null) {
                    String st = data.getStringExtra("st");
                    String ttl = data.getStringExtra("ttl");
                    Intent retD = new Intent();
                    retD.putExtra("ret", true);
                    retD.putExtra("st", st);
                    retD.putExtra("ttl", ttl);
                    setResult(RESULT_OK, retD);
                    finish();
                }
                break;
            default:
            }

        } else if (resultCode == 140) {
            // Keeps the returned pwd for the next onCodeChanged launch and tells the user the code
            // was wrong.
            password = data.getStringExtra("pwd");
            AccountUtils.showDialog(this, AccountUtils.getResourceId(this, "string", "string_wrong_captcha"));
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A tap within 500 ms of the last accepted one is dropped and does not move lastClickTime;
        // taps at 1000, 1300 and 1600 ms keep the first, drop the second (300 ms) and keep the
        // third (600 ms after 1000).
        boolean fastClick = Math.abs(currentTime - lastClickTime) < 500 ? true : false;
        if (!fastClick) {
            lastClickTime = currentTime;
        }

        if (fastClick || isFinishing()) {
            return;
        }
        int id = v.getId();
        if (id == AccountUtils.findResourceId(this, "id", "base_title_imb")) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
            }
        } else if (id == AccountUtils.findResourceId(this, "id", "tv_resend_code")) {
            boolean res = AccountUtils.isNetworkAvailable(this);
            if (!res) {
                AccountUtils.showNetworkFailure(this);
            } else {
                // A resend always targets the address this screen was opened with, and it is sent
                // only after that address passes isValidEmail.
                account = currentAccount;
                boolean isEmailValid = AccountUtils.isValidEmail(account);
                if (!isEmailValid) {
                    AccountUtils.showEmailFormatError(this);
                } else {
                    sendVerificationCode();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("PsSendCommonVerificationCodeActivity", "protected void onCreate()");
        setContentView(AccountUtils.getResourceId(this, "layout", "activity_verification_code"));

        Intent intent = this.getIntent();
        requestId = intent.getStringExtra("rid");
        packageName = intent.getStringExtra("appPackageName");
        currentAccount = intent.getStringExtra("current_account");
        // accountType is not read from the Intent, so at this point it becomes email.
        if (TextUtils.isEmpty(accountType)) {
            accountType = "email";
        }

        titleLayout = (RelativeLayout) findViewById(AccountUtils.findResourceId(this, "id", "title_layout"));
        titleLayout.setOnClickListener(this);
        backButton = (ImageButton) findViewById(AccountUtils.findResourceId(this, "id", "base_title_imb"));
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_title"));

        tipsText = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_phone_or_email_tips"));
        resendText = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_resend_code"));
        resendText.setOnClickListener(this);
        voiceCodeText = (TextView) findViewById(AccountUtils.findResourceId(this, "id", "tv_voice_code"));
        voiceCodeText.setVisibility(View.INVISIBLE);
        verificationCodeView = (VerificationView) findViewById(AccountUtils.findResourceId(this, "id", "verify_code"));
        verificationCodeView.setOnListener(this);

        loadingDialog = new BindHelper(this);

        // The timer drives resendText and reports to onFinish through the finish listener set just
        // below.
        countDownTimer = new ResendCodeTimer(resendText,
                60000L, 1000L,
                false, this);
        countDownTimer.setFinishListener(this);
        countDownTimer.start();

        progressDialog = new BindHelper(this);

        titleText.setText(AccountUtils.getResourceId(this, "string", "verifycode_common"));

        if ("phone".equalsIgnoreCase(accountType)) {
            String tipsTemplate = this.getString(AccountUtils.getResourceId(this, "string",
                    "string_phone_sms_code"));
            // The template's @ is replaced by the area code followed by the account, so the tip
            // names the number the code went to.
            tipsText.setText(tipsTemplate.replace("@", BitmapUtils.getAreaCode() + currentAccount));
        } else {
            String tipsTemplate = this.getString(AccountUtils.getResourceId(this, "string",
                    "verify_lenovo_email_tips"));
            // Here the @ is replaced by the plain address, and the voice-code link is removed from
            // the layout rather than only hidden.
            tipsText.setText(tipsTemplate.replace("@", currentAccount));
            voiceCodeText.setVisibility(View.GONE);
        }

        // Sets D-pad focus order: back, code field, resend, voice link going down, and the reverse
        // going up.
        backButton.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "verify_code"));
        verificationCodeView.setNextFocusDownId(AccountUtils.findResourceId(this, "id",
                "tv_resend_code"));
        resendText.setNextFocusDownId(AccountUtils.findResourceId(this, "id", "tv_voice_code"));
        voiceCodeText.setNextFocusUpId(AccountUtils.findResourceId(this, "id", "tv_resend_code"));
        resendText.setNextFocusUpId(AccountUtils.findResourceId(this, "id", "verify_code"));
        verificationCodeView.setNextFocusUpId(AccountUtils.findResourceId(this, "id",
                "base_title_imb"));
    }

    @Override
    public void onDestroy() {
        // Cancelling with true also interrupts a running send; the timer is cancelled so it no
        // longer writes to resendText after the screen is gone.
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives the code field keyboard focus each time the screen returns to the front.
        if (verificationCodeView.getVisibility() == View.VISIBLE) {
            verificationCodeView.requestEditeFocus();
        }

        // The receiver is registered at most once per instance, not exported, and listens only for
        // CLOSE_SDK_ALL_ACTIVITIES; onDestroy unregisters it.
        if (closeReceiver == null) {
            closeReceiver = new CloseAllReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            this.registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Setters return the value they assign so a caller can store and use it in one expression.
     */
    public static String setCaptcha(RegistByEmailSecondActivity activity, String captcha) {
        activity.captcha = captcha;
        return captcha;
    }

    public static String setTicket(RegistByEmailSecondActivity activity, String ticket) {
        activity.ticket = ticket;
        return ticket;
    }

    public static RegistByEmailSendCodeTask setSendTask(RegistByEmailSecondActivity activity,
            RegistByEmailSendCodeTask sendTask) {
        activity.sendTask = sendTask;
        return sendTask;
    }

    private void sendVerificationCode() {

        // A second tap while a request is running does nothing; account must already hold the
        // address, as onClick sets it before calling here.
        if (sendTask == null) {
            sendTask = new RegistByEmailSendCodeTask(this);
            sendTask.execute(account);
        }
    }

    /**
     * Flag 0 shows a progress dialog whose text is the string resource named key, flag 1 dismisses
     * it, and any other flag is ignored.
     */
    public static void showResult(RegistByEmailSecondActivity activity, int flag, String key) {
        switch (flag) {
        case 0:
            CryptoUtil.showProgressDialog(activity, AccountUtils.getResourceId(activity, "string", key));
            break;
        case 1:
            CryptoUtil.dismissProgressDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFinish(boolean voiceMode) {
        // When the countdown ends, the voice link is hidden and the resend link shows the
        // common_msg_recode text.
        voiceCodeText.setVisibility(View.INVISIBLE);
        resendText.setText(AccountUtils.getResourceId(this, "string", "common_msg_recode"));
    }

    @Override
    public void onCodeChanged(String ticket, boolean correct) {
        // Only a correct code moves on; the verified ticket travels as the captcha extra together
        // with rid, package name and any pwd kept from a 140 result.
        if (correct) {
            Intent intent = new Intent(this, RegistByEmailThirdActivity.class);
            intent.putExtra("account", currentAccount);
            intent.putExtra("captcha", ticket);
            intent.putExtra("rid", requestId);
            intent.putExtra("appPackageName", packageName);
            intent.putExtra("pwd", password);
            startActivityForResult(intent, 10020);
        }
    }
}
