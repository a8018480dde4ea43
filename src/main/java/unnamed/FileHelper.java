package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.lenovo.lasf.util.IOOperationUtil;
import com.lenovo.lasf.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Files the user hands to the app (a document by its content URI: its MIME type, name, size, and a
 * copy in the cache that has a path), and image files for upload: a photo is scaled down to at most 1280 px on its long side and saved as
 * a JPEG next to it; a bitmap is saved as a JPEG. The work runs on a worker thread and the new
 * path comes back through onSuccess on the main thread (onError when it failed).
 */
public class FileHelper {
    private static final String TAG = "FileHelper";
    private static final int MAX_SIDE = 1280;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void compressImage(final String path, final JsonCallback<String> callback) {
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                MAIN.post(() -> callback.onError(null));
                return;
            }
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            String target = path.replaceAll("\\.[^./]*$", "") + "_compressed.jpg";
            write(bitmap, target, callback);
        }, "compress image").start();
    }

    public static void saveBitmap(final Bitmap bitmap, final String path, final JsonCallback<String> callback) {
        new Thread(() -> write(bitmap, path, callback), "save bitmap").start();
    }

    private static void write(Bitmap bitmap, String path, JsonCallback<String> callback) {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            MAIN.post(() -> callback.onSuccess(path));
        } catch (Exception e) {
            Log.w(TAG, "write " + path + ": " + e.getMessage());
            MAIN.post(() -> callback.onError(null));
        }
    }

    public static String getMimeType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    /** "file_type" (the MIME type) and "file_name" of the document, or null when it is unknown. */
    public static Map<String, String> getUriFileInfo(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            Log.w(TAG, "file info: " + e.getMessage());
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        info.put("file_type", getMimeType(context, uri));
        info.put("file_name", name);
        return info;
    }

    public static long getUriSize(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "file size: " + e.getMessage());
        }
        return 0;
    }

    /** Copies the document into the app's cache and gives the copy's path, or null when it can't be read. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Map<String, String> info = getUriFileInfo(context, uri);
        String name = info == null ? "document" : new File(info.get("file_name")).getName();
        File target = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(target)) {
            out.write(IOOperationUtil.readStream(in));
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "copy document: " + e.getMessage());
            return null;
        }
    }

    public static long getFileLength(File file) {
        return file.length();
    }
}
