/*
 * Checkbox listener on the phone registration screen that copies each checked state into the
 * activity's agreed flag.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

class RegistByPhoneCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RegistByPhoneActivity activity;

    public RegistByPhoneCheckedListener(RegistByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RegistByPhoneActivity.setAgreed(this.activity, isChecked);
    }
}
