/*
 * Image-code callback for the second account-name step, reaching the activity through its task.
 * Success stores the returned token and tgt on the activity and moves on; cancel clears both and
 * hides the captcha helper's loading view.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class UpdateAccountNameCallback implements ImageCodeCallback {
    public final UpdateAccountNameRequestCaptchaTask task;

    public UpdateAccountNameCallback(UpdateAccountNameRequestCaptchaTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String token, String tgt) {
        this.task.activity.token = token;
        this.task.activity.tgt = tgt;
        UpdateAccountNameActivityStepSecond.startNextStep(this.task.activity);
    }

    @Override
    public void onCancel() {
        this.task.activity.token = null;
        this.task.activity.tgt = null;
        UpdateAccountNameActivityStepSecond.getCaptchaHelper(this.task.activity).hideLoading();
    }
}
