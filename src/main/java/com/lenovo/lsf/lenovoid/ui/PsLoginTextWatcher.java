/*
 * Acts only in the overseas configuration. Text in the watched field shows the clear icon, and
 * enables the login button once the password field is non-empty; emptying the field hides the icon
 * and disables the button. Outside the overseas configuration every change is ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import unnamed.IdSdkConfig;

class PsLoginTextWatcher
  implements TextWatcher
{
  public final PsLoginActivity activity;

  public PsLoginTextWatcher(PsLoginActivity activity)
  {
    this.activity = activity;
  }

  public void afterTextChanged(Editable text)
  {
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (IdSdkConfig.isOverseas(activity))
    {
      if (!"".equals(text.toString()))
      {
        PsLoginActivity.getClearIcon(activity).setVisibility(View.VISIBLE);
        // The password text is not trimmed here, so any character, spaces included, counts as
        // non-empty.
        if (!"".equals(PsLoginActivity.getPasswordEdit(activity).getText().toString()))
        {
          PsLoginActivity.getLoginButton(activity).setEnabled(true);
          PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
        }
      }
      else
      {
        PsLoginActivity.getClearIcon(activity).setVisibility(View.INVISIBLE);
        PsLoginActivity.getLoginButton(activity).setEnabled(false);
        PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
      }
    }
  }
}
