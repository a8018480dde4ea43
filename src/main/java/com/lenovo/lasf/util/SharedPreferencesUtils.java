/*
 * Reads and writes the app-private "com.lenovo.menu_assistant.data" preferences through one
 * SharedPreferences handle, which the first method called caches in a static field. Getters return
 * the stored value or the supplied default. The save methods queue their change with apply, so
 * they return at once without reporting whether the disk write succeeded.
 */
package com.lenovo.lasf.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtils {
	public static final String SP_NAME = "com.lenovo.menu_assistant.data";
	/**
	 * Filled lazily from the first Context passed in; once it is set, later Context arguments are
	 * not used.
	 */
	private static SharedPreferences sp;
	
	public static boolean contains(Context context, String key) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.contains(key);
	}
	
	public static Map<String, ?> getAll(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getAll();
	}
	
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defValue);
	}
	
	public static int getInt(Context context, String key, int defValue) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		// getInt throws ClassCastException if the key holds a value of another type, such as one
		// saved with saveLong.
		return sp.getInt(key, defValue);
	}
	
	public static long getLong(Context context, String key, long defValue) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getLong(key, defValue);
	}
	
	public static String getString(Context context, String key, String defValue) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getString(key, defValue);
	}


	public static void saveBoolean(Context context, String key, boolean value) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		// apply updates the in-memory values at once, so a getBoolean right after this call sees
		// the new value even before it reaches disk.
		sp.edit().putBoolean(key, value).apply();
	}
	
	public static void saveInt(Context context, String key, int value) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putInt(key, value).apply();
	}
	
	public static void saveLong(Context context, String key, long value) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putLong(key, value).apply();
	}
	
	public static void saveString(Context context, String key, String value) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putString(key, value).apply();
	}
}
