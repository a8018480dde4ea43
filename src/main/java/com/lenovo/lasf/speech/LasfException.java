package com.lenovo.lasf.speech;

/**
 * A failure of the speech engine. The error code follows SpeechRecognizer's: 1 network timeout,
 * 2 network, 4 server, 5 client (bad config), 7 no match (no speech).
 */
public class LasfException extends Exception {

    private int errorCode;

    public LasfException() {
    }

    public LasfException(String message) {
        super(message);
    }

    public LasfException(Throwable cause) {
        super(cause);
    }

    public LasfException(String message, Throwable cause) {
        super(message, cause);
    }

    public LasfException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public LasfException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
