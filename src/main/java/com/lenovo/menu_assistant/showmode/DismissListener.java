/*
 * Closes the dialog whose button was pressed, without saving anything; the wait-time chooser built
 * by WaitTimeClickListener uses it as its cancel button.
 */
package com.lenovo.menu_assistant.showmode;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
      public final WaitTimeClickListener parent;

      public DismissListener(
          WaitTimeClickListener waitTimeClickListener) {
        this.parent = waitTimeClickListener;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
      }
    }
