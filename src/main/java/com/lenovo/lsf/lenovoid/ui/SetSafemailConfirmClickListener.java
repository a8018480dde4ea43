/*
 * Handles the confirm click on SetSafemailOrBindPhoneNumConfirmActivity. A click while busy does
 * nothing, and with no network it shows the failure message. Otherwise the activity's mode picks
 * the request: submitSafemail in safe-mail mode, submitPhoneNum if not. The busy check comes
 * first, so taps during a request skip the network check as well.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class SetSafemailConfirmClickListener implements View.OnClickListener {
    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SetSafemailConfirmClickListener(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (SetSafemailOrBindPhoneNumConfirmActivity.isBusy(this.activity)) {
            return;
        }
        if (!AccountUtils.isNetworkAvailable(this.activity)) {
            AccountUtils.showNetworkFailure(this.activity);
        } else if (SetSafemailOrBindPhoneNumConfirmActivity.isSafemailMode(this.activity)) {
            SetSafemailOrBindPhoneNumConfirmActivity.submitSafemail(this.activity);
        } else {
            SetSafemailOrBindPhoneNumConfirmActivity.submitPhoneNum(this.activity);
        }
    }
}
