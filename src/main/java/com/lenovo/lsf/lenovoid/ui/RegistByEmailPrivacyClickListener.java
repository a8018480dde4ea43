/*
 * Click listener that shows the privacy tip, anchored to the clicked view, unless
 * RegistByEmailActivity.isBusy reports the activity busy, in which case the click is ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

class RegistByEmailPrivacyClickListener implements View.OnClickListener {
    public final RegistByEmailActivity activity;

    public RegistByEmailPrivacyClickListener(RegistByEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (RegistByEmailActivity.isBusy(activity))
            return;
        RegistByEmailActivity.showPrivacyTip(activity, view, "privacy");
    }
}
