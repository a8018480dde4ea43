/*
 * Closes the report notification when the headset-disconnect action arrives on Android 8.0 or
 * later; other actions, and older versions, are ignored.
 */
package com.lenovo.menu_assistant.msgreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.ReportNotificationHelper;

public class ReportAutoCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.lenovo.menu_assistant.disconnect.headset".equals(intent.getAction())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ReportNotificationHelper.closeReportNotification(context);
            }
        }
    }
}
