package com.lenovo.menu_assistant.msgreport;

import android.service.notification.NotificationListenerService;

import com.lenovo.lasf.util.Log;

import unnamed.MsgReportManager;

/**
 * The notification listener of the WeChat message report: the component that the user grants
 * notification access to. When the access was asked for from the report's request screen
 * (autoStart), the report is turned on as soon as the system connects the listener.
 */
public class MsgCollectionService extends NotificationListenerService {
    /** Turn the report on once the listener is connected. */
    public static boolean autoStart = false;
    /** The request came from a wake-up trigger; checked together with autoStart. */
    public static boolean checkTrigger = false;
    /** The report is to end when the headset that asked for it disconnects. */
    public static boolean stopWhenDisconnect = false;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i("MsgReport", "MsgCollectionService connected, autoStart: " + autoStart);
        if (autoStart) {
            autoStart = false;
            checkTrigger = false;
            MsgReportManager.enableMsgReport(this, true, true, false);
        }
    }
}
