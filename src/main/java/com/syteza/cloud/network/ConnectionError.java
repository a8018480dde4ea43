package com.syteza.cloud.network;

/**
 * The server could not be reached.
 */
public class ConnectionError extends CloudError {
    public ConnectionError(String message) {
        super(message);
    }

    public ConnectionError(Throwable cause) {
        super(cause);
    }
}
