/*
 * Wraps app-op checks so callers get one integer mode on every Android version. checkOp branches
 * on the SDK level: below Android 10 (Q) it goes through checkOpLegacy, which notes a proxy op for
 * the package without throwing; from Q on it checks the op twice through AppOpsApi29 and returns
 * the first result that is not MODE_ALLOWED. The nested classes hold the raw AppOpsManager calls,
 * so the version split lives only in checkOp.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public final class AppOpsHelper {

    public static String permissionToOp(String permission) {
        return LegacyAppOps.permissionToOpName(permission);
    }

    /**
     * Returns MODE_ALLOWED only when both checks allow; e.g. if the calling uid gets MODE_IGNORED,
     * that mode is returned and the second check never runs.
     */
    public static int checkOp(Context context, int uid, String op, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return checkOpLegacy(context, op, packageName);
        }
        // Check the calling uid first, then the given uid with this app's op package name
        AppOpsManager appOpsManager = AppOpsApi29.getAppOpsManager(context);
        int mode = AppOpsApi29.checkOpNoThrow(appOpsManager, op,
                Binder.getCallingUid(), packageName);
        if (mode != AppOpsManager.MODE_ALLOWED) {
            return mode;
        }
        return AppOpsApi29.checkOpNoThrow(appOpsManager, op,
                uid, AppOpsApi29.getOpPackage(context));
    }

    /**
     * Unlike the Q path, this notes the op instead of only checking it, and the uid plays no part.
     */
    public static int checkOpLegacy(Context context, String op, String packageName) {
        AppOpsManager appOpsManager = LegacyAppOps.getSystemService(context, AppOpsManager.class);
        return LegacyAppOps.noteProxyOpSilently(appOpsManager, op,
                packageName);
    }

    public static class LegacyAppOps {
        public static String permissionToOpName(String permission) {
            return AppOpsManager.permissionToOp(permission);
        }

        public static int noteProxyOpSilently(AppOpsManager appOps, String op, String packageName) {
            return appOps.noteProxyOpNoThrow(op, packageName);
        }

        public static int noteProxyOpThrowing(AppOpsManager appOps, String op, String packageName) {
            return appOps.noteProxyOp(op, packageName);
        }

        public static <T> T getSystemService(Context context, Class<T> clazz) {
            return context.getSystemService(clazz);
        }
    }

    public static class AppOpsApi29 {

        public static AppOpsManager getAppOpsManager(Context context) {
            return context.getSystemService( AppOpsManager.class);
        }

        public static String getOpPackage(Context context) {
            return context.getOpPackageName();
        }

        /**
         * A missing AppOpsManager is reported as MODE_IGNORED, so checkOp treats it as not allowed
         * and returns it from the first check.
         */
        public static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
            return appOpsManager == null
                    ? AppOpsManager.MODE_IGNORED : appOpsManager.checkOpNoThrow(op, uid, packageName);
        }
    }
}
