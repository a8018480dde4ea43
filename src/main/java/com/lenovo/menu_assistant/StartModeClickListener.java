/*
 * Opens the start-mode multi-choice dialog when the start-mode preference is clicked, passing this
 * object to the item, confirm and cancel handlers so they can reach the activity and the
 * preference screen.
 */
package com.lenovo.menu_assistant;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import zui.app.ActionDialog;

public class StartModeClickListener implements Preference.OnPreferenceClickListener {

    public final TTMScenesSettingActivity activity;
    public final PreferenceScreen screen;

    public StartModeClickListener(TTMScenesSettingActivity context, PreferenceScreen screen) {
        activity = context;
        this.screen = screen;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final ActionDialog.Builder builder = new ActionDialog.Builder(activity)
            .setTitle(R.string.preference_title_launch_ttm_when)
            .setMultiChoiceItems(R.array.start_mode, new boolean[]{TTMScenesSettingActivity.getTtmStartMode(activity).contains("\u84dd\u7259"),
                TTMScenesSettingActivity.getTtmStartMode(activity).contains("\u6709\u7ebf")}, new StartModeChoiceListener(this));
        builder.setPositiveButton(activity.getResources().getString(R.string.preference_confirm), new StartModeConfirmListener(this));
        builder.setNegativeButton(activity.getResources().getString(R.string.preference_cancel), new StartModeCancelListener(this));
        builder.create().show();
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }
}
