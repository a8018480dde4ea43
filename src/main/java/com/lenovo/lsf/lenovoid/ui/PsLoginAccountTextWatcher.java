/*
 * Keeps the login button and the password-visibility toggle of the login screen in step with the
 * watched field's text, with separate rules for overseas configurations. Non-empty text enables
 * the button with white text and shows the toggle; in the overseas case this happens only when the
 * account field is also non-blank. Empty text disables the button with translucent text, and hides
 * the toggle only outside the overseas case.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import unnamed.IdSdkConfig;

class PsLoginAccountTextWatcher
  implements TextWatcher
{
  public final PsLoginActivity activity;

  public PsLoginAccountTextWatcher(PsLoginActivity activity)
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
    if (!"".equals(text.toString()))
    {
      if (!IdSdkConfig.isOverseas(activity))
      {
        PsLoginActivity.getLoginButton(activity).setEnabled(true);
        PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
        PsLoginActivity.getPasswordToggleButton(activity).setVisibility(View.VISIBLE);
      }
      else if (!"".equals(PsLoginActivity.getAccountEdit(activity).getText().toString().trim()))
      {
        PsLoginActivity.getLoginButton(activity).setEnabled(true);
        PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
        PsLoginActivity.getPasswordToggleButton(activity).setVisibility(View.VISIBLE);
      }
    }
    else if (IdSdkConfig.isOverseas(activity))
    {
      PsLoginActivity.getLoginButton(activity).setEnabled(false);
      PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
    }
    else
    {
      PsLoginActivity.getLoginButton(activity).setEnabled(false);
      PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
      PsLoginActivity.getPasswordToggleButton(activity).setVisibility(View.INVISIBLE);
    }
  }
}
