/*
 * Keeps the submit and clear buttons of RealnameAuthActivity in step with two fields. On each
 * change, both the watched field's new text and the name field must be non-empty to enable submit
 * with white text and show the clear button.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class RealnameAuthTextWatcher implements TextWatcher {
    public final RealnameAuthActivity activity;

    public RealnameAuthTextWatcher(RealnameAuthActivity realnameAuthActivity) {
        this.activity = realnameAuthActivity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE; an empty string in either field
        // disables submit, dims it to #42000000 and hides the clear button.
        if (!"".equals(charSequence.toString()) && !"".equals(RealnameAuthActivity.getNameEdit(this.activity).getText().toString())) {
            RealnameAuthActivity.getSubmitButton(this.activity).setEnabled(true);
            RealnameAuthActivity.getSubmitButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
            RealnameAuthActivity.getClearButton(this.activity).setVisibility(0);
            return;
        }
        RealnameAuthActivity.getSubmitButton(this.activity).setEnabled(false);
        RealnameAuthActivity.getSubmitButton(this.activity).setTextColor(Color.parseColor("#42000000"));
        RealnameAuthActivity.getClearButton(this.activity).setVisibility(4);
    }
}
