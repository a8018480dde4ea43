package com.lenovo.lasf.http;

/**
 * A failed request to the speech server; the code is a LasfException error code.
 */
public class LasfHttpException extends Exception {

    private final int errorCode;

    public LasfHttpException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
