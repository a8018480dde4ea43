package com.lenovo.lasf.util;

/**
 * The app's log facade over android.util.Log. Messages below the level set by setLogLevel (an
 * android.util.Log priority, VERBOSE by default) are dropped. With format arguments the message
 * is a String.format pattern.
 */
public final class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    private static volatile int sLevel = VERBOSE;

    private Log() {
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static boolean isLoggable(String tag, int level) {
        return level >= sLevel;
    }

    private static int println(int priority, String tag, String msg, Object... args) {
        if (priority < sLevel) {
            return 0;
        }
        if (args != null && args.length > 0 && msg != null) {
            try {
                msg = String.format(msg, args);
            } catch (RuntimeException ignored) {
                // a message with a stray % is logged as it is
            }
        }
        return android.util.Log.println(priority, tag, String.valueOf(msg));
    }

    private static int println(int priority, String tag, String msg, Throwable tr) {
        if (priority < sLevel) {
            return 0;
        }
        return android.util.Log.println(priority, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int v(String tag, String msg, Object... args) {
        return println(VERBOSE, tag, msg, args);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return println(VERBOSE, tag, msg, tr);
    }

    public static int d(String tag, String msg, Object... args) {
        return println(DEBUG, tag, msg, args);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return println(DEBUG, tag, msg, tr);
    }

    public static int i(String tag, String msg, Object... args) {
        return println(INFO, tag, msg, args);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return println(INFO, tag, msg, tr);
    }

    public static int w(String tag, String msg, Object... args) {
        return println(WARN, tag, msg, args);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return println(WARN, tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        return println(WARN, tag, "", tr);
    }

    public static int e(String tag, String msg, Object... args) {
        return println(ERROR, tag, msg, args);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return println(ERROR, tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
