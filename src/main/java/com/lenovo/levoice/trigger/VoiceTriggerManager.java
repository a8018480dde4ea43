/*
 * Starts every voice-trigger backend at app launch. If the in-app trigger is enabled while a
 * system-level trigger (BladeX or the sound-trigger app) is available, it then switches the in-app
 * trigger off, disabling it both by broadcast and in its persisted flag.
 */
package com.lenovo.levoice.trigger;

import android.content.Context;
import android.util.Log;

import unnamed.RomUtils;

public class VoiceTriggerManager {
    private static final String TAG = "VoiceTriggerManager";


    /**
     * The upgrade check runs last, so any BladeXTrigger.start it issues follows that backend's
     * init.
     */
    public void init(Context context) {
        SvaTrigger.getInstance().init(context);

        BladeXTrigger.getInstance().init(context);
        XiaoTianTrigger.getInstance().init(context);
        checkInAppTriggerStateForAppUpgrading(context);
    }

    private void startInAppTriggerOnOpenVersion(Context context) {
        if (InAppTriggerService.isEnabled() &&
                RomUtils.getRomType().equals("OPEN")) {
            InAppTriggerService.startService(context);
        }
    }

    /**
     * Example: blade false and sva true disables the in-app trigger and starts nothing; blade true
     * also calls start on BladeXTrigger.
     */
    private void checkInAppTriggerStateForAppUpgrading(Context context) {
        if (InAppTriggerService.isEnabled()) {
            BladeXTrigger instance = BladeXTrigger.getInstance();
            boolean blade = instance.isFeatureSupport(context);
            boolean sva = SvaTrigger.getInstance().isEnableSTFeature(context);
            Log.d(TAG, "checkInAppTriggerStateForAppUpgrading: " +
                    " Blade = " + blade + ", Sva = " + sva);
            if (blade || sva) {
                Log.i(TAG, "Turn off InAppTrigger when other voice trigger is available");
                // The disable broadcast goes out before the flag is persisted as off.
                InAppTriggerService.sendEnableActionBroadcast(context, false);
                InAppTriggerService.setEnabled(context, false);
                if (blade) {
                    instance.start(context);
                }
            }
        }
    }

    public static final class InstanceHolder {
        public static final VoiceTriggerManager INSTANCE = new VoiceTriggerManager();

        private InstanceHolder() {}
    }

    public static VoiceTriggerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
