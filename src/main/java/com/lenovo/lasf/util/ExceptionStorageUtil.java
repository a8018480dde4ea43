package com.lenovo.lasf.util;

/**
 * Keeps the last recognition error (MyASRException) so that the decoder can map it to an error
 * code after the request has failed.
 */
public class ExceptionStorageUtil {

    private static final ExceptionStorageUtil INSTANCE = new ExceptionStorageUtil();
    private volatile MyASRException exception;

    public static ExceptionStorageUtil getInstance() {
        return INSTANCE;
    }

    public void clearException() {
        exception = null;
    }

    public void setMyASRException(MyASRException e) {
        exception = e;
    }

    /** The reason text of the stored error, "code:message"; null when none is stored. */
    public String getRcnString() {
        MyASRException e = exception;
        return e == null ? null : e.getCode() + ":" + e.getMessage();
    }

    public String getResposneCode() {
        MyASRException e = exception;
        return e == null ? null : e.getCode();
    }

    public String getErrorMessage4RCN() {
        MyASRException e = exception;
        return e == null ? null : e.getErrorMessage4RCN();
    }
}
