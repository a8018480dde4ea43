package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the submit button of the new-password step while both password fields hold text.
 */
class FindPasswordConfirmTextWatcher implements TextWatcher {
    public final FindPasswordFinalActivity activity;

    public FindPasswordConfirmTextWatcher(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = FindPasswordFinalActivity.getPasswordInput(activity).getText().length() > 0
                && FindPasswordFinalActivity.getConfirmInput(activity).getText().length() > 0;
        FindPasswordFinalActivity.getSubmitButton(activity).setEnabled(filled);
        FindPasswordFinalActivity.getSubmitButton(activity).setTextColor(Color.parseColor(filled ? "#ffffff" : "#42000000"));
    }
}
