/*
 * Ties the phone field's buttons to whether it has text. Empty text disables the submit button and
 * hides the clear button; any other text enables submit and shows clear.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class RegistByPhoneNumberWatcher implements TextWatcher {
    public final RegistByPhoneActivity activity;

    public RegistByPhoneNumberWatcher(RegistByPhoneActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only an empty string counts as empty, so text made of spaces keeps the button enabled.
        if ("".equals(s.toString())) {
            RegistByPhoneActivity.getSubmitButton(this.activity).setEnabled(false);
            RegistByPhoneActivity.getSubmitButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            // Visibility 4 is INVISIBLE, so the clear button keeps its space; the 0 used below is
            // VISIBLE.
            RegistByPhoneActivity.getClearButton(this.activity).setVisibility(4);
            return;
        }
        RegistByPhoneActivity.getSubmitButton(this.activity).setEnabled(true);
        RegistByPhoneActivity.getSubmitButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
        RegistByPhoneActivity.getClearButton(this.activity).setVisibility(0);
    }
}
