/*
 * Drives the resend countdown for phone activation: each tick shows the remaining whole seconds
 * beside the resend text, and the activity is told when time runs out.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.CountDownTimer;

class ActivationPhoneCountDownTimer extends CountDownTimer {
    public final ActivationbyPhoneActivity activity;

    public ActivationPhoneCountDownTimer(ActivationbyPhoneActivity activity, long countDownInterval) {
        // The constructor argument is the total duration in milliseconds; ticks come every 500 ms,
        // and onTick shows 4700 ms left as "(4)".
        super(countDownInterval, 500L);
        this.activity = activity;
    }

    public void onFinish() {
        ActivationbyPhoneActivity.onCountDownFinished(this.activity);
    }

    public void onTick(long millisUntilFinished) {
        millisUntilFinished /= 1000;
        ActivationbyPhoneActivity.getResendView(this.activity).setText(
                ActivationbyPhoneActivity.getResendText(this.activity) + "(" + millisUntilFinished + ")");
    }
}
