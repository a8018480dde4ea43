package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import unnamed.AccountUtils;

/**
 * Gives a field's frame the focus look while the field has focus, with the cursor at the end.
 */
class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final PsLoginCommonActivity activity;
    public final EditText editText;
    public final RelativeLayout layout;

    public FocusBackgroundListener(PsLoginCommonActivity activity, EditText editText, RelativeLayout layout) {
        this.activity = activity;
        this.editText = editText;
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            editText.setSelection(editText.getText().length());
        }
        layout.setBackgroundResource(AccountUtils.getResourceId(activity, "drawable", hasFocus ? "edite_background_focus" : "edite_background"));
    }
}
