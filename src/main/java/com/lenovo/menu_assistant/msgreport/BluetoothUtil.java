/*
 * Finds the devices connected over one Bluetooth profile and hands each one to a callback supplied
 * by the caller. The adapter is checked for A2DP, then headset, then health connection state, and
 * only the first connected profile in that order is queried. The query is asynchronous: devices
 * arrive later through the profile proxy's listener, after forEachConnectedDevice has returned.
 * The proxy is closed once they have been delivered.
 */
package com.lenovo.menu_assistant.msgreport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.lenovo.lasf.util.Log;

import java.util.List;

public class BluetoothUtil {
    public static void forEachConnectedDevice(final Context context, final DeviceCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headSet = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int health = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        // profile whose proxy is queried for connected devices
        int connectedProfile = -1;
        if (a2dp == BluetoothProfile.STATE_CONNECTED) {
            connectedProfile = BluetoothProfile.A2DP;
        } else if (headSet == BluetoothProfile.STATE_CONNECTED) {
            connectedProfile = BluetoothProfile.HEADSET;
        } else if (health == BluetoothProfile.STATE_CONNECTED) {
            connectedProfile = BluetoothProfile.HEALTH;
        }
        // When no profile reports connected, nothing is requested and the callback is never
        // called.
        if (connectedProfile != -1) {
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, final BluetoothProfile proxy) {
                    List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                    if (mDevices != null && mDevices.size() > 0) {
                        for (BluetoothDevice device : mDevices) {
                            callback.onConnectedDevice(device);
                        }
                    }
                    // Runs after the loop, including when the list is empty, so each proxy
                    // obtained here is closed again.
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    Log.i("MsgReport", "BluetoothUtil onServiceDisconnected profile:" + profile);
                }
            }, connectedProfile);
        }
    }

    /**
     * Called once per connected device, possibly zero times, from the proxy listener.
     */
    public interface DeviceCallback {
        void onConnectedDevice(BluetoothDevice device);
    }
}
