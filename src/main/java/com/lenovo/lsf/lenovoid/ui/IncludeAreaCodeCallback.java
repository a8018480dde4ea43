/*
 * Relays the image-code prompt's outcome to IncludeAreaCodeActivity, reached through the owning
 * task: cancel hides its progress view, and success passes both returned strings to handleResult.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class IncludeAreaCodeCallback implements ImageCodeCallback {

    public final IncludeAreaCodeSendCaptchaTask holder;

    public IncludeAreaCodeCallback(IncludeAreaCodeSendCaptchaTask holder) {
        this.holder = holder;
    }

    public void onCancel() {
        IncludeAreaCodeActivity.getProgressView(this.holder.activity).hide();
    }

    public void onSuccess(String catague, String action) {
        IncludeAreaCodeActivity.handleResult(this.holder.activity, catague, action);
    }
}
