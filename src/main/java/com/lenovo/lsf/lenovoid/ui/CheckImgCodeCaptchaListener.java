package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

/**
 * Answer of the image-code dialog of the identity check: the check runs again with the typed code.
 */
class CheckImgCodeCaptchaListener implements ImageCodeCallback {
    public final CheckImgCodeTask task;

    public CheckImgCodeCaptchaListener(CheckImgCodeTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String code, String ticket) {
        IdAuthActivty.startVerifyTask(task.activity, code);
    }

    @Override
    public void onCancel() {
        IdAuthActivty.getAccountHelper(task.activity).hideLoading();
    }
}
