package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class SetSafemailCaptchaCallback implements ImageCodeCallback {
    public final SetSafemailCaptchaTask task;

    public SetSafemailCaptchaCallback(SetSafemailCaptchaTask task){
        this.task = task;
    }
    @Override
    public void onSuccess(String code, String ticket) {
        // code is the typed answer and ticket the captcha token. Both must be set before
        // submitCaptcha reads them.
        task.activity.captchaToken = ticket;
        task.activity.captchaCode = code;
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
