/*
 * Applies a wait-time choice: index i selects the label shown as the selector's summary and the
 * seconds value saved to Settings, then the countdown restarts and the dialog closes.
 */
package com.lenovo.menu_assistant.showmode;

import android.content.DialogInterface;

import com.lenovo.menu_assistant.util.Settings;

public class WaitTimeChoiceListener implements DialogInterface.OnClickListener {
      public final WaitTimeClickListener parent;

      public WaitTimeChoiceListener(
          WaitTimeClickListener parent) {
        this.parent = parent;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        parent.activity.waitTimeSelect.setSummary(this.parent.labels[i]);
        Settings.saveShowModeWaitTime(this.parent.values[i].toString());
        ShowModeUtil.startCountTime(this.parent.activity);
        dialogInterface.dismiss();
      }
    }
