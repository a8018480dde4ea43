/*
 * Cancel handler for the close-time choice dialog. It only dismisses the dialog, so the saved
 * close time and the summary stay as they were.
 */
package com.lenovo.menu_assistant.showmode;

import android.content.DialogInterface;

public class CloseTimeCancelListener implements DialogInterface.OnClickListener {

    public final CloseTimePreferenceListener owner;

    public CloseTimeCancelListener(CloseTimePreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
