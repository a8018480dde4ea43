package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

/**
 * Answer of the image-code dialog of the pre-binding check: the check runs again with the typed
 * code and its ticket.
 */
class PreAccountBindingCallback implements ImageCodeCallback {
    public final PreAccountBindingTgtTask task;

    public PreAccountBindingCallback(PreAccountBindingTgtTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String code, String ticket) {
        PreAccountBindingActivity.setSessionToken(task.activity, code);
        PreAccountBindingActivity.setUserId(task.activity, ticket);
        PreAccountBindingActivity.startBindTask(task.activity);
    }

    @Override
    public void onCancel() {
        PreAccountBindingActivity.getBindHelper(task.activity).hideLoading();
    }
}
