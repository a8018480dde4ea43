/*
 * Handles a row pick in the close-time dialog. The row index selects both the label shown as the
 * preference summary and the value saved through Settings. The count timer is then restarted after
 * the save, and the dialog closes.
 */
package com.lenovo.menu_assistant.showmode;

import android.content.DialogInterface;

import com.lenovo.menu_assistant.util.Settings;

public class CloseTimeSelectListener implements DialogInterface.OnClickListener {

    public final CloseTimePreferenceListener owner;

    public CloseTimeSelectListener(CloseTimePreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.closeTimePreference.setSummary(owner.labels[which]);
        //Save time
        Settings.saveShowModeCloseTime(owner.values[which].toString());

        ShowModeUtil.startCountTime(owner.activity);
        dialog.dismiss();
    }
}
