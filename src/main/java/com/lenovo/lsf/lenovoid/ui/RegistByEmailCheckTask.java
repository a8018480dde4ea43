/*
 * Checks whether the email typed into RegistByEmailActivity can be used to register. onPreExecute
 * copies the trimmed field into account on the UI thread, and doInBackground passes it to
 * QrLoginApi.checkEmailAccount. onPostExecute clears the activity's task reference and maps the
 * integer result: 103 moves to the next step, 0 shows a uss_0104 error dialog, and every other
 * value, 100 included, shows the account-pattern dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.AppLog;
import unnamed.QrLoginApi;

class RegistByEmailCheckTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Snapshot of the field taken on the UI thread, so doInBackground never touches the view.
     */
    private String account;

    public final RegistByEmailActivity activity;

    public RegistByEmailCheckTask(RegistByEmailActivity registByEmailActivity) {
        this.activity = registByEmailActivity;
    }

    @Override // android.os.AsyncTask
    public Integer doInBackground(Void[] voidArr) {
        return QrLoginApi.checkEmailAccount(this.activity, this.account);
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        Integer result = num;
        RegistByEmailActivity.setCheckTask(this.activity, null);
        AppLog.info("RegistByEmailActivity", result + "");
        int intValue = result.intValue();
        if (intValue != 0) {
            if (intValue != 100) {
                if (intValue != 103) {
                    RegistByEmailActivity registByEmailActivity = this.activity;
                    AccountUtils.showDialog(registByEmailActivity, AccountUtils.getResourceId(registByEmailActivity, "string", "string_account_pattern_is_wrong"));
                    return;
                }
                RegistByEmailActivity.goToNextStep(this.activity);
                return;
            }
            RegistByEmailActivity registByEmailActivity2 = this.activity;
            AccountUtils.showDialog(registByEmailActivity2, AccountUtils.getResourceId(registByEmailActivity2, "string", "string_account_pattern_is_wrong"));
            return;
        }
        RegistByEmailActivity registByEmailActivity3 = this.activity;
        // Code 0 looks up its message with findResourceId rather than getResourceId.
        AccountUtils.showDialog(registByEmailActivity3, AccountUtils.findResourceId(registByEmailActivity3, "string", "com_lenovo_lsf_error_uss_0104"));
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        this.account = RegistByEmailActivity.getAccountEdit(this.activity).getText().toString().trim();
    }
}
