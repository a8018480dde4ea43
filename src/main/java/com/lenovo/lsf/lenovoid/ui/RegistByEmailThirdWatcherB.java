package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the next button of RegistByEmailThirdActivity on each edit of the watched field. The
 * button is enabled only when that field and the activity's password edit both hold text.
 * RegistByEmailThirdWatcherA applies the same rule against the confirm edit.
 */
class RegistByEmailThirdWatcherB implements TextWatcher  {
  public final RegistByEmailThirdActivity activity;

  public RegistByEmailThirdWatcherB(RegistByEmailThirdActivity activity) {
    this.activity = activity;
  }

  public void afterTextChanged(Editable editable) {

  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The nested checks reduce to one rule: both fields must be nonempty. An empty watched field
    // disables the button without reading the password edit. For example, typing while the
    // password edit is still empty keeps the button disabled.
    if (!"".equalsIgnoreCase(s.toString())) {
      if (!"".equals(RegistByEmailThirdActivity.getPasswordEdit(activity).getText().toString())) {
        // Enabled means selected with white text; both disabled branches deselect the button and
        // use translucent black (#42000000).
        RegistByEmailThirdActivity.getNextButton(activity).setEnabled(true);
        RegistByEmailThirdActivity.getNextButton(activity).setSelected(true);
        RegistByEmailThirdActivity.getNextButton(activity).setTextColor(Color.parseColor("#ffffff"));
      } else {
        RegistByEmailThirdActivity.getNextButton(activity).setEnabled(false);
        RegistByEmailThirdActivity.getNextButton(activity).setSelected(false);
        RegistByEmailThirdActivity.getNextButton(activity).setTextColor(Color.parseColor("#42000000"));
      }
    } else {
        RegistByEmailThirdActivity.getNextButton(activity).setEnabled(false);
        RegistByEmailThirdActivity.getNextButton(activity).setSelected(false);
        RegistByEmailThirdActivity.getNextButton(activity).setTextColor(Color.parseColor("#42000000"));
      }
  }

}
