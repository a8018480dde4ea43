package unnamed;

import android.content.Context;

/**
 * The system's permission manager as the permission skill uses it: its main screen, one app's
 * permissions, one permission of one app. The device's is the Motorola DeviceGuard one.
 */
public abstract class PermissionManager {
    private static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new DeviceGuardPermissions();
        }
        return instance;
    }

    public abstract boolean isPermissionManagerInstalled(Context context);

    public abstract void openPermissionManager(Context context);

    public abstract void openPackagePermissions(Context context, String packageName, String appName);

    public abstract void openAppPermissions(Context context, String packageName, String appName, String permissionName);

    public abstract void openPermissionPage(Context context, String appName, String permissionName);

    public abstract boolean isPermissionSupported(Context context, String permission);
}
