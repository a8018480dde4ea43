/*
 * Applies the start-mode dialog's choices on the positive button. It compares the saved start mode
 * with the working text in the activity, sends an agent action for each scene whose state changed,
 * then persists the new flags and text and refreshes the preference summary.
 */
package com.lenovo.menu_assistant;

import android.content.DialogInterface;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.util.Settings;

public class StartModeConfirmListener implements DialogInterface.OnClickListener {

    public final StartModeClickListener clickListener;

    public StartModeConfirmListener(StartModeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("TTMScenesSetting", "confirm onClick: ");
        dialog.dismiss();
        // The saved value is read before anything is written, so it still holds the previous
        // choice for the comparisons below.
        final String ttmStartMode = Settings.getTtmStartMode();
        final boolean isNewBluetooth = TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("\u84dd\u7259");
        boolean isNewHeadSet = TTMScenesSettingActivity.getTtmStartMode(clickListener.activity).contains("\u6709\u7ebf");
        boolean isBluetooth = ttmStartMode.contains("\u84dd\u7259");
        boolean isHeadSet = ttmStartMode.contains("\u6709\u7ebf");
        // Each of the two scenes is handled separately; a scene whose state did not change sends
        // nothing, so confirming without edits triggers no actions.
        if (isBluetooth) {
            if (!isNewBluetooth) {
                Log.i("TTMScenesSetting", "bluetooth close: ");
                final Action action = new Action("ActionProcessListener", 99, System.currentTimeMillis());
                TTMScenesSettingActivity.sendAgentActionFrom(clickListener.activity, action, "com.lenovo.menu_assistant.ttm.BLUETOOTH_DISCONNECT", true);
            }
        } else {
            if (isNewBluetooth) {
                Log.i("TTMScenesSetting", "bluetooth open: ");
                final Action action = new Action("ActionProcessListener", 98, System.currentTimeMillis());
                // Turning this scene on broadcasts only when TTMUtils.isBluetoothConnect() returns
                // true, while turning it off always broadcasts.
                TTMScenesSettingActivity.sendAgentActionFrom(clickListener.activity, action, "com.lenovo.menu_assistant.ttm.BLUETOOTH_CONNECTION", TTMUtils.isBluetoothConnect());
            }
        }
        if (isHeadSet) {
            if (!isNewHeadSet) {
                Log.i("TTMScenesSetting", "wired headset close: ");
                final Action action = new Action("ActionProcessListener", 97, System.currentTimeMillis());
                TTMScenesSettingActivity.sendAgentActionFrom(clickListener.activity, action, "com.lenovo.menu_assistant.ttm.HEAD_SET_PULL_OUT", true);
            }
        } else {
            if (isNewHeadSet) {
                Log.i("TTMScenesSetting", "wired headset open: ");
                final Action action = new Action("ActionProcessListener", 96, System.currentTimeMillis());
                // Enabling the wired-headset scene passes false, so only the agent action goes out
                // and no broadcast is sent.
                TTMScenesSettingActivity.sendAgentActionFrom(clickListener.activity, action, "com.lenovo.menu_assistant.ttm.HEAD_SET_PLUG", false);
            }
        }
        // Saving comes after the actions so the comparisons above used the old values; the summary
        // then shows the same text that was saved.
        Settings.saveEnableBluetoothScenes(isNewBluetooth);
        Settings.saveEnableHeadSetScenes(isNewHeadSet);
        Settings.saveTtmStartMode(TTMScenesSettingActivity.getTtmStartMode(clickListener.activity));
        clickListener.screen.setSummary(TTMScenesSettingActivity.getTtmStartMode(clickListener.activity));
    }
}
