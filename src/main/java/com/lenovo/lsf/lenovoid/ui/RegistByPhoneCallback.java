/*
 * Passes the captcha dialog's result to RegistByPhoneActivitySecondStep. Cancelling only dismisses
 * the dialog, and solving hands both strings straight to submitWithCaptcha without storing them
 * here.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class RegistByPhoneCallback implements ImageCodeCallback {
    public final RegistByPhoneActivitySecondStep activity;

    public RegistByPhoneCallback(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.activity = registByPhoneActivitySecondStep;
    }

    @Override // unnamed.ImageCodeCallback
    public void onCancel() {
        RegistByPhoneActivitySecondStep.getCaptchaDialog(this.activity).dismiss();
    }

    @Override // unnamed.ImageCodeCallback
    public void onSuccess(String str, String str2) {
        RegistByPhoneActivitySecondStep.submitWithCaptcha(this.activity, str, str2);
    }
}
