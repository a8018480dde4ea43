/*
 * Forwards a voice trigger broadcast to the LVServiceTrigger service as a numbered command. A
 * broadcast carrying an authentication extra becomes command 1002 with that flag. Any other
 * matching broadcast becomes command 1001 with its trigger duration.
 */
package com.lenovo.menu_assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.service.LVServiceTrigger;

public class LVBRVoiceTrigger extends BroadcastReceiver {

    private static final String ACTION_TRIGGER = "com.lenovo.levoice.action.MOTO_TRIGGER";

    private static final  String AUTHENTICATION = "authentication";

    private static final String TRIGGER_DURATION="triggerDuration";

    private static final String TAG = "LVBRVoiceTrigger";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Intents with any other action are ignored; the action match ignores case.
            if (null == intent || !intent.getAction().equalsIgnoreCase(ACTION_TRIGGER)) {
                return;
            }

            Intent serviceIntent = new Intent(context, LVServiceTrigger.class);
            if (intent.hasExtra(AUTHENTICATION)) {
                boolean authentication = intent.getBooleanExtra(AUTHENTICATION, false);
                Log.d(TAG, "received tssv: " + intent.toString() + ", authentication: " + authentication);
                serviceIntent.putExtra("cmd", 1002);
                serviceIntent.putExtra(AUTHENTICATION, authentication);
            } else {
                // A missing duration is sent as 0.
                int triggerDuration = intent.getIntExtra(TRIGGER_DURATION, 0);
                Log.d(TAG, "received trigger: " + intent.toString() + ", duration: " + triggerDuration);
                serviceIntent.putExtra("cmd", 1001);
                serviceIntent.putExtra(TRIGGER_DURATION, triggerDuration);
            }

            context.startService(serviceIntent);
        } catch(Exception e) {
            // Any failure, including one from startService, is only logged.
            Log.w(TAG,"catched: "+e.getMessage());

        }
    }
}
