package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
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
        // On key-up of the D-pad centre key this focuses the edit text and opens the soft
        // keyboard. It always returns false, so the event keeps propagating.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_DPAD_CENTER) {
            FindPasswordActivity.getEditText(this.activity).requestFocus();
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(FindPasswordActivity.getEditText(this.activity), InputMethodManager.SHOW_IMPLICIT);
            return false;
        }
        return false;
    }
}
