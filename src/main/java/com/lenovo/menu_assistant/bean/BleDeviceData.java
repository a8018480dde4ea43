/*
 * Pairs a Bluetooth device name with its address; both are fixed by the constructor and have no
 * setters, so an instance never changes.
 */
package com.lenovo.menu_assistant.bean;

public class BleDeviceData {

    private String mName;
    private String mAddress;

    public BleDeviceData(String name, String address) {
        mName = name;
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }
}
