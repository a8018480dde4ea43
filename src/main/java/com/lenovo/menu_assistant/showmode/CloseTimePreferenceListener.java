/*
 * Opens a single-choice dialog of close-time labels when the close-time preference is clicked,
 * with the row for the stored value preselected through getCloseTimeIndex. The labels and values
 * arrays are parallel. They reach CloseTimeSelectListener through this owner, and that listener
 * saves the chosen value, while CloseTimeCancelListener only dismisses the dialog.
 */
package com.lenovo.menu_assistant.showmode;

import android.preference.Preference;

import com.lenovo.menu_assistant.R;

import zui.app.MessageDialog;

public class CloseTimePreferenceListener implements Preference.OnPreferenceClickListener {
    public final ShowModeSettingsActivity activity;
    public final CharSequence[] labels;
    public final CharSequence[] values;

    public CloseTimePreferenceListener(ShowModeSettingsActivity activity, CharSequence[] closeTimes, CharSequence[] valuesForEntry) {
        this.activity = activity;
        labels = closeTimes;
        values = valuesForEntry;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setTitle(R.string.dialog_user_title)
                .setSingleChoiceItems(labels, activity.getCloseTimeIndex(), new CloseTimeSelectListener(this))
                .setNegativeButton(R.string.cancel, new CloseTimeCancelListener(this))
                .create().show();
        // Returning false lets the preference's default click handling run after the dialog opens.
        return false;
    }
}
