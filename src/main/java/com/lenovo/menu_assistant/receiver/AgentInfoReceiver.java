/*
 * Declares action names and extra keys for contact, app name and call log updates, but its
 * broadcast handler only writes a debug log and reads neither the intent nor these constants.
 */
package com.lenovo.menu_assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;

public class AgentInfoReceiver extends BroadcastReceiver {

    public final String contactInfoUpdateAction = "com.lenovo.action.CONTACT_NAME_AND_INFO_UPDATE";
    public final String appNameUpdateAction = "com.lenovo.action.APP_NAME_UPDATE";
    public final String callLogsUpdateAction = "com.lenovo.action.CALL_LOGS_UPDATE";

    /**
     * These keys are static and not final, so any code may reassign them.
     */
    public static String APP_NAMES_KEY = "APP_NAMES";
    public static String CONTACT_NAMES_KEY = "CONTACT_NAMES";
    public static String CONTACT_INFO_KEY = "CONTACT_INFO";
    public static String CALL_LOGS_KEY = "CALL_LOGS";
    public static String GAME_SOUND_INFO_LIST_KEY = "GAME_SOUND_INFO_LIST";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AgentInfoReceiver", "onReceive: ");
    }
}
