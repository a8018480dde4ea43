/*
 * Asks the server, in the background, to send a binding captcha to the activity's e-mail contact,
 * and acts on the numeric result. doInBackground reads the account and e-mail and calls
 * ServerApi.sendBindCaptcha with the activity's captchaToken and captchaCode.
 * SetSafemailCaptchaCallback fills those two fields when a captcha is solved and clears them on
 * cancel. onPostExecute closes the dialog, clears the task slot and branches on the code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class SetSafemailCaptchaTask extends AsyncTask<Void, Void, Integer> {

    public final SetSafemailOrBindPhoneNumActivity activity;

    private SetSafemailCaptchaTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer doInBackground(Void... params) {

        // The account and e-mail are read from the activity at send time, so a resend uses the
        // current values.
        String account = SetSafemailOrBindPhoneNumActivity.getAccount(activity);
        String contact = SetSafemailOrBindPhoneNumActivity.getEmail(activity);
        return ServerApi.sendBindCaptcha(activity, account,
                5, "+86", contact, activity.captchaToken, activity.captchaCode);
    }

    @Override
    public void onPostExecute(Integer result) {
        CryptoUtil.dismissProgressDialog();
        SetSafemailOrBindPhoneNumActivity.setCaptchaTask(activity, null);
        int err = result;

        if (err == 0) {
            // Clearing the pair means the next send goes out without the old captcha answer.
            activity.captchaToken = null;
            activity.captchaCode = null;
            SetSafemailOrBindPhoneNumActivity.getCaptchaHelper(activity).dismiss();
            Intent intent = new Intent(activity,
                    SetSafemailOrBindPhoneNumConfirmActivity.class);
            intent.putExtra("currentAccount",
                    SetSafemailOrBindPhoneNumActivity.getCurrentAccount(activity));
            intent.putExtra("subAccount",
                    SetSafemailOrBindPhoneNumActivity.getAccount(activity));
            intent.putExtra("bindAccountName",
                    SetSafemailOrBindPhoneNumActivity.getBindAccountName(activity));
            intent.putExtra("toSet", SetSafemailOrBindPhoneNumActivity.getToSet(activity));
            // Request code 5 marks the confirm screen's result when it comes back to this
            // activity.
            activity.startActivityForResult(intent, 5);

        } else if (err == 135) {
            // 135 shows an invalid-parameter message. Any code other than 0, 135, 140 and 160
            // shows the generic captcha failure.
            AccountUtils.showErrorMessage(activity,
                    "string_invalid_param_request");
        } else if (err == 140) {
            SetSafemailOrBindPhoneNumActivity.getCaptchaHelper(activity).showErrorCode(err);
        } else if (err == 160) {
            // On 160 the helper shows a captcha. Once it is solved, SetSafemailCaptchaCallback
            // stores the code and ticket and calls submitCaptcha.
            SetSafemailOrBindPhoneNumActivity.getCaptchaHelper(activity).showCaptcha();
            SetSafemailOrBindPhoneNumActivity.getCaptchaHelper(activity).setCallback(new SetSafemailCaptchaCallback(this));
        } else {
            AccountUtils.showErrorMessage(activity,
                    "string_failed_get_captcha");
        }
    }

    public SetSafemailCaptchaTask(SetSafemailOrBindPhoneNumActivity activity, SetSafemailAccessor accessor) {
        this(activity);
    }
}
