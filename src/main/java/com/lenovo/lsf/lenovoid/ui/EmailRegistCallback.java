package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback2;

class EmailRegistCallback implements ActionCallback2 {
    public final RegistByEmailSendCodeTask holder;

    public EmailRegistCallback(RegistByEmailSendCodeTask registByEmailSendCodeTask) {
        this.holder = registByEmailSendCodeTask;
    }

    /**
     * Captcha code and session are stored before resending, so the email code request carries
     * them.
     */
    public void onSuccess(String str, String str2) {
        RegistByEmailSecondActivity.setCaptchaCode(this.holder.activity, str);
        RegistByEmailSecondActivity.setCaptchaSession(this.holder.activity, str2);
        RegistByEmailSecondActivity.sendVerifyCode(this.holder.activity);
    }

    /**
     * Cancelling clears the captcha values and closes the activity's progress dialog.
     */
    public void onCancel() {
        RegistByEmailSecondActivity.setCaptchaCode(this.holder.activity, (String) null);
        RegistByEmailSecondActivity.setCaptchaSession(this.holder.activity, (String) null);
        this.holder.activity.progressDialog.hideLoading();
    }
}
