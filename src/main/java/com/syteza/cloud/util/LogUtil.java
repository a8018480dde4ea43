/*
 * Gates Android logging behind one shared static threshold: each method forwards to
 * android.util.Log only when the threshold is at or below that call's priority, and otherwise
 * returns 0 without logging.
 */
package com.syteza.cloud.util;

public class LogUtil {
	/**
	 * The default of 1 is below every Android priority constant, so every call logs; a value above
	 * Log.ERROR (6) silences all of them.
	 */
	private static int level = 1;

	public static void setLevel(int level) {
		LogUtil.level = level;
	}

	public static int e(String tag, String msg) {
		return level <= android.util.Log.ERROR ? android.util.Log.e(tag, msg) : 0;
	}

	public static int d(String tag, String msg) {
		return level <= android.util.Log.DEBUG ? android.util.Log.d(tag, msg) : 0;
	}

	public static int i(String tag, String msg) {
		return level <= android.util.Log.INFO ? android.util.Log.i(tag, msg) : 0;
	}

	public static int w(String tag, String msg) {
		return level <= android.util.Log.WARN ? android.util.Log.w(tag, msg) : 0;
	}

	public static int debug(String tag, String msg) {
		return d(tag, msg);
	}

	public static int warn(String tag, String msg) {
		return w(tag, msg);
	}

	public static int log(String tag, String msg) {
		return i(tag, msg);
	}

}
