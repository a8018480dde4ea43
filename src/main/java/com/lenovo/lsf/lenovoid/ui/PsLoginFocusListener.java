/*
 * Focus listener for a PsLoginActivity input row. On focus it moves an EditText's cursor to the
 * end of targetView, asks for the soft keyboard and switches backgroundLayout to its focused
 * drawable. On focus loss it restores the normal drawable. The view passed to onFocusChange is
 * ignored: targetView is what gets the cursor and the keyboard.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import unnamed.AccountUtils;

class PsLoginFocusListener implements View.OnFocusChangeListener {

    public final PsLoginActivity activity;

    public final View targetView;

    public final RelativeLayout backgroundLayout;

    public PsLoginFocusListener(PsLoginActivity psLoginActivity, View view, RelativeLayout relativeLayout) {
        this.activity = psLoginActivity;
        this.targetView = view;
        this.backgroundLayout = relativeLayout;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            View target = this.targetView;
            // Only an EditText gets its cursor moved to the end; SHOW_IMPLICIT asks for the keyboard
            // implicitly.
            if (target instanceof EditText) {
                ((EditText) target).setSelection(((EditText) target).getText().length());
            }
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.targetView, InputMethodManager.SHOW_IMPLICIT);
            // Drawables are looked up by name at run time through AccountUtils.getResourceId.
            this.backgroundLayout.setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background_focus"));
        } else {
            this.backgroundLayout.setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
