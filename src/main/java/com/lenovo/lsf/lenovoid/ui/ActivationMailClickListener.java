/*
 * Forwards every click on its view to the activation-by-mail activity's static mail handler,
 * passing the clicked view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

class ActivationMailClickListener implements View.OnClickListener {
    public final ActivationbyMailActivity activity;

    public ActivationMailClickListener(ActivationbyMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivationbyMailActivity.onMailClick(activity, v);
    }
}
