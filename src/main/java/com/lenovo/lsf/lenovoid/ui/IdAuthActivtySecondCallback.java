package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback2;

/**
 * Captcha dialog callback: cancelling dismisses the dialog, and a pass hands the ticket and code
 * back to the activity.
 */
class IdAuthActivtySecondCallback implements ActionCallback2 {

    public final IdAuthActivtySecond activity;

    public IdAuthActivtySecondCallback(IdAuthActivtySecond idAuthActivtySecond) {
        this.activity = idAuthActivtySecond;
    }

    @Override // unnamed.ActionCallback2
    public void onCancel() {
        IdAuthActivtySecond.getCaptchaDialog(this.activity).dismiss();
    }

    @Override // unnamed.ActionCallback2
    public void onSuccess(String ticket, String code) {
        IdAuthActivtySecond.onCaptchaVerified(this.activity, ticket, code);
    }
}
