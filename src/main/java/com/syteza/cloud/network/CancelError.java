package com.syteza.cloud.network;

/**
 * The request was cancelled, or its reply could not be read.
 */
public class CancelError extends CloudError {
    public CancelError(String message) {
        super(message);
    }

    public CancelError(Throwable cause) {
        super(cause);
    }
}
