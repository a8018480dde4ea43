package com.lenovo.lasf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on. Types: 0 none, 1 wap, 2 2G, 3 3G or better, 4 wifi
 * (the NETWORKTYPE_ values of NetWorkUtils).
 */
public class APNTool {

    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_WIFI = 4;

    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORKTYPE_INVALID;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORKTYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORKTYPE_2G;
            default:
                String extra = info.getExtraInfo();
                return extra != null && extra.toLowerCase().contains("wap") ? NETWORKTYPE_WAP : NETWORKTYPE_3G;
        }
    }

    public static String getNetWorkTypeLable(Context context) {
        switch (getNetWorkType(context)) {
            case NETWORKTYPE_WIFI:
                return "wifi";
            case NETWORKTYPE_3G:
                return "3g";
            case NETWORKTYPE_2G:
                return "2g";
            case NETWORKTYPE_WAP:
                return "wap";
            default:
                return "none";
        }
    }

    /** The network type when connected, -1 when there is no network. */
    public static int checkNetworkAvailable(Context context) {
        int type = getNetWorkType(context);
        return type == NETWORKTYPE_INVALID ? -1 : type;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
