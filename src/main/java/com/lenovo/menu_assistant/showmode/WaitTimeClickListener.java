/*
 * Opens the single-choice wait-time dialog when the selector is clicked, preselecting the stored
 * value. It shares the activity and the parallel label and value arrays with
 * WaitTimeChoiceListener, which reads them through its parent reference; DismissListener serves as
 * the cancel button.
 */
package com.lenovo.menu_assistant.showmode;

import android.preference.Preference;

import com.lenovo.menu_assistant.R;

import zui.app.MessageDialog;

public class WaitTimeClickListener
      implements Preference.OnPreferenceClickListener {
    public final ShowModeWaitTimeActivity activity;
    public final CharSequence[] labels;
    public final CharSequence[] values;

    public WaitTimeClickListener(ShowModeWaitTimeActivity activity, CharSequence[] labels,
      CharSequence[] values) {
        this.activity = activity;
        this.labels = labels;
        this.values = values;
      }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        (new MessageDialog.Builder(activity))
          .setTitle(R.string.wait_time_dialog_title)
          .setSingleChoiceItems(labels,
            ShowModeWaitTimeActivity.waitTimeIndexOf(activity),
            new
                WaitTimeChoiceListener(
                this))
          .setNegativeButton(R.string.cancel,
            new
                DismissListener(
                this))
          .create()
          .show();
        // Reports the click as not consumed, so the preference's default click handling still
        // runs.
        return false;
      }
  }
