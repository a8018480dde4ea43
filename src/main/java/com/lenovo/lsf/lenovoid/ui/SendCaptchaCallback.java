/*
 * Passes the image captcha outcome to the phone registration second step of its task. On success,
 * the code and session are stored on the step before the SMS code is sent again, so the new
 * request carries them. On cancel, both are cleared and the captcha helper is dismissed.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class SendCaptchaCallback implements ImageCodeCallback {
    public final SendCaptchaTask task;

    public SendCaptchaCallback(SendCaptchaTask sendCaptchaTask) {
        this.task = sendCaptchaTask;
    }

    public void onSuccess(String str, String str2) {
        this.task.step.captchaCode = str;
        this.task.step.captchaSession = str2;
        RegistByPhoneActivitySecondStep.sendSmsCode(this.task.step);
    }

    public void onCancel() {
        this.task.step.captchaCode = null;
        this.task.step.captchaSession = null;
        RegistByPhoneActivitySecondStep.getCaptchaHelper(this.task.step).dismiss();
    }
}
