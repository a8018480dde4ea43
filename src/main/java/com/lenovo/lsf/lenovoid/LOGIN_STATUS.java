/*
 * Login state enum; code is 1 for ONLINE and 2 for OFFLINE.
 */
package com.lenovo.lsf.lenovoid;

public enum LOGIN_STATUS {
    ONLINE(1), //联网在线状态
    OFFLINE(2);//离线状态

    public int code;

    private LOGIN_STATUS(int code) {
        this.code = code;
    }
}
