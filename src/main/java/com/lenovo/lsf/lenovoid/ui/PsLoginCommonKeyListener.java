/*
 * Shows the soft keyboard for the account input of PsLoginCommonActivity when the D-pad center key
 * is released over the listened view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PsLoginCommonKeyListener implements View.OnKeyListener {

  public final PsLoginCommonActivity activity;

  public PsLoginCommonKeyListener(PsLoginCommonActivity activity) {
    this.activity = activity;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP
        && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.showSoftInput(PsLoginCommonActivity.getAccountInputField(activity), InputMethodManager.SHOW_IMPLICIT);
    }
    // Returning false leaves the event unconsumed, so the view's normal key handling still runs.
    return false;
  }

}
