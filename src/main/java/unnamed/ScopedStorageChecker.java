package unnamed;

import android.os.Build;
import android.os.Environment;

/** Whether the app sees storage through scoped storage (Android 10 and later, unless it kept legacy storage). */
public class ScopedStorageChecker {
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }
}
