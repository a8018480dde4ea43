/*
 * Runs device setup after boot on a background thread. Every ROM gets boot initialisation and an
 * agent state refresh. Non-MOTO ROMs also get a volume restore, the in-app trigger service, a
 * caption preference reset and a start of LvService.
 */
package com.lenovo.menu_assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.menu_assistant.service.LvService;
import com.lenovo.menu_assistant.util.AppUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.BootInitializer;
import unnamed.PrefsUtil;
import unnamed.RomUtils;
import unnamed.VolumeFadeUtil;

public class LVBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
        // Any other broadcast returns before the thread is created.
        if (!action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            return;
        }

        // The work runs on a new thread rather than inside onReceive, which runs on the main
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String TAG = "LVBootReceiver";
                    Log.i(TAG, "onReceive intent : " + String.valueOf(intent));

                    if (intent != null) {
                        String action = intent.getAction();
                        Log.d(TAG, "action: " + action);
                        BootInitializer.onBoot(context);
                        // MOTO ROMs skip this block and go straight to the agent state refresh.
                        if (Intent.ACTION_BOOT_COMPLETED.equals(action) && !RomUtils.getRomType().equals("MOTO")) {
                            VolumeFadeUtil.init(context,false);
                            VolumeFadeUtil.restoreShutDownVolume(context);
                            // The in-app trigger service is started only when it is supported and
                            // enabled; the settings screen is told the outcome either way.
                            if (InAppTriggerService.isFeatureSupported() && InAppTriggerService.isEnabled()) {
                                InAppTriggerService.startService(context);
                                SettingDetailZuiActivity.setInAppTriggerEnabledAsync(true);
                            } else {
                                SettingDetailZuiActivity.setInAppTriggerEnabledAsync(false);
                            }
                            // Captions are switched off after every boot.
                            PrefsUtil.putBoolean(context, "openCaption", false);
                            Intent serviceInetn = new Intent(context, LvService.class);
                            // On Android O and later, LvService is started only on no-status ROMs
                            // that pass the agent compatibility check; earlier versions always
                            // start it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (RomUtils.hasNoStatusRom() && SystemStateUtil.isAgentCompatible(context)) {
                                    context.startService(serviceInetn);
                                }
                            } else {
                                context.startService(serviceInetn);
                            }
                        }

                        AppUtils.refreshAgentState(context);
                    }
                } catch (Exception e) {
                    // Any exception stops the remaining steps and is logged.
                    Log.i("LVBootReceiver", "onReceive have a exception: " + e.getMessage());
                }
            }
        }).start();
    }
}
