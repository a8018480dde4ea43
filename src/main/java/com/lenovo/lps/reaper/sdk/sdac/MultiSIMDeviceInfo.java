package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.Build;

/**
 * Per-process singleton that reads SIM and device identifiers. On API 26 and up every getter
 * delegates to the MotoMultiSIMDeviceInfo helper; below that, it uses the reflected MultiSIMUtils
 * object.
 */
public final class MultiSIMDeviceInfo {
    private static MultiSIMDeviceInfo instance = null;
    /**
     * Static, but assigned only in the constructor on API 26 and up, so it stays null on older
     * releases. Every getter checks the same SDK level before touching it.
     */
    private static MultiSIMDeviceInfo$MotoMultiSIMDeviceInfo motoDeviceInfo = null;
    private Object multiSimUtils;

    private MultiSIMDeviceInfo(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            motoDeviceInfo = new MultiSIMDeviceInfo$MotoMultiSIMDeviceInfo(this, context, null);
        }
        // The vendor MultiSIMUtils class is only reachable through reflection
        this.multiSimUtils = ReflectionUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * A missing MultiSIMUtils object or any reflection failure yields null, which the getters turn
     * into "".
     */
    private Object invokeMethod(String method) {
        if (this.multiSimUtils != null) {
            try {
                return ReflectionUtil.invoke(this.multiSimUtils, method);
            } catch (Exception e) {
            }
        }
        return null;
    }

    private Object invokeMethod(String method, int subscription) {
        if (this.multiSimUtils != null) {
            try {
                return ReflectionUtil.invoke(this.multiSimUtils, method, new Class[]{Integer.TYPE}, Integer.valueOf(subscription));
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The Context from the first call is kept for the life of the process; contexts passed later
     * are ignored.
     */
    public static synchronized MultiSIMDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSIMDeviceInfo(context);
        }
        return instance;
    }

    public String getDeviceId(int slotIndex) {
        String deviceId = "";
        // Below API 26 a null or failed lookup returns "" rather than null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Object result = invokeMethod("getDeviceId", slotIndex);
            if (result != null) {
                deviceId = (String) result;
            }
            if (deviceId != null) {
                return deviceId;
            }
            return "";
        }
        return motoDeviceInfo.getDeviceId(slotIndex);
    }

    public String getIMEI(int slotIndex) {
        String imei = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Object result = invokeMethod("getIMEI", slotIndex);
            if (result != null) {
                imei = (String) result;
            }
            if (imei != null) {
                return imei;
            }
            return "";
        }
        return motoDeviceInfo.getIMEI(slotIndex);
    }

    public String getMEID() {
        String meid = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Object result = invokeMethod("getMEID");
            if (result != null) {
                meid = (String) result;
            }
            if (meid != null) {
                return meid;
            }
            return "";
        }
        return motoDeviceInfo.getMEID();
    }

    public String getSubscriberId(int slotIndex) {
        String subscriberId = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Object result = invokeMethod("getSubscriberId", slotIndex);
            if (result != null) {
                subscriberId = (String) result;
            }
            if (subscriberId != null) {
                return subscriberId;
            }
            return "";
        }
        return motoDeviceInfo.getSubscriberId(slotIndex);
    }
}
