/*
 * Submits a completed realname verification code only when the widget reports it complete, the
 * code is exactly six characters long and a network is available. If the network is missing, the
 * network failure notice is shown instead; in the other cases nothing happens.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

import unnamed.AccountUtils;

class RealnameAuthCodeInputListener implements VerificationListener {

    public final RealnameAuthSecondActivity activity;

    public RealnameAuthCodeInputListener(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    public void onCodeComplete(String code, boolean status) {
        if (status) {
            if ("".equals(code) || code.length() != 6) {
                return;
            }
            if (!AccountUtils.isNetworkAvailable(this.activity)) {
                AccountUtils.showNetworkFailure(this.activity);
                return;
            }
            RealnameAuthSecondActivity.submitCode(this.activity,
                RealnameAuthSecondActivity.getAccountName(this.activity), code);
        }
    }
}
