package com.lenovo.menu_assistant.biz;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lenovo.lasf.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of the paired Bluetooth devices (headset, car kit, ...: the device's major class),
 * read once and kept, for the floating window's Bluetooth wake-up.
 */
public enum BluetoothBiz {
    INIT;

    private static final String TAG = "BluetoothBiz";

    private List<Integer> typeList;

    public synchronized List<Integer> getBluetoothTypeList(boolean refresh) {
        if (typeList == null || refresh) {
            typeList = new ArrayList<>();
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        if (device.getBluetoothClass() != null) {
                            typeList.add(device.getBluetoothClass().getMajorDeviceClass());
                        }
                    }
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no bluetooth permission: " + e.getMessage());
            }
        }
        return typeList;
    }
}
