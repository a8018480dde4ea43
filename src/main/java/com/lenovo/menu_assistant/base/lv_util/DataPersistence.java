package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppContext;

/**
 * The app's own flags and small values (first-start flags, reminders, last update times) in one
 * private preferences file. init is called at start; before it the application context is used.
 */
public class DataPersistence {
    private static final String PREFS_NAME = "data_persistence";
    private static SharedPreferences sPrefs;

    public static synchronized void init(Context context) {
        if (sPrefs == null && context != null) {
            sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences prefs() {
        if (sPrefs == null) {
            init(AppContext.get());
        }
        return sPrefs;
    }

    public static boolean getBooleanData(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setBooleanData(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntData(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setIntData(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLongData(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void setLongData(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getStringData(String key, String def) {
        return prefs().getString(key, def);
    }

    public static String getStringDataNoDel(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setStringData(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
