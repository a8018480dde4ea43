/*
 * Resolves device identifiers, an eMMC CID and a per-slot IMEI or device id, and picks the source
 * by SDK level. Below Android O it calls methods by reflection on the object returned by
 * MultiSIMUtils.getDefault(Context). From O on it delegates to the inner TelephonyHelper, which
 * calls TelephonyManager methods by reflection and reads the CID from sysfs. The singleton is
 * built on the first getInstance call, and its constructor also creates the static helper.
 * Reflective failures are swallowed and surface to callers as null or an empty string.
 */
package com.syteza.cloud.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.sdac.ReflectionUtil;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MultiSimDeviceInfo {
    private Context context = null;
    /**
     * Static, but assigned only in the private constructor, so it is created together with the
     * singleton.
     */
    private static TelephonyHelper helper = null;
    /**
     * When this is null, callNoArg and callWithSlot return null without attempting a call.
     */
    private Object multiSimUtils = null;
    private static MultiSimDeviceInfo instance = null;

    private MultiSimDeviceInfo(Context context) {
        this.context = context;
        helper = new TelephonyHelper(context);
        multiSimUtils = ReflectionUtil.invokeStatic("android.provider.MultiSIMUtils",
                "getDefault", new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * Synchronized so that only one instance is ever built; the context passed on later calls is
     * ignored.
     */
    public static synchronized MultiSimDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSimDeviceInfo(context);
        }
        return instance;
    }

    /**
     * Returns null both when multiSimUtils is absent and when the reflective call throws, so
     * callers cannot tell either case apart from a genuine null result.
     */
    private Object callNoArg(String methodName) {
        if (multiSimUtils != null) {
            try {
                return ReflectionUtil.invoke(multiSimUtils, methodName, new Class[0]);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * The same as callNoArg, but passes slotId as a single int argument.
     */
    private Object callWithSlot(String methodName, int slotId) {
        if (multiSimUtils != null) {
            try {
                return ReflectionUtil.invoke(multiSimUtils, methodName,
                        new Class[]{int.class}, slotId);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Below O, reads through the MultiSIMUtils getEMMCID method; from O on, reads the first line
     * of the sysfs CID file. Either path may yield null.
     */
    public String getEmmcId() {
        String emmcid = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            emmcid = (String) callNoArg("getEMMCID");
            Log.d("MultiSIMDeviceInfo", "getEMMCID getEMMCID :" + emmcid);
        } else {
            emmcid = helper.readEmmcCid();

        }

        return emmcid;
    }

    /**
     * simId is used as a slot index. Below O it goes straight to getDeviceId(int); from O on,
     * getImeiForSlot accepts only 0 or 1 and returns "" otherwise.
     */
    public String getDeviceId(int simId) {
        String deviceId = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            deviceId = (String) callWithSlot("getDeviceId", simId);
            LogUtil.d("MultiSIMDeviceInfo", "getDeviceId simId " + simId + ":" + deviceId);
        } else {
            deviceId = helper.getImeiForSlot(simId);
        }
        return deviceId;
    }

    /**
     * Fetches system services once at construction and queries the telephony manager only through
     * reflection, so the methods it calls are looked up by name at run time.
     */
    public class TelephonyHelper {
        private Object telephonyManager = null;
        private Object smsManager = null;
        private Object subscriptionManager = null;

        /**
         * A null target or any thrown exception yields null.
         */
        private Object invokeNoArg(Object target, String methodName) {
            if (target != null) {
                try {
                    return ReflectionUtil.invoke(target, methodName, new Class[0]);
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        /**
         * A null target or any thrown exception yields null; slotId is passed as a primitive int
         * parameter.
         */
        private Object invokeWithSlot(Object target, String methodName, int slotId) {
            if (target != null) {
                try {
                    return ReflectionUtil.invoke(target, methodName,
                            new Class[]{int.class}, slotId);
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @SuppressLint("NewApi")
        private TelephonyHelper(Context context) {
            this.smsManager = android.telephony.SmsManager.getDefault();
            this.telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
            this.subscriptionManager = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }

        /**
         * Asks the telephony manager for its slot count, then for each slot takes getImei and
         * falls back to getDeviceId when that is empty. Slots with neither id are skipped, so list
         * positions can differ from slot numbers.
         */
        private ArrayList<String> collectSlotImeis() {
            ArrayList<String> resultImeis = new ArrayList<String>();
            LogUtil.d("MotoMultiSIMDeviceInfo", "telephonyManager:" + telephonyManager);
            int slotCount = (Integer) invokeNoArg(telephonyManager, "getSimCount");
            LogUtil.d("MotoMultiSIMDeviceInfo", "=====================slotCount:"
                    + slotCount);
            String imei;
            for (int slotIndex = 0; slotIndex < slotCount; ++slotIndex) {
                imei = (String) invokeWithSlot(telephonyManager, "getImei", slotIndex);
                LogUtil.d("MotoMultiSIMDeviceInfo",
                        "getImei: slotId:" + slotIndex + " " + imei);
                // This value is used only for the log line below; the fallback makes its own call.
                String device = (String) invokeWithSlot(telephonyManager, "getDeviceId",
                        slotIndex);
                LogUtil.d("MotoMultiSIMDeviceInfo", "getDeviceId: slotId:" + slotIndex + " "
                        + device);
                // Uses the device id only when the IMEI came back null or empty.
                if (TextUtils.isEmpty(imei)) {
                    imei = (String) invokeWithSlot(telephonyManager, "getDeviceId", slotIndex);
                    LogUtil.d("MotoMultiSIMDeviceInfo", "deviceid:" + slotIndex + " " + imei);
                }
                // Dropping empty results shifts later ids down. For example, if slot 0 has no id,
                // slot 1's id lands at index 0.
                if (!TextUtils.isEmpty(imei)) {
                    resultImeis.add(imei);
                }
            }
            return resultImeis;
        }

        /**
         * Returns the trimmed first line, or null on any failure. An empty file also gives null:
         * readLine returns null, trim then throws, and the catch handles it.
         */
        public String readEmmcCid() {
            DataInputStream dis = null;
            String line = null;
            try {
                dis = new DataInputStream(
                        new FileInputStream("/sys/block/mmcblk0/device/cid"));
                line = dis.readLine().trim();
                Log.d("MotoMultiSIMDeviceInfo", "line:" + line);
            } catch (Exception e) {
                Log.d("MotoMultiSIMDeviceInfo", "line Exception:" + e.getMessage());
            } finally {
                // Closes the stream on both the success path and the failure path; errors during
                // close are ignored.
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return line;
        }

        /**
         * Serves only slots 0 and 1, and rebuilds the id list on every call.
         */
        public String getImeiForSlot(int slotIndex) {
            Log.d("MotoMultiSIMDeviceInfo", "slotIndex:" + slotIndex);
            if (slotIndex < 0 || slotIndex > 1) {
                return "";
            }
            ArrayList<String> imeis = collectSlotImeis();
            // With exactly one id, every valid slot maps to it; for example, slot 1 returns index
            // 0. A count of 0 or 3 or more returns "".
            if (imeis.size() == 1) {
                slotIndex = 0;
            } else if (imeis.size() != 2) {
                return "";
            }
            return imeis.get(slotIndex);
        }

    }

}
