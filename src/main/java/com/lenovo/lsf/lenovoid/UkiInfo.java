package com.lenovo.lsf.lenovoid;

/**
 * User key info (UKI) of the signed-in account, or the error code of the request.
 */
public class UkiInfo {
    public String errorCode;
    public String ukiValue;
    public String ukiExtra;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUkiValue() {
        return ukiValue;
    }

    public void setUkiValue(String ukiValue) {
        this.ukiValue = ukiValue;
    }

    public String getUkiExtra() {
        return ukiExtra;
    }

    public void setUkiExtra(String ukiExtra) {
        this.ukiExtra = ukiExtra;
    }
}
