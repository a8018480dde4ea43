package com.lenovo.menu_assistant;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lenovo.menu_assistant.bean.BleDeviceData;
import com.lenovo.menu_assistant.util.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a paired Bluetooth device to trust: the list holds the paired devices that are not trusted
 * yet; a tap adds the device to the trust list and returns RESULT_OK to DeviceTrustsManagerActivity.
 */
public class DeviceTrustsAddActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加可信设备");
        final List<BleDeviceData> trusted = Settings.getTrustList();
        final List<BleDeviceData> candidates = new ArrayList<>();
        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    boolean known = false;
                    for (BleDeviceData data : trusted) {
                        known |= device.getAddress().equals(data.getAddress());
                    }
                    if (!known) {
                        String name = device.getName() == null ? device.getAddress() : device.getName();
                        candidates.add(new BleDeviceData(name, device.getAddress()));
                        names.add(name);
                    }
                }
            } catch (SecurityException e) {
                names.clear();
                candidates.clear();
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            trusted.add(candidates.get(position));
            Settings.saveTrustList(trusted);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
