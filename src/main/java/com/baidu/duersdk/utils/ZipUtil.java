/*
 * Extracts a zip archive into a directory on a background task and reports the outcome to a
 * callback on the thread that owns the Handler. unzip returns early with onExcute when unzipCache
 * holds true for the archive name. Otherwise an AsyncTask extracts into a temporary sibling
 * directory, replaces the target directory with it by rename, deletes the archive and posts a
 * success or failure message. The Handler passes that message to the callback and then sets the
 * archive's cache entry to false. Both maps and the Handler live in the one shared instance, so
 * callers reach them through getInstance.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * onSuccess and onFailure run on the Handler's thread, while onExcute runs directly on the
     * calling thread when unzip finds its name flagged true.
     */
    public interface HandleCallBack {
        void onSuccess();

        void onExcute();

        void onFailure();
    }

    private static ZipUtil mUtil;

    private String mRootPath = null;

    private final String TAG = "cys";
    /**
     * Keyed by name. The Handler writes false for a key once that key's result has been delivered.
     */
    private Map<String, Boolean> downloadCache = new HashMap<String, Boolean>();

    private Map<String, Boolean> unzipCache = new HashMap<String, Boolean>();

    /**
     * Message payload that pairs the callback with the key whose cache entry is reset after
     * delivery.
     */
    public class HandleMSG {
        public HandleCallBack handleCallBack;
        public String keyValue;

        private HandleMSG() {
        }
    }

    /**
     * Values of Message.what; each selects which callback to call and which map to reset.
     */
    private final int DOWN_ON_SUCCESS = 3333;

    private final int DOWN_ON_FAILURE = 3334;

    private final int UNZI_ON_SUCCESS = 3335;

    private final int UNZI_ON_FAILURE = 3336;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the ZipUtil instance, and every callback below runs there. That thread must have a Looper.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DOWN_ON_SUCCESS:
                ((HandleMSG) msg.obj).handleCallBack.onSuccess();
                // The callback runs before the entry is reset, so an unzip call made from inside
                // the callback still sees the previous value.
                downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
                break;
            case DOWN_ON_FAILURE:
                ((HandleMSG) msg.obj).handleCallBack.onFailure();
                downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
                break;
            case UNZI_ON_SUCCESS:
                ((HandleMSG) msg.obj).handleCallBack.onSuccess();
                unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
                break;
            case UNZI_ON_FAILURE:
                ((HandleMSG) msg.obj).handleCallBack.onFailure();
                unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
                break;
            }
        };
    };

    /**
     * Copies each archive entry into destPath in 4096-byte blocks. destPath must end in a
     * separator because entry names are appended to it directly. Directory entries are created,
     * and file entries replace any existing file.
     */
    private void Unzip(String zipPath, String destPath) throws IOException {
        FileInputStream fis = new FileInputStream(zipPath);
        ZipInputStream zipIS = new ZipInputStream(new BufferedInputStream(fis));
        try {
            // The canonical form resolves dot segments and links, so the containment test below
            // compares real locations.
            String destDirPath = new File(destPath).getCanonicalPath();
            ZipEntry entry;
            while ((entry = zipIS.getNextEntry()) != null) {
                AppLogger.w("Unzip: ", "=" + entry);
                int count;
                byte data[] = new byte[4096];
                String filename = entry.getName();

                File destFile = new File(destPath + filename);
                String destFilePath = destFile.getCanonicalPath();
                // An entry that resolves outside the destination aborts the whole extraction. With
                // destPath /a/tmp/, the name ../b.txt resolves to /a/b.txt, which neither equals
                // /a/tmp nor starts with /a/tmp/, so IOException is thrown.
                if (!destFilePath.equals(destDirPath)
                        && !destFilePath.startsWith(destDirPath + File.separator)) {
                    zipIS.close();
                    throw new IOException("Entry is outside of the target dir: " + filename);
                }
                if (entry.isDirectory()) {
                    // No parent folders are created for file entries, so the archive must list a
                    // directory before the files inside it.
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }
                    continue;
                }

                if (destFile.exists()) {
                    destFile.delete();
                }
                destFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(destFile);
                BufferedOutputStream dest = new BufferedOutputStream(fos, 4096);
                // Closing in finally releases the file even when a read or write fails; the
                // exception still propagates and ends the extraction.
                try {
                    while ((count = zipIS.read(data, 0, 4096)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                } finally {
                    dest.close();
                }
            }
        } finally {
            zipIS.close();
        }
    }

    /**
     * Accepts null and drops any IOException raised by close.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {

        }
    }

    /**
     * Posting the message moves the callback from the background thread onto the Handler's thread.
     */
    private void doSendHandler(int eventId, String value,
            HandleCallBack handleCallBack) {
        HandleMSG hMsg = new HandleMSG();

        hMsg.keyValue = value;
        hMsg.handleCallBack = handleCallBack;

        Message msg = new Message();
        msg.what = eventId;
        msg.obj = hMsg;
        mHander.sendMessage(msg);
    }

    /**
     * Creates the shared instance on first use and locks only while creating it. The first
     * caller's thread becomes the Handler's thread.
     */
    public static ZipUtil getInstance() {
        if (mUtil == null) {
            synchronized (ZipUtil.class) {
                if (mUtil == null) {
                    mUtil = new ZipUtil();
                }
            }
        }

        return mUtil;
    }

    private static void write(byte[] bytes, File file) {

        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        if (file == null) {
            throw new NullPointerException("file is null");
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * rootPath is used exactly as written. With rootPath /sdcard/skin, files go through
     * /sdcard/skintmp/ into /sdcard/skin/. zipName is the archive's full path and also serves as
     * the cache and message key.
     */
    public void unzip(final Context context, final String rootPath,
            final String zipName, final HandleCallBack callBack) {
        // A true entry makes the call report onExcute and start nothing; a missing or false entry
        // lets the job run.
        if (unzipCache.containsKey(zipName)) {
            if (unzipCache.get(zipName) == true) {
                callBack.onExcute();
                return;
            }
        }

        final String unzipTmpPath = rootPath + "tmp/";
        final String unzipPath = rootPath + "/";

        AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {

            @Override
            public Boolean doInBackground(String... params) {
                try {
                    File zipFile = new File(zipName);
                    File dataDir = new File(unzipPath);
                    File dataDirTmp = new File(unzipTmpPath);

                    // A missing archive is reported as failure before any directory is touched.
                    if (zipFile.exists()) {
                    } else {
                        doSendHandler(UNZI_ON_FAILURE, zipName, callBack);
                        return false;
                    }

                    try {

                        // Emptying the temporary directory first keeps files from an earlier run
                        // out of the new tree.
                        FileUtil.removeDirectory(dataDirTmp);
                        dataDirTmp.mkdirs();

                        Unzip(zipName, unzipTmpPath);

                        // The old target is removed only after extraction has fully succeeded; the
                        // rename then moves the new tree into its place.
                        FileUtil.removeDirectory(dataDir);
                        if (!dataDirTmp.renameTo(dataDir)) {
                            throw new IOException("Rename failed: " + unzipTmpPath);
                        }

                        // 删除压缩文件
                        zipFile.delete();
                        doSendHandler(UNZI_ON_SUCCESS, zipName, callBack);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // On an IOException, both the partial tree and the archive are deleted
                        // before failure is reported.
                        FileUtil.removeDirectory(dataDirTmp);
                        zipFile.delete();
                        doSendHandler(UNZI_ON_FAILURE, zipName, callBack);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        task.execute("");
    }

}
