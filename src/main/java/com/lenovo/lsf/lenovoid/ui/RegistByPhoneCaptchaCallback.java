/*
 * Captcha callback for phone registration. On success it stores the user and password on the
 * activity before calling onCaptchaVerified, so that call sees them. On cancel it clears both and
 * dismisses the captcha helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class RegistByPhoneCaptchaCallback implements ImageCodeCallback {
    public final RegistByPhoneCaptchaTask task;

    public RegistByPhoneCaptchaCallback(RegistByPhoneCaptchaTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String user, String password) {
        RegistByPhoneActivity.setCaptchaUser(task.activity, user);
        RegistByPhoneActivity.setCaptchaPassword(task.activity, password);
        RegistByPhoneActivity.onCaptchaVerified(task.activity);
    }

    @Override
    public void onCancel() {
        RegistByPhoneActivity.setCaptchaUser(task.activity, null);
        RegistByPhoneActivity.setCaptchaPassword(task.activity, null);
        RegistByPhoneActivity.getCaptchaHelper(task.activity).dismiss();
    }
}
