/*
 * Handles the send-code click on RegistByPhoneActivitySecondStep. Clicks while the activity is
 * busy are ignored, and with no network a failure message is shown. Otherwise it calls resendCode
 * if a code was already sent, and sendCode if not.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class RegistByPhoneClickListener implements View.OnClickListener {
    public final RegistByPhoneActivitySecondStep activity;

    public RegistByPhoneClickListener(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.activity = registByPhoneActivitySecondStep;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (RegistByPhoneActivitySecondStep.isBusy(this.activity)) {
            return;
        }
        if (!AccountUtils.isNetworkAvailable(this.activity)) {
            AccountUtils.showNetworkFailure(this.activity);
        } else if (RegistByPhoneActivitySecondStep.isCodeSent(this.activity)) {
            RegistByPhoneActivitySecondStep.resendCode(this.activity);
        } else {
            RegistByPhoneActivitySecondStep.sendCode(this.activity);
        }
    }
}
