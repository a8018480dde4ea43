package com.syteza.cloud.network;

/**
 * The server did not answer in time.
 */
public class TimeoutError extends CloudError {
    public TimeoutError(String message) {
        super(message);
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
