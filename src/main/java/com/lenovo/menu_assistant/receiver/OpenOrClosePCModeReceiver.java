/*
 * Ends the whole app process with System.exit(0) whenever PC mode is entered or exited. Other
 * actions are only logged, and a null intent is ignored.
 */
package com.lenovo.menu_assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OpenOrClosePCModeReceiver extends BroadcastReceiver {

    public String exitAction;
    public int exitDelay;

    public OpenOrClosePCModeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.i("OpenOrClosePCModeReceiv", "onReceive: " + intent.getAction());
            if ("zui.intent.action.ENTER_PC_MODE".equals(intent.getAction()) ||
                    "zui.intent.action.EXIT_PC_MODE".equals(intent.getAction())) {
                // These fields are set on this receiver instance just before the process exits.
                exitAction = "ActionClear";
                exitDelay = 30;
                System.exit(0);
            }
        }
    }
}
