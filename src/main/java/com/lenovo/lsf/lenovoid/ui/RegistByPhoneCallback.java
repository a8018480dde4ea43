package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback2;

/**
 * Cancel only closes the captcha dialog. Confirm hands the entered code and token straight to
 * submitWithCaptcha.
 */
class RegistByPhoneCallback implements ActionCallback2 {
    public final RegistByPhoneActivitySecondStep activity;

    public RegistByPhoneCallback(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.activity = registByPhoneActivitySecondStep;
    }

    @Override // unnamed.ActionCallback2
    public void onCancel() {
        RegistByPhoneActivitySecondStep.getCaptchaDialog(this.activity).dismiss();
    }

    @Override // unnamed.ActionCallback2
    public void onSuccess(String str, String str2) {
        RegistByPhoneActivitySecondStep.submitWithCaptcha(this.activity, str, str2);
    }
}
