/*
 * Watches the XPods connection broadcast and runs a time-limited BLE scan for the earbuds'
 * advertising. Each broadcast stores the connection flag. A connect starts a scan filtered to the
 * BLE MAC when isFirstTimeToday reports true, and a disconnect stops the scan. Scanning runs on
 * its own thread, a static flag under scanLock allows one scan at a time, and a timer stops the
 * scan after 60 seconds. Each result is parsed on another thread, and when it reports the earbuds
 * as worn, the scan stops and MainActivity is started with a Bluetooth wake-up action.
 */
package com.lenovo.menu_assistant.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppContext;

public class XPodsStateReceiver extends BroadcastReceiver {

    /**
     * 保证同时只跑一个扫描线程
     */
    public static boolean scanning;
    /**
     * The lock is static, so every receiver instance shares it along with the static scanning
     * flag.
     */
    public static final Object scanLock = new Object();

    /**
     * Each receiver instance has its own timer, which holds the pending 60-second stop; the stop
     * path cancels it.
     */
    public final Timer stopScanTimer = new Timer("stop le scanner");

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.lenovo.action.XPODS_CONNECTED_STATE".equals(intent.getAction())) {
            DataPersistence.init(context);
            boolean xPodsConnectedState = intent.getBooleanExtra("XPods_state", false);
            // The MAC_BLE value becomes the scan's filter address. If it is null, scanBle(true,
            // ...) logs and returns without scanning.
            String bleMac = intent.getStringExtra("MAC_BLE");
            String leMac = intent.getStringExtra("MAC");
            DataPersistence.setBooleanData("XPods_connected", xPodsConnectedState);
            Log.d("XPodsStateReceiver", "XPods connected state changed to: " +
                    xPodsConnectedState);
            if (xPodsConnectedState) {
                // On connect, a scan starts only when isFirstTimeToday reports true. On
                // disconnect, the scan is always stopped.
                if (SystemStateUtil.isFirstTimeToday(context, System.currentTimeMillis())) {
                    scanBle(true, bleMac);
                }
            } else {
                scanBle(false, bleMac);
            }
        }
    }

    /**
     * Does all its work on a new thread named "scan ble", so onReceive returns at once. With on
     * true, it needs a non-null address and claims the scanning flag under scanLock before it arms
     * the timer and starts the scan. With on false, it cancels the timer, clears the flag and
     * stops the scan even when no scan was running.
     */
    public final void scanBle(boolean on, final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                // With no scanner available, neither a start nor a stop is attempted.
                if (scanner == null) {
                    Log.w("XPodsStateReceiver", "ble scanner is null");
                    return;
                }
                if (on) {
                    if (address == null) {
                        Log.w("XPodsStateReceiver", "null ble address, do nothing");
                        return;
                    }
                    // The flag is tested and set under the lock so that two concurrent start
                    // requests cannot both begin a scan; the second one logs and returns.
                    synchronized (getScanLock()) {
                        if (!scanning) {
                            scanning = true;
                        } else {
                            Log.w("XPodsStateReceiver", "already in scanning, do nothing");
                            return;
                        }
                    }
                    // Stops the scan 60 * 1000 = 60000 ms after it starts, clearing the flag first
                    // so a later connect can scan again.
                    stopScanTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            scanning = false;
                            //停止扫描
                            Log.d("XPodsStateReceiver", "stopping ble scan" +
                                    " on schedule");
                            try {
                                // stopScan identifies the scan by its callback object, so the same
                                // scanCallback instance that was given to startScan is passed. An
                                // IllegalStateException, such as when Bluetooth is off, is logged.
                                scanner.stopScan(getScanCallback(XPodsStateReceiver.this));
                            } catch (IllegalStateException e) {
                                Log.w("XPodsStateReceiver", "scheduled stop ble scanning: "
                                        +e.getMessage());
                            }
                        }
                    }, 60 * 1000);

                    // 根据MAC地址过滤
                    ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
                    filterBuilder.setDeviceAddress(address);
                    List<ScanFilter> scanFilters = new ArrayList<>();
                    scanFilters.add(filterBuilder.build());

                    // 构建扫描设置
                    ScanSettings.Builder builder = new ScanSettings.Builder();
                    // Low-latency mode with a report delay of 0 delivers each result at once
                    // through onScanResult instead of in batches.
                    builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                    builder.setReportDelay(0);
                    ScanSettings scanSettings = builder.build();

                    // 开始扫描低功耗蓝牙设备
                    Log.d("XPodsStateReceiver", "starting ble scan");
                    scanner.startScan(scanFilters, scanSettings, getScanCallback(XPodsStateReceiver.this));
                } else {
                    // Drops the pending 60-second stop, because the scan is stopped here.
                    stopScanTimer.cancel();
                    synchronized (getScanLock()) {
                        // The flag is cleared whether or not a scan was running; the not-scanning
                        // case is only logged.
                        if (!scanning) {
                            Log.d("XPodsStateReceiver", "not scanning");
                        }
                        scanning = false;
                    }
                    Log.d("XPodsStateReceiver", "stopping ble scan");
                    try {
                        scanner.stopScan(getScanCallback(XPodsStateReceiver.this));
                    } catch (IllegalStateException e) {
                        Log.w("XPodsStateReceiver", "stop ble scanning failed: "+e.getMessage());
                    }
                }
            }
        }, "scan ble").start();
    }

    public static Object getScanLock() {
        return scanLock;
    }

    public static ScanCallback getScanCallback(
            XPodsStateReceiver xPodsStateReceiver) {
        return xPodsStateReceiver.scanCallback;
    }

    /**
     * startScan and every stopScan call share this callback through getScanCallback. Each result
     * goes to a new thread, so parsing and starting the activity stay off the callback thread.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ScanRecord record = result.getScanRecord();
                        if (record == null) {
                            Log.w("XPodsStateReceiver", "null scan record");
                            return;
                        }
                        byte[] bytes = record.getBytes();
                        // At least 31 bytes are required, which also ensures that index 24, read
                        // below, exists.
                        if (bytes == null || bytes.length < 31) {
                            Log.w("XPodsStateReceiver", "invalid scan record bytes");
                            return;
                        }
                        // 根据广播解析是否已经佩戴
                        boolean isWearing = (bytes[24] & 0x10) != 0;
                        // If the tested bit is clear, the record is ignored, and the scan runs on
                        // until the timer or a disconnect stops it.
                        if (isWearing) {
                            Log.d("XPodsStateReceiver", "just worn xPods, " +
                                    "stop scan and notify UI");
                            // Stops the scan through scanBle(false, null); the null address is
                            // accepted because only the start path checks the address.
                            XPodsStateReceiver.updateBleScan(XPodsStateReceiver.this,
                                    false, null);

                            // 拉起app
                            Intent wakeUp = new Intent(AppContext.get(), MainActivity.class);
                            wakeUp.setAction("com.lenovo.levoice.action.BLUETOOTH_WAKEUP");
                            wakeUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.get().startActivity(wakeUp);
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or starting the activity is logged on this
                        // worker thread and does not stop the scan.
                        Log.w("XPodsStateReceiver", "parse scan result failed: "+e.getMessage());
                    }
                }
            }, "parse scan result").start();
            super.onScanResult(callbackType, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Static bridge that the anonymous callback uses to call scanBle on the given receiver.
     */
    public static void updateBleScan(XPodsStateReceiver xPodsStateReceiver,
                                      boolean on, String address) {
        xPodsStateReceiver.scanBle(on, address);
    }
}
