/*
 * Server check run from the pre-binding screen. onPreExecute reads the stored TgtData value for
 * the activity's account name on the main thread. doInBackground passes that value, the current
 * account, type 12, area code +86, the session token and the user id to ServerApi.checkImgCode.
 * onPostExecute acts on the returned code through the activity's bind helper.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import unnamed.AuthTokenManager;
import unnamed.AppLog;
import unnamed.ServerApi;

class PreAccountBindingTgtTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Set in onPreExecute and read in doInBackground; AsyncTask runs these in that order, so the
     * value is in place before the background call uses it.
     */
    private String tgtData;
    public final PreAccountBindingActivity activity;

    private PreAccountBindingTgtTask(PreAccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer doInBackground(String... params) {
        return Integer.valueOf(ServerApi.checkImgCode(this.activity,
                PreAccountBindingActivity.getCurrentAccount(this.activity),
                12, "+86", this.tgtData,
                PreAccountBindingActivity.getSessionToken(this.activity), PreAccountBindingActivity.getUserId(this.activity)));
    }

    @Override
    public void onPostExecute(Integer result) {
        // Drops the activity's reference to this task before handling the result.
        PreAccountBindingActivity.setBindTask(this.activity, null);
        AppLog.info("RealnameAuthActivity", "checkImgCode result:" + result);
        // 0 clears the session token and user id, then opens registration. 140 shows an error
        // through the helper. 160 shows loading and retries through a callback that holds this
        // task. Any other code is toasted as is.
        if (result.intValue() == 0) {
            PreAccountBindingActivity.setSessionToken(this.activity, null);
            PreAccountBindingActivity.setUserId(this.activity, null);
            PreAccountBindingActivity.getBindHelper(this.activity).hideLoading();
            PreAccountBindingActivity.startRegisterActivity(this.activity);
        } else if (result.intValue() == 140) {
            PreAccountBindingActivity.getBindHelper(this.activity).showErrorCode(result.intValue());
        } else if (result.intValue() == 160) {
            PreAccountBindingActivity.getBindHelper(this.activity).showLoading();
            PreAccountBindingActivity.getBindHelper(this.activity).setCallback(
                    new PreAccountBindingCallback(this));
        } else {
            // result + "" turns the code into its decimal text, so a code of 150 is shown as
            // "150".
            Toast.makeText(this.activity, result + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {
        this.tgtData = AuthTokenManager.getInstance().getUserValue(this.activity,
                "TgtData", PreAccountBindingActivity.getAccountName(this.activity));
    }

    // Entry point for the owning activity; the second argument is unused.
    public PreAccountBindingTgtTask(PreAccountBindingActivity activity, PreAccountBindingAccess access) {
        this(activity);
    }
}
