/*
 * Image-code callback for the second real-name step, reaching the activity through the task that
 * created it. Success stores the returned session token and user id, then starts the next step.
 * Cancel clears both and hides the bind helper's loading view.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class RealnameAuthSecondCallback implements ImageCodeCallback {
    public final RealnameAuthSecondSmsTask task;

    public RealnameAuthSecondCallback(RealnameAuthSecondSmsTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String sessionToken, String userId) {
        RealnameAuthSecondActivity.setSessionToken(this.task.activity, sessionToken);
        RealnameAuthSecondActivity.setUserId(this.task.activity, userId);
        RealnameAuthSecondActivity.startNextStep(this.task.activity);
    }

    @Override
    public void onCancel() {
        RealnameAuthSecondActivity.setSessionToken(this.task.activity, null);
        RealnameAuthSecondActivity.setUserId(this.task.activity, null);
        RealnameAuthSecondActivity.getBindHelper(this.task.activity).hideLoading();
    }
}
