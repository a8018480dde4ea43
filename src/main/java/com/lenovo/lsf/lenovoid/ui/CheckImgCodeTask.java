package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.AppLog;
import unnamed.ServerApi;

/**
 * Submits the image code with a verification-code request and opens the second identity step on
 * success.
 */
class CheckImgCodeTask extends AsyncTask {
	public final IdAuthActivty activity;
	private String imgCode;
	private String tgtData;

	private CheckImgCodeTask(IdAuthActivty paramIdAuthActivty) {
		this.activity = paramIdAuthActivty;

	}

	public CheckImgCodeTask(IdAuthActivty paramIdAuthActivty, IdAuthListener paramListener) {
		this(paramIdAuthActivty);
	}

	public static String getImgCode(CheckImgCodeTask paramCheckImgCodeTask) {
		return paramCheckImgCodeTask.imgCode;
	}

	/**
	 * params[0] is the image code. It is kept in imgCode so getImgCode can read it after the task
	 * runs.
	 */
	public Object doInBackground(Object[] paramArrayOfObject) {
		String[] arrayOfString = (String[]) paramArrayOfObject;
		this.imgCode = arrayOfString[0];
		IdAuthActivty localIdAuthActivty = this.activity;
		String str1 = this.imgCode;
		String str2 = this.tgtData;
		String str3 = IdAuthActivty.getPhone(activity);
		String str4 = IdAuthActivty.getMail(activity);

		return Integer.valueOf(ServerApi.requestVerifyCode(localIdAuthActivty, str1,
				12, "+86", str2, str3, str4));
	}

	/**
	 * Clears the verify-task reference first. 0 clears phone and mail, closes the dialog and
	 * starts the second activity. 140 shows an error in the dialog. 160 reopens it with a refresh
	 * listener. Anything else shows a network error.
	 */
	public void onPostExecute(Object paramObject) {
		Integer localInteger = (Integer) paramObject;
		IdAuthActivty.setVerifyTask(activity, null);
		AppLog.info("IdAuthActivty", "checkImgCode result:" + localInteger);
		if (localInteger.intValue() == 0) {
			IdAuthActivty.setPhone(activity, null);
			IdAuthActivty.setMail(activity, null);
			IdAuthActivty.getAccountHelper(activity).hideLoading();
			IdAuthActivty.openSecondStep(activity);
			return;
		}
		if (localInteger.intValue() == 140) {
			IdAuthActivty.getAccountHelper(activity).showErrorCode(140);
			return;
		}
		if (localInteger.intValue() == 160) {
			IdAuthActivty.getAccountHelper(activity).showLoading();
			IdAuthActivty.getAccountHelper(activity).setCallback(
					new CheckImgCodeCaptchaListener(this));
			return;
		}
		AccountUtils.showNetworkFailure(this.activity);
	}

	/**
	 * Reads the TgtData value on the UI thread before doInBackground uses it.
	 */
	public void onPreExecute() {
		AuthTokenManager localAuthTokenManager = AuthTokenManager.getInstance();
		IdAuthActivty localIdAuthActivty = this.activity;
		this.tgtData = localAuthTokenManager.getUserValue(localIdAuthActivty,
				"TgtData", IdAuthActivty.getCurrentAccount(localIdAuthActivty));
	}
}
