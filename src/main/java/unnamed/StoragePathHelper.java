package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Where the app keeps files it writes for debugging (recorded PCM dumps): the app's external
 * files directory, or its internal one when no external storage is there.
 */
public class StoragePathHelper {

    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The folder for recorded PCM dumps. */
    public static String getStoragePath() {
        return getStorageDir(AppContext.getContext()).getAbsolutePath() + "/lasf/pcms";
    }

    /** Lets the media store pick up a file the app wrote. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
