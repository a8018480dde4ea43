/*
 * Keeps the binding screen's submit button in step with the account field. The button is enabled,
 * selected and given white text only while both the account text and the password field are
 * non-empty; otherwise it is disabled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class AccountBindingRegistAccountWatcher implements TextWatcher {
    public final AccountBindingRegistActivity activity;

    public AccountBindingRegistAccountWatcher(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The password field is read fresh on each change, but this check runs only when the
        // watched field changes. Whitespace counts as text, so a single space is enough to enable
        // the button.
        if(!"".equals(s.toString()) && !"".equals(AccountBindingRegistActivity.getPasswordInput(activity).getText().toString())) {
            AccountBindingRegistActivity.getSubmitButton(activity).setEnabled(true);
            AccountBindingRegistActivity.getSubmitButton(activity).setSelected(true);
            AccountBindingRegistActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
        } else {
            // The disabled state clears the selected flag and sets a partly transparent text
            // color.
            AccountBindingRegistActivity.getSubmitButton(activity).setEnabled(false);
            AccountBindingRegistActivity.getSubmitButton(activity).setSelected(false);
            AccountBindingRegistActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
