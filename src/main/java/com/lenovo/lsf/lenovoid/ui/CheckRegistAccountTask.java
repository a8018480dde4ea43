/*
 * Checks on a background thread whether the account name typed on the phone-registration screen
 * can be used. onPreExecute captures the trimmed text of the account field, doInBackground passes
 * it to ServerApi.checkAccount, and onPostExecute clears the activity's task reference and either
 * continues registration or shows a dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.ServerApi;

class CheckRegistAccountTask extends AsyncTask {
	public final RegistByPhoneActivity activity;
	private String accountName;

	private CheckRegistAccountTask(
			RegistByPhoneActivity paramRegistByPhoneActivity) {
		this.activity = paramRegistByPhoneActivity;
	}

	public CheckRegistAccountTask(
			RegistByPhoneActivity paramRegistByPhoneActivity, RegistByPhoneListener paramListener) {
		this(paramRegistByPhoneActivity);
	}

	public Object doInBackground(Object[] paramArrayOfObject) {
		Void[] arrayOfVoid = (Void[]) paramArrayOfObject;
		return Integer.valueOf(ServerApi.checkAccount(this.activity, this.accountName));
	}

	public void onPostExecute(Object paramObject) {
		int i = ((Integer) paramObject).intValue();
		RegistByPhoneActivity.setCheckAccountTask(this.activity,null);
		// Only 103 continues registration. 0 shows the regist_used dialog, while 100 and every
		// other code show the same pattern-error string.
		if (i == 103) {
			RegistByPhoneActivity.onAccountAvailable(activity);
			return;
		}
		if (i == 0) {
			AccountUtils.showDialog(this.activity,AccountUtils.getResourceId(this.activity,
					"string", "regist_used"));
			return;
		}
		if (i == 100) {
			AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity,
					"string", "string_account_pattern_is_wrong"));
			return;
		}
		AccountUtils.showDialog(this.activity, AccountUtils.getResourceId(this.activity,
				"string", "string_account_pattern_is_wrong"));
	}

	public void onPreExecute() {
		super.onPreExecute();
		// The EditText is read here, on the UI thread, so that doInBackground never touches the
		// view.
		this.accountName = RegistByPhoneActivity.getAccountEdit(activity).getText().toString().trim();
	}
}
