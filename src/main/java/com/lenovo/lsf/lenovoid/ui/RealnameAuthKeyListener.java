/*
 * When the D-pad center key is released, it focuses the real-name input and asks for the soft
 * keyboard. Action 1 is ACTION_UP and key code 23 is KEYCODE_DPAD_CENTER.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RealnameAuthKeyListener implements View.OnKeyListener {
    public final RealnameAuthActivity activity;

    public RealnameAuthKeyListener(RealnameAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == 1 && keyCode == 23) {
            RealnameAuthActivity.getInputView(activity).requestFocus();
            InputMethodManager mInputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 1 is SHOW_IMPLICIT, a request the system may decline.
            mInputManager.showSoftInput(RealnameAuthActivity.getInputView(activity), 1);
        }
        // Returning false leaves the event unconsumed, so default key handling still runs.
        return false;
    }
}
