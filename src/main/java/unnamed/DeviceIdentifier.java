/*
 * Produces identifiers and descriptors for the current device: a device ID with its kind label, a
 * user-agent string, a locale tag and the subscriber ID. getDeviceId and getDeviceType first read
 * a shared config file in another package's data directory, whose first line has the form kind=id.
 * When that file is absent or unreadable, they fall back to hardware IDs tried in a fixed order:
 * IMEI, then serial, then Wi-Fi MAC. Results are cached in volatile static fields, and both
 * methods lock on the class so the file is read only once it succeeds.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public class DeviceIdentifier {
    public static String userAgentOverride = null;
    public static volatile String cachedDeviceId;
    /**
     * Set only from the config file or from getFallbackDeviceType, and reset by nothing shown, so
     * the first non-null value lasts for the process.
     */
    public static volatile String cachedDeviceKind;

    public static String getDeviceType(Context mContext) {
        synchronized (DeviceIdentifier.class) {
            BufferedReader br = null;
            try {
                if (cachedDeviceKind != null) {
                    return cachedDeviceKind;
                }
                File file = new File(mContext.getPackageManager().getApplicationInfo("com.lenovo.lsf.user", PackageManager.GET_META_DATA).dataDir + "/files/device.cfg");
                if (file.exists()) {
                    br = new BufferedReader(new FileReader(file));
                    String line = br.readLine();
                    if (line != null) {
                        // For a first line of "imei=123", this keeps "imei"; an empty file leaves
                        // the cache null, so null is returned and the next call tries again.
                        cachedDeviceKind = line.split("=")[0];
                    }
                } else {
                    cachedDeviceKind = getFallbackDeviceType(mContext);
                }
            } catch (Exception e) {
                // Any failure, such as the other package not being installed, falls back to the
                // label that matches getDeviceIdentifier's choice.
                cachedDeviceKind = getFallbackDeviceType(mContext);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
            }
            return cachedDeviceKind;
        }
    }

    public static synchronized String getDeviceId(Context mContext) {
        synchronized (DeviceIdentifier.class) {
            if (cachedDeviceId != null) {
                return cachedDeviceId;
            }
            BufferedReader br = null;
            try {
                File file = new File(mContext.getPackageManager().getApplicationInfo("com.lenovo.lsf.user", PackageManager.GET_META_DATA).dataDir + "/files/device.cfg");
                if (file.exists()) {
                    br = new BufferedReader(new FileReader(file));
                    String line = br.readLine();
                    if (line != null) {
                        // For "imei=123" this yields "123"; a line without '=' throws
                        // ArrayIndexOutOfBoundsException, which the catch below turns into the
                        // hardware identifier.
                        cachedDeviceId = line.split("=")[1];
                    }
                } else {
                    cachedDeviceId = getDeviceIdentifier(mContext);
                }
            } catch (Exception e) {
                cachedDeviceId = getDeviceIdentifier(mContext);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Covers a null or empty result from both the file and the hardware lookup, for
            // example when no IMEI, serial or MAC is available.
            if (TextUtils.isEmpty(cachedDeviceId)) {
                try {
                    cachedDeviceId = Settings.System.getString(mContext.getContentResolver(), "com.lenovo.lsf.uuid");
                } catch (Exception e) {
                }
                if (cachedDeviceId == null) {
                    // A 36-character UUID minus its four dashes gives 32 hex characters. Storing
                    // it in system settings lets later calls read it back, but a failed write is
                    // ignored and the value is then kept only in this process.
                    cachedDeviceId = UUID.randomUUID().toString().replace("-", "");
                    try {
                        Settings.System.putString(mContext.getContentResolver(), "com.lenovo.lsf.uuid", cachedDeviceId);
                    } catch (Exception e) {
                    }
                }
            }
            return cachedDeviceId;
        }
    }

    /**
     * Tries IMEI first, then the build serial, then the Wi-Fi MAC. This order must stay the same
     * as in getFallbackDeviceType so that the label describes the ID actually returned.
     */
    public static String getDeviceIdentifier(Context context) {
        String deviceIdentifier;
        String imei = getImei(context);
        if (imei != null) {
            deviceIdentifier = imei;
        } else {
            String serialNumber = getSerialNumber();
            if (serialNumber == null || serialNumber.equalsIgnoreCase("unknown")) {
                WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                deviceIdentifier = wifiInfo != null ? wifiInfo.getMacAddress() : null;
            } else {
                deviceIdentifier = serialNumber;
            }
        }
        return deviceIdentifier;
    }

    public static String getFallbackDeviceType(Context context) {
        if (getImei(context) != null) {
            return "imei";
        }
        String serialNumber = getSerialNumber();
        // Reports "mac" even when Wi-Fi info is unavailable and getDeviceIdentifier would then
        // return null.
        if (serialNumber == null || serialNumber.equalsIgnoreCase("unknown")) {
            return "mac";
        }
        return "sn";
    }

    public static String getSerialNumber() {
        String serialNumber = null;
        try {
            String serial = Build.SERIAL;
            // A null, empty or whitespace-only serial is treated as absent; embedded newlines are
            // removed.
            if (serial != null && serial.trim().length() > 0) {
                serialNumber = serial.replaceAll("\n", "");
            }
        } catch (Exception ex) {
        }
        return serialNumber;
    }

    public static String getImei(Context context) {
        try {
            String imei = SimInfoProvider.getInstance(context).getImei(0);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (imei == null || imei.length() == 0) {
                imei = null;
                try {
                    // Reflection is used because this method exists only on some TelephonyManager
                    // implementations; it is called with slot 0.
                    if (AccountUtils.hasDeclaredMethod(tm.getClass(), "getDeviceIdGemini")) {
                        imei = (String) tm.getClass().getMethod("getDeviceIdGemini", new Class[]{Integer.TYPE}).invoke(tm, new Object[]{Integer.valueOf(0)});
                    }
                } catch (Exception ex) {
                }
            }
            // Any exception, such as a SecurityException when the phone permission is missing,
            // makes the whole method return null.
            return (imei == null || imei.length() == 0) ? tm.getDeviceId() : imei;
        } catch (Exception ex) {
            return null;
        }
    }

    public static void setUserAgent(String agent) {
        userAgentOverride = agent;
    }

    /**
     * An override set through setUserAgent wins. Otherwise the result looks like
     * "android:<package>-<versionName>", with "unknown" when the version lookup throws.
     */
    public static String getUserAgent(Context mContext) {
        if (userAgentOverride != null) {
            return userAgentOverride;
        }
        String packageName = mContext.getPackageName();
        String versionName = "unknown";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        return "android:" + packageName + "-" + versionName;
    }

    public static String getLocaleString(Context mContext) {
        // Locale.toString gives "zh_CN", which becomes "zh-CN". With a script it gives
        // "zh-CN-#Hans", where '#' is at index 6, so the substring up to index 5 keeps "zh-CN" and
        // drops the "-#" part.
        String locale = mContext.getResources().getConfiguration().locale.toString().replace('_', '-');
        if (locale.contains("#")) {
            return locale.substring(0, locale.indexOf("#") - 1);
        }
        return locale;
    }

    public static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception ex) {
            return null;
        }
    }
}
