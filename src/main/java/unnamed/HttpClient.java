package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Starts the app's HTTP requests and holds what all of them share: the callback handler (main
 * thread), retries, timeouts, content type, and headers and parameters sent with every request.
 * A setting that is 0 or empty leaves HttpRequest's own default.
 */
public class HttpClient {
    public static final HttpClient instance = new HttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount;
    private int connectTimeout;
    private int readTimeout;
    private String contentType;
    private final Headers headers = new Headers();
    private final HttpRequestParams params = new HttpRequestParams();

    public static <T> HttpRequest<T> get(String url) {
        return new HttpRequest<>(HttpRequestMethod.GET, url);
    }

    public static <T> HttpRequest<T> post(String url) {
        return new HttpRequest<>(HttpRequestMethod.POST, url);
    }

    /** A POST request, the form of the app's API calls. */
    public static <T> HttpRequest<T> request(String url) {
        return post(url);
    }

    public static <T> HttpRequest<T> newRequest(String url) {
        return post(url);
    }

    public Handler getHandler() {
        return handler;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Headers getHeaders() {
        return headers;
    }

    public HttpRequestParams getParams() {
        return params;
    }
}
