/*
 * Handles taps on the third step's control. Taps are ignored while submitting, and without a
 * network they show a failure message. Otherwise they toggle the countdown, stopping it if it is
 * running and starting it if not.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class UpdateThirdClickListener implements View.OnClickListener {
    public final UpdateAccountNameActivityStepThird thirdActivity;

    public UpdateThirdClickListener(UpdateAccountNameActivityStepThird activity) {
        this.thirdActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The submitting check comes first, so taps during submission produce no message at all.
        if (UpdateAccountNameActivityStepThird.isSubmitting(this.thirdActivity)) {
            return;
        }
        if (!AccountUtils.isNetworkAvailable(this.thirdActivity)) {
            AccountUtils.showNetworkFailure(this.thirdActivity);
        } else if (UpdateAccountNameActivityStepThird.isCounting(this.thirdActivity)) {
            UpdateAccountNameActivityStepThird.stopCounting(this.thirdActivity);
        } else {
            UpdateAccountNameActivityStepThird.startCounting(this.thirdActivity);
        }
    }
}
