/*
 * Logs the current account out in the background, then starts the login screen with the rid passed
 * along and finishes the binding screen.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.UserSession;

import unnamed.AppLog;

class PreAccountBindingLogoutTask extends AsyncTask<Void, Void, Integer> {
    public final PreAccountBindingActivity activity;

    public PreAccountBindingLogoutTask(PreAccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Integer doInBackground(Void... params) {
        AppLog.logDebug("RealnameAuthActivity", "user choosed logout");
        UserSession.logout(this.activity, PreAccountBindingActivity.getAccountName(this.activity), true);
        // The result is always 0, and onPostExecute ignores it and proceeds the same way.
        return Integer.valueOf(0);
    }

    @Override
    public void onPostExecute(Integer err) {
        // The task reference is cleared before the login activity starts and this one finishes.
        PreAccountBindingActivity.setChangeTask(this.activity, null);
        Intent intent = new Intent(this.activity, PsLoginActivity.class);
        intent.putExtra("rid", PreAccountBindingActivity.getRid(this.activity));
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
