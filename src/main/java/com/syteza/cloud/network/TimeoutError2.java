package com.syteza.cloud.network;

/**
 * The server did not answer in time.
 */
public class TimeoutError2 extends CloudError {
    public TimeoutError2(String message) {
        super(message);
    }

    public TimeoutError2(Throwable cause) {
        super(cause);
    }
}
