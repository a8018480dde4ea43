/*
 * Watches the verification-code widget and sends the code for verification once entry is complete
 * and exactly six characters long. If the network is unavailable, it shows a network failure
 * instead.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

import unnamed.AccountUtils;

class IdAuthCodeInputListener implements VerificationListener {
    public final IdAuthActivtySecond activity;

    public IdAuthCodeInputListener(IdAuthActivtySecond activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeChanged(String code, boolean complete) {
        // A partial entry, an empty code, or a complete code of 5 or 7 characters is ignored.
        if (complete && !"".equals(code) && code.length() == 6) {
            if (!AccountUtils.isNetworkAvailable(activity)) {
                AccountUtils.showNetworkFailure(activity);
                return;
            }
            IdAuthActivtySecond.verifyCode(activity, code);
        }
    }
}
