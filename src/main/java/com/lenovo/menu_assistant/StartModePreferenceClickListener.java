/*
 * Opens the start-mode chooser when its preference is clicked: a multi-choice dialog with one item
 * for Bluetooth and one for wired headset, plus confirm and cancel buttons. The items start
 * checked according to whether the activity's current start-mode label contains the matching
 * setting string. Each dialog listener is handed this object, so they share the activity, the
 * arrow preference and the two mutable flags.
 */
package com.lenovo.menu_assistant;

import android.preference.Preference;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import zui.app.ActionDialog;
import zui.preference.PreferenceWithArrow;

public class StartModePreferenceClickListener implements Preference.OnPreferenceClickListener {
    private static final String TAG = "TTMScenesZUISetting";

    public final TTMScenesSettingZUIActivity activity;
    /**
     * Both flags start from the stored start mode when the listener is built, not from the dialog.
     * They are public so the choice, confirm and cancel listeners can read and change them.
     */
    public boolean bluetoothChecked;
    public boolean headset_checked;
    public final PreferenceWithArrow arrow;

    public StartModePreferenceClickListener(TTMScenesSettingZUIActivity activity, PreferenceWithArrow arrow) {
        this.activity = activity;
        this.arrow = arrow;

        bluetoothChecked = Settings.getTtmStartModeIsBluetooth();
        headset_checked = Settings.getTtmStartModeIsWiredHeadset();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
                final ActionDialog.Builder actionDialog = new ActionDialog.Builder(activity)
                        .setTitle(R.string.ttm_start_mode_center_title)
                        .setMultiChoiceItems(R.array.selectNamesModel,
                                new boolean[]{TTMScenesSettingZUIActivity.getStartModeLabel(activity).contains(activity.getString(R.string.setting_bluetooth)),TTMScenesSettingZUIActivity.getStartModeLabel(activity).contains(activity.getString(R.string.setting_wired))},
                                new ZuiStartModeChoiceListener(this));
                actionDialog.setPositiveButton(activity.getResources().getString(R.string.permission_manager_allow),
                    new ZuiStartModeConfirmListener(this));
                actionDialog.setNegativeButton(activity.getResources().getString(R.string.permission_manager_deny), new ZuiStartModeCancelListener(this));

                ActionDialog actionDialog_new = actionDialog.create();
                actionDialog_new.show();
                // Runs after show(), so it resizes a dialog whose window already exists.
                SystemStateUtil.resetDialogWidth(activity,actionDialog_new);

        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }

        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs after the dialog opens.
        return false;
    }


}
