package com.lenovo.lsf.lenovoid;

/**
 * Result of a service-ticket request: the ticket (st) and its ttl on success, else a "USS-" error
 * code.
 */
public class STInfo {
    public boolean success;
    public String st;
    public String ttl;
    public String errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public boolean hasTtl() {
        return ttl != null && ttl.length() > 0;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
