/*
 * Static file helpers over three locations. The external storage root holds the asset copies in
 * lvosr, named output streams and the log file under trigger/data. The app-private "feed"
 * directory from Context.getDir holds feature and model files, and the APK assets are read
 * directly. Errors are mostly caught and printed rather than thrown, so callers see failure only
 * as a null result, a lower count or a missing file. Streams from getOutputStream stay open until
 * passed to closeOutputStream, while the other methods open and close their own.
 */
package com.lenovo.levoice.tfltrigger.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Copies each file listed under the lvosr asset folder into lvosr on external storage,
     * replacing files already there, and returns how many were copied. It returns 0 if listing
     * fails or finds nothing. A failed delete or create stops the whole loop, while an IOException
     * during one copy only skips that file. So with five assets where the third cannot be deleted,
     * the result is 2.
     */
    public static int copyAssetsFilesToData(Context context) {
        int i = 0;
        String[] aStr = null;
        try {
            aStr = context.getAssets().list(Constants.FOLDER_PATH_LVOSR);

        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        if (aStr == null || aStr.length <= 0) {
            Log.w(TAG, "failed to list files");
            return 0;
        }

        String strSdPath = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(strSdPath, Constants.FOLDER_PATH_LVOSR);
        // mkdirs also returns false when the folder already exists, so a false result only logs
        // and copying goes on.
        if (!dir.mkdirs()) {
            Log.w(TAG, "folder exists: " + dir.getAbsolutePath());
        }

        for (String anAStr : aStr) {

            File f = new File(dir, anAStr);
            if (f.exists()) {
                if (!f.delete()) {
                    Log.w(TAG, "failed to delete file: " + f.getName());
                    break;
                }
            }

            String strPath = Constants.FOLDER_PATH_LVOSR + "/" + anAStr;

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                if (!f.createNewFile()) {
                    Log.w(TAG, "failed to create new file: " + f.getName());
                    break;
                }

                is = context.getAssets().open(strPath);
                fos = new FileOutputStream(f);
                byte[] buffer = new byte[1024];
                int byteCount;
                // read returns -1 at end of stream, which ends the loop after the last chunk of up
                // to 1024 bytes.
                while ((byteCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }

                // Closing here and again in finally does no harm, and finally also covers the path
                // where the copy threw.
                fos.flush();
                fos.close();
                is.close();

                // The count rises only after the file is fully written and closed.
                ++i;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeOutputStream(fos);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return i;
    }

    /**
     * Opens fileName inside folderName under the external storage root, truncating it, and creates
     * the folder if needed. It returns null on any exception, and the caller owns the stream.
     */
    public static FileOutputStream getOutputStream(String folderName, String fileName) {
        FileOutputStream fos = null;
        try {
            File data = new File(Environment.getExternalStorageDirectory(), folderName);
            if (!data.mkdirs()) {
                Log.d(TAG, "folder exists: " + data.getAbsolutePath());
            }
            fos = new FileOutputStream(new File(data, fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fos;
    }

    /**
     * Opens an absolute path the same way but creates no parent folders; it returns null on
     * failure.
     */
    public static FileOutputStream getOutputStream(String fullPath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(fullPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fos;
    }

    public static void closeOutputStream(FileOutputStream fos) {
        if (fos == null) {
            return;
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the external cache when external storage is mounted or is not removable, and otherwise
     * the internal cache directory.
     */
    public static File getSafeCacheDir(Context context) {
        String strState = Environment.getExternalStorageState();
        boolean isExternalStorage =  Environment.MEDIA_MOUNTED.equals(strState);
        return isExternalStorage || !Environment.isExternalStorageRemovable() ?
                context.getExternalCacheDir() : context.getCacheDir();
    }

    /**
     * Appends one line of the form "yyyy-MM-dd HH:mm:ss.SSS # message" to log.txt in trigger/data
     * under external storage, opening and closing the file on each call. Null or empty messages
     * are skipped.
     */
    public static void log2file(final String msgStr) {
        if (msgStr == null || msgStr.isEmpty()) {
            Log.w(TAG, "error: null data");
            return;
        }

        BufferedWriter out = null;
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String curTime = sdf.format(new Date(System.currentTimeMillis()));
        String message = curTime + " # " + msgStr + "\n";
        try {
            File data = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_PATH_DATA);
            if (!data.mkdirs()) {
                Log.d(TAG, "folder exists: " + data.getAbsolutePath());
            }
            FileOutputStream fos = new FileOutputStream(data.toString() + "/" + Constants.FILE_NAME_LOG, true);
            out = new BufferedWriter(new OutputStreamWriter(fos));
            out.write(message);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closing the writer also closes the FileOutputStream beneath it.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves an empty file with this name in the private feed folder, deleting any earlier one
     * first; failures are only logged.
     */
    public static void prepareFeatsDataFile(Context ctx, String fileName) {

        try {
            // getDir creates the folder when it is missing, so mkdirs normally returns false here.
            File data = ctx.getDir(Constants.FOLDER_PATH_FEED, Context.MODE_PRIVATE);
            if (!data.mkdirs()) {
                Log.d(TAG, "folder exists: " + data.getAbsolutePath());
            }

            File f = new File(data, fileName);
            if (f.exists()) {
                if (!f.delete()) {
                    Log.w(TAG, "failed to delete file: " + f.getAbsolutePath());
                }
            }
            if (!f.createNewFile()) {
                Log.w(TAG, "failed to create new file: " + f.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save data into the internal storage of the specified amount
     * @param ctx context
     * @param fileName which file to write
     * @param content byte array to write to file
     * @param append true, append, false, reset
     */
    public static void writeDataToFile(Context ctx, String fileName, byte[] content, boolean append) {

        // Resolves the same private feed folder as prepareFeatsDataFile and writes the whole array
        // in one call. IO errors are printed, not thrown.
        File data = ctx.getDir(Constants.FOLDER_PATH_FEED, Context.MODE_PRIVATE);
        File file = new File(data, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, append);
            fos.write(content, 0, content.length);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * read defined amount of data from internal storage, copy them into 'data' array
     * @param ctx context
     * @param fileName which file to read
     * @return stored data
     */
    public static byte[] readDataFromFile(Context ctx, String fileName) {
        int length;
        InputStream in = null;
        byte[] data = null;
        File myFile = ctx.getDir(Constants.FOLDER_PATH_FEED, Context.MODE_PRIVATE);
        File file = new File(myFile, fileName);
        if (!file.exists()) {
            Log.w(TAG, "no such file[" + file.getAbsolutePath() + "]");
            // Returns null when the file is missing.
            return null;
        }

        try {
            in = new FileInputStream(file);
            // Sizes the array by available(), which is the bytes left in the local file, and fills
            // it with a single read. A short read is only logged, and the full-length array is
            // still returned.
            length = in.available();
            Log.d(TAG, "input stream length = " + length);
            data = new byte[length];
            length = in.read(data);
            if (length != data.length) {
                Log.w(TAG, "readFileFromAssets(): read length[" + length +
                        "], expected[" + data.length +"]");
            }
        } catch (IOException e) {
            // After an IOException the method returns null if it struck before allocation, or
            // otherwise the array as filled so far.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    public static byte[] readFileFromAssets(Context ctx, String fileName) {
        int length;
        InputStream in = null;
        byte[] data = null;
        try {
            in = ctx.getAssets().open(fileName);
            // Sizes and reads an asset stream the same way; the result is null when the asset
            // cannot be opened.
            length = in.available();
            Log.d(TAG, "input stream length = " + length);
            data = new byte[length];
            length = in.read(data);
            if (length != data.length) {
                Log.w(TAG, "readFileFromAssets(): read length[" + length +
                        "], expected[" + data.length +"]");
            }
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Writes the first length bytes of data and flushes, leaving the stream open for later calls.
     * A null stream or null data only logs.
     */
    public static void saveDataToFile(FileOutputStream outStream, byte[] data, int length) {
        if (outStream == null) {
            Log.w(TAG, "error: null file stream");
            return;
        }

        if (data == null) {
            Log.w(TAG, "error: null data");
            return;
        }

        try {
            outStream.write(data, 0, length);
            outStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // check if there is a model ready to use
    public static boolean isModelAvailable(Context ctx) {
        File data = ctx.getDir(Constants.FOLDER_PATH_FEED, Context.MODE_PRIVATE);
        File file = new File(data, Constants.FILE_NAME_MODEL_SPK);
        // Model readiness means only that model.spk exists in the private feed folder; its
        // contents are not checked.
        return file.exists();
    }

    /**
     * Appends one text line of 40 space-separated floats, decoded from content at 4-byte steps by
     * Utils.byte2float and ended by CRLF. Content needs at least 160 bytes.
     */
    public static void writeFeatsReadableToFile(Context ctx, String fileName, byte[] content) {

        File data = ctx.getDir(Constants.FOLDER_PATH_FEED, Context.MODE_PRIVATE);
        File file = new File(data, fileName);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file, true);
            OutputStreamWriter w = new OutputStreamWriter(fos);
            for (int i = 0; i < 40 ; i++) {
                float val = Utils.byte2float(content, i * 4);
                w.write(String.valueOf(val) + " ");
            }
            w.write("\r\n");
            // The writer buffers its output, so it is flushed before finally closes the
            // FileOutputStream.
            w.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
