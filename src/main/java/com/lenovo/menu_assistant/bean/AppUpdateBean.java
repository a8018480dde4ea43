/*
 * Carries the details of an available app update: target version code and name, description text,
 * download address, size, and whether the update is forced. It only stores values and hands them
 * back.
 */
package com.lenovo.menu_assistant.bean;

public class AppUpdateBean {
    private String tgtDes;
    private int tgtSize;
    private String tgtUrl;
    private String tgtVername;
    private String tgtVersion;
    private boolean isForceUpdate;

    public String getTgtDes() {
        return tgtDes;
    }

    public int getTgtSize() {
        return tgtSize;
    }

    public String getTgtUrl() {
        return tgtUrl;
    }

    public String getTgtVername() {
        return tgtVername;
    }

    public String getTgtVersion() {
        return tgtVersion;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * The setter and getter drop the is prefix from the field name, following JavaBean naming for
     * a boolean property.
     */
    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setTgtDes(String tgtDes) {
        this.tgtDes = tgtDes;
    }

    public void setTgtSize(int tgtSize) {
        this.tgtSize = tgtSize;
    }

    public void setTgtUrl(String tgtUrl) {
        this.tgtUrl = tgtUrl;
    }

    public void setTgtVername(String tgtVername) {
        this.tgtVername = tgtVername;
    }

    public void setTgtVersion(String tgtVersion) {
        this.tgtVersion = tgtVersion;
    }

    public String toString() {
        return "AppUpdateBean{tgtVersion='" + this.tgtVersion + "', tgtVername='" + this.tgtVername + "', tgtDes='" + this.tgtDes + "', isForceUpdate=" + this.isForceUpdate + ", tgtUrl='" + this.tgtUrl + "', tgtSize='" + this.tgtSize + "'}";
    }
}
