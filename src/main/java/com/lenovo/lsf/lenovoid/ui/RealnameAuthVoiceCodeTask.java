/*
 * Requests a voice verification code for the activity's phone number in the background. It then
 * updates the status view, countdown and code input according to the returned code. Callers must
 * pass the sign data and the captcha as the first two execute parameters.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.ServerApi;

class RealnameAuthVoiceCodeTask extends AsyncTask<String, Void, Integer> {
    public final RealnameAuthSecondActivity activity;

    public RealnameAuthVoiceCodeTask(RealnameAuthSecondActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Integer doInBackground(String... params) {
        String signData = params[0];
        String captcha = params[1];
        return Integer.valueOf(ServerApi.requestVoiceCode(this.activity, RealnameAuthSecondActivity.getPhoneNumber(this.activity), signData, captcha, 6));
    }

    @Override
    public void onPostExecute(Integer err) {
        // The task reference is cleared before any branch, so it is released whatever the result.
        RealnameAuthSecondActivity.setTask(this.activity, null);
        switch (err.intValue()) {
            // Result 0 shows the avatartoo_often message, while 1 is the only path that starts the
            // countdown and focuses the code input.
            case 0:
                RealnameAuthSecondActivity.getStatusView(this.activity).hideLoading();
                RealnameAuthSecondActivity.getStatusView(this.activity).showMessage(2, "avatartoo_often");
                RealnameAuthSecondActivity.getStatusView(this.activity).show();
                return;
            case 1:
                RealnameAuthSecondActivity.getStatusView(this.activity).hideLoading();
                // For result 1 the resend control is set to INVISIBLE, which keeps its layout
                // space, while the countdown runs.
                RealnameAuthSecondActivity.getCountDownTimer(this.activity).start();
                RealnameAuthSecondActivity.getResendView(this.activity).setVisibility(4);
                if (RealnameAuthSecondActivity.getPhoneNumber(this.activity) != null) {
                    // The @ placeholder in the voice code string is replaced by the area code
                    // joined directly to the phone number, with no separator; a null number leaves
                    // the text as it was.
                    RealnameAuthSecondActivity.getVoiceTextView(this.activity).setText(this.activity.getString(AccountUtils.getResourceId(this.activity, "string", "string_phone_voice_code")).replace("@", BitmapUtils.getAreaCode() + RealnameAuthSecondActivity.getPhoneNumber(this.activity)));
                }
                RealnameAuthSecondActivity.setCountingDown(this.activity, false);
                RealnameAuthSecondActivity.getCodeInput(this.activity).requestEditeFocus();
                return;
            // Code 20020 is handed to the status view as error 140 without hiding the loading
            // indicator first, unlike the other branches.
            case 20020:
                RealnameAuthSecondActivity.getStatusView(this.activity).showError(140);
                return;
            default:
                RealnameAuthSecondActivity.getStatusView(this.activity).hideLoading();
                RealnameAuthSecondActivity.getStatusView(this.activity).showMessage(2, "string_voice_code_fail_msg");
                RealnameAuthSecondActivity.getStatusView(this.activity).show();
                return;
        }
    }
}
