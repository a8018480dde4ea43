/*
 * Feeds the image captcha outcome back into the real-name authentication activity of its task. On
 * success, the code and session are stored before the real-name form is submitted again, so the
 * resubmission carries them. On cancel, both are cleared and the captcha helper is dismissed.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ImageCodeCallback;

class RealnameCallback implements ImageCodeCallback {
    public final RealnameAuthTask holder;

    public RealnameCallback(RealnameAuthTask realnameAuthTask) {
        this.holder = realnameAuthTask;
    }

    public void onSuccess(String str, String str2) {
        RealnameAuthActivity.setCaptchaCode(this.holder.activity, str);
        RealnameAuthActivity.setCaptchaSession(this.holder.activity, str2);
        RealnameAuthActivity.submitRealname(this.holder.activity);
    }

    public void onCancel() {
        RealnameAuthActivity.setCaptchaCode(this.holder.activity, (String) null);
        RealnameAuthActivity.setCaptchaSession(this.holder.activity, (String) null);
        RealnameAuthActivity.getCaptchaHelper(this.holder.activity).dismiss();
    }
}
