/*
 * Checks whether the new account name typed on the second step can be used. onPreExecute reads and
 * trims the input on the main thread, doInBackground sends it to ServerApi.checkUsername, and
 * onPostExecute either moves on or closes the progress dialog and shows an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.ServerApi;

class UpdateAccountNameTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Trimmed input text, so "  bob " is sent as "bob".
     */
    private String accountName;
    public final UpdateAccountNameActivityStepSecond activity;

    private UpdateAccountNameTask(UpdateAccountNameActivityStepSecond activity) {
        this.activity = activity;
    }

    @Override
    public Integer doInBackground(Void... params) {
        return Integer.valueOf(ServerApi.checkUsername(this.activity,
                this.accountName));
    }

    @Override
    public void onPostExecute(Integer ret) {
        // Drops the activity's reference to this task before handling the result.
        UpdateAccountNameActivityStepSecond.setTask(this.activity, null);
        // 103 goes to the next step with the progress dialog left open. 0, 100 and any other code
        // dismiss the dialog, clear the activity's reference to it, and show
        // string_username_has_exist, string_account_pattern_is_wrong or lenovouser_login_error23.
        switch (ret.intValue()) {
            case 0:
                // The activity is expected to hold a progress dialog at this point, since dismiss
                // is called on it directly.
                UpdateAccountNameActivityStepSecond.getProgressDialog(this.activity)
                        .dismiss();
                UpdateAccountNameActivityStepSecond.setProgressDialog(this.activity,
                        null);
                AccountUtils.showErrorMessage(this.activity,
                        "string_username_has_exist");
                break;
            case 103:
                UpdateAccountNameActivityStepSecond.startNextStep(this.activity);
                break;
            case 100:
                UpdateAccountNameActivityStepSecond.getProgressDialog(this.activity)
                        .dismiss();
                UpdateAccountNameActivityStepSecond.setProgressDialog(this.activity,
                        null);
                AccountUtils.showErrorMessage(this.activity,
                        "string_account_pattern_is_wrong");
                break;
            default:
                UpdateAccountNameActivityStepSecond.getProgressDialog(this.activity)
                        .dismiss();
                UpdateAccountNameActivityStepSecond.setProgressDialog(this.activity,
                        null);
                AccountUtils
                        .showErrorMessage(this.activity, "lenovouser_login_error23");
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.accountName = UpdateAccountNameActivityStepSecond
                .getAccountInput(this.activity).getText().toString().trim();
    }

    // Entry point for the owning activity; the second argument is unused.
    public UpdateAccountNameTask(UpdateAccountNameActivityStepSecond activity, UpdateAccountNameAccess access) {
        this(activity);
    }
}
