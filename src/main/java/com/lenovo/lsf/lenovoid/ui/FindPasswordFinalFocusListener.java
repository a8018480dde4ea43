package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.AccountUtils;

class FindPasswordFinalFocusListener implements View.OnFocusChangeListener {
    public final FindPasswordFinalActivity activity;

    public FindPasswordFinalFocusListener(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus, the keyboard opens for the confirm field, the cursor
        // moves to the end of its text, and the confirm frame switches to the focused background.
        // Losing focus restores the normal background.
        if (hasFocus) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(
                            FindPasswordFinalActivity.getConfirmInput(this.activity),
                            InputMethodManager.SHOW_IMPLICIT);
            FindPasswordFinalActivity.getConfirmInput(this.activity).setSelection(
                    FindPasswordFinalActivity.getConfirmInput(this.activity).length());
            FindPasswordFinalActivity.getConfirmLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background_focus"));
        } else {
            FindPasswordFinalActivity.getConfirmLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background"));
        }
    }
}
