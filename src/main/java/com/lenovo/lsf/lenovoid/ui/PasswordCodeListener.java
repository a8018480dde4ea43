/*
 * Moves on from the find-password confirm screen once a full code is entered. When the
 * verification widget reports a complete, non-empty code of exactly six characters, it starts the
 * final find-password activity for result with request code 1. The account, rid, code, password,
 * package name and binding flag are taken from the confirm activity and passed along.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

class PasswordCodeListener implements VerificationListener {
    public final FindPasswordConfirmActivity activity;

    public PasswordCodeListener(FindPasswordConfirmActivity findPasswordConfirmActivity) {
        this.activity = findPasswordConfirmActivity;
    }

    public void onCodeChanged(String code, boolean complete) {
        if (complete && !"".equals(code) && code.length() == 6) {
            Intent intent = new Intent(this.activity, FindPasswordFinalActivity.class);
            intent.putExtra("current_account", FindPasswordConfirmActivity.getAccount(this.activity));
            intent.putExtra("rid", FindPasswordConfirmActivity.getRid(this.activity));
            intent.putExtra("captcha", code);
            intent.putExtra("pwd", this.activity.password);
            intent.putExtra("appPackageName", FindPasswordConfirmActivity.getAppPackageName(this.activity));
            intent.putExtra("isBinding", FindPasswordConfirmActivity.isBinding(this.activity));
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
