/*
 * Gates the next button of AccountBindingRegistActivity on two fields being filled. On each change
 * of the watched field, the button is enabled, selected and given white text only when both fields
 * are non-empty; otherwise it is disabled, deselected and dimmed. The before and after callbacks
 * do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class AccountBindingRegistTextWatcher implements TextWatcher {
    public final AccountBindingRegistActivity activity;

    public AccountBindingRegistTextWatcher(AccountBindingRegistActivity accountBindingRegistActivity) {
        this.activity = accountBindingRegistActivity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Tests the new text passed in, together with the account field; an empty string in either
        // one disables the button, so typing here while the account field is blank keeps it off.
        if ("".equals(charSequence.toString()) || "".equals(AccountBindingRegistActivity.getAccountEdit(this.activity).getText().toString())) {
            AccountBindingRegistActivity.getNextButton(this.activity).setEnabled(false);
            AccountBindingRegistActivity.getNextButton(this.activity).setSelected(false);
            AccountBindingRegistActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            return;
        }
        AccountBindingRegistActivity.getNextButton(this.activity).setEnabled(true);
        AccountBindingRegistActivity.getNextButton(this.activity).setSelected(true);
        AccountBindingRegistActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    }
}
