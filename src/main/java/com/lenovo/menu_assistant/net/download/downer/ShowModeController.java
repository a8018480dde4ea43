package com.lenovo.menu_assistant.net.download.downer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import unnamed.DownloadException;

/**
 * The download task of one DownerRequest: fetches the request's tag (the URL) into the options'
 * file and reports start, progress, the saved file or the error to the request's listener, on the
 * main thread (the listener updates its dialog). A timeout is tried once more when the request
 * asks for it.
 */
public class ShowModeController implements Runnable {
    public final Context context;
    public final DownerRequest request;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ShowModeController(Context context, DownerRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        String url = String.valueOf(request.getTag());
        try {
            try {
                download(url);
            } catch (SocketTimeoutException e) {
                if (!request.options.retryOnTimeOut) {
                    throw e;
                }
                download(url);
            }
        } catch (Exception e) {
            Log.w("HiDower", "download failed: " + e.getMessage());
            request.state = -1;
            if (request.listener != null) {
                DownloadException error = e instanceof DownloadException ? (DownloadException) e : new DownloadException(-1);
                main.post(() -> request.listener.onError(request, error));
            }
        } finally {
            DownerService.tasks.remove(url);
            request.release();
        }
    }

    private void download(String url) throws Exception {
        request.state = 1;
        if (request.listener != null) {
            main.post(() -> request.listener.onStart(request));
        }
        File file = new File(request.options.getFilePath());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DownloadException(conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            long current = 0;
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    if (request.listener != null) {
                        long done = current;
                        main.post(() -> request.listener.onProgress(total, done));
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
        request.state = 2;
        if (request.listener != null) {
            main.post(() -> request.listener.onSuccess(file));
        }
    }
}
