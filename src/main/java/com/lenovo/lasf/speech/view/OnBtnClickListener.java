/*
 * Two callbacks, one for each button press: cancel and stop.
 */
package com.lenovo.lasf.speech.view;

public interface OnBtnClickListener {
	void onBtnCancelClick();

	void onBtnStopClick();
}
