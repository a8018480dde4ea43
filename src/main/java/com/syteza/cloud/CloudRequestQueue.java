package com.syteza.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lasf.util.IOOperationUtil;
import com.syteza.cloud.network.AuthError;
import com.syteza.cloud.network.CancelError;
import com.syteza.cloud.network.CloudError;
import com.syteza.cloud.network.ConnectionError;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkRequest;
import com.syteza.cloud.network.NetworkResponse;
import com.syteza.cloud.network.RequestError;
import com.syteza.cloud.network.ServerError;
import com.syteza.cloud.network.TimeoutError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the cloud SDK's HTTP calls on a small thread pool and delivers each result or error on the
 * main thread. Calls are tagged, so that cancelAll(tag) stops every call of one client: a
 * cancelled call reports CancelError instead of its result.
 */
public class CloudRequestQueue {
    private static final int TIMEOUT_MS = 10000;
    private static ExecutorService executor;
    private static Handler mainHandler;
    private static final List<NetworkRequest<?>> pending = new ArrayList<NetworkRequest<?>>();

    public static synchronized void init(Context context) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void add(final NetworkRequest<?> request, Object tag) {
        request.setTag(tag);
        synchronized (pending) {
            pending.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    public static void cancelAll(Object tag) {
        synchronized (pending) {
            for (NetworkRequest<?> r : pending) {
                if (r.getTag() == tag) {
                    r.cancel();
                }
            }
        }
    }

    private static <T> void perform(final NetworkRequest<T> request) {
        NetworkCallbacks<T> parsed;
        try {
            parsed = request.isCanceled() ? NetworkCallbacks.<T>error(new CancelError("canceled"))
                    : parseOrServerError(request, execute(request));
        } catch (SocketTimeoutException e) {
            parsed = NetworkCallbacks.error(new TimeoutError(e));
        } catch (MalformedURLException | AuthError | IllegalArgumentException e) {
            parsed = NetworkCallbacks.error(new RequestError(e));
        } catch (IOException e) {
            parsed = NetworkCallbacks.error(new ConnectionError(e));
        }
        final NetworkCallbacks<T> result = parsed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(request);
                }
                if (request.isCanceled()) {
                    request.deliverError(new CancelError("canceled"));
                } else if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private static <T> NetworkCallbacks<T> parseOrServerError(NetworkRequest<T> request, NetworkResponse response) {
        if (response.statusCode < 200 || response.statusCode > 299) {
            return NetworkCallbacks.<T>error(new ServerError(response));
        }
        return request.parseNetworkResponse(response);
    }

    private static NetworkResponse execute(NetworkRequest<?> request) throws IOException, AuthError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            String[] methods = {"GET", "POST", "PUT", "DELETE"};
            conn.setRequestMethod(methods[request.getMethod()]);
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = in == null ? new byte[0] : IOOperationUtil.readStream(in);
            if (in != null) {
                in.close();
            }
            return new NetworkResponse(status, bytes, headers);
        } finally {
            conn.disconnect();
        }
    }
}
