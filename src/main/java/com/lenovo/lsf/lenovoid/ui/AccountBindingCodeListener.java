/*
 * Reacts to the verification-code widget: once a full six-character code is entered, it either
 * shows a network failure or hands the code to the binding activity for submission.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.ui.widget.VerificationListener;

import unnamed.AccountUtils;

class AccountBindingCodeListener implements VerificationListener {
    public final AccountBindingRegistActivity activity;

    public AccountBindingCodeListener(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeComplete(String text, boolean isInputComplete) {
        // A complete code of any other length is ignored here without any feedback.
        if (isInputComplete && !"".equals(text) && text.length() == 6) {
            if (!AccountUtils.isNetworkAvailable(activity)) {
                AccountUtils.showNetworkFailure(activity);
                return;
            }
            AccountBindingRegistActivity.submitCode(activity, text);
        }
    }
}
