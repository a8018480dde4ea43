/*
 * Handles the captcha dialog for a RegistByEmailTask's activity. Cancelling clears the stored
 * image code and token and dismisses the dialog. Solving stores the code and token, then calls
 * sendCaptcha so the request is sent again with them.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class RegistByEmailCallback implements ImageCodeCallback {
    public final RegistByEmailTask host;

    public RegistByEmailCallback(RegistByEmailTask registByEmailTask) {
        this.host = registByEmailTask;
    }

    @Override // unnamed.ImageCodeCallback
    public void onCancel() {
        RegistByEmailActivity.setImgCode(this.host.activity, (String) null);
        RegistByEmailActivity.setImgToken(this.host.activity, (String) null);
        this.host.activity.captchaDialog.dismiss();
    }

    @Override // unnamed.ImageCodeCallback
    public void onSuccess(String str, String str2) {
        RegistByEmailActivity.setImgCode(this.host.activity, str);
        RegistByEmailActivity.setImgToken(this.host.activity, str2);
        RegistByEmailActivity.sendCaptcha(this.host.activity);
    }
}
