package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AccountUtils;

/**
 * Gives a password field's frame on the registration screen the focus look while it has focus.
 */
class PasswordFocusListener implements View.OnFocusChangeListener {
    public final RegistByEmailThirdActivity activity;
    public final View view;
    public final RelativeLayout layout;

    public PasswordFocusListener(RegistByEmailThirdActivity activity, View view, RelativeLayout layout) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        layout.setBackgroundResource(AccountUtils.getResourceId(activity, "drawable", hasFocus ? "edite_background_focus" : "edite_background"));
    }
}
