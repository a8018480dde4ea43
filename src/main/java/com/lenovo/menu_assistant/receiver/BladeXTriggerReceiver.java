/*
 * Records the result of a sound-trigger management report in the enable_bladeX_trigger preference.
 * A successful open sets it true, a failed open sets it false and shows a short toast, and a stop
 * sets it false.
 */
package com.lenovo.menu_assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;

import unnamed.PrefsUtil;

public class BladeXTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BladeXTriggerReceiver", "onReceive: intent " + intent);
        if (intent != null && intent.getAction()
                .equalsIgnoreCase("com.android.intent.action.MANAGE_SOUND_TRIGGER_REPORT")) {
            String action = intent.getStringExtra("action");
            // A report without isSuccess counts as a success, so an open with no flag enables the
            // trigger.
            boolean isSuccess = intent.getBooleanExtra("isSuccess", true);
            String command = intent.getStringExtra("command");
            if ("open".equals(action)) {
                if (isSuccess) {
                    PrefsUtil.putBoolean(context, "com.lenovo.setting.enable_bladeX_trigger", true);
                } else {
                    PrefsUtil.putBoolean(context, "com.lenovo.setting.enable_bladeX_trigger", false);
                    Toast.makeText(context, "唤醒功能暂时无法使用", Toast.LENGTH_SHORT).show();
                }
            } else if ("stop".equals(action)) {
                PrefsUtil.putBoolean(context, "com.lenovo.setting.enable_bladeX_trigger", false);
            }
            // Any other action value, including null, leaves the preference unchanged and is only
            // logged.
            Log.i("BladeXTriggerReceiver", "onReceive: " + action + " " + isSuccess + " " + command);
        }
    }
}
