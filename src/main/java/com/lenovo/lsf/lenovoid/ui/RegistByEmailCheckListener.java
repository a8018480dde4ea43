/*
 * Mirrors the agreement checkbox into the registration activity's agreed flag each time the box is
 * checked or unchecked.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

class RegistByEmailCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RegistByEmailActivity activity;

    public RegistByEmailCheckListener(RegistByEmailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RegistByEmailActivity.setAgreed(this.activity, isChecked);
    }
}
