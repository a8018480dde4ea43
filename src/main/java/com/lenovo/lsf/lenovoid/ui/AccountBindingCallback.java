/*
 * Relays the image captcha dialog's outcome to the binding registration activity. On success, the
 * entered code and the second value go to onCaptchaInput. On cancel, the activity's captcha helper
 * is dismissed.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class AccountBindingCallback implements ImageCodeCallback {
    public final AccountBindingRegistActivity activity;

    public AccountBindingCallback(AccountBindingRegistActivity accountBindingRegistActivity) {
        this.activity = accountBindingRegistActivity;
    }

    public void onSuccess(String str, String str2) {
        AccountBindingRegistActivity.onCaptchaInput(this.activity, str, str2);
    }

    public void onCancel() {
        AccountBindingRegistActivity.getCaptchaHelper(this.activity).dismiss();
    }
}
