package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.lenovo.lasf.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Files the user hands to the assistant: facts about a content Uri (type, name, size), a local
 * copy of it in the cache, and pictures made small enough to upload or saved from the screen.
 * compressImage and saveBitmap work on the thread pool and give the resulting path to the
 * callback's onSuccess(String), or call onError with the failure.
 */
public final class FileHelper {
    private static final String TAG = "FileHelper";
    /** The longest side of an uploaded picture, in pixels. */
    private static final int MAX_IMAGE_SIDE = 1920;

    private FileHelper() {
    }

    public static long getFileLength(File file) {
        return file.exists() ? file.length() : 0;
    }

    public static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private static String getDisplayName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no name for " + uri + ": " + e.getMessage());
            }
        }
        return uri.getLastPathSegment();
    }

    /** "file_type" (MIME type) and "file_name" of the Uri. */
    public static Map<String, String> getUriFileInfo(Context context, Uri uri) {
        Map<String, String> info = new HashMap<>();
        info.put("file_type", getMimeType(context, uri));
        info.put("file_name", getDisplayName(context, uri));
        return info;
    }

    public static long getUriSize(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no size for " + uri + ": " + e.getMessage());
        }
        return 0;
    }

    /** A path to the Uri's content: the file itself, or a copy in the cache; null when unreadable. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), String.valueOf(getDisplayName(context, uri)).replace(File.separatorChar, '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot copy " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /** Scales the picture down to MAX_IMAGE_SIDE and writes it as JPEG next to the original ("_c.jpg"). */
    public static void compressImage(final String path, final JsonCallback<String> callback) {
        ThreadPool.getInstance().execute(Priority.NORMAL, new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    fail(callback, new IOException("cannot decode " + path));
                    return;
                }
                String target = path.replaceAll("\\.[^./]*$", "") + "_c.jpg";
                write(bitmap, Bitmap.CompressFormat.JPEG, target, callback);
            }
        });
    }

    /** Writes the bitmap as PNG to path. */
    public static void saveBitmap(final Bitmap bitmap, final String path, final JsonCallback<String> callback) {
        ThreadPool.getInstance().execute(Priority.NORMAL, new Runnable() {
            @Override
            public void run() {
                write(bitmap, Bitmap.CompressFormat.PNG, path, callback);
            }
        });
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, String path, JsonCallback<String> callback) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, 85, out);
        } catch (IOException e) {
            fail(callback, e);
            return;
        }
        callback.onSuccess(path);
    }

    private static void fail(JsonCallback<String> callback, Exception e) {
        Log.w(TAG, e.getMessage());
        HttpResponse2<String> response = new HttpResponse2<>();
        response.setException(e);
        callback.onError(response);
    }
}
