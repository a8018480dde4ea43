/*
 * Styles the password-recovery input as focus changes. Gaining focus asks for the soft keyboard,
 * moves the caret to the end of the text and switches the container to the focused background.
 * Losing focus restores the normal background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.AccountUtils;

class FindPasswordFocusListener implements View.OnFocusChangeListener {
    public final FindPasswordActivity activity;

    public FindPasswordFocusListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            InputMethodManager mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a request the system may decline.
            mInputManager.showSoftInput(FindPasswordActivity.getEditText(activity), InputMethodManager.SHOW_IMPLICIT);
            // Setting the selection to length() places the caret after the last character without
            // selecting text, for example at index 5 for 'abcde'.
            FindPasswordActivity.getEditText(activity).setSelection(FindPasswordActivity.getEditText(activity).length());
            FindPasswordActivity.getRootLayout(activity).setBackgroundResource(AccountUtils.getResourceId(
                    activity, "drawable", "edite_background_focus"));
        } else {
            FindPasswordActivity.getRootLayout(activity).setBackgroundResource(AccountUtils.getResourceId(
                    activity, "drawable", "edite_background"));
        }
    }
}
