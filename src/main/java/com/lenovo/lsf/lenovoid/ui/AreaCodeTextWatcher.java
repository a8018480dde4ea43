/*
 * Keeps the next button, clear button and input background in step with what is typed in the
 * activity's input view. Only onTextChanged acts, and the before and after hooks are empty. A
 * change to empty text disables the next button, hides the clear button and restores the plain
 * background. A change that leaves non-blank trimmed text enables the button, shows the clear
 * button and switches to the focused background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import unnamed.AccountUtils;

class AreaCodeTextWatcher implements TextWatcher {
    public final IncludeAreaCodeActivity activity;

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public AreaCodeTextWatcher(IncludeAreaCodeActivity includeAreaCodeActivity) {
        this.activity = includeAreaCodeActivity;
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // This tests the changed text itself, not the input view, so erasing the whole field
        // always resets the controls.
        if ("".equals(charSequence.toString())) {
            IncludeAreaCodeActivity.getNextButton(this.activity).setEnabled(false);
            IncludeAreaCodeActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            IncludeAreaCodeActivity.getClearButton(this.activity).setVisibility(4);
            IncludeAreaCodeActivity.getInputLayout(this.activity).setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background"));
        } else if (!"".equals(IncludeAreaCodeActivity.getInputView(this.activity).getText().toString().trim())) {
            IncludeAreaCodeActivity.getNextButton(this.activity).setEnabled(true);
            IncludeAreaCodeActivity.getNextButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
            IncludeAreaCodeActivity.getClearButton(this.activity).setVisibility(0);
            IncludeAreaCodeActivity.getInputLayout(this.activity).setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background_focus"));
        }
    }
}
