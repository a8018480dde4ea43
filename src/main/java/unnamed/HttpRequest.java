/*
 * Builds and sends one HTTP call on HttpURLConnection and hands the outcome to a JsonCallback.
 * Setter methods fill in the method, Content-Type, headers, params, JSON text and upload files,
 * and client-wide defaults come from HttpClient.instance in the constructor and again at send
 * time. Except for executeSse, each execute variant runs buildParams before connectOnce, because
 * for GET it rewrites url, which openConnection reads. The reply then goes either to an Uploader
 * or to readStream. Results and errors reach the callback through handler posts, except streamed
 * lines and executeStream's final onFinish, which are passed on directly.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.lasf.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class HttpRequest<T> implements Serializable {

    public static final String TAG = "HiHttp";
    /**
     * One trust manager, used by applySslTrust for every https connection. Server chains are
     * checked by the platform default trust manager, which is built fresh from the system key
     * store on each call. If that manager cannot be built, the error is rethrown as
     * CertificateException, so the handshake fails instead of going on.
     */
    public static final TrustManager[] TRUST_MANAGERS = new TrustManager[]{new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                tmf.init((KeyStore) null);
                X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
                if (x509Certificates != null) {
                    // Validate the whole chain against the platform's trusted issuers
                    defaultTrustManager.checkServerTrusted(x509Certificates, s);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                throw new CertificateException(e);
            } catch (KeyStoreException e) {
                e.printStackTrace();
                throw new CertificateException(e);
            }
        }
    }};
    /**
     * Volatile because cancel may run on any thread while the worker loop and the handler
     * runnables read it; openConnection clears it on each attempt.
     */
    public volatile boolean canceled;
    public String url;
    public HttpURLConnection connection;
    public String contentType = "";
    public HttpRequestMethod method;
    public Priority priority = Priority.NORMAL;
    /**
     * Counts total connection attempts, not extra ones: connectOnce decrements it before each try,
     * so 3 gives three attempts, and the value is not restored after a send.
     */
    public int retryCount = 3;
    /**
     * Both timeouts are in milliseconds: 30 s to connect and 10 minutes per read.
     */
    public int connectTimeout = 30000;
    public int readTimeout = 600000;
    /**
     * The thread on which posted callbacks run.
     */
    public Handler handler;
    public HttpResponse<T> response;
    public HttpRequestParams params;
    public Headers headers;
    /**
     * Insertion order is the order the files reach Uploader; a non-null map sends execute down the
     * upload path and forces a multipart Content-Type.
     */
    public LinkedHashMap<String, File> files;
    public Uploader uploader;
    public String jsonString;
    /**
     * Transient, so Java serialization leaves it out and a deserialized request has no callback
     * until an execute method sets one.
     */
    public transient JsonCallback<T> callback;
    /**
     * When true, buildBodyString sends params as a JSON object instead of form pairs.
     */
    public boolean jsonBody;
    public String jsonKey;

    /**
     * Client-wide settings replace the field defaults only when they are positive (retry count,
     * timeouts) or non-empty (content type); zero or negative values keep 3, 30000 and 600000.
     */
    public HttpRequest(HttpRequestMethod method, String url) {
        this.method = method;
        this.url = url;
        HttpClient client = HttpClient.instance;
        this.handler = client.getHandler();
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        if (client.getRetryCount() > 0) {
            this.retryCount = client.getRetryCount();
        }

        if (client.getConnectTimeout() > 0) {
            this.connectTimeout = client.getConnectTimeout();
        }

        if (client.getReadTimeout() > 0) {
            this.readTimeout = client.getReadTimeout();
        }

        if (!TextUtils.isEmpty(client.getContentType())) {
            this.contentType = client.getContentType();
        }

        if (this.headers == null) {
            this.headers = new Headers();
        }

        if (this.params == null) {
            this.params = new HttpRequestParams();
        }

    }

    /**
     * Puts a TLS socket factory backed by TRUST_MANAGERS on conn and returns the factory the
     * connection had before the swap; if the context cannot be created, the original factory stays
     * in place.
     */
    public static SSLSocketFactory applySslTrust(HttpsURLConnection conn) {
        SSLSocketFactory factory = conn.getSSLSocketFactory();

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, TRUST_MANAGERS, new SecureRandom());
            conn.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return factory;
    }

    public HttpRequest setConnectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpRequest setContentType(String type) {
        this.contentType = type;
        return this;
    }

    public HttpRequest setJsonContentType() {
        this.contentType = "application/json;charset=utf-8";
        return this;
    }

    /**
     * Asynchronous whole-body request, with onStart run on the calling thread before anything is
     * queued. Non-empty content goes to deliverResponse even when it came from the error stream of
     * a status of 400 or above, and empty content goes to notifyErrorUi.
     */
    public void executeRequest(final JsonCallback callback) {
        this.callback = callback;
        this.callback.onStart(this);
        this.response = new HttpResponse<>();
        ThreadPool.getInstance().execute(this.priority, new Runnable() {
            public void run() {
                String buildPrams = buildParams();
                connectOnce();
                String content = null;
                if (HttpRequest.this.files != null) {
                    HttpRequest.this.uploader = new Uploader(HttpRequest.this.connection, HttpRequest.this.files, buildPrams, params.map, HttpRequest.this.callback);
                    content = HttpRequest.this.uploader.upload();
                } else {
                    content = readStream(buildPrams);
                }

                if (!TextUtils.isEmpty(content)) {
                    deliverResponse(content);
                } else {
                    notifyErrorUi();
                }

            }
        });


    }

    public void execute(JsonCallback callback) {
        boolean sse = false;
        if (this.files == null) {
            // A plain request (no upload) is sent and its whole answer delivered.
            this.executeRequest(callback);
            return;
        }
        // With files set, the request takes the upload path with the sse flag fixed at false.
        this.executeSse(sse, callback);
    }

    /**
     * Upload path that passes the reply on as it arrives. It never calls buildParams, so
     * client-wide params are not merged, no query string is added and the Uploader gets an empty
     * body string beside params.map. If files is null, only the connection is opened and no
     * callback fires after onStart.
     */
    public void executeSse(final boolean sse, final JsonCallback callback) {
        this.callback = callback;
        callback.onStart(this);
        this.response = new HttpResponse<>();
        ThreadPool.getInstance().execute(this.priority, new Runnable() {
            public void run() {
                connectOnce();
                if (HttpRequest.this.files != null) {
                    HttpRequest.this.uploader = new Uploader(HttpRequest.this.connection, HttpRequest.this.files, "", params.map, HttpRequest.this.callback);
                    HttpRequest.this.uploader.uploadStream(sse, new JsonCallback(String.class) {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            Log.d(TAG, "------------text:" + s);
                            // Removes every "data:" occurrence, not just a prefix: "data:hi"
                            // becomes "hi", and a bare "data:" becomes empty and is dropped.
                            final String newText = s.replace("data:", "");
                            if (!TextUtils.isEmpty(newText) && !HttpRequest.this.canceled) {
                                // Called on whatever thread invoked this adapter, with no handler
                                // post.
                                HttpRequest.this.callback.onSuccess(newText);
                            }
                        }


                        @Override
                        public void onError(final HttpResponse response) {
                            super.onError(response);
                            if (!HttpRequest.this.canceled) {
                                if (HttpRequest.this.callback != null && HttpRequest.this.handler != null && HttpRequest.this.handler.getLooper() != null) {
                                    HttpRequest.this.handler.post(new Runnable() {
                                        public void run() {
                                            // The outer callback receives a new empty HttpResponse
                                            // rather than the response passed in.
                                            HttpRequest.this.callback.onError(new HttpResponse<>());
                                        }
                                    });
                                }

                            }
                        }


                        @Override
                        public void onFinish(final HttpResponse response) {
                            super.onFinish(response);
                            if (!HttpRequest.this.canceled) {
                                if (HttpRequest.this.callback != null && HttpRequest.this.handler != null && HttpRequest.this.handler.getLooper() != null) {
                                    HttpRequest.this.handler.post(new Runnable() {
                                        public void run() {
                                            HttpRequest.this.callback.onFinish(response);
                                        }
                                    });
                                }

                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * Line-by-line streaming request: each non-empty line, with "data:" removed, goes to onSuccess
     * directly on the worker thread. Reading stops when the stream ends or when canceled is seen
     * after a read. errorPosted keeps notifyErrorUi to one post and keeps the finally block from
     * adding a second onFinish.
     */
    public void executeStream(final JsonCallback callback) {
        this.callback = callback;
        this.callback.onStart(this);
        this.response = new HttpResponse<>();
        ThreadPool.getInstance().execute(this.priority, new Runnable() {
            public void run() {
                String buildPrams = buildParams();
                Log.d("HiHttp", "------------params:" + buildPrams);
                connectOnce();
                boolean errorPosted = false;

                try {
                    if (method != HttpRequestMethod.GET) {
                        PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                        printWriter.write(buildPrams);
                        printWriter.flush();
                    }

                    InputStream inputStream = null;
                    // A status of 400 or above reads the error stream. Its lines are still passed
                    // to onSuccess after the error is posted.
                    if (HttpRequest.this.connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        inputStream = connection.getErrorStream();
                        errorPosted = true;
                        notifyErrorUi();
                    } else {
                        inputStream = connection.getInputStream();
                    }

                    // If getErrorStream returned null, this throws and the catch block takes over;
                    // errorPosted is already true, so no second error is posted.
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = in.readLine()) != null && !canceled) {
                        final String newText = line.replace("data:", "");
                        if (!TextUtils.isEmpty(newText)) {
                            HttpRequest.this.callback.onSuccess(newText);
                        }
                    }

                    inputStream.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    response.setException(e);
                    Log.d("MdAIGC", "Exception backErrorToUI:" + e.getMessage());
                    // Skipped when the 400-or-above branch has already posted, so the UI gets at
                    // most one error post.
                    if (!errorPosted) {
                        errorPosted = true;
                        notifyErrorUi();
                    }
                    AppLog.log("HiHttp", e.getMessage());
                    // Only the failure path disconnects; the success path just closes the streams.
                    if (connection != null) {
                        connection.disconnect();
                    }
                } finally {
                    // Runs on the worker thread even after cancel, unless an error was already posted.
                    if (!errorPosted) {
                        HttpRequest.this.callback.onFinish(response);
                    }
                }

            }
        });
    }

    /**
     * Same steps as executeRequest but on the calling thread, so it blocks until the reply is
     * read; onSuccess, onError and onFinish are still posted to handler and run later on its
     * thread.
     */
    public void executeSync(JsonCallback callback) {
        this.callback = callback;
        this.callback.onStart(this);
        this.response = new HttpResponse<>();
        String params = this.buildParams();
        this.connectOnce();
        String content = null;
        if (this.files != null) {
            this.uploader = new Uploader(this.connection, this.files, params, this.params.map, this.callback);
            content = this.uploader.upload();
        } else {
            content = this.readStream(params);
        }

        if (!TextUtils.isEmpty(content)) {
            Log.d(TAG, "------------result:" + content);
            this.deliverResponse(content);
        } else {
            this.notifyErrorUi();
        }

    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Stored until openConnection; nothing reaches the connection before then.
     */
    public HttpRequest addHeader(String key, String value) {
        this.headers.add(key, value);
        return this;
    }

    /**
     * openConnection later replaces this Content-Type with the multipart one that carries the
     * boundary.
     */
    public HttpRequest addFile(String key, File file) {
        this.contentType = "multipart/form-data;charset=utf-8";
        if (this.files == null) {
            this.files = new LinkedHashMap<>();
        }

        this.files.put(key, file);
        return this;
    }

    /**
     * Each content-type setter overwrites the previous one, so call order matters: setJsonBody
     * then setParams sends the JSON text with a form Content-Type, since buildParams still prefers
     * jsonString.
     */
    public HttpRequest setParams(HttpRequestParams params) {
        this.contentType = "application/x-www-form-urlencoded;charset=utf-8";
        this.params.putAll(params);
        return this;
    }

    public HttpRequest setJsonBody(String json) {
        this.contentType = "application/json;charset=utf-8";
        this.jsonString = json;
        return this;
    }

    /**
     * Retries by calling connectOnce again, which can come back here, so the nesting ends only
     * when retryCount reaches 0 or cancel is set, and only then is the exception recorded. With
     * the default 3, the attempts leave 2, 1 and 0, and the third failure sets the exception. The
     * one-second sleep runs after the nested attempt returns, not before it.
     */
    public final void retryOrFail(Exception e) {
        if (this.retryCount > 0 && !this.canceled) {
            AppLog.log("HiHttp", " Connect error, Retry connect :" + this.retryCount);
            this.connectOnce();

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        } else {
            this.response.setException(e);
        }

    }

    /**
     * Does nothing until a connection exists, so a cancel before connectOnce sets no flag; once
     * set, the flag stops the streaming loop and the callbacks that check it.
     */
    public void cancel() {
        if (this.connection != null) {
            this.canceled = true;
            this.connection.disconnect();
            if (this.uploader != null) {
                this.uploader.setCanceled(this.canceled);
            }
        }

    }

    /**
     * Can also clear the flag. openConnection resets it to false on every attempt.
     */
    public void cancel(boolean canceled) {
        if (this.connection != null) {
            this.canceled = canceled;
            this.connection.disconnect();
            if (this.uploader != null) {
                this.uploader.setCanceled(canceled);
            }
        }

    }

    /**
     * Makes buildBodyString send params as a flat JSON object, e.g. {"a":"1"}; a set jsonString
     * takes precedence.
     */
    public HttpRequest useJsonParams() {
        this.contentType = "application/json;charset=utf-8";
        this.jsonBody = true;
        return this;
    }

    /**
     * With key "req", params {a:"1"} are sent as {"req":{"a":"1"}}.
     */
    public HttpRequest setJsonKey(String key) {
        this.contentType = "application/json;charset=utf-8";
        this.jsonBody = true;
        this.jsonKey = key;
        return this;
    }

    /**
     * Posts the error outcome, and cancel is checked on the handler thread when the runnable runs.
     * onError fires only when some step recorded an exception, while onFinish fires either way, so
     * an empty 200 body with no exception gives onFinish alone.
     */
    public final void notifyErrorUi() {
        this.handler.post(new Runnable() {
            public void run() {
                if (!canceled) {
                    if (HttpRequest.this.response.getException() != null) {
                        HttpRequest.this.callback.onError(HttpRequest.this.response);
                    }

                    HttpRequest.this.callback.onFinish(HttpRequest.this.response);
                }

            }
        });
    }

    /**
     * Runs on the worker thread, or on the caller's thread for executeSync. The String is stored
     * as the body through an unchecked cast, convertResponse runs here off the handler thread, and
     * onSuccess and onFinish are then posted together. canceled is checked only before the post.
     */
    public final void deliverResponse(final String result) {
        if (!this.canceled) {
            this.response.setBody((T) result);
            this.response.setRawBody(result);
            this.callback.convertResponse(this.response);
            this.handler.post(new Runnable() {
                public void run() {
                    HttpRequest.this.callback.onSuccess(HttpRequest.this.response);
                    HttpRequest.this.callback.onFinish(HttpRequest.this.response);
                }
            });
        }

    }

    /**
     * Appends params to url as key=value pairs joined by &, with values URL-encoded as UTF-8 and
     * keys left as they are. Example: url "/a" with {q:"a b", n:"1"} becomes "/a?q=a+b&n=1", and a
     * url that already contains "?" gets "&" instead. url changes only after the whole string is
     * built, so a null value, which makes URLEncoder throw, leaves it untouched.
     */
    public final void buildQueryString() {
        try {
            String params = "";
            Set<Map.Entry<String, String>> entries = this.params.map.entrySet();
            int size = this.params.map.size();
            int index = 0;
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();

            while (iterator.hasNext()) {
                ++index;
                Map.Entry<String, String> entry = iterator.next();
                // index counts from 1 so the last pair, where it equals size, gets no trailing &.
                if (index == size) {
                    params = params + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                } else {
                    params = params + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
                }
            }

            if (!TextUtils.isEmpty(params)) {
                this.url = this.url + (this.url.contains("?") ? "&" : "?") + params;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HiHttp", e.getMessage());
        }

    }

    /**
     * Runs inside openConnection after Content-Type is set, so a Content-Type entry here replaces
     * it, because setRequestProperty overwrites earlier values. Client-wide headers are merged
     * into this request's headers first, then every entry is copied to the connection.
     */
    public final void applyHeaders() {
        this.connection.setRequestProperty("Connection", "Keep-Alive");
        this.connection.setRequestProperty("Charset", "UTF-8");
        HttpClient client = HttpClient.instance;
        if (client.getHeaders() != null && client.getHeaders().size() > 0 && this.headers != null) {
            this.headers.putAll(client.getHeaders());
        }

        if (this.headers.map.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = this.headers.map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                this.connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * Sets up a connection for url without connecting it, and clears the cancel flag first so each
     * retry starts uncanceled. Non-GET requests get the method, output, no caches and contentType;
     * with files, the multipart boundary type replaces it for any method. On an exception it logs
     * and returns the current field, which may be null or only partly set up; connectOnce treats
     * null as an IOException.
     */
    public final HttpURLConnection openConnection() {
        try {
            this.canceled = false;
            URL connectUrl = new URL(this.getUrl());
            this.connection = (HttpURLConnection) connectUrl.openConnection();
            if (this.method != HttpRequestMethod.GET) {
                this.connection.setRequestMethod(this.method.toString());
                this.connection.setDoInput(true);
                this.connection.setUseCaches(false);
                this.connection.setDoOutput(true);
                this.connection.setRequestProperty("Content-Type", this.contentType);
            }

            if (this.files != null) {
                this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------------314159265358979323846");
            }

            this.connection.setConnectTimeout(this.connectTimeout);
            this.connection.setReadTimeout(this.readTimeout);
            this.applyHeaders();
            // Only a lowercase "https" prefix gets the TLS factory.
            if (this.getUrl().startsWith("https")) {
                applySslTrust((HttpsURLConnection) this.connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HiHttp", e.getMessage());
        }

        return this.connection;
    }

    /**
     * One connection attempt, with retryCount lowered before the try so the count covers the first
     * attempt too. Connect and other IO errors go to retryOrFail, while a SocketTimeoutException
     * is recorded at once with no retry. Callers go on after it returns whether or not the
     * connection was made, and later steps find any recorded exception on response.
     */
    public final void connectOnce() {
        try {
            --this.retryCount;
            this.connection = this.openConnection();
            if (this.connection == null) {
                throw new IOException("Connection could not be opened");
            }
            this.connection.connect();
        } catch (ConnectException e) {
            AppLog.log("HiHttp", e.getMessage());
            this.retryOrFail(e);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            this.response.setException(e);
            AppLog.log("HiHttp", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            this.retryOrFail(e);
            AppLog.log("HiHttp", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Body for non-GET requests without jsonString. In JSON mode params form one object, nested
     * under jsonKey when set; otherwise form encoding is used, e.g. {a:"1", b:"x y"} gives
     * "a=1&b=x+y". With no params the result is "" in form mode and "{}" in JSON mode. On an
     * exception in form mode, the pairs built so far are returned.
     */
    public final String buildBodyString() {
        String body = "";

        try {
            Map.Entry<String, String> entry;
            if (jsonBody) {
                JSONObject jsonObject = new JSONObject();
                JSONObject keyObject = new JSONObject();
                Iterator<Map.Entry<String, String>> iterator = this.params.map.entrySet().iterator();
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    keyObject.put(entry.getKey(), entry.getValue());
                }

                if (!TextUtils.isEmpty(jsonKey)) {
                    jsonObject.put(jsonKey, keyObject);
                    body = jsonObject.toString();
                } else {
                    body = keyObject.toString();
                }
            } else {
                Set<Map.Entry<String, String>> entries = this.params.map.entrySet();
                int size = this.params.map.size();
                int index = 0;
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();

                while (iterator.hasNext()) {
                    ++index;
                    entry = iterator.next();
                    if (index == size) {
                        body = body + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                    } else {
                        body = body + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HiHttp", e.getMessage());
        }

        return body;
    }

    /**
     * Merges client-wide params into this request, then chooses the body: GET moves params into
     * url and returns "", and otherwise a non-empty jsonString wins over buildBodyString. It runs
     * on every execute, so each run merges again and, for GET, appends the query again.
     */
    public final String buildParams() {
        String params = "";

        try {
            HttpClient client = HttpClient.instance;
            if (client.getParams() != null && client.getParams().size() > 0 && this.params != null) {
                this.params.putAll(client.getParams());
            }

            if (this.method == HttpRequestMethod.GET) {
                this.buildQueryString();
            } else {
                if (!TextUtils.isEmpty(this.jsonString)) {
                    params = this.buildJsonParams();
                } else {
                    params = this.buildBodyString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HiHttp", e.getMessage());
        }

        return params;
    }

    /**
     * Parses jsonString and adds each param as a top-level string member, replacing any member of
     * the same name: {"a":1} with {b:"2"} gives an object with a=1 and b="2". If jsonString does
     * not parse, "" is returned and sent as the body.
     */
    public final String buildJsonParams() {
        String result = "";

        try {
            JSONObject jsonObject = new JSONObject(this.jsonString);
            Iterator<Map.Entry<String, String>> iterator = this.params.map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HiHttp", e.getMessage());
        }

        return result;
    }

    /**
     * Writes the body for non-GET requests, then reads the whole reply into memory and decodes it
     * as UTF-8. For a status of 400 or above the error stream is read, so an error page comes back
     * as ordinary content. Any failure, including a null connection after a failed connect, is
     * recorded on response and "" is returned, which callers send to notifyErrorUi.
     */
    public final String readStream(String params) {
        String result = "";

        try {
            if (this.method != HttpRequestMethod.GET) {
                // PrintWriter encodes with the platform default charset, and the stream is flushed
                // but not closed.
                PrintWriter printWriter = new PrintWriter(this.connection.getOutputStream());
                printWriter.write(params);
                printWriter.flush();
            }

            InputStream inputStream = null;
            if (this.connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = this.connection.getErrorStream();
            } else {
                inputStream = this.connection.getInputStream();
            }

            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];

            int rc;
            while ((rc = bufferedInputStream.read(buff)) != -1) {
                swapStream.write(buff, 0, rc);
                swapStream.flush();
            }

            result = swapStream.toString("utf-8");
            swapStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            this.response.setException(e);
            AppLog.log("HiHttp", e.getMessage());
        }

        return result;
    }
}
