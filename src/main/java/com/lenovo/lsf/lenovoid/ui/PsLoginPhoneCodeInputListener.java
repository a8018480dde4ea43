/*
 * Passes the entered code to the activity's onCodeComplete only when the verification widget
 * reports b as true. Calls with b false are ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

class PsLoginPhoneCodeInputListener implements VerificationListener {
    private final PsLoginPhoneCodeActivity activity;

    PsLoginPhoneCodeInputListener(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    public void onCodeInput(String s, boolean b) {
        if (b)
            PsLoginPhoneCodeActivity.onCodeComplete(activity, s);
    }
}
