/*
 * Handles the dialog's negative button: it closes the start-mode dialog and throws away any
 * pending item toggles by resetting the activity's working start-mode text to the value last saved
 * in Settings.
 */
package com.lenovo.menu_assistant;

import android.content.DialogInterface;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.Settings;

public class StartModeCancelListener implements DialogInterface.OnClickListener {

    public final StartModeClickListener clickListener;

    public StartModeCancelListener(StartModeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("TTMScenesSetting", "cancel onClick: ");
        dialog.dismiss();
        TTMScenesSettingActivity.setTtmStartMode(clickListener.activity, Settings.getTtmStartMode());
    }
}
