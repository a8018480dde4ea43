package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FindPasswordKeyListener implements View.OnKeyListener {
    public final FindPasswordActivity activity;

    public FindPasswordKeyListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // On key-up (1) of the D-pad centre key (23) this focuses the edit text and opens the soft
        // keyboard. It always returns false, so the event keeps propagating.
        if (keyEvent.getAction() == 1 && i == 23) {
            FindPasswordActivity.getEditText(this.activity).requestFocus();
            ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(FindPasswordActivity.getEditText(this.activity), 1);
            return false;
        }
        return false;
    }
}
