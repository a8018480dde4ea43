package com.lenovo.menu_assistant;

import android.content.DialogInterface;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.util.Settings;

public class ZuiStartModeConfirmListener implements DialogInterface.OnClickListener {
    private static final String TAG = "TTMScenesZUISetting";

    public final StartModePreferenceClickListener owner;

    public ZuiStartModeConfirmListener(StartModePreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if(owner.bluetoothChecked && !owner.headset_checked)
            {
                TTMScenesSettingZUIActivity.setStartModeLabel(owner.activity,owner.activity.getString(R.string.bluetooth_scenes));
            }
            else if(owner.headset_checked && !owner.bluetoothChecked)
            {
                TTMScenesSettingZUIActivity.setStartModeLabel(owner.activity,owner.activity.getString(R.string.headset_model_scenes));
            }
            else if(owner.bluetoothChecked && owner.headset_checked)
            {
                TTMScenesSettingZUIActivity.setStartModeLabel(owner.activity,owner.activity.getString(R.string.ttm_mode_bluetooth_and_wired_headset));
            }
            else
            {
            	TTMScenesSettingZUIActivity.setStartModeLabel(owner.activity,owner.activity.getString(R.string.none_scenes));  	
            }

            if(owner.bluetoothChecked || owner.headset_checked)
            {
                if (TTMScenesSettingZUIActivity.getBroadcastMessagePref(owner.activity) != null) {
                    TTMScenesSettingZUIActivity.getBroadcastMessagePref(owner.activity).isChecked();
                }
            }

            dialog.dismiss();

            String  strStartMode =  Settings.getTtmStartMode();

            boolean bool_setBluetoothOpen =  TTMScenesSettingZUIActivity.getStartModeLabel(owner.activity).contains(owner.activity.getString(R.string.setting_bluetooth));
            boolean bool_setHeadSetOpen = TTMScenesSettingZUIActivity.getStartModeLabel(owner.activity).contains(owner.activity.getString(R.string.setting_wired));
            boolean bool_modeBluetoothOpen = strStartMode.contains(owner.activity.getString(R.string.setting_bluetooth));
            boolean bool_modeHeadSetOpen = strStartMode.contains(owner.activity.getString(R.string.setting_wired));
            /*bluetooth*/
            if(bool_modeBluetoothOpen)
            {
                if(!bool_setBluetoothOpen)
                {
                    Log.d(TAG, "bluetooth close: ");
                    Action action = new Action("ActionProcessListener", 99, System.currentTimeMillis());
                    TTMScenesSettingZUIActivity.sendAgentAction(owner.activity,action, "com.lenovo.menu_assistant.ttm.BLUETOOTH_DISCONNECT",  true);
                }
            }else{
                if(bool_setBluetoothOpen)
                {
                    Log.d(TAG, "bluetooth open: ");

                    Action action = new Action("ActionProcessListener", 98, System.currentTimeMillis());
                    TTMScenesSettingZUIActivity.sendAgentAction(owner.activity,action, "com.lenovo.menu_assistant.ttm.BLUETOOTH_CONNECTION",  TTMUtils.isBluetoothConnect());
                }
            }
            /*headset*/
            if(bool_modeHeadSetOpen)
            {
                if(!bool_setHeadSetOpen)
                {
                    Log.d(TAG, "wired headset close: ");
                    Action action = new Action("ActionProcessListener", 97, System.currentTimeMillis());
                    TTMScenesSettingZUIActivity.sendAgentAction(owner.activity,action, "com.lenovo.menu_assistant.ttm.HEAD_SET_PULL_OUT", true);

                }
            }else{
                if(bool_setHeadSetOpen)
                {
                    Log.d(TAG, "wired headset open: ");
                    Action action = new Action("ActionProcessListener", 96, System.currentTimeMillis());
                    TTMScenesSettingZUIActivity.sendAgentAction(owner.activity,action, "com.lenovo.menu_assistant.ttm.HEAD_SET_PLUG", false);
                }
            }
            

            Settings.saveEnableBluetoothScenes(bool_setBluetoothOpen);

            Settings.saveEnableHeadSetScenes(bool_setHeadSetOpen);

            Settings.saveTtmStartMode(TTMScenesSettingZUIActivity.getStartModeLabel(owner.activity));
            Settings.saveTtmStartModeBluetoothAndWiredHeadset(owner.bluetoothChecked, owner.headset_checked);

            owner.arrow.setSummary(TTMScenesSettingZUIActivity.getStartModeLabel(owner.activity));
        } catch (Exception e) {
             Log.w(TAG, e.getMessage());
        }
        Log.d(TAG,"confirm onClick: ");
    }
}
