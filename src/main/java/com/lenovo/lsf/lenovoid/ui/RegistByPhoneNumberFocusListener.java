/*
 * Swaps the phone input's background between a focused and an unfocused drawable as the field
 * gains or loses focus.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class RegistByPhoneNumberFocusListener implements View.OnFocusChangeListener {
    public final RegistByPhoneActivity activity;

    public RegistByPhoneNumberFocusListener(RegistByPhoneActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Both drawables are looked up by name through AccountUtils.getResourceId on every
            // focus change rather than cached.
            RegistByPhoneActivity.getPhoneInput(this.activity).setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background_focus"));
        } else {
            RegistByPhoneActivity.getPhoneInput(this.activity).setBackgroundResource(AccountUtils.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
