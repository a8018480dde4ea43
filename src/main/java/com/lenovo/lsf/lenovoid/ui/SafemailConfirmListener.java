/*
 * Submits the six-character code from the verification widget through
 * SetSafemailOrBindPhoneNumConfirmActivity.submitCode, or shows the network failure notice when
 * offline.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

import unnamed.AccountUtils;

class SafemailConfirmListener implements VerificationListener {

    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SafemailConfirmListener(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    @Override // com.lenovo.lsf.lenovoid.ui.widget.VerificationListener
    public void onInputChanged(String str, boolean z) {
        // Nothing happens until the boolean argument is true and exactly six characters are
        // entered.
        if (z && !"".equals(str) && str.length() == 6) {
            if (AccountUtils.isNetworkAvailable(this.activity)) {
                SetSafemailOrBindPhoneNumConfirmActivity.submitCode(this.activity, str);
            } else {
                AccountUtils.showNetworkFailure(this.activity);
            }
        }
    }
}
