package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the clear icon and confirm button in step with the input. Empty text hides the icon
 * (INVISIBLE) and disables the button; any text shows the icon (VISIBLE) and enables it.
 */
class FindPasswordTextWatcher implements TextWatcher {
    public final FindPasswordActivity activity;

    public FindPasswordTextWatcher(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if ("".equalsIgnoreCase(charSequence.toString())) {
            FindPasswordActivity.getClearImage(this.activity).setVisibility(View.INVISIBLE);
            FindPasswordActivity.getConfirmButton(this.activity).setEnabled(false);
            // 0x42 alpha is 66/255, about 26% opaque black, the disabled text colour.
            FindPasswordActivity.getConfirmButton(this.activity).setTextColor(Color.parseColor("#42000000"));
            return;
        }
        FindPasswordActivity.getClearImage(this.activity).setVisibility(View.VISIBLE);
        FindPasswordActivity.getConfirmButton(this.activity).setEnabled(true);
        FindPasswordActivity.getConfirmButton(this.activity).setTextColor(Color.parseColor("#ffffff"));
    }
}
