package com.syteza.cloud.network;

import com.syteza.cloud.base.Cache;

/**
 * Parsed outcome of a request: a result with its cache entry, or an error.
 */
public class NetworkCallbacks<T> {
    public interface ResponseCallback<T> {
        void onResponse(T response);
    }

    public interface ErrorCallback {
        void onErrorResponse(CloudError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final CloudError error;

    private NetworkCallbacks(T result, Cache.Entry cacheEntry, CloudError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> NetworkCallbacks<T> success(T result, Cache.Entry cacheEntry) {
        return new NetworkCallbacks<T>(result, cacheEntry, null);
    }

    public static <T> NetworkCallbacks<T> error(CloudError error) {
        return new NetworkCallbacks<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
