/*
 * Enables the confirm button of the account-binding screen, with white text, once the watched
 * field is non-empty and the input field holds non-blank text. When the watched field is emptied,
 * it disables the button and gives it translucent black text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class AccountBindingTextWatcher
  implements TextWatcher
{
  public final AccountBindingActivity activity;

  public AccountBindingTextWatcher(AccountBindingActivity paramAccountBindingActivity)
  {
    this.activity = paramAccountBindingActivity;
  }

  public void afterTextChanged(Editable paramEditable)
  {
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Comparing against the empty string here only tests for emptiness, so whitespace-only text
    // counts as non-empty.
    if (!"".equalsIgnoreCase(paramCharSequence.toString()))
    {
      // If the watched text is non-empty but the input field trims to nothing, neither branch runs
      // and the button keeps its previous state.
      if (!"".equals(AccountBindingActivity.getInputEdit(activity).getText().toString().trim()))
      {
        AccountBindingActivity.getConfirmButton(activity).setEnabled(true);
        AccountBindingActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#ffffff"));
      }
    }
    else
    {
      AccountBindingActivity.getConfirmButton(activity).setEnabled(false);
      AccountBindingActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#42000000"));
    }
  }
}
