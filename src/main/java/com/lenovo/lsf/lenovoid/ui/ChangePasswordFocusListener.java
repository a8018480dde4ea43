/*
 * Focus listener for the change-password screen. It swaps the password frame's background between
 * the focused and normal drawables, and it asks for the soft keyboard when the field gains focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.AccountUtils;

class ChangePasswordFocusListener implements View.OnFocusChangeListener {
    public final ChangePasswordCompleteActivity activity;

    public ChangePasswordFocusListener(ChangePasswordCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The keyboard is requested for the password field with flag 1,
        // InputMethodManager.SHOW_IMPLICIT. Losing focus only changes the background and does not
        // hide the keyboard.
        if (hasFocus) {
            ((InputMethodManager) this.activity.getSystemService("input_method"))
                    .showSoftInput(
                            ChangePasswordCompleteActivity.getPasswordInput(this.activity),
                            1);
            ChangePasswordCompleteActivity.getPasswordLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background_focus"));
        } else {
            ChangePasswordCompleteActivity.getPasswordLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background"));
        }
    }
}
