package com.lenovo.oaid;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import unnamed.AppContext;

/**
 * Facts about this device for reports and analytics. getIMEI gives the device's anonymous id
 * (Settings.Secure.ANDROID_ID): apps may no longer read the IMEI.
 */
public class LeMachineHelper {

    public static String getIMEI() {
        Context context = AppContext.get();
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getDeviceMode() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The first IPv4 address of this device that is not loopback, "" if none. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The BSSID of the Wi-Fi access point, "" when not on Wi-Fi. */
    public static String getRouterMacAddress() {
        Context context = AppContext.get();
        WifiManager wifi = context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }
}
