/*
 * Connects the image captcha callback back to IdAuthActivtySecond. A cancel dismisses the
 * activity's captcha dialog. A solved captcha passes its ticket and code on to onCaptchaVerified.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class IdAuthActivtySecondCallback implements ImageCodeCallback {

    public final IdAuthActivtySecond activity;

    public IdAuthActivtySecondCallback(IdAuthActivtySecond idAuthActivtySecond) {
        this.activity = idAuthActivtySecond;
    }

    @Override // unnamed.ImageCodeCallback
    public void onCancel() {
        IdAuthActivtySecond.getCaptchaDialog(this.activity).dismiss();
    }

    @Override // unnamed.ImageCodeCallback
    public void onSuccess(String ticket, String code) {
        IdAuthActivtySecond.onCaptchaVerified(this.activity, ticket, code);
    }
}
