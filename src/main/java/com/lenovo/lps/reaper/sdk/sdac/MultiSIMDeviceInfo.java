/*
 * Reads per-SIM-slot device identifiers (device ID, IMEI, MEID and subscriber ID) through a lazily
 * created singleton. Below API level O, each getter calls a method of the same name by reflection
 * on a MultiSIMUtils object. From O on, each getter hands off to the nested
 * MotoMultiSIMDeviceInfo, which reflects on the platform TelephonyManager and SubscriptionManager.
 * Each reflective helper catches exceptions and returns null. The getters turn those nulls into
 * empty strings instead of throwing.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public final class MultiSIMDeviceInfo {
    /**
     * Built once by getInstance. Later calls ignore their Context argument and get this same
     * object.
     */
    private static MultiSIMDeviceInfo instance = null;
    /**
     * Static, and set only by the constructor on API O and newer. The O-and-newer branch of every
     * getter dereferences it, so getInstance must run before any getter is used.
     */
    private static MotoMultiSIMDeviceInfo motoDeviceInfo = null;
    /**
     * Result of MultiSIMUtils.getDefault(context). Both invokeMethod helpers check it for null and
     * then return null without calling anything.
     */
    private Object multiSimUtils;

    private MultiSIMDeviceInfo(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing null for the marker still selects the three-argument constructor, which
            // forwards to the private two-argument one.
            motoDeviceInfo = new MotoMultiSIMDeviceInfo(this, context, null);
        }
        // The vendor MultiSIMUtils class is only reachable through reflection
        this.multiSimUtils = ReflectionUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
    }

    /**
     * Calls a no-argument method on multiSimUtils. A null multiSimUtils or any exception gives
     * null, so callers cannot tell a failed call from a method that returned null.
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

    /**
     * Same as the overload above, but declares the parameter as primitive int so that a method
     * taking an int is found.
     */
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
     * Synchronized so that two threads making the first call together still create only one
     * instance.
     */
    public static synchronized MultiSIMDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSIMDeviceInfo(context);
        }
        return instance;
    }

    public String getDeviceId(int slotIndex) {
        String deviceId = "";
        // Below O, the slot index goes straight to the reflected getDeviceId, and a null result
        // leaves the initial empty string. From O on, the nested class picks an entry from its
        // identifier list instead.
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
        // Below O the reflected getIMEI receives the slot index; from O on the nested class asks
        // TelephonyManager.getImei for it.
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
        // The MEID lookup takes no slot; below O a null reflective result yields "".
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
        // Below O the slot index is passed as is. From O on the nested class first converts it to
        // a subscription ID.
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

    /**
     * Identifier lookup for API O and newer. It calls TelephonyManager and SubscriptionManager
     * methods by reflection on the instances fetched at construction.
     */
    public static class MotoMultiSIMDeviceInfo {
        private Object subscriptionManager = null;
        private Object telephonyManager = null;

        /**
         * Fetches both system services once, and every later lookup reflects on these stored
         * instances.
         */
        private MotoMultiSIMDeviceInfo(MultiSIMDeviceInfo info, Context context) {
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }

        public MotoMultiSIMDeviceInfo(MultiSIMDeviceInfo info, Context context, SdacMarker marker) {
            this(info, context);
        }

        /**
         * Maps a SIM slot to a subscription ID through the reflected
         * SubscriptionManager.getSubId(int), whose result is cast to an int array. A null result
         * or an empty array gives -1; otherwise the first entry is used, so {3, 5} gives 3.
         */
        public int getSubId(int slotId) {
            Log.d("MotoMultiSIMDeviceInfo", "subscriptionManager:" + this.subscriptionManager);
            Object subIdsObj = invokeMethod(this.subscriptionManager, "getSubId", Integer.valueOf(slotId));
            if (subIdsObj == null) {
                return -1;
            }
            int[] subIds = (int[]) subIdsObj;
            if (subIds.length == 0) {
                return -1;
            }
            return subIds[0];
        }

        /**
         * Reflective no-argument call. A null manager gives null, and a failure is logged and also
         * gives null.
         */
        private Object invokeMethod(Object manager, String method) {
            if (manager != null) {
                try {
                    return ReflectionUtil.invoke(manager, method, new Class[0]);
                } catch (Exception e) {
                    Log.d("MotoMultiSIMDeviceInfo", e.toString());
                }
            }
            return null;
        }

        /**
         * Same as above, with value passed for a parameter declared as primitive int.
         */
        private Object invokeMethod(Object manager, String method, int value) {
            if (manager != null) {
                try {
                    return ReflectionUtil.invoke(manager, method, new Class[]{Integer.TYPE}, Integer.valueOf(value));
                } catch (Exception e) {
                    Log.d("MotoMultiSIMDeviceInfo", e.toString());
                }
            }
            return null;
        }

        /**
         * Collects at most one non-empty identifier per slot index from 0 to getSimCount()-1. For
         * each slot it tries getImei(i), falls back to getDeviceId(i) when that is null or empty,
         * and skips the slot if both are empty. So with two slots where slot 0 yields nothing, the
         * list holds a single entry from slot 1. A null getSimCount gives an empty list.
         */
        private ArrayList getImeiList() {
            ArrayList<String> imeiList = new ArrayList<>();
            Log.d("MotoMultiSIMDeviceInfo", "telephonyManager:" + this.telephonyManager);
            Object countObj = invokeMethod(this.telephonyManager, "getSimCount");
            if (countObj != null) {
                int count = ((Integer) countObj).intValue();
                for (int i = 0; i < count; i++) {
                    String imei = null;
                    Object imeiResult = invokeMethod(this.telephonyManager, "getImei", i);
                    if (imeiResult != null) {
                        imei = (String) imeiResult;
                    }
                    if (TextUtils.isEmpty(imei)) {
                        Object deviceIdResult = invokeMethod(this.telephonyManager, "getDeviceId", i);
                        if (deviceIdResult != null) {
                            imei = (String) deviceIdResult;
                        }
                    }
                    if (!TextUtils.isEmpty(imei)) {
                        imeiList.add(imei);
                    }
                }
            }
            return imeiList;
        }

        /**
         * Returns the numerically smallest 14-character prefix among the per-slot getDeviceId
         * values, as a decimal string, or "" if none parsed. For example, "99000012345678" and
         * "350000111111119" parse to 99000012345678 and 35000011111111, so the second is returned.
         * Values shorter than 14 characters, or with a non-digit in their first 14, throw inside
         * the try and are only logged. Long parsing drops leading zeros, so "01234567890123" comes
         * back as "1234567890123".
         */
        private String getMeidForCDMA() {
            // Zero doubles as "nothing found yet", so a prefix that parses to 0 is never kept and
            // the result becomes "".
            long result = 0;
            Object countObj = invokeMethod(this.telephonyManager, "getSimCount");
            int count = 0;
            if (countObj != null) {
                count = ((Integer) countObj).intValue();
            }
            String imei = null;
            for (int i = 0; i < count; i++) {
                Object deviceIdResult = invokeMethod(this.telephonyManager, "getDeviceId", i);
                if (deviceIdResult != null) {
                    imei = (String) deviceIdResult;
                }
                if (imei != null) {
                    try {
                        long val = Long.parseLong(imei.substring(0, 14));
                        if (result == 0) {
                            result = val;
                        } else if (result > val) {
                            result = val;
                        }
                    } catch (Exception e) {
                        Log.d("MotoMultiSIMDeviceInfo", e.toString());
                    }
                }
            }
            if (result != 0) {
                return String.valueOf(result);
            }
            return "";
        }

        /**
         * Takes the first entry of getImeiList and removes its last character, so
         * "123456789012347" becomes "12345678901234". An empty list, or an entry of one character
         * or less, gives "".
         */
        private String getMeidForGSM() {
            String m = "";
            ArrayList<String> imeiList = getImeiList();
            if (imeiList != null && imeiList.size() > 0) {
                String imei = imeiList.get(0);
                if (imei != null && imei.length() - 1 > 0) {
                    return imei.substring(0, imei.length() - 1);
                }
            }
            return m;
        }

        public String getDeviceId(int slotIndex) {
            Object result;
            Log.d("MotoMultiSIMDeviceInfo", "slotIndex:" + slotIndex);
            // Only slots 0 and 1 are accepted. Any other index returns "" before the list is
            // built.
            if (slotIndex < 0 || slotIndex > 1) {
                return "";
            }
            ArrayList<String> imeiList = getImeiList();
            // With one identifier it is returned for either slot, and with exactly two the slot
            // index picks one. Zero or more than two give "". The index is a position among the
            // non-empty results, not necessarily the physical slot.
            if (imeiList.size() == 1) {
                result = imeiList.get(0);
            } else if (imeiList.size() == 2) {
                result = imeiList.get(slotIndex);
            } else {
                return "";
            }
            return (String) result;
        }

        /**
         * The reflected getImei receives the slot index directly.
         */
        public String getIMEI(int slotIndex) {
            String IMEI = null;
            Object result = invokeMethod(this.telephonyManager, "getImei", slotIndex);
            if (result != null) {
                IMEI = (String) result;
            }
            if (IMEI != null) {
                return IMEI;
            }
            return "";
        }

        public String getMEID() {
            // Tries the smallest device-ID prefix first, and falls back to the trimmed first
            // identifier only when that is empty.
            String m = getMeidForCDMA();
            if (m == null || m.length() == 0) {
                return getMeidForGSM();
            }
            return m;
        }

        public String getSubscriberId(int slotIndex) {
            // The slot is converted to a subscription ID first. When getSubId returns -1, that -1
            // is what the reflected getSubscriberId receives.
            Object result = invokeMethod(this.telephonyManager, "getSubscriberId", getSubId(slotIndex));
            if (result != null) {
                return (String) result;
            }
            return "";
        }
    }
}
