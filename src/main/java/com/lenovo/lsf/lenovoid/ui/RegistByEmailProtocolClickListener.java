/*
 * Click handler on the email-registration screen that opens the "protocol" link for the clicked
 * view, unless the activity reports clicks as blocked.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

class RegistByEmailProtocolClickListener
  implements View.OnClickListener
{
  public final RegistByEmailActivity activity;

  public RegistByEmailProtocolClickListener(RegistByEmailActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View paramView)
  {
    if (RegistByEmailActivity.isClickBlocked(activity))
      return;
    RegistByEmailActivity.openLink(activity, paramView, "protocol");
  }
}
