/*
 * Keeps the email field's clear button in step with the field's text and forwards each change to
 * RegistByEmailActivity.onAccountChanged.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

class RegistByEmailTextWatcher implements TextWatcher {

    public final RegistByEmailActivity activity;

    public RegistByEmailTextWatcher(RegistByEmailActivity registByEmailActivity) {
        this.activity = registByEmailActivity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Empty text hides the button as INVISIBLE (4), which keeps its space in the layout; any
        // other text makes it VISIBLE (0).
        if (!"".equalsIgnoreCase(charSequence.toString())) {
            RegistByEmailActivity.getClearButton(this.activity).setVisibility(0);
        } else {
            RegistByEmailActivity.getClearButton(this.activity).setVisibility(4);
        }
        RegistByEmailActivity.onAccountChanged(this.activity, charSequence.toString());
    }
}
