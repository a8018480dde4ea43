package com.lenovo.menu_assistant;

import android.content.DialogInterface;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.Settings;

public class ZuiStartModeCancelListener implements DialogInterface.OnClickListener {
    private static final String TAG = "TTMScenesZUISetting";

    public final StartModePreferenceClickListener owner;

    public ZuiStartModeCancelListener(StartModePreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Log.d(TAG, "cancel onClick: ");
        	owner.bluetoothChecked = Settings.getTtmStartModeIsBluetooth();
        	owner.headset_checked = Settings.getTtmStartModeIsWiredHeadset();

        	dialog.dismiss();
        	TTMScenesSettingZUIActivity.setStartModeLabel(owner.activity,Settings.getTtmStartMode());
        } catch (Exception e) {
             Log.w(TAG, e.getMessage());
        }
    }
}
