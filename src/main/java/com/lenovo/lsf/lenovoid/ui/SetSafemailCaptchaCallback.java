package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class SetSafemailCaptchaCallback implements ImageCodeCallback {
    public final SetSafemailCaptchaTask task;

    public SetSafemailCaptchaCallback(SetSafemailCaptchaTask task){
        this.task = task;
    }
    @Override
    public void onSuccess(String user, String password) {
        // user carries the captcha token and password the typed answer. Both must be set before
        // submitCaptcha reads them.
        task.activity.captchaToken = user;
        task.activity.captchaCode = password;
        SetSafemailOrBindPhoneNumActivity.submitCaptcha(task.activity);
    }

    @Override
    public void onCancel() {
        // Cleared so a later send goes out without captcha fields.
        task.activity.captchaToken = null;
        task.activity.captchaCode = null;
        SetSafemailOrBindPhoneNumActivity.getCaptchaHelper(task.activity).dismiss();
    }
}
