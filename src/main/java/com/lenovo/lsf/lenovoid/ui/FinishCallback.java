/*
 * Closes the mail verify task's activity whichever dialog action fires: onPrimary, onFinish and
 * onConfirm each call finish.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback;

class FinishCallback implements ActionCallback {
    public final MailVerifyTask holder;

    public FinishCallback(MailVerifyTask mailVerifyTask) {
        this.holder = mailVerifyTask;
    }

    public void onPrimary() {
        this.holder.activity.finish();
    }

    public void onFinish() {
        this.holder.activity.finish();
    }

    public void onConfirm() {
        this.holder.activity.finish();
    }
}
