package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the app may grant itself notification access (API 27 and later, for an app that holds
 * the system permission MANAGE_NOTIFICATION_LISTENERS); otherwise the user grants it in settings.
 */
public class NotificationPermissionUtils {
    public static boolean canAutoOpenPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                && context.checkSelfPermission("android.permission.MANAGE_NOTIFICATION_LISTENERS") == PackageManager.PERMISSION_GRANTED;
    }
}
