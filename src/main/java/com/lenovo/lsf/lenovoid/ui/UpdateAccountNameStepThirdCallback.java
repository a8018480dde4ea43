/*
 * Forwards the image-code result to the third account-name step. A ticket and TTL go to handleSt,
 * and a cancel stops the activity's loading helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class UpdateAccountNameStepThirdCallback implements ImageCodeCallback {

    private final UpdateAccountNameActivityStepThird activity;

    UpdateAccountNameStepThirdCallback(UpdateAccountNameActivityStepThird activity) {
        this.activity = activity;
    }

    public void onSuccess(String st, String ttl) {
        UpdateAccountNameActivityStepThird.handleSt(activity,st,ttl);
    }

    public void onCancel() {
        UpdateAccountNameActivityStepThird
                .getLoadingHelper(activity).stop();
    }
}
