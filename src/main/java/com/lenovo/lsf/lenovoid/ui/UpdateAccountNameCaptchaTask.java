/*
 * Requests a verification code for the account being changed on the third step of the account-name
 * update, then moves the screen into code-entry mode or shows the captcha. onPreExecute loads the
 * stored TgtData for the current account. doInBackground sends it to ServerApi.requestVerifyCode
 * with the account name, the activity's phone and mail fields, and fixed arguments 4 and "+86".
 * onPostExecute dismisses the progress dialog, clears the task reference and branches on the
 * result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.AuthTokenManager;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.ServerApi;

class UpdateAccountNameCaptchaTask extends AsyncTask {
	public final UpdateAccountNameActivityStepThird activity;
	/**
	 * Set on the UI thread in onPreExecute and read on the worker thread in doInBackground.
	 */
	public String tgtData;

	private UpdateAccountNameCaptchaTask(
			UpdateAccountNameActivityStepThird paramUpdateAccountNameActivityStepThird) {
		this.activity = paramUpdateAccountNameActivityStepThird;
	}

	public UpdateAccountNameCaptchaTask(
			UpdateAccountNameActivityStepThird paramUpdateAccountNameActivityStepThird,
			UpdateAccountNameStepThirdListener paramListener) {
		this(paramUpdateAccountNameActivityStepThird);
	}

	public Object doInBackground(Object[] paramArrayOfObject) {
		String[] arrayOfString = (String[]) paramArrayOfObject;
		UpdateAccountNameActivityStepThird localUpdateAccountNameActivityStepThird = this.activity;
		String accountName = UpdateAccountNameActivityStepThird.getAccountName(activity);
		String str = this.tgtData;
		return Integer.valueOf(ServerApi.requestVerifyCode(localUpdateAccountNameActivityStepThird, accountName, 4,
				"+86", str, this.activity.phone, this.activity.mail));
	}

	public void onPostExecute(Object paramObject) {
		int i = ((Integer) paramObject).intValue();
		CryptoUtil.dismissProgressDialog();
		UpdateAccountNameActivityStepThird.setCaptchaTask(this.activity, null);
		// On 0 the activity's phone and mail are cleared, the helper closes, the countdown starts
		// and the send-code view is hidden (4 is View.INVISIBLE).
		if (i == 0) {
			this.activity.phone = null;
			this.activity.mail = null;
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).dismiss();
			UpdateAccountNameActivityStepThird.getCountDownTimer(activity).start();
			UpdateAccountNameActivityStepThird.getSendCodeView(activity)
					.setVisibility(4);
			// An account containing "@" gets the email tip with each "@" replaced by the account.
			// Otherwise the SMS tip gets area code plus account, e.g. area code "+86" and account
			// "5550100" put "+865550100" in place of each "@".
			if (UpdateAccountNameActivityStepThird.getAccountName(activity).contains("@")) {
				UpdateAccountNameActivityStepThird.getTipsView(activity)
						.setText(
								this.activity.getString(AccountUtils.getResourceId(this.activity,
										"string", "verify_lenovo_email_tips"))
										.replace("@", UpdateAccountNameActivityStepThird.getAccountName(activity)));
			} else {
				UpdateAccountNameActivityStepThird.getTipsView(activity)
						.setText(
								this.activity.getString(
										AccountUtils.getResourceId(this.activity, "string",
												"string_phone_sms_code")).replace("@",
										BitmapUtils.getAreaCode()
												+ UpdateAccountNameActivityStepThird.getAccountName(activity)));
			}
			// SMS mode is set true on this path, while VoiceCodeTask sets it false after a voice
			// code is sent.
			UpdateAccountNameActivityStepThird.setSmsCodeMode(this.activity, true);
			UpdateAccountNameActivityStepThird.getCodeEditView(activity)
					.requestEditeFocus();
			return;
		}
		// 160 shows the captcha and attaches an UpdateAccountNameCaptchaListener holding this
		// task. 140 shows the helper's error state, and any other value shows the failed-captcha
		// message.
		if (i == 160) {
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).show();
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).setOnRefreshListener(
					new UpdateAccountNameCaptchaListener(this));
			return;
		}
		if (i == 140) {
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).showErrorCode(Integer.valueOf(i));
			return;
		}
		AccountUtils.showErrorMessage(this.activity, "string_failed_get_captcha");
	}

	public void onPreExecute() {
		AuthTokenManager localAuthTokenManager = AuthTokenManager.getInstance();
		UpdateAccountNameActivityStepThird localUpdateAccountNameActivityStepThird = this.activity;
		this.tgtData = localAuthTokenManager.getUserValue(localUpdateAccountNameActivityStepThird,
				"TgtData",
				UpdateAccountNameActivityStepThird.getCurrentAccount(localUpdateAccountNameActivityStepThird));
	}
}
