/*
 * Dialog callback for the security-question screen. Every action dismisses the dialog; onFinish
 * also finishes the activity when the flag given at construction is true, while false keeps the
 * user on the screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback;
import unnamed.DialogUtil;

class SafeQuestionCallback implements ActionCallback {
    public final SafeQuestionActivity activity;
    public final boolean isFinish;

    public SafeQuestionCallback(SafeQuestionActivity safeQuestionActivity, boolean z) {
        this.activity = safeQuestionActivity;
        this.isFinish = z;
    }

    @Override
    public void onPrimary() {
        DialogUtil.dismissDialog();
    }

    @Override
    public void onFinish() {
        if (this.isFinish) {
            DialogUtil.dismissDialog();
            this.activity.finish();
            return;
        }
        DialogUtil.dismissDialog();
    }

    @Override
    public void onConfirm() {
        DialogUtil.dismissDialog();
    }
}
