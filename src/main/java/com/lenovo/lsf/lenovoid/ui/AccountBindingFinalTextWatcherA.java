/*
 * Keeps the next button of AccountBindingRegistFinalActivity in step with two fields. On each edit
 * of the watched field, the button is enabled only when that field and the activity's password
 * edit both hold text. AccountBindingFinalTextWatcherB applies the same rule but reads the confirm
 * edit instead.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class AccountBindingFinalTextWatcherA implements TextWatcher {
  public final AccountBindingRegistFinalActivity activity;

  public AccountBindingFinalTextWatcherA(AccountBindingRegistFinalActivity activity) {
    this.activity = activity;
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Only the empty string fails, so a single space counts as text. Enabling also marks the
    // button selected with white text. Disabling deselects it and sets black text at alpha 0x42
    // (#42000000).
    if (!"".equals(s.toString())
        && !"".equals(AccountBindingRegistFinalActivity.getPasswordEdit(activity).getText().toString())) {
      AccountBindingRegistFinalActivity.getNextButton(activity).setEnabled(true);
      AccountBindingRegistFinalActivity.getNextButton(activity).setSelected(true);
      AccountBindingRegistFinalActivity.getNextButton(activity).setTextColor(Color.parseColor("#ffffff"));
    } else {
      AccountBindingRegistFinalActivity.getNextButton(activity).setEnabled(false);
      AccountBindingRegistFinalActivity.getNextButton(activity).setSelected(false);
      AccountBindingRegistFinalActivity.getNextButton(activity).setTextColor(Color.parseColor("#42000000"));
    }
  }

  public void afterTextChanged(Editable s) {

  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

}
