package com.lenovo.menu_assistant.showmode;

import android.content.DialogInterface;

/**
 * Negative-button handler for the wait-time dialog: closes it without saving anything.
 */
public class ShowModeWaitTimeActivity$WaitTimeClickListener$DismissListener implements DialogInterface.OnClickListener {
      public final ShowModeWaitTimeActivity$WaitTimeClickListener parent;

      public ShowModeWaitTimeActivity$WaitTimeClickListener$DismissListener(
          ShowModeWaitTimeActivity$WaitTimeClickListener waitTimeClickListener) {
        this.parent = waitTimeClickListener;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
      }
    }
