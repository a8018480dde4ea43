/*
 * Static helpers for a voice assistant app: a debug switch that rereads a log level from a
 * properties file on external storage, checks on device build strings, screen size, system
 * properties and running processes, chunked logging, and requests to pin a launcher shortcut. Each
 * addShortCut overload asks isAddShortCut first, so a shortcut that is already pinned is not
 * requested again. The only shared state is logLevel and lock, which LogLevel uses to hand the
 * level from a reader thread to the caller.
 */
package com.lenovo.menu_assistant.base.lv_util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.MainEntryActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import unnamed.IntentLogReceiver;

import zui.platform.R;

public class OSBuild {

    private static final String TAG = "OSBuild";
    /**
     * Last level read by the reader thread; it is returned as is when a read times out, so it
     * stays WARNING (900) until a read finishes.
     */
    private static int logLevel = Level.WARNING.intValue();
    /**
     * Monitor on which LogLevel waits for, and is woken by, its reader thread.
     */
    private static final Object lock = new Object();

    /**
     * Each call starts a new thread that rereads the config file, then blocks for at most 1000 ms
     * for its result. The one-element array lets the anonymous thread set a flag that the
     * enclosing method reads, since a captured local must be effectively final.
     */
    private static synchronized int LogLevel() {
        final boolean[] read = {false};
        new Thread() {
            @Override
            public void run() {
                logLevel = readLogLevelFromConfig();
                synchronized (lock) {
                    read[0] = true;
                    lock.notifyAll();
                }
            }

            private int readLogLevelFromConfig() {
                Properties mProperties=null;
                // Default when the file is absent, unreadable or has no Log.level key, so a
                // finished read sets logLevel to INFO (800), not WARNING.
                int level = Level.INFO.intValue();;

                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    File file = new File(Environment.getExternalStorageDirectory(),".lasf/Log.config");
                    if(file.isFile() && file.exists()) {

                        mProperties = new Properties();
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            mProperties.load(fis);

                            String levelString = mProperties.getProperty("Log.level");
                            if (levelString != null) {
                                // A value that is not an integer throws NumberFormatException,
                                // which the catch below logs, leaving level at INFO.
                                level = Integer.valueOf(levelString);
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "readLogLevelFromConfig catch exception: " + e.getMessage());

                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    Log.w(TAG, "close IO error: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
                Log.d(TAG, "current log level=" + level);
                return level;
            }
        }.start();
        synchronized (lock) {
            try {
                // The reader can finish before this wait begins, and its notify is then lost: the
                // caller (the VAD's PcmDumper, for each 100 ms of audio) would stall for a second.
                if (!read[0]) {
                    lock.wait(1000);
                }
            } catch (InterruptedException e) {
                Log.w(TAG, "lock wait error: " + e.getMessage());
            }
        }
        // On timeout or interrupt this is the value from an earlier read, or WARNING if none has
        // finished.
        return logLevel;
    }

    public static synchronized boolean isDebugOn() {
        // Debug is on when the level is CONFIG (700) or lower: Log.level=500 turns it on, while
        // the default INFO (800) turns it off.
        return !(LogLevel() > Level.CONFIG.intValue());
    }

    public static boolean checkEnabledAccessibilityService(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Only services registered with generic feedback are listed, so the match below depends on
        // that feedback type.
        List<AccessibilityServiceInfo> serviceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        Log.d(TAG, "checkEnabledAccessibilityService: " + serviceList.size());
        for (AccessibilityServiceInfo info : serviceList) {
            Log.d(TAG, "checkEnabledAccessibilityService: " + info.getId());
            // Service ids take the form package/.ShortClassName; for package "a.b" this compares
            // against "a.b/.accessibility.LVAccessibilityService".
            if (info.getId().equals(context.getPackageName() + "/.accessibility.LVAccessibilityService"))
                return true;
        }
        return false;
    }

    public static void print() {
        Log.d(TAG, "android.os.Build.BOARD:::" + android.os.Build.BOARD);
        Log.d(TAG, "android.os.Build.BOOTLOADER:::" + android.os.Build.BOOTLOADER);
        Log.d(TAG, "android.os.Build.BRAND:::" + android.os.Build.BRAND);
        Log.d(TAG, "android.os.Build.CPU_ABI:::" + android.os.Build.CPU_ABI);
        Log.d(TAG, "android.os.Build.CPU_ABI2:::" + android.os.Build.CPU_ABI2);
        Log.d(TAG, "android.os.Build.DEVICE:::" + android.os.Build.DEVICE);
        Log.d(TAG, "android.os.Build.DISPLAY:::" + android.os.Build.DISPLAY);
        Log.d(TAG, "android.os.Build.FINGERPRINT:::" + android.os.Build.FINGERPRINT);
        Log.d(TAG, "android.os.Build.HARDWARE:::" + android.os.Build.HARDWARE);
        Log.d(TAG, "android.os.Build.HOST:::" + android.os.Build.HOST);
        Log.d(TAG, "android.os.Build.ID:::" + android.os.Build.ID);
        Log.d(TAG, "android.os.Build.MANUFACTURER:::" + android.os.Build.MANUFACTURER);
        Log.d(TAG, "android.os.Build.MODEL:::" + android.os.Build.MODEL);
        Log.d(TAG, "android.os.Build.PRODUCT:::" + android.os.Build.PRODUCT);
        Log.d(TAG, "android.os.Build.RADIO:::" + android.os.Build.RADIO);
        Log.d(TAG, "android.os.Build.SERIAL:::" + android.os.Build.SERIAL);
        Log.d(TAG, "android.os.Build.TAGS:::" + android.os.Build.TAGS);

        Log.d(TAG, "android.os.Build.TIME:::" + android.os.Build.TIME);
        Log.d(TAG, "android.os.Build.TYPE:::" + android.os.Build.TYPE);
        // Logs a fixed text rather than a Build field.
        Log.d(TAG, "android.os.Build.UNKNOWN:::" + "unknown");
        Log.d(TAG, "android.os.Build.USER:::" + android.os.Build.USER);
    }

    public static String getAndroidID(ContentResolver contentResolver) {
        // Read from the secure settings table through the caller's resolver.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    public static boolean isVibe() {
        boolean result = false;
        try {
            String display = Build.DISPLAY;
            // A null DISPLAY would throw here; the empty catch then leaves the result false.
            display = display.toLowerCase();
            if (display.contains("vibe")) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isVibe28() {
        boolean result = false;
        try {
            String display = Build.DISPLAY;
            display = display.toLowerCase();
            Log.d(TAG, display);
            // Prefix matches: "vibeui_v3.5" and "vibeui_v2.9" pass, "vibeui_v2.7" fails.
            if (display.startsWith("vibeui_v2.8") || display.startsWith("vibeui_v2.9") || display.startsWith("vibeui_v3")
                    || display.startsWith("vibeui_v4") || display.startsWith("vibeui_v5")) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isMoto() {
        boolean result = false;
        try {
            String brand = Build.BRAND;
            // A null BRAND throws, and the catch returns false.
            brand = brand.toLowerCase();
            if (brand.contains("moto")) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isK920() {
        boolean result = false;
        // Exact, case-sensitive match on the whole model string.
        if (Build.MODEL.equals("Lenovo K920")) result = true;

        return result;
    }

    public static boolean isPad(Context context) {
        int IS_PAD = Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Masking extracts the size class (SMALL 1, NORMAL 2, LARGE 3, XLARGE 4), so LARGE and
        // XLARGE screens count as pads.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= IS_PAD;
    }

    /**
     * Runs the getprop shell command and returns only the first line of its output, or null when
     * starting or reading the process throws IOException. The process is destroyed in finally on
     * every path.
     */
    private static String getSystemProperty(String getArgument) {
        Process mProcess = null;
        String value = null;
        BufferedReader reader = null;
        try {
            mProcess = Runtime.getRuntime().exec("getprop " + getArgument);
            reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 1024);
            value = reader.readLine();
            reader.close();
        } catch (IOException e) {
            value = null;
            Log.w(TAG, "Unable to read sysprop " + getArgument + " " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.w(TAG, "Exception while closing InputStream" + e.getMessage());
                }
            }
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
        return value;
    }

    public static boolean isZUIROM() {
        String zui_version = getSystemProperty("ro.com.zui.version");
        // True only when the property's first output line is not empty per StringUtil.isEmpty.
        return (!StringUtil.isEmpty(zui_version));
    }

    public static String getCurProcessName(Context context) {
        // The process name is found by matching this pid against the running app processes; null
        // is returned when none matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static void show(String TAG, String log) {
        // log must be non-null. Any string of 2000 characters or fewer is written in a single
        // call.
        if (log.length() < 2000 || log.length() == 2000) {
            // 內容長度小於等於限制
            Log.d(TAG, log);
        } else {
            // 內容長度大於限制
            while (log.length() > 2000) {
                // Cuts 2000-character chunks from the front; 4500 characters log as 2000, 2000,
                // then 500 after the loop. Exactly 4000 logs 2000 in the loop and the last 2000
                // below.
                String logContent = log.substring(0, 2000);
                log = log.substring(2000);
                Log.d(TAG, logContent);
            }
            Log.d(TAG, log);
        }
    }

    public static boolean isInstallTheApp(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_ALL);
        boolean isInstalled = activities != null && activities.size() > 0 ? true : false;
        return isInstalled;
    }

    public static void addShortCut(Context context) {
        // The request is made only when isAddShortCut finds no pinned shortcut and the launcher
        // accepts pin requests; otherwise nothing happens.
        if (!isAddShortCut(context)) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent(context, MainEntryActivity.class);
                shortcutIntent.setAction("com.lenovo.levoice.action.MAIN_LAUNCH");

                Icon icon = Icon.createWithResource(context,R.drawable.com_lenovo_levoice_tray);
                // The id here is a literal string, while isAddShortCut looks for a pinned shortcut
                // whose id equals the package name.
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "com.lenovo.menu_assistant")
                        .setIcon(icon)
                        .setShortLabel(context.getString(R.string.app_name))
                        .setIntent(shortcutIntent)
                        .build();

                int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // replaces FLAG_UPDATE_CURRENT there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                }
                // The launcher fires this broadcast to IntentLogReceiver once the user confirms
                // the pin.
                PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(context, IntentLogReceiver.class), flag);

                shortcutManager.requestPinShortcut(pinShortcutInfo,
                        pinnedShortcutCallbackIntent.getIntentSender());
            }
        }
    }

    /**
     * Like the other overload, but the shortcut id is the package name, which isAddShortCut
     * matches, and confirmation launches the activity mClass instead of sending a broadcast.
     */
    public static void addShortCut(Context context, Class mClass) {
        if (!isAddShortCut(context)) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent(context, MainEntryActivity.class);
                shortcutIntent.setAction("com.lenovo.levoice.action.MAIN_LAUNCH");
                shortcutIntent.setComponent(new ComponentName(context, MainEntryActivity.class));

                Icon icon = Icon.createWithResource(context,R.drawable.com_lenovo_levoice_tray);
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, context.getPackageName())
                        .setIcon(icon)
                        .setActivity(new ComponentName(context, MainEntryActivity.class))
                        .setShortLabel(context.getString(R.string.app_name))
                        .setIntent(shortcutIntent)
                        .build();

                int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                }

                Intent cbIntent = new Intent(context, mClass);
                // This action lets mClass tell the pin confirmation apart from other launches.
                cbIntent.setAction("com.lenovo.levoice.action.ADD_SHORTCUT_CALLBACK");
                PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getActivity(context, 0,
                        cbIntent, flag);

                shortcutManager.requestPinShortcut(pinShortcutInfo,
                        pinnedShortcutCallbackIntent.getIntentSender());
            }
        }
    }

    public static boolean isAddShortCut(Context mContext) {
        // Pinned shortcuts are only queried from Android 11 (R), since
        // getShortcuts(FLAG_MATCH_PINNED) needs it; below R this always returns false, so
        // addShortCut always requests a pin there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ShortcutManager shortcutManager = mContext.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> orderedShortcuts = shortcutManager.getShortcuts(ShortcutManager.FLAG_MATCH_PINNED);
            if (orderedShortcuts != null && orderedShortcuts.size() > 0) {
                for (ShortcutInfo orderedShortcut : orderedShortcuts) {
                    // A pinned shortcut counts only when its id equals the package name.
                    if (TextUtils.equals(orderedShortcut.getId(), mContext.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
