/*
 * Key listener for the account-binding screen. When the D-pad centre key (keycode 23) is released
 * (action 1, ACTION_UP), it focuses the activity's input field and asks the input method to show
 * the soft keyboard.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AccountBindingKeyListener
  implements View.OnKeyListener
{
  public final AccountBindingActivity activity;

  public AccountBindingKeyListener(AccountBindingActivity paramAccountBindingActivity)
  {
    this.activity = paramAccountBindingActivity;
  }

  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    if ((paramKeyEvent.getAction() == 1) && (paramInt == 23))
    {
      AccountBindingActivity.getInputEdit(activity).requestFocus();
      ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(AccountBindingActivity.getInputEdit(activity), 1);
    }
    // Returning false leaves the event unconsumed, so the view's default key handling still runs.
    return false;
  }
}
