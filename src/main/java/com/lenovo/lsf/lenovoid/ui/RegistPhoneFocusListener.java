/*
 * Handles focus for one field of the second phone-registration step. On focus it moves the caret
 * to the end when the target is an EditText, asks for the soft keyboard and gives the layout the
 * focused background. On blur it restores the normal background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import unnamed.AccountUtils;

class RegistPhoneFocusListener implements View.OnFocusChangeListener {
    public final RegistByPhoneActivitySecondStep step;
    /**
     * The view that receives the keyboard request; it need not be the view whose focus changed.
     */
    public final View focusView;
    public final RelativeLayout layout;

    public RegistPhoneFocusListener(RegistByPhoneActivitySecondStep step, View focusView, RelativeLayout layout) {
        this.step = step;
        this.focusView = focusView;
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Non-EditText targets skip only the caret move; the keyboard request and background
            // change still apply.
            if (focusView instanceof EditText) {
                EditText editText = (EditText) focusView;
                editText.setSelection(editText.getText().length());
            }
            InputMethodManager mInputManager = (InputMethodManager) step.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 1 is SHOW_IMPLICIT, so the keyboard may not appear.
            mInputManager.showSoftInput(focusView, 1);

            layout.setBackgroundResource(AccountUtils.getResourceId(
                    step, "drawable", "edite_background_focus"));
        } else {
            layout.setBackgroundResource(AccountUtils.getResourceId(
                    step, "drawable", "edite_background"));
        }
    }
}
