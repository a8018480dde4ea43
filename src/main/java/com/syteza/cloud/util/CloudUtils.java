package com.syteza.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import com.lenovo.lasf.util.IOOperationUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Helpers of the cloud SDK: device and app facts sent with each request, query building, the
 * request signature, digests and gzip.
 */
public class CloudUtils {
    private static final String TAG = "XUICloudUtils";

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static boolean isDebugMode() {
        return android.util.Log.isLoggable("XUICloud", android.util.Log.DEBUG);
    }

    /**
     * The international (ROW) build, told by the country code property; China when unset.
     */
    public static boolean isRowBranch() {
        return !"CN".equalsIgnoreCase(SystemPropertiesReader.getSystemProperty("ro.product.countrycode", "CN"));
    }

    /**
     * On the ROW branch the log control policy is "xlog_row_control_special".
     */
    public static boolean isRowControlEnabled() {
        return isRowBranch();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * The gzip body as UTF-8 text; "" when it is not gzip.
     */
    public static String gunzip(byte[] data) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(IOOperationUtil.readStream(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.w(TAG, "gunzip: " + e);
            return "";
        }
    }

    /**
     * Epoch milliseconds, given as a number or as "yyyy-MM-dd HH:mm:ss"; 0 when neither.
     */
    public static long parseTimestamp(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
            } catch (ParseException pe) {
                return 0L;
            }
        }
    }

    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Adds the app and device facts that every request carries; null values become "".
     */
    public static void putCommonParams(Context context, Map<String, String> params, String appKey) {
        params.put("packageName", getPackageName(context));
        params.put("versionName", getVersionName(context));
        params.put("versionCode", Integer.toString(getVersionCode(context)));
        params.put("sdkVersion", getSdkVersion(context));
        params.put("deviceId2", getDeviceId(context));
        params.put("timestamp", getTimestamp());
        params.put("os", getOsVersion());
        params.put("rom", getRomVersion());
        params.put("model", getModel());
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                e.setValue("");
            }
        }
    }

    /**
     * MD5 of the package name and the key (init's secret).
     */
    public static String createSign(Context context, String appKey) {
        return md5(getPackageName(context) + (appKey == null ? "" : appKey));
    }

    /**
     * "&sign=..." appended to a query; "" when no key was set.
     */
    public static String getSignature(Context context, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return "";
        }
        return "&sign=" + createSign(context, appKey);
    }

    /**
     * A tablet: the smallest screen side is at least 600dp.
     */
    public static boolean isPad() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The screen size in pixels, "widthxheight".
     */
    public static String getResolution(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getSdkVersion(Context context) {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
