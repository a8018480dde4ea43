/*
 * Receives the captcha dialog's outcome for ImgCodeCheckTask's activity. Cancelling clears the
 * stored image code and token and dismisses the dialog. Solving stores both values and calls
 * checkImgCode again, so the check is retried with them.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class IdAuthCallback implements ImageCodeCallback {
    public final ImgCodeCheckTask host;

    public IdAuthCallback(ImgCodeCheckTask imgCodeCheckTask) {
        this.host = imgCodeCheckTask;
    }

    @Override // unnamed.ImageCodeCallback
    public void onCancel() {
        IdAuthActivtySecond.setImgCode(this.host.activity, (String) null);
        IdAuthActivtySecond.setImgToken(this.host.activity, (String) null);
        IdAuthActivtySecond.getCaptchaDialog(this.host.activity).dismiss();
    }

    @Override // unnamed.ImageCodeCallback
    public void onSuccess(String str, String str2) {
        IdAuthActivtySecond.setImgCode(this.host.activity, str);
        IdAuthActivtySecond.setImgToken(this.host.activity, str2);
        IdAuthActivtySecond.checkImgCode(this.host.activity);
    }
}
