/*
 * Enables the next button and shows the clear icon of UpdateAccountNameActivityStepSecond while
 * the watched field holds any text, and reverses both when the field is emptied.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UpdateAccountSecondTextWatcher implements TextWatcher {
  public final UpdateAccountNameActivityStepSecond second;

  public UpdateAccountSecondTextWatcher(UpdateAccountNameActivityStepSecond second) {
    this.second = second;
  }

  public void afterTextChanged(Editable editable) {

  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Only the watched text decides, and one character, even a space, enables the button. The
    // empty string disables it, dims its text to #42000000 and hides the icon while keeping its
    // layout space.
    if (!"".equalsIgnoreCase(s.toString())) {
      UpdateAccountNameActivityStepSecond.getNextButton(second).setEnabled(true);
      UpdateAccountNameActivityStepSecond.getNextButton(second).setTextColor(Color.parseColor("#ffffff"));
      UpdateAccountNameActivityStepSecond.getClearImage(second).setVisibility(View.VISIBLE);
    } else {
      UpdateAccountNameActivityStepSecond.getNextButton(second).setEnabled(false);
      UpdateAccountNameActivityStepSecond.getNextButton(second).setTextColor(Color.parseColor("#42000000"));
      UpdateAccountNameActivityStepSecond.getClearImage(second).setVisibility(View.INVISIBLE);
    }
  }

}
