package com.lenovo.menu_assistant;

import android.content.DialogInterface;

import com.lenovo.lasf.util.Log;

public class ZuiStartModeChoiceListener implements DialogInterface.OnMultiChoiceClickListener  {
    private static final String TAG = "TTMScenesZUISetting";

    public final StartModePreferenceClickListener owner;

    public ZuiStartModeChoiceListener(StartModePreferenceClickListener owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        Log.d(TAG, "onClick: "+which+" checked: "+isChecked);
        switch (which){
            case 0: {
                try {
                    if (isChecked) {
                        owner.bluetoothChecked = true;
                    } else {
                        owner.bluetoothChecked = false;
                    }
                } catch (Exception e) {
                     Log.w(TAG, e.getMessage());
                }
                break;
            }
            case 1:{
                try{
                    if(isChecked){
                        owner.headset_checked = true;
                    }
                    else{
                        owner.headset_checked = false;
                    }
                }
                catch (Exception e) {
                     Log.w(TAG, e.getMessage());
                }
                break;
            }
        }

    }
}
