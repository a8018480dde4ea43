/*
 * Checks whether an account name, passed as the first execute argument, is free for the safe-mail
 * or phone-binding screen. A progress dialog is shown in onPreExecute and ServerApi.checkAccount
 * runs in the background. onPostExecute clears the activity's task reference; on result 103 it
 * hands control to onAccountAvailable without dismissing the dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class CheckUsernameTask extends AsyncTask {
	public final SetSafemailOrBindPhoneNumActivity activity;

	private CheckUsernameTask(
			SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity) {
		this.activity = paramSetSafemailOrBindPhoneNumActivity;
	}

	public CheckUsernameTask(
			SetSafemailOrBindPhoneNumActivity paramSetSafemailOrBindPhoneNumActivity,
			SetSafemailListener paramListener) {
		this(paramSetSafemailOrBindPhoneNumActivity);
	}

	public Object doInBackground(Object[] paramArrayOfObject) {
		String[] arrayOfString = (String[]) paramArrayOfObject;
		return Integer.valueOf(ServerApi.checkAccount(this.activity,
				arrayOfString[0]));
	}

	public void onPostExecute(Object paramObject) {
		int i = ((Integer) paramObject).intValue();
		SetSafemailOrBindPhoneNumActivity.setCheckAccountTask(activity,null);
		// On 103 the progress dialog stays up here; every other result dismisses it before an
		// error string is shown.
		if (i == 103) {
			SetSafemailOrBindPhoneNumActivity.onAccountAvailable(this.activity);
			return;
		}
		CryptoUtil.dismissProgressDialog();
		if (i == 0) {
			AccountUtils.showErrorMessage(
					this.activity, "string_username_has_exist");
			return;
		}
		if (i == 100) {
			AccountUtils.showErrorMessage(
					this.activity, "string_account_pattern_is_wrong");
			return;
		}
		// Results other than 103, 0 and 100 fall through to the generic login error string.
		AccountUtils.showErrorMessage(
				this.activity, "lenovouser_login_error23");
	}

	public void onPreExecute() {
		SetSafemailOrBindPhoneNumActivity localSetSafemailOrBindPhoneNumActivity = this.activity;
		CryptoUtil.showProgressDialog(localSetSafemailOrBindPhoneNumActivity,
				AccountUtils.getResourceId(localSetSafemailOrBindPhoneNumActivity,
						"string", "string_sending_captch"));
	}
}
