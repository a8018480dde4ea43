package com.lenovo.lasf.util;

/**
 * The last error of a recognition request: the server's response code, its message, and the
 * reason text (rcn) that the asr log reports.
 */
public class MyASRException extends Exception {

    private final String code;
    private String errorMessage4RCN;

    public MyASRException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage4RCN() {
        return errorMessage4RCN;
    }

    public void setErrorMessage4RCN(String errorMessage4RCN) {
        this.errorMessage4RCN = errorMessage4RCN;
    }
}
