/*
 * Keeps the submit button's enabled state and text color in step with whether the watched field
 * holds any text, updating both on every edit.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ChangePasswordFirstWatcher implements TextWatcher {
    public final ChangePasswordFirstActivity activity;

    public ChangePasswordFirstWatcher(ChangePasswordFirstActivity activity2) {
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
        // Only a completely empty field disables the button; whitespace-only text counts as
        // non-empty, and the case-insensitive compare behaves exactly like equals against an empty
        // string.
        if ("".equalsIgnoreCase(s.toString())) {
            ChangePasswordFirstActivity.getSubmitButton(this.activity).setEnabled(false);
            // Disabled text is drawn in translucent black; enabled text is opaque white.
            ChangePasswordFirstActivity.getSubmitButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            return;
        }
        ChangePasswordFirstActivity.getSubmitButton(this.activity).setEnabled(true);
        ChangePasswordFirstActivity.getSubmitButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    }
}
