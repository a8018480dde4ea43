/*
 * Replays every file in the app's external wakeup_test directory through the recorder listener as
 * if it were live audio. init must run first to set the directory. start then runs on the calling
 * thread and blocks until all files are read, or until stop, called from another thread, clears
 * isRunning. Each file's contents are framed by 100 zero-filled 320-byte chunks before and after.
 */
package com.lenovo.levoice.tfltrigger.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.levoice.tfltrigger.interfaces.IRecorderListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FilePcmDataProvider {
    private static final String TAG = FilePcmDataProvider.class.getSimpleName();
    private volatile boolean isRunning;

    private String pcmDirPath;

    private IRecorderListener recorderListener;

    private void readFileData(File file) throws IOException {
        Log.d(TAG, "read file: " + file.getName());

        FileInputStream fis = new FileInputStream(file);

        int readBytes = 320;
        int initPadNum = 100;
        for (int i = 0; i < initPadNum; i++) {
            byte[] pcmData = new byte[readBytes];
            if (recorderListener != null) {
                recorderListener.onRecordData(pcmData, pcmData.length, 0);
            }
        }

        // One array is reused for every read, so a listener that keeps the data must copy it. The
        // final read may report n below 320.
        byte[] byteData = new byte[readBytes];
        int n = fis.read(byteData);
        while (isRunning && n > 0) {
            if (recorderListener != null) {
                recorderListener.onRecordData(byteData, n, 0);
            }
            n = fis.read(byteData);
        }
        fis.close();

        // Trailing padding is still sent after stop cuts the read loop short.
        int endPadNum = 100;
        for (int i = 0; i < endPadNum; i++) {
            byte[] pcmData = new byte[readBytes];
            if (recorderListener != null) {
                recorderListener.onRecordData(pcmData, pcmData.length, 0);
            }
        }
    }

    public void init(Context context) {
        pcmDirPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "wakeup_test";
    }

    public void release() {
        recorderListener = null;
    }

    public void setDataListener(IRecorderListener listener) {
        recorderListener = listener;
    }

    public void start() {
        if (TextUtils.isEmpty(pcmDirPath)) {
            return;
        }

        isRunning = true;
        File fileDir = new File(pcmDirPath);
        File[] files = fileDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // listFiles gives no guaranteed order. An IOException on one file is logged, and the next
        // file is still tried.
        for(File fs : files) {
            if (!isRunning) {
                break;
            }

             try {
                         readFileData(fs);
             } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        isRunning = false;
    }
}
