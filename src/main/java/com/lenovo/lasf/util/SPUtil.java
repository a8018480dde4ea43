/*
 * Wraps the app-private "lasf_settings" preferences file for boolean, long and string values. Most
 * methods reach it through the shared LenovoSTT.sContext, which must be set before any of them
 * runs. The two Context overloads of getLong and putLong use the caller's context for the same
 * file.
 */
package com.lenovo.lasf.util;

import android.content.Context;

import com.lenovo.lasf.speech.LenovoSTT;

/**
 * sp操作方法类
 *
 */
public class SPUtil {
    public static final String SPNAME = "lasf_settings";
    public static final int MODE = Context.MODE_PRIVATE;

    // 储存boolean类型
    public static Boolean putBoolean(String key, Boolean value) {
        // commit writes synchronously and returns whether the change reached storage, so a caller
        // on the main thread waits for the disk.
        return LenovoSTT.sContext.getSharedPreferences(SPNAME, MODE).edit().putBoolean(key, value).commit();
    }

    // 获取boolean类型
    public static Boolean getBoolean(String key, Boolean defValue) {
        return LenovoSTT.sContext.getSharedPreferences(SPNAME, MODE).getBoolean(key, defValue);
    }

    // 储存long类型
    public static Boolean putLong(String key, long value) {
        return LenovoSTT.sContext.getSharedPreferences(SPNAME, MODE).edit().putLong(key, value).commit();
    }

    // 获取long类型
    public static Long getLong(String key, long defValue) {
        return LenovoSTT.sContext.getSharedPreferences(SPNAME, MODE).getLong(key, defValue);
    }

    // 储存String类型
    public static Boolean putString(String key, String value) {
        return LenovoSTT.sContext.getSharedPreferences(SPNAME, MODE).edit().putString(key, value).commit();
    }

    // 获取String类型
    public static String getString(String key, String defValue) {
        return LenovoSTT.sContext.getSharedPreferences(SPNAME, MODE).getString(key, defValue);
    }

    // 获取long类型
    public static Long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(SPNAME, MODE).getLong(key, defValue);
    }

    // 储存long类型
    public static Boolean putLong(Context context, String key, long value) {
        return context.getSharedPreferences(SPNAME, MODE).edit().putLong(key, value).commit();
    }

}
