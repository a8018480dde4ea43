/*
 * Enables the login button only when both the password text just changed and the account field are
 * non-empty, and disables it otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class PsLoginCommonPasswordTextWatcher implements TextWatcher {

    public final PsLoginCommonActivity activity;

    public PsLoginCommonPasswordTextWatcher(PsLoginCommonActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable text) {
    }

    public void beforeTextChanged(CharSequence text,
            int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start,
            int before, int count) {
        // The changed text is checked first, then the account field is read fresh from the
        // activity. Enabled means enabled, selected and white text; disabled means neither flag
        // and text colour #42000000, black at alpha 0x42.
        if (!"".equalsIgnoreCase(text.toString())) {
            if (!"".equals(
                    PsLoginCommonActivity.getAccountInputField(this.activity).getText().toString())) {
                PsLoginCommonActivity.getLoginButton(this.activity).setEnabled(true);
                PsLoginCommonActivity.getLoginButton(this.activity).setSelected(true);
                PsLoginCommonActivity.getLoginButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
                return;
            }
            // A password with an empty account gives the same disabled state as an empty password
            // below.
            PsLoginCommonActivity.getLoginButton(this.activity).setEnabled(false);
            PsLoginCommonActivity.getLoginButton(this.activity).setSelected(false);
            PsLoginCommonActivity.getLoginButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            return;

        }
        PsLoginCommonActivity.getLoginButton(this.activity).setEnabled(false);
        PsLoginCommonActivity.getLoginButton(this.activity).setSelected(false);
        PsLoginCommonActivity.getLoginButton(this.activity).setTextColor(Color.parseColor("#42000000"));

    }
}
