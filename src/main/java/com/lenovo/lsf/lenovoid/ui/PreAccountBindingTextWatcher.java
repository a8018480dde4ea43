/*
 * Keeps the bind button and clear icon of PreAccountBindingActivity in step with the text. Both
 * become active only when the watched field and the activity's account input are both nonempty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PreAccountBindingTextWatcher implements TextWatcher  {
  public final PreAccountBindingActivity activity;

  public PreAccountBindingTextWatcher(PreAccountBindingActivity activity) {
    this.activity = activity;
  }

  public void afterTextChanged(Editable s) {

  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // String.valueOf turns the sequence into text for the empty check, and any character, even a
    // space, passes.
    if (!"".equals(String.valueOf(s))
        && !"".equals(PreAccountBindingActivity.getAccountInput(activity).getText().toString())) {
      PreAccountBindingActivity.getBindButton(activity).setEnabled(true);
      PreAccountBindingActivity.getBindButton(activity).setTextColor(Color.parseColor("#ffffff"));
      PreAccountBindingActivity.getClearImage(activity).setVisibility(View.VISIBLE);
    } else {
      PreAccountBindingActivity.getBindButton(activity).setEnabled(false);
      PreAccountBindingActivity.getBindButton(activity).setTextColor(Color.parseColor("#42000000"));
      // INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does not shift
      // when the icon reappears.
      PreAccountBindingActivity.getClearImage(activity).setVisibility(View.INVISIBLE);
    }
  }

}
