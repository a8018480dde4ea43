/*
 * Requests a voice call carrying the verification code for the third step of the account-name
 * update, then updates the screen from the integer result. doInBackground passes the account name,
 * the two execute arguments and a fixed 4 to ServerApi.requestVoiceCode. onPostExecute clears the
 * task reference and switches on the code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.BitmapUtils;
import unnamed.AppLog;
import unnamed.ServerApi;

class VoiceCodeTask extends AsyncTask {
	public final UpdateAccountNameActivityStepThird activity;

	private VoiceCodeTask(
			UpdateAccountNameActivityStepThird paramUpdateAccountNameActivityStepThird) {
		this.activity = paramUpdateAccountNameActivityStepThird;
	}

	public VoiceCodeTask(
			UpdateAccountNameActivityStepThird paramUpdateAccountNameActivityStepThird,
			UpdateAccountNameStepThirdListener paramListener) {
		this(paramUpdateAccountNameActivityStepThird);
	}

	public Object doInBackground(Object[] paramArrayOfObject) {
		String[] arrayOfString = (String[]) paramArrayOfObject;
		String accountName = UpdateAccountNameActivityStepThird.getAccountName(this.activity);
		// At least two execute arguments are required; they are forwarded in order, after the
		// account name.
		String str1 = arrayOfString[0];
		String str2 = arrayOfString[1];
		return Integer.valueOf(ServerApi.requestVoiceCode(this.activity, accountName, str1, str2,
				4));
	}

	public void onPostExecute(Object paramObject) {
		int i = ((Integer) paramObject).intValue();
		UpdateAccountNameActivityStepThird.setVoiceCodeTask(this.activity, null);
		AppLog.debug("UpdateAccountNameActivityStepThird", "voicecode:" + i);
		// Only 1 counts as success, since case 1 leaves the switch for the code below. 0 and every
		// unlisted value close the helper, set a message (too-often or voice failure) and reopen
		// it. 20020 shows the helper's error state with code 140.
		switch (i) {
		default:
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).dismiss();
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).setMessage(2, "string_voice_code_fail_msg");
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).show();
			return;
		case 0:
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).dismiss();
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).setMessage(2, "avatartoo_often");
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).show();
			return;
		case 20020:
			UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).showErrorCode(Integer.valueOf(140));
			return;
		case 1:
		}
		// On success the helper closes, the countdown starts, the send view is hidden, and each
		// "@" in the voice tip becomes the area code plus account; SMS mode is then switched off.
		UpdateAccountNameActivityStepThird.getCaptchaHelper(activity).dismiss();
		UpdateAccountNameActivityStepThird.getCountDownTimer(activity).start();
		UpdateAccountNameActivityStepThird.getSendCodeView(activity)
				.setVisibility(4);
		UpdateAccountNameActivityStepThird.getTipsView(activity).setText(
				this.activity.getString(
						AccountUtils.getResourceId(this.activity, "string",
								"string_phone_voice_code")).replace("@",
						BitmapUtils.getAreaCode() + UpdateAccountNameActivityStepThird.getAccountName(activity)));
		UpdateAccountNameActivityStepThird.setSmsCodeMode(this.activity, false);
		UpdateAccountNameActivityStepThird.getCodeEditView(activity)
				.requestEditeFocus();
	}

	public void onPreExecute() {
	}
}
