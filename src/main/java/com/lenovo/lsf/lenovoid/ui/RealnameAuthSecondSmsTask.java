/*
 * Requests the SMS code for the second real-name step. onPreExecute reads the stored TgtData value
 * into phoneNumber. doInBackground calls ServerApi.checkImgCode with the activity's phone number,
 * type 6, area code +86, that value, the app key and the app signature. onPostExecute then drives
 * the activity's UI from the returned code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.ServerApi;

class RealnameAuthSecondSmsTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Holds the TgtData value read in onPreExecute, not the number itself; the activity's
     * getPhoneNumber supplies the phone number.
     */
    private String phoneNumber;
    public final RealnameAuthSecondActivity activity;

    private RealnameAuthSecondSmsTask(RealnameAuthSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer doInBackground(String... params) {
        return Integer.valueOf(ServerApi.checkImgCode(this.activity, RealnameAuthSecondActivity.getPhoneNumber(this.activity),
                6, "+86", this.phoneNumber, RealnameAuthSecondActivity.getAppKey(this.activity),
                RealnameAuthSecondActivity.getAppSign(this.activity)));
    }

    @Override
    public void onPostExecute(Integer result) {
        // Drops the activity's reference to this task before handling the result.
        RealnameAuthSecondActivity.setSmsTask(this.activity, null);
        // Code 0 starts the resend countdown, clears the session token and user id, marks the SMS
        // as sent and moves focus to the code input.
        if (result.intValue() == 0) {
            RealnameAuthSecondActivity.getCountdownTimer(this.activity).start();
            RealnameAuthSecondActivity.setSessionToken(this.activity, null);
            RealnameAuthSecondActivity.setUserId(this.activity, null);
            RealnameAuthSecondActivity.getBindHelper(this.activity).hideLoading();
            // Visibility 4 is View.INVISIBLE, so the resend view keeps its space in the layout
            // while hidden.
            RealnameAuthSecondActivity.getResendView(this.activity).setVisibility(4);
            if (RealnameAuthSecondActivity.getPhoneNumber(this.activity) != null) {
                // The "@" in the hint string is replaced by the area code followed by the phone
                // number; if getAreaCode returns "+86", the number 13800000000 shows as
                // +8613800000000.
                RealnameAuthSecondActivity.getHintView(this.activity).setText(
                        this.activity.getString(AccountUtils.getResourceId(
                                this.activity, "string", "string_phone_sms_code")).replace(
                                "@",
                                new StringBuilder(BitmapUtils.getAreaCode()).append(RealnameAuthSecondActivity.getPhoneNumber(this.activity)).toString()));
            }
            RealnameAuthSecondActivity.setSmsSent(this.activity, true);
            RealnameAuthSecondActivity.getCodeInput(this.activity).requestEditeFocus();
        } else if (result.intValue() == 140) {
            RealnameAuthSecondActivity.getBindHelper(this.activity).showErrorCode(result.intValue());
        } else if (result.intValue() == 160) {
            // Code 160 shows loading and registers a RealnameAuthSecondCallback, which later
            // either moves on or clears the token and user id.
            RealnameAuthSecondActivity.getBindHelper(this.activity).showLoading();
            RealnameAuthSecondActivity.getBindHelper(this.activity).setCallback(
                    new RealnameAuthSecondCallback(this));
        } else {
            // Duration 0 is Toast.LENGTH_SHORT; the toast text is only the numeric code.
            Toast.makeText(this.activity, new StringBuilder(String.valueOf(result)).toString(), 0).show();
        }
    }

    @Override
    public void onPreExecute() {
        this.phoneNumber = AuthTokenManager.getInstance().getUserValue(this.activity,
                "TgtData", RealnameAuthSecondActivity.getAccountName(this.activity));
    }

    // Entry point for the owning activity; the second argument is unused.
    public RealnameAuthSecondSmsTask(RealnameAuthSecondActivity activity, RealnameAuthSecondAccess access) {
        this(activity);
    }
}
