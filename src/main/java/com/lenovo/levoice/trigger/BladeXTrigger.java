package com.lenovo.levoice.trigger;

import android.content.Context;
import android.os.Build;

import com.lenovo.lasf.util.Log;

import unnamed.PrefsUtil;

/**
 * The wake word of the BladeX tablet (device K606F, whose microphone PcmRecorder knows). There
 * the wake word runs in this app, through the in-app trigger service; its switch is the setting
 * com.lenovo.setting.enable_bladeX_trigger.
 */
public class BladeXTrigger {

    private static final String TAG = "BladeXTrigger";
    public static final String DEVICE = "K606F";
    public static final String KEY_ENABLE = "com.lenovo.setting.enable_bladeX_trigger";
    private static final BladeXTrigger INSTANCE = new BladeXTrigger();
    private Context context;

    public static BladeXTrigger getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (isFeatureSupport(context) && isOn()) {
            start(context);
        }
    }

    public boolean isFeatureSupport(Context context) {
        return DEVICE.equalsIgnoreCase(Build.DEVICE);
    }

    public boolean isOn() {
        return context != null && PrefsUtil.getBoolean(context, KEY_ENABLE, false);
    }

    /** The BladeX wake word is detected inside this app, not by a system trigger. */
    public boolean isInAppTrigger() {
        return true;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
        this.context = context.getApplicationContext();
        PrefsUtil.putBoolean(context, KEY_ENABLE, true);
        InAppTriggerService.startService(context);
        InAppTriggerService.sendActionBroadcast(context, InAppTriggerService.ACTION_START);
    }

    public void stop(Context context) {
        Log.i(TAG, "stop");
        this.context = context.getApplicationContext();
        PrefsUtil.putBoolean(context, KEY_ENABLE, false);
        InAppTrigger.getInstance().stop();
    }
}
