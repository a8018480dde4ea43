package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

/**
 * The area code sits in the account field's frame, which shows the focus look while it has focus.
 */
class AreaCodeFocusListener implements View.OnFocusChangeListener {
    public final PsLoginActivity activity;

    public AreaCodeFocusListener(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        PsLoginActivity.getAccountLayout(activity).setBackgroundResource(AccountUtils.getResourceId(activity, "drawable",
                hasFocus ? "edite_background_focus" : "edite_background"));
    }
}
