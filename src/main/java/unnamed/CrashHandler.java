/*
 * Logs each uncaught exception it receives and does nothing else; the thread argument goes unused.
 */
package unnamed;

import com.lenovo.lasf.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  public static final String TAG = CrashHandler.class.getSimpleName();

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    Log.e(TAG, "uncaughtException: " + e);
  }
}
