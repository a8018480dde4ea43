/*
 * Sends a verification code for the activity's account in the background and updates the confirm
 * screen with the result. doInBackground calls ServerApi.sendVerifyCode with the account, a fixed
 * type 5, the "+86" prefix, the rid, and any image captcha code and session stored on the
 * activity. onPostExecute runs on the UI thread, clears the activity's reference to this task and
 * branches on the returned integer. A result of 0 starts the resend countdown and switches to code
 * entry, 160 opens the image captcha, and other codes show errors.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.TextView;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class CaptchaTask extends AsyncTask<Void, Integer, Integer> {
    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    /**
     * The listener argument is not used; this constructor only delegates to the private one.
     */
    public CaptchaTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity, SafemailConfirmListener safemailConfirmListener) {
        this(setSafemailOrBindPhoneNumConfirmActivity);
    }

    private CaptchaTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    public Integer doInBackground(Void... voidArr) {
        return ServerApi.sendVerifyCode(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.getAccount(this.activity), 5, "+86", SetSafemailOrBindPhoneNumConfirmActivity.getRid(this.activity), this.activity.captchaCode, this.activity.captchaSession);
    }

    public void onPostExecute(Integer num) {
        CryptoUtil.dismissProgressDialog();
        // The reference is cleared before any branch, so it is null after every outcome, including
        // failures.
        SetSafemailOrBindPhoneNumConfirmActivity.setCaptchaTask(this.activity, (CaptchaTask) null);
        int intValue = num.intValue();
        if (intValue == 0) {
            // Clearing these means the next send passes null captcha values unless the helper
            // supplies new ones.
            this.activity.captchaCode = null;
            this.activity.captchaSession = null;
            SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).dismiss();
            SetSafemailOrBindPhoneNumConfirmActivity.getCountDownTimer(this.activity).start();
            SetSafemailOrBindPhoneNumConfirmActivity.getSendButton(this.activity).setVisibility(4);
            // An account containing "@" gets the "@" placeholder in the email tip replaced by the
            // account alone. A phone account gets the area code prefixed to the number in the SMS
            // tip.
            if (SetSafemailOrBindPhoneNumConfirmActivity.getAccount(this.activity).contains("@")) {
                TextView l = SetSafemailOrBindPhoneNumConfirmActivity.getTipView(this.activity);
                SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity = this.activity;
                l.setText(setSafemailOrBindPhoneNumConfirmActivity.getString(AccountUtils.getResourceId(setSafemailOrBindPhoneNumConfirmActivity, "string", "verify_lenovo_email_tips")).replace("@", SetSafemailOrBindPhoneNumConfirmActivity.getAccount(this.activity)));
            } else {
                TextView l2 = SetSafemailOrBindPhoneNumConfirmActivity.getTipView(this.activity);
                SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity2 = this.activity;
                l2.setText(setSafemailOrBindPhoneNumConfirmActivity2.getString(AccountUtils.getResourceId(setSafemailOrBindPhoneNumConfirmActivity2, "string", "string_phone_sms_code")).replace("@", BitmapUtils.getAreaCode() + SetSafemailOrBindPhoneNumConfirmActivity.getAccount(this.activity)));
            }
            SetSafemailOrBindPhoneNumConfirmActivity.setSmsMode(this.activity, true);
            SetSafemailOrBindPhoneNumConfirmActivity.getCodeInput(this.activity).requestEditeFocus();
        } else if (intValue == 135) {
            AccountUtils.showErrorMessage(this.activity, "string_invalid_param_request");
        } else if (intValue == 140) {
            // For 140, the captcha helper stays on screen and shows the error for that code.
            SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).showErrorCode(intValue);
        } else if (intValue == 160) {
            SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).show();
            // The helper's callback is built around this task, so a captcha entered in the dialog
            // is tied back to this request.
            SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaHelper(this.activity).setCallback(new CredentialsListener(this));
        } else {
            AccountUtils.showErrorMessage(this.activity, "string_failed_get_captcha");
        }
    }
}
