/*
 * Auto-submits the verification code on the second identity-check step. Once the watched text is
 * non-blank and the code field holds exactly 6 characters after trimming, it checks the network
 * and calls IdAuthActivtySecond.verifyCode, or shows a network error instead.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import unnamed.AccountUtils;

class IdAuthSecondTextWatcher
  implements TextWatcher
{
  public final IdAuthActivtySecond activity;

  public IdAuthSecondTextWatcher(IdAuthActivtySecond paramIdAuthActivtySecond)
  {
    this.activity = paramIdAuthActivtySecond;
  }

  public void afterTextChanged(Editable paramEditable)
  {
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // For example, typing the sixth character into the code field triggers a submit, while a
    // trimmed length of 5 or 7 does nothing.
    if ((!"".equals(paramCharSequence.toString().trim())) && (IdAuthActivtySecond.getCodeEdit(activity).getText().toString().trim().length() == 6))
    {
      if (!AccountUtils.isNetworkAvailable(activity))
      {
        AccountUtils.showNetworkError(activity);
        return;
      }
      IdAuthActivtySecond.verifyCode(activity, IdAuthActivtySecond.getCodeEdit(activity).getText().toString().trim());
    }
  }
}
