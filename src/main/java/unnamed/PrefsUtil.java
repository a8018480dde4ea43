/*
 * Reads and writes one SharedPreferences file through static helpers. The file is opened from the
 * Context of whichever call comes first and then cached in a static field for all later calls.
 * Writes use apply(), which changes the in-memory values at once and saves to disk in the
 * background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    /**
     * Null until the first call; once set, later Context arguments are ignored.
     */
    public static SharedPreferences prefs;

    public static boolean hasKey(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        // True whatever type the stored value has.
        return prefs.contains(key);
    }

    public static void removeKey(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        // Removing a key that is absent changes nothing.
        prefs.edit().remove(key).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        // SharedPreferences throws ClassCastException if the key holds a value of another type;
        // the other getters behave the same way.
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        return prefs.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        return prefs.getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        // apply() returns before the disk write, but a read through prefs sees the new value
        // straight away.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.lenovo.menu_assistant.data", 0);
        }
        prefs.edit().putString(key, value).apply();
    }
}
