/*
 * Enables the submit button of ChangePasswordCompleteActivity whenever the watched field holds any
 * text, and consults no other field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ChangePasswordCompleteTextWatcher implements TextWatcher {
  public final ChangePasswordCompleteActivity activity;

  public ChangePasswordCompleteTextWatcher(ChangePasswordCompleteActivity activity) {
    this.activity = activity;
  }

  public void afterTextChanged(Editable s) {

  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // equalsIgnoreCase against the empty string is a plain emptiness test, so one space is enough
    // to enable the button. This watcher never changes the button's selected state.
    if (!"".equalsIgnoreCase(s.toString())) {
      ChangePasswordCompleteActivity.getSubmitButton(activity).setEnabled(true);
      ChangePasswordCompleteActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
    } else {
      ChangePasswordCompleteActivity.getSubmitButton(activity).setEnabled(false);
      ChangePasswordCompleteActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
    }
  }

}
