/*
 * Gives input focus to the password input of FindPasswordFinalActivity when run.
 */
package com.lenovo.lsf.lenovoid.ui;

class FindPasswordFinalFocusRunnable implements Runnable {
	public final FindPasswordFinalActivity activity;

	public FindPasswordFinalFocusRunnable(FindPasswordFinalActivity activity) {
		this.activity = activity;
	}

	public void run() {
		FindPasswordFinalActivity.getPasswordInput(activity).requestFocus();
	}

}
