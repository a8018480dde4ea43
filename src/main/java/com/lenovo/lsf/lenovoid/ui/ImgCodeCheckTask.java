/*
 * Checks the image captcha for IdAuthActivtySecond on a worker thread and updates the screen from
 * the integer result. onPreExecute reads the stored TgtData user value into tgtData.
 * doInBackground sends it to ServerApi.checkImgCode with the account name and the current image
 * code and token. On 160 the captcha dialog opens with an IdAuthCallback, which calls checkImgCode
 * again once the user solves it, so the two form a retry loop.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

class ImgCodeCheckTask extends AsyncTask<String, Void, Integer> {
    /**
     * Written in onPreExecute and read in doInBackground; AsyncTask runs the first before the
     * second, so the value is set before the request.
     */
    private String tgtData;
    public final IdAuthActivtySecond activity;

    public ImgCodeCheckTask(IdAuthActivtySecond idAuthActivtySecond, IdAuthSecondTextWatcher idAuthSecondTextWatcher) {
        this(idAuthActivtySecond);
    }

    @Override // android.os.AsyncTask
    public Integer doInBackground(String... strArr) {
        return Integer.valueOf(ServerApi.checkImgCode(this.activity, IdAuthActivtySecond.getAccountName(this.activity), 12, "+86", this.tgtData, IdAuthActivtySecond.getImgCode(this.activity), IdAuthActivtySecond.getImgToken(this.activity)));
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        this.tgtData = AuthTokenManager.getInstance().getUserValue(this.activity, "TgtData", IdAuthActivtySecond.getUserName(this.activity));
    }

    private ImgCodeCheckTask(IdAuthActivtySecond idAuthActivtySecond) {
        this.activity = idAuthActivtySecond;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        IdAuthActivtySecond.setImgCodeTask(this.activity, (ImgCodeCheckTask) null);
        AppLog.log("IdAuthActivtySecond", "checkImgCode result:" + num);
        // Success clears the used image code and token, dismisses the dialog, starts the countdown
        // and hides the error tip (4 is View.INVISIBLE).
        if (num.intValue() == 0) {
            IdAuthActivtySecond.setImgCode(this.activity, (String) null);
            IdAuthActivtySecond.setImgToken(this.activity, (String) null);
            IdAuthActivtySecond.getCaptchaDialog(this.activity).dismiss();
            IdAuthActivtySecond.getCountDownTimer(this.activity).start();
            IdAuthActivtySecond.getErrorTip(this.activity).setVisibility(4);
            if (!TextUtils.isEmpty(IdAuthActivtySecond.getAccountName(this.activity))) {
                // An account containing @ gets the email tip; any other account gets the SMS tip
                // with the area code in front. String.replace swaps every @ in the template
                // string.
                if (IdAuthActivtySecond.getAccountName(this.activity).contains("@")) {
                    TextView tipText = IdAuthActivtySecond.getSmsTipText(this.activity);
                    IdAuthActivtySecond idAuthActivtySecond = this.activity;
                    tipText.setText(idAuthActivtySecond.getString(AccountUtils.getResourceId(idAuthActivtySecond, "string", "verify_lenovo_email_tips")).replace("@", IdAuthActivtySecond.getAccountName(this.activity)));
                } else {
                    TextView tipText2 = IdAuthActivtySecond.getSmsTipText(this.activity);
                    IdAuthActivtySecond idAuthActivtySecond2 = this.activity;
                    tipText2.setText(idAuthActivtySecond2.getString(AccountUtils.getResourceId(idAuthActivtySecond2, "string", "string_phone_sms_code")).replace("@", BitmapUtils.getAreaCode() + IdAuthActivtySecond.getAccountName(this.activity)));
                }
            }
            IdAuthActivtySecond.setCodeSent(this.activity, true);
            IdAuthActivtySecond.getCodeInputView(this.activity).requestEditeFocus();
        } else if (num.intValue() == 140) {
            IdAuthActivtySecond.getCaptchaDialog(this.activity).showError(num.intValue());
        } else if (num.intValue() == 160) {
            IdAuthActivtySecond.getCaptchaDialog(this.activity).show();
            IdAuthActivtySecond.getCaptchaDialog(this.activity).setCallback(new IdAuthCallback(this));
        } else {
            AccountUtils.showNetworkFailure(this.activity);
        }
    }
}
