/*
 * Focus listener for the phone registration input frame. It only swaps the frame's background
 * between the focused and normal drawables, resolved by name through AccountUtils.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class RegistByPhoneFocusListener implements View.OnFocusChangeListener {
    public final RegistByPhoneActivity activity;

    public RegistByPhoneFocusListener(RegistByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Unlike the password focus listeners, gaining focus here neither requests the soft
        // keyboard nor moves the cursor.
        if (hasFocus) {
            RegistByPhoneActivity.getInputLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background_focus"));
        } else {
            RegistByPhoneActivity.getInputLayout(this.activity).setBackgroundResource(
                    AccountUtils.getResourceId(this.activity, "drawable",
                            "edite_background"));
        }
    }
}
