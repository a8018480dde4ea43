/*
 * Handles focus changes for one field of the real-name screen and the layout around it. On gaining
 * focus, it moves the cursor to the end when the stored view is an EditText, asks the input method
 * manager to show the soft keyboard for that view, and switches the layout to the focused
 * background. On losing focus, it restores the plain background. It acts on the stored view, not
 * on the view passed in.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import unnamed.AccountUtils;

class EditFocusListener implements View.OnFocusChangeListener {
    public final RealnameAuthActivity activity;
    public final RelativeLayout layout;
    public final View view;

    public EditFocusListener(RealnameAuthActivity realnameAuthActivity, View view2, RelativeLayout relativeLayout) {
        this.activity = realnameAuthActivity;
        this.view = view2;
        this.layout = relativeLayout;
    }

    public void onFocusChange(View view2, boolean z) {
        if (z) {
            if (this.view instanceof EditText) {
                ((EditText) this.view).setSelection(((EditText) this.view).getText().length());
            }
            ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.view, 1);
            this.layout.setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background_focus"));
            return;
        }
        this.layout.setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background"));
    }
}
