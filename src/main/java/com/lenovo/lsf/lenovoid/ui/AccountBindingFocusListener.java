/*
 * Focus listener for the binding screen that raises the soft keyboard and changes the frame around
 * an input view. When the view gains focus, it moves the caret to the end of an EditText, asks
 * InputMethodManager to show the keyboard implicitly and switches the layout to the focused
 * background. When focus is lost, it restores the plain background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import unnamed.AccountUtils;

class AccountBindingFocusListener implements View.OnFocusChangeListener{
    public final RelativeLayout layout;
    public final View view;
    public final  AccountBindingActivity activity;

    public AccountBindingFocusListener(AccountBindingActivity activity, View view, RelativeLayout layout){
        this.activity = activity;
        this.view = view;
        this.layout = layout;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts on the stored view and layout, not on the v argument.
        if (hasFocus){
            if (view instanceof EditText) {
                EditText et = (EditText) view;
                // Puts the caret after the last character, so text of length 5 gives selection 5
                // and typing appends.
                et.setSelection(et.getText().length());
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            layout.setBackgroundResource(AccountUtils.getResourceId(activity,
                    "drawable", "edite_background_focus"));
        }else{
            layout.setBackgroundResource(AccountUtils.getResourceId(activity,
                    "drawable", "edite_background"));
        }
    }
}
