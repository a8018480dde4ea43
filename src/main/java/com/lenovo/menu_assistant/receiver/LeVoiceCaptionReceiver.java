/*
 * Copies the caption on/off state from a caption service broadcast into the openCaption
 * preference.
 */
package com.lenovo.menu_assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;

import unnamed.PrefsUtil;

public class LeVoiceCaptionReceiver extends BroadcastReceiver {

    public LeVoiceCaptionReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LeVoiceCaptionReceiver", "onReceive: intent " + intent);
        if (intent != null && intent.getAction()
                .equalsIgnoreCase("com.lenovo.levoice.caption.service")) {
            // A broadcast without the openCaption extra stores false, which turns captions off.
            boolean isStart = intent.getBooleanExtra("openCaption", false);
            PrefsUtil.putBoolean(context, "openCaption", isStart);
        }
    }
}
