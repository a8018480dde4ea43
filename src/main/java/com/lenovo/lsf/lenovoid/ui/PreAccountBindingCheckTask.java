/*
 * Checks the account entered on the pre-binding screen. doInBackground sends the activity's
 * current account to ServerApi.checkUsername off the main thread. onPostExecute maps the returned
 * code to the next step: 103 continues the flow, 0 shows the thirdbind_registed string in a
 * dialog, and any other code shows string_account_pattern_is_wrong.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.ServerApi;

class PreAccountBindingCheckTask extends AsyncTask<Void, Void, Integer> {
    public final PreAccountBindingActivity activity;

    private PreAccountBindingCheckTask(PreAccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer doInBackground(Void... params) {
        return Integer.valueOf(ServerApi.checkUsername(this.activity,
                PreAccountBindingActivity.getCurrentAccount(this.activity)));
    }

    @Override
    public void onPostExecute(Integer stfunc) {
        // Clears the activity's reference to this task before branching, so the activity no longer
        // sees a check in progress.
        PreAccountBindingActivity.setCheckTask(this.activity, null);
        int fResId;
        if (stfunc.intValue() == 103) {
            if (PreAccountBindingActivity.getCurrentAccount(this.activity).contains("@")) {
                PreAccountBindingActivity.startRegisterActivity(this.activity);
            } else {
                PreAccountBindingActivity.startBindTask(this.activity);
            }
        } else if (stfunc.intValue() == 0) {
            fResId = AccountUtils.getResourceId(this.activity, "string", "thirdbind_registed");
            AccountUtils.showDialog(this.activity, fResId);
        } else if (stfunc.intValue() == 100) {
        	fResId = AccountUtils.getResourceId(this.activity, "string", "string_account_pattern_is_wrong");
        	AccountUtils.showDialog(this.activity, fResId);
        } else {
			fResId = AccountUtils.getResourceId(this.activity, "string",
					"string_account_pattern_is_wrong");
			AccountUtils.showDialog(this.activity, fResId);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    // Entry point for the owning activity; the second argument is unused.
    public PreAccountBindingCheckTask(PreAccountBindingActivity activity, PreAccountBindingAccess access) {
        this(activity);
    }
}
