package com.syteza.cloud.network;

/**
 * Failure of a cloud request; networkResponse is set when the server answered.
 */
public class CloudError extends Exception {
    public final NetworkResponse networkResponse;

    public CloudError(String message) {
        super(message);
        networkResponse = null;
    }

    public CloudError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public CloudError(NetworkResponse response) {
        super(response.toString());
        networkResponse = response;
    }
}
