/*
 * Enables the next button of AccountBindingRegistFinalActivity only while the watched field and
 * the activity's confirm edit both hold text, and disables it otherwise. It mirrors
 * AccountBindingFinalTextWatcherA, which reads the password edit where this one reads the confirm
 * edit.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class AccountBindingFinalTextWatcherB implements TextWatcher {

  public final AccountBindingRegistFinalActivity activity;

  public AccountBindingFinalTextWatcherB(AccountBindingRegistFinalActivity activity) {
    this.activity = activity;
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Whitespace counts as text, since only the empty string fails. The enabled state is selected
    // with white text. The disabled state is deselected with translucent black text (#42000000).
    if (!"".equals(s.toString())
        && !"".equals(AccountBindingRegistFinalActivity.getConfirmEdit(activity).getText().toString())) {
      AccountBindingRegistFinalActivity.getNextButton(activity).setEnabled(true);
      AccountBindingRegistFinalActivity.getNextButton(activity).setSelected(true);
      AccountBindingRegistFinalActivity.getNextButton(activity).setTextColor(Color.parseColor("#ffffff"));
    } else {
      AccountBindingRegistFinalActivity.getNextButton(activity).setEnabled(false);
      AccountBindingRegistFinalActivity.getNextButton(activity).setSelected(false);
      AccountBindingRegistFinalActivity.getNextButton(activity).setTextColor(Color.parseColor("#42000000"));
    }
  }

  public void afterTextChanged(Editable arg0) {
    
  }

  public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    
  }

}
