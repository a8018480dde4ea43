/*
 * Makes sure a MediaPickActivity holds the read permissions that suit the Android version before
 * it loads media. If they are already granted it loads at once; otherwise it asks for them, and
 * handleResult loads once the answer grants them all.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import android.os.Build;

import com.tordarix.mediapick.MediaPickActivity;

public final class MediaPermissionHelper {
    public static final String[] legacyStoragePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};

    public static void requestMediaPermissions(MediaPickActivity host) {
        // Below Android 13 (TIRAMISU) a single storage permission covers media; from 13 on,
        // images, video and audio each need their own permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String[] legacyStoragePermissions = MediaPermissionHelper.legacyStoragePermissions;
            if (PermissionUtils.hasSelfPermissions(host, legacyStoragePermissions)) {
                host.loadMedia();
            } else {
                // Request code 0 is the only code handleResult accepts, and the answer comes back
                // later through the activity's permission callback.
                ActivityCompat.requestPermissions(host, legacyStoragePermissions, 0);
            }
        } else {
            String[] mediaPermissions = MediaPermissionHelper.mediaPermissions;
            if (PermissionUtils.hasSelfPermissions(host, mediaPermissions)) {
                host.loadMedia();
            } else {
                ActivityCompat.requestPermissions(host, mediaPermissions, 0);
            }
        }
    }

    /** The answer to the request above: the media load when every permission was granted. */
    public static void handleResult(MediaPickActivity host, int requestCode, int[] grantResults) {
        // An empty result array loads nothing, and the loop below stops at the first permission
        // that was not granted.
        if (requestCode != 0 || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        host.loadMedia();
    }
}
