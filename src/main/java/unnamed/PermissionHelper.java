package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.menu_assistant.net.download.downer.DownerRequest;
import com.lenovo.menu_assistant.util.AppUpdateUtil;

import java.io.File;

/**
 * The app update's steps that need the user: installing needs the "install unknown apps"
 * permission (the forced update asks it the alternate way, from its own dialog), the new package
 * is downloaded, and the update dialog is shown for the state the settings model reached.
 * check* answer -1 when there is nothing to update, 0 when the permission is there, 1 when it must
 * be asked for.
 */
public class PermissionHelper {

    public static int checkPermission(Context context, String version) {
        if (TextUtils.isEmpty(version)) {
            return -1;
        }
        return context.getPackageManager().canRequestPackageInstalls() ? 0 : 1;
    }

    public static int checkPermissionAlt(Context context, String version) {
        return checkPermission(context, version);
    }

    public static void requestPermission(Context context, String version) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestPermissionAlt(Context context, String version) {
        requestPermission(context, version);
    }

    /** The update dialog for the state reached (a new version, or its permission step). */
    public static void handleUpdateState(Activity activity) {
        AppUpdateUtil.showUpdateDialog(activity);
    }

    /** Downloads the new package from url into the update file; progress goes to the listener. */
    public static void download(Context context, String url, String name, DownloadListener listener) {
        File file = new File(AppUpdateUtil.getDownloadFilePath());
        new DownerRequest<>(url).saveDir(file.getParentFile())
                .fileName(TextUtils.isEmpty(name) ? file.getName() : name)
                .execute(context, listener);
    }

    public static void request(Context context, String url, String name, DownloadListener listener) {
        download(context, url, name, listener);
    }
}
