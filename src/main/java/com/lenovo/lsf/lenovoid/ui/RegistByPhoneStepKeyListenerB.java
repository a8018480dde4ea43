/*
 * When the D-pad center key is released, moves focus to the confirm field of
 * RegistByPhoneActivityThirdStep and opens the soft keyboard for it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RegistByPhoneStepKeyListenerB implements View.OnKeyListener {
  public final RegistByPhoneActivityThirdStep step;

  public RegistByPhoneStepKeyListenerB(RegistByPhoneActivityThirdStep step) {
    this.step = step;
  }

  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP) {
      if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        // Focus is requested before showSoftInput, since the input method is shown for the focused
        // view; "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        RegistByPhoneActivityThirdStep.getConfirmField(step).requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) step.getSystemService("input_method");
        inputMethodManager.showSoftInput(RegistByPhoneActivityThirdStep.getConfirmField(step), InputMethodManager.SHOW_IMPLICIT);
      }
    }
    // Returns false, so the key event still reaches the view's own handling.
    return false;
  }

}
