/*
 * Copies the check box state into the activity's privacy-agreement flag whenever the box is
 * toggled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.CompoundButton;

class PsLoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final PsLoginActivity activity;

    PsLoginCheckedChangeListener(PsLoginActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PsLoginActivity.setAgreedProvicy(activity, isChecked);
    }
}
