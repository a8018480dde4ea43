package unnamed;

import com.lenovo.lasf.util.Log;

/**
 * Log facade of the HTTP and camera helpers; every level goes to com.lenovo.lasf.util.Log.
 */
public final class Logger {
    public static final String TAG = "HiHttp";

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
