/*
 * Focus listener for the e-mail registration screen that raises the soft keyboard and changes the
 * background of the group around an input view. When the view gains focus, it moves the caret to
 * the end of an EditText, asks InputMethodManager to show the keyboard implicitly and switches the
 * group to the focused background. When focus is lost, it restores the plain one.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.AccountUtils;

class RegistByEmailFocusListener implements View.OnFocusChangeListener{
    public final ViewGroup group;
    public final View view;
    public final RegistByEmailActivity activity;

    public RegistByEmailFocusListener(RegistByEmailActivity activity, View view, ViewGroup group){
        this.activity = activity;
        this.view = view;
        this.group = group;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the stored view and group, not the v argument.
        if (hasFocus) {

            if (view instanceof EditText) {
                EditText et = (EditText) view;
                // Places the caret after the last character; for text "abc" the selection becomes
                // 3.
                et.setSelection(et.getText().length());
            }

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            group.setBackgroundResource(AccountUtils.getResourceId(activity,
                        "drawable", "edite_background_focus"));


        } else {

            group.setBackgroundResource(AccountUtils.getResourceId(activity,
                "drawable", "edite_background"));

        }

    }
}
