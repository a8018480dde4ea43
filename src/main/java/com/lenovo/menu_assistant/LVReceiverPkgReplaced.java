/*
 * Disables MainEntryActivity after this app is updated, on Addison devices only.
 */
package com.lenovo.menu_assistant;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lenovo.lasf.util.Log;

import unnamed.RomUtils;

public class LVReceiverPkgReplaced extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Every other device returns before anything is logged.
            if(!RomUtils.isAddisonDevice()) {
                return;
            }

            Log.d("LVReceiverPkgReplaced", intent.toString());

            // Only the own-package-replaced broadcast acts; the action match ignores case.
            if(Intent.ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(intent.getAction())) {
                Log.d("LVReceiverPkgReplaced", "to remove icon");
                PackageManager pm = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, MainEntryActivity.class);
                // After an app update, MainEntryActivity is set to disabled; DONT_KILL_APP keeps
                // the running process alive.
                pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch(Exception e) {
            // Failures, including one from the package manager call, are only logged.
            Log.w("LVReceiverPkgReplaced","catched:"+e.getMessage());

        }
    }
}
