/*
 * Toggles the expanded state of RealnameAuthSecondActivity on each accepted click.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import unnamed.AccountUtils;

class RealnameAuthClickListener implements View.OnClickListener {
  public final RealnameAuthSecondActivity activity;

  public RealnameAuthClickListener(RealnameAuthSecondActivity activity) {
    this.activity = activity;
  }

  /**
   * The rapid-click guard runs first. The network check comes next; when offline, it shows a
   * failure notice and leaves the expanded state unchanged.
   */
  public void onClick(View v) {
    if (RealnameAuthSecondActivity.isRapidClick(activity)) {
      return;
    }
    if (!AccountUtils.isNetworkAvailable(activity)) {
      AccountUtils.showNetworkFailure(activity);
      return;
    }
    if (RealnameAuthSecondActivity.isExpanded(activity)) {
      RealnameAuthSecondActivity.collapse(activity);
    } else {
      RealnameAuthSecondActivity.expand(activity);
    }
  }

}
