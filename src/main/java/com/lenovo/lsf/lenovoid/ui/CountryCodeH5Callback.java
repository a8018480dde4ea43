/*
 * Dialog action callback for the country-code page; the primary, finish and confirm actions each
 * only dismiss the dialog held by DialogUtil.
 */
package com.lenovo.lsf.lenovoid.ui;

import unnamed.ActionCallback;
import unnamed.DialogUtil;

class CountryCodeH5Callback
  implements ActionCallback
{
  public CountryCodeH5Callback(CountryCodeH5Activity activity)
  {
  }

  public void onPrimary()
  {
    DialogUtil.dismissDialog();
  }

  public void onFinish()
  {
    DialogUtil.dismissDialog();
  }

  public void onConfirm()
  {
    DialogUtil.dismissDialog();
  }
}
