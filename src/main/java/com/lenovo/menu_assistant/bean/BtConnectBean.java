/*
 * Shares one Bluetooth headset profile proxy and the connected headset device through a lazily
 * created common instance. The getters and setters only hold whatever callers store.
 */
package com.lenovo.menu_assistant.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;

import com.lenovo.lasf.util.Log;

public class BtConnectBean {

    private static final String TAG = "BtConnectBean";
    private static BtConnectBean instance;

    public BtConnectBean() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test, run under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static BtConnectBean getInstance() {
        if (instance == null) {
            synchronized (BtConnectBean.class) {
                if (instance == null) {
                    Log.d(TAG, "create instance: ");
                    instance = new BtConnectBean();
                }
            }
        }
        return instance;
    }

    /**
     * Both fields start null and stay null until a setter is called, so readers must handle null.
     */
    private BluetoothDevice mConnectedHeadset;
    private BluetoothHeadset mBluetoothHeadset;

    public BluetoothHeadset getmBluetoothHeadset() {
        return mBluetoothHeadset;
    }

    public BluetoothDevice getmConnectedHeadset() {
        return mConnectedHeadset;
    }

    public void setmBluetoothHeadset(BluetoothHeadset mBluetoothHeadset) {
        this.mBluetoothHeadset = mBluetoothHeadset;
    }

    public void setmConnectedHeadset(BluetoothDevice mConnectedHeadset) {
        this.mConnectedHeadset = mConnectedHeadset;
    }
}
