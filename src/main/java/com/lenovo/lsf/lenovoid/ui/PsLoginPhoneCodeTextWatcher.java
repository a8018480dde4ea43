/*
 * Watches one input on the phone-code login screen and keeps the clear icon and login button in
 * step with it. The button is switched on only when this text and the other input are both
 * non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PsLoginPhoneCodeTextWatcher implements TextWatcher {
    private final PsLoginPhoneCodeActivity activity;

    PsLoginPhoneCodeTextWatcher(PsLoginPhoneCodeActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String account = s.toString();
        // Non-empty text shows the clear icon but enables the button only if the other input,
        // trimmed, is also non-empty. Otherwise the button keeps whatever state it had.
        if (!("".equals(account))) {
            PsLoginPhoneCodeActivity.getClearIcon(activity).setVisibility(View.VISIBLE);
            String accountcccc = PsLoginPhoneCodeActivity.getOtherInput(activity).getText().toString().trim();
            if(!"".equals(accountcccc)){
                PsLoginPhoneCodeActivity.getLoginButton(activity).setEnabled(true);
                PsLoginPhoneCodeActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
             PsLoginPhoneCodeActivity.getClearIcon(activity).setVisibility(View.INVISIBLE);
            PsLoginPhoneCodeActivity.getLoginButton(activity).setEnabled(false);
            PsLoginPhoneCodeActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
        }

    }
}
