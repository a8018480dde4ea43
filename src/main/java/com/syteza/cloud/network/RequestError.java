package com.syteza.cloud.network;

/**
 * The request could not be made (bad address or body).
 */
public class RequestError extends CloudError {
    public RequestError(String message) {
        super(message);
    }

    public RequestError(Throwable cause) {
        super(cause);
    }
}
