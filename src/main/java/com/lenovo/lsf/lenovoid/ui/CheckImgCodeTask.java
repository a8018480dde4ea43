/*
 * Background task that submits an image code to ServerApi.requestVerifyCode for the identity-check
 * screen and routes the integer result back to IdAuthActivty. onPreExecute reads the stored
 * TgtData for the current account on the UI thread. doInBackground sends it with the code, fixed
 * arguments 12 and "+86", and the activity's phone and mail. onPostExecute clears the activity's
 * task reference before branching.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.AppLog;
import unnamed.ServerApi;

class CheckImgCodeTask extends AsyncTask {
	public final IdAuthActivty activity;
	private String imgCode;
	private String tgtData;

	private CheckImgCodeTask(IdAuthActivty activity) {
		this.activity = activity;

	}

	public CheckImgCodeTask(IdAuthActivty activity, IdAuthListener listener) {
		this(activity);
	}

	public static String getImgCode(CheckImgCodeTask task) {
		return task.imgCode;
	}

	public Object doInBackground(Object[] params) {
		// The first execute argument is kept in imgCode, where getImgCode can read it after the
		// task finishes.
		this.imgCode = ((String[]) params)[0];

		return Integer.valueOf(ServerApi.requestVerifyCode(this.activity, this.imgCode,
				12, "+86", this.tgtData, IdAuthActivty.getPhone(activity), IdAuthActivty.getMail(activity)));
	}

	public void onPostExecute(Object resultObject) {
		Integer result = (Integer) resultObject;
		// The task reference is cleared before any branch, so it is reset whatever the result.
		IdAuthActivty.setVerifyTask(activity, null);
		AppLog.info("IdAuthActivty", "checkImgCode result:" + result);
		// Only result 0 advances to the second step, after phone and mail are cleared and loading
		// is hidden. Any value other than 0, 140 and 160 shows the network-failure message.
		if (result.intValue() == 0) {
			IdAuthActivty.setPhone(activity, null);
			IdAuthActivty.setMail(activity, null);
			IdAuthActivty.getAccountHelper(activity).hideLoading();
			IdAuthActivty.openSecondStep(activity);
			return;
		}
		if (result.intValue() == 140) {
			IdAuthActivty.getAccountHelper(activity).showErrorCode(140);
			return;
		}
		// For 160 the helper shows its loading state and receives a CheckImgCodeCaptchaListener
		// that holds this task, giving the follow-up access to imgCode.
		if (result.intValue() == 160) {
			IdAuthActivty.getAccountHelper(activity).showLoading();
			IdAuthActivty.getAccountHelper(activity).setCallback(
					new CheckImgCodeCaptchaListener(this));
			return;
		}
		AccountUtils.showNetworkFailure(this.activity);
	}

	public void onPreExecute() {
		this.tgtData = AuthTokenManager.getInstance().getUserValue(this.activity,
				"TgtData", IdAuthActivty.getCurrentAccount(this.activity));
	}
}
