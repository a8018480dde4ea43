/*
 * Passes the captcha dialog's result to SetSafemailOrBindPhoneNumConfirmActivity. Cancelling
 * dismisses the dialog without clearing anything, and solving hands both strings to
 * submitWithCaptcha.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class SetSafemailCallback implements ImageCodeCallback {
    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SetSafemailCallback(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    @Override // unnamed.ImageCodeCallback
    public void onCancel() {
        SetSafemailOrBindPhoneNumConfirmActivity.getCaptchaDialog(this.activity).dismiss();
    }

    @Override // unnamed.ImageCodeCallback
    public void onSuccess(String str, String str2) {
        SetSafemailOrBindPhoneNumConfirmActivity.submitWithCaptcha(this.activity, str, str2);
    }
}
