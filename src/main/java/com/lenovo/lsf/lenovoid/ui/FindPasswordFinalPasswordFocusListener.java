/*
 * Focus listener for the password field on the final find-password screen. It reaches the
 * activity's password input and its frame through static accessors on FindPasswordFinalActivity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.AccountUtils;

class FindPasswordFinalPasswordFocusListener implements View.OnFocusChangeListener {
    public final FindPasswordFinalActivity activity;

    public FindPasswordFinalPasswordFocusListener(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus, the keyboard opens, the cursor moves to the end of
        // the typed password, and the frame switches to the focused background. Losing focus
        // restores the normal background.
        if (hasFocus) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(
                            FindPasswordFinalActivity.getPasswordInput(this.activity),
                            InputMethodManager.SHOW_IMPLICIT);
            // setSelection with the text length puts the caret after the last character; for an
            // 8-character password the caret lands at index 8. getPasswordInput is called twice,
            // so both calls must return the same view.
            FindPasswordFinalActivity.getPasswordInput(this.activity).setSelection(
                    FindPasswordFinalActivity.getPasswordInput(this.activity).length());
            // Each drawable is resolved at runtime from the type "drawable" and a name, so
            // edite_background_focus and edite_background must exist under exactly these names.
            FindPasswordFinalActivity.getPasswordLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background_focus"));
        } else {
            FindPasswordFinalActivity.getPasswordLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background"));
        }
    }
}
