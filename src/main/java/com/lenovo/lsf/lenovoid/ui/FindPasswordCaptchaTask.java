/*
 * Requests a verification code for password recovery in the background and updates the confirm
 * screen from the returned status. doInBackground sends the action and captcha id, from its two
 * parameters, with the activity's account. onPostExecute clears the activity's task reference. It
 * then either starts the countdown and switches to code entry, shows a dialog, or hands control to
 * the activity's request helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class FindPasswordCaptchaTask extends
        AsyncTask<String, Void, Integer> {
    public final FindPasswordConfirmActivity activity;

    private FindPasswordCaptchaTask(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    public FindPasswordCaptchaTask(FindPasswordConfirmActivity activity,
            FindPasswordConfirmAccess access) {
        this(activity);
    }

    protected Integer doInBackground(String... params) {
        // Callers must pass at least two strings: the action first, then the captcha id.
        String action = params[0];
        String captchaId = params[1];
        int status = ServerApi.sendCaptcha(this.activity,
                FindPasswordConfirmActivity.getAccount(this.activity), 2, "+86",
                null, action, captchaId);
        return status;
    }

    protected void onPostExecute(Integer status) {
        // The progress dialog is dismissed only while the activity is not finishing.
        if (!this.activity.isFinishing()) {
            CryptoUtil.dismissProgressDialog();
        }
        FindPasswordConfirmActivity.setSendCodeTask(this.activity,
                null);
        switch (status) {
            case 0:
                FindPasswordConfirmActivity.getCountDownTimer(this.activity).start();
                this.activity.requestHelper.hideLoading();
                FindPasswordConfirmActivity.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
                // The subtitle is filled only when an account is present. An account containing
                // "@" uses the email template; any other account uses the SMS template with the
                // area code prefixed. In both cases the account replaces each "@" in the template.
                if (!TextUtils.isEmpty(FindPasswordConfirmActivity.getAccount(this.activity))) {
                    if(FindPasswordConfirmActivity.getAccount(this.activity).contains("@")){
                        FindPasswordConfirmActivity.getSubtitleView(this.activity)
                        .setText(this.activity.getString(AccountUtils.getResourceId(this.activity, "string",
                                "verify_lenovo_email_tips")).replace(
                                "@",
                                FindPasswordConfirmActivity.getAccount(this.activity)));
                    }else{
                        FindPasswordConfirmActivity.getSubtitleView(this.activity)
                        .setText(this.activity.getString(AccountUtils.getResourceId(this.activity, "string",
                                "string_phone_sms_code")).replace(
                                "@",
                                BitmapUtils.getAreaCode() + FindPasswordConfirmActivity.getAccount(this.activity)));
                    }
                }

                FindPasswordConfirmActivity.setSmsMode(this.activity, true);
                FindPasswordConfirmActivity.getVerificationView(this.activity).requestEditeFocus();
                break;
            case 135:
                AccountUtils.showDialog(this.activity, AccountUtils.findResourceId(this.activity,
                        "string", "com_lenovo_lsf_string_invalid_param_request"));
                break;
            case 160:
                // Status 160 shows the helper's loading view and registers a nested callback that
                // holds this task.
                this.activity.requestHelper.showLoading();
                this.activity.requestHelper.setCallback(new FindPasswordNestedCallback(this));
                break;
            case 140:
                this.activity.requestHelper.showErrorCode(status);
                break;
            default:
                // Any status other than 0, 135, 160 and 140 gets the generic captcha failure
                // dialog.
                AccountUtils.showDialog(this.activity, AccountUtils.findResourceId(this.activity,
                        "string", "com_lenovo_lsf_string_failed_get_captcha"));
                break;
        }
    }
}
