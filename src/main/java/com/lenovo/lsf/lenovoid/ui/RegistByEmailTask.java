/*
 * Sends the email captcha request on a worker thread with the activity's image code and token,
 * showing progress before and closing it after. The reply text becomes resultCode. On 0 the image
 * code and token are cleared, the dialog is dismissed and onCaptchaSent is called. On 140 the
 * error is shown in the dialog. On 160 the dialog reopens with a RegistByEmailCallback that
 * retries the send. Any other code is shown as a network failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import java.util.Locale;

import unnamed.AccountUtils;
import unnamed.AppLog;
import unnamed.ServerApi;
import unnamed.TextValue;

class RegistByEmailTask extends AsyncTask<String, Void, TextValue> {
    public int resultCode;
    public final RegistByEmailActivity activity;

    public RegistByEmailTask(RegistByEmailActivity registByEmailActivity, RegistByEmailCheckListener registByEmailCheckListener) {
        this(registByEmailActivity);
    }

    @Override // android.os.AsyncTask
    protected TextValue doInBackground(String... strArr) {
        // execute must pass at least one argument, since strArr[0] is read without a length check.
        return ServerApi.sendCaptcha(this.activity.getBaseContext(), strArr[0], RegistByEmailActivity.getImgCode(this.activity), RegistByEmailActivity.getImgToken(this.activity));
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        RegistByEmailActivity.updateProgress(this.activity, 0, "string_sending_captch");
    }

    private RegistByEmailTask(RegistByEmailActivity registByEmailActivity) {
        this.activity = registByEmailActivity;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(TextValue textValue) {
        RegistByEmailActivity.setSendTask(this.activity, (RegistByEmailTask) null);
        RegistByEmailActivity.updateProgress(this.activity, 1, "close");
        String value = textValue.getValue();
        // Lower-casing and turning - into _ makes "USS-123" and "uss_123" both read "uss_123"; the
        // prefix test then sees "uss", and substring(4) skips the separator to parse 123.
        String replace = value.toLowerCase(Locale.US).replace("-", "_");
        AppLog.trace("RegistByEmailActivity", value);
        // a "uss_<code>" reply carries an error code; anything else counts as success
        if (replace != null && replace.length() >= 3 && replace.substring(0, 3).equalsIgnoreCase("USS")) {
            this.resultCode = Integer.valueOf(replace.substring(4)).intValue();
        } else {
            this.resultCode = 0;
        }
        AppLog.trace("RegistByEmailActivity", "ret--" + this.resultCode);
        if (this.resultCode == 0) {
            RegistByEmailActivity.setImgCode(this.activity, (String) null);
            RegistByEmailActivity.setImgToken(this.activity, (String) null);
            this.activity.captchaDialog.dismiss();
            RegistByEmailActivity.onCaptchaSent(this.activity);
        } else if (this.resultCode == 140) {
            this.activity.captchaDialog.showError(this.resultCode);
        } else if (this.resultCode == 160) {
            this.activity.captchaDialog.show();
            this.activity.captchaDialog.setCallback(new RegistByEmailCallback(this));
        } else {
            AccountUtils.showNetworkFailure(this.activity);
        }
    }
}
