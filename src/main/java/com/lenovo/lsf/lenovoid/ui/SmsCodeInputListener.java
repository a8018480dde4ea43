/*
 * Forwards the entered SMS code for verification once the code widget reports it complete.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

class SmsCodeInputListener implements VerificationListener {
    public final UpdateAccountNameActivityStepThird thirdActivity;

    public SmsCodeInputListener(UpdateAccountNameActivityStepThird activity) {
        this.thirdActivity = activity;
    }

    @Override
    public void onCodeChanged(String s, boolean isComplete) {
        // Verification runs only for a complete code of exactly six characters; the non-empty
        // check is already implied by that length test.
        if (isComplete && !"".equals(s) && s.length() == 6) {
            UpdateAccountNameActivityStepThird.verifyCode(this.thirdActivity, s);
        }
    }
}
