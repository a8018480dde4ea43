/*
 * Requests a verification code for the account in the background, using the stored TGT and any
 * pending captcha answer. On success it stores the token passed to execute and advances to the
 * next step. Result 160 opens the captcha prompt with a callback built on this task. 140 is shown
 * as an error, and other codes give a generic failure message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.AppLog;
import unnamed.ServerApi;

class UpdateAccountNameRequestCaptchaTask extends AsyncTask<String, Void, Integer> {
    /**
     * Taken from the first execute parameter and copied into the activity only after a 0 result.
     */
    private String token;
    public String tgt;
    public final UpdateAccountNameActivityStepSecond activity;

    public UpdateAccountNameRequestCaptchaTask(UpdateAccountNameActivityStepSecond activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPreExecute() {
        // The TGT is read on the UI thread before the background call, keyed by the activity's
        // account name.
        this.tgt = AuthTokenManager.getInstance().getUserValue(this.activity, "TgtData", UpdateAccountNameActivityStepSecond.getAccountName(this.activity));
    }

    @Override
    public Integer doInBackground(String... params) {
        this.token = params[0];
        return Integer.valueOf(ServerApi.getCaptcha(this.activity, UpdateAccountNameActivityStepSecond.getAccount(this.activity), 4, "+86", this.tgt, this.activity.captchaCode, this.activity.captchaToken));
    }

    @Override
    public void onPostExecute(Integer errCode) {
        UpdateAccountNameActivityStepSecond.setCaptchaTask(this.activity, null);
        // A failed dismissal is logged and ignored, so the dialog reference is still cleared and
        // the result still handled.
        try {
            UpdateAccountNameActivityStepSecond.getProgressDialog(this.activity).dismiss();
        } catch (Exception e) {
            AppLog.logDebug("UpdateAccountNameActivityStepSecond", e.toString());
        }
        UpdateAccountNameActivityStepSecond.setProgressDialog(this.activity, (ProgressDialog) null);
        if (errCode.intValue() == 0) {
            // The captcha code and token just sent are cleared, so a later request reads null for
            // both instead of reusing them.
            this.activity.captchaCode = null;
            this.activity.captchaToken = null;
            UpdateAccountNameActivityStepSecond.getStatusView(this.activity).hideLoading();
            UpdateAccountNameActivityStepSecond.setToken(this.activity, this.token);
            UpdateAccountNameActivityStepSecond.proceedToNextStep(this.activity);
        } else if (errCode.intValue() == 160) {
            UpdateAccountNameActivityStepSecond.getStatusView(this.activity).show();
            UpdateAccountNameActivityStepSecond.getStatusView(this.activity).setCaptchaCallback(new UpdateAccountNameCallback(this));
        } else if (errCode.intValue() == 140) {
            UpdateAccountNameActivityStepSecond.getStatusView(this.activity).showError(errCode.intValue());
        } else {
            AccountUtils.showErrorMessage(this.activity, "string_failed_get_captcha");
        }
    }
}
