/*
 * Receives the image captcha outcome for the email registration send-code task and writes it into
 * that task's activity. On success, the code and ticket are stored before the verification code is
 * requested, so the request sees both. On cancel, both are cleared and the loading indicator is
 * hidden.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class EmailRegistCallback implements ImageCodeCallback {
    public final RegistByEmailSendCodeTask holder;

    public EmailRegistCallback(RegistByEmailSendCodeTask registByEmailSendCodeTask) {
        this.holder = registByEmailSendCodeTask;
    }

    public void onSuccess(String code, String ticket) {
        RegistByEmailSecondActivity.setCaptcha(this.holder.activity, code);
        RegistByEmailSecondActivity.setTicket(this.holder.activity, ticket);
        RegistByEmailSecondActivity.requestVerificationCode(this.holder.activity);
    }

    public void onCancel() {
        RegistByEmailSecondActivity.setCaptcha(this.holder.activity, (String) null);
        RegistByEmailSecondActivity.setTicket(this.holder.activity, (String) null);
        this.holder.activity.progressDialog.hideLoading();
    }
}
