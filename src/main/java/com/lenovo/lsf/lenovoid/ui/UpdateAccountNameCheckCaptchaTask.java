/*
 * Checks a captcha typed on the third account-name step against the server off the UI thread, with
 * a progress dialog shown meanwhile. It then refocuses the captcha view and either moves on via
 * onCaptchaVerified or shows a wrong-captcha error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class UpdateAccountNameCheckCaptchaTask extends AsyncTask<String, Void, Boolean> {


    private final UpdateAccountNameActivityStepThird activity;

    private UpdateAccountNameCheckCaptchaTask(UpdateAccountNameActivityStepThird activity) {
        super();
        this.activity = activity;
    }

    UpdateAccountNameCheckCaptchaTask(UpdateAccountNameActivityStepThird activity, UpdateAccountNameMarker marker) {
        this(activity);
    }

    protected Boolean doInBackground(String[] params) {
        // params[0] is the captcha text. It is saved on the activity before the check, so it stays
        // set even when the check fails.
        UpdateAccountNameActivityStepThird.setCaptcha(activity, params[0]);
        int result = ServerApi.checkCaptcha(activity, UpdateAccountNameActivityStepThird.getAccountName(activity), 4,
                params[0], BitmapUtils.getCaptchaKey());
        // Only server code 0 counts as correct. Any other code is treated as a wrong captcha.
        return (result == 0) ? true : false;
    }

    protected void onPreExecute() {

        CryptoUtil.showProgressDialog(activity,
                AccountUtils.findResourceId(activity, "string", "com_lenovo_lsf_string_captcha_checking"));
    }

    protected void onPostExecute(Boolean result) {
        CryptoUtil.dismissProgressDialog();
        UpdateAccountNameActivityStepThird.setCaptchaTask(activity, null);
        UpdateAccountNameActivityStepThird.getCaptchaView(activity).requestEditeFocus();
        if (result) {
            UpdateAccountNameActivityStepThird.onCaptchaVerified(activity);
        } else {
            AccountUtils.showErrorMessage(activity,"string_wrong_captcha");
        }
    }

}
