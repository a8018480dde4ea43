/*
 * Static helpers for the TTM voice feature. They format bytes as hex, decide at startup whether to
 * launch LVTTMService or register agent listeners, and check whether the connected Bluetooth
 * device or Wi-Fi access point is stored in the LVTTMConstant.uri content provider. They also
 * report a wired headset and hold a screen wake lock. checkTtmStatus drives startup, calling
 * isBluetoothConnect, isWiredHeadsetOn and callAgentMonitor from a worker thread. The two match
 * methods query the provider by device address and return a flag plus the stored device name.
 * acquireWakeLock and releaseWakeLock share one static lock, and both post their work to the main
 * looper.
 */
package com.lenovo.menu_assistant.talktome.Util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.LVTTMService;
import com.lenovo.menu_assistant.util.AgentOperationUtils;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.util.Settings;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.AppContext;
import unnamed.RomUtils;

/**
 * Description: 智行车机工具类
 */
public class TTMUtils {

    private static final String TAG = "TTMUtils";

    /**
     * ttm引擎监听控制类
     */
    private static LVTTMMonitorWrapper sTTMMonitor;

    /**
     * 电源管理锁
     */
    private static PowerManager.WakeLock mWakeLock;

    /**
     * 将字节数组转为16进制字符串
     */
    public static String byteArrayToHexString(byte[] bs) {
        // A null array gives an empty string. Otherwise each byte becomes two uppercase hex
        // digits, so {0x0A, -1} gives "0AFF".
        if (bs == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            stringBuffer.append(byteToHex(bs[i]));
        }
        return stringBuffer.toString();
    }

    /**
     * 将字节转为16进制字符串
     */
    public static String byteToHex(byte b) {
        // Masking with 0xFF maps negative bytes to 0..255, so -1 gives "ff" rather than a
        // sign-extended int. One-digit results are padded, so 10 gives "0a", and both are then
        // uppercased.
        String hexString = Integer.toHexString(b & 0xFF);
        if (hexString.length() == 1) {
            hexString = '0' + hexString;
        }

        return hexString.toUpperCase(Locale.getDefault());
    }

    /**
     * 调用agent监听
     */
    private static void callAgentMonitor(Action action) throws Exception {
        // Sends the action to the agent, and the callback runs later. Only a result of 1 stores
        // the broadcast-scene setting. A null util or a null action just logs a warning.
        AgentOperationUtils agentUtil = AgentOperationUtils.getInstance();
        if (agentUtil != null && action != null) {
            agentUtil.operationAgent(action, new AgentOperationUtils.ActionCallback() {
                @Override
                public void actionResultCallBack(Action actional, int result) {
                    Log.d(TAG, "actionResultCallBack action: " + actional.toString());
                    Log.d(TAG, "result: " + result);

                    if (result == 1) {
                        //Agent模块监听成功，保存场景
                        Settings.saveEnableBroadcastWechatMessageScenes(1);
                    }
                }

                @Override
                public void isSupportAction(boolean isSupport) {
                    Log.d(TAG, "isSupportAction: " + isSupport);
                }
            });
        } else {
            Log.w(TAG, "agent util is null: ");
        }
    }

    /**
     * 开启TTM监听
     */
    public static void checkTtmStatus() {
        // The check continues only when the device is not a pad in PC mode, or when it is a pad
        // with a SIM.
        boolean isMultiMode = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext());

        if (!isMultiMode || RomUtils.isPadWithSim()) {
            sTTMMonitor = LVTTMMonitorWrapper.getInstance();
            Log.d(TAG, "checkTtmStatus: " + (sTTMMonitor == null ? "null" : "checked"));
            // Work starts only when no monitor instance exists yet. It runs on a separate thread,
            // so the settings and Bluetooth lookups stay off the caller's thread.
            if (sTTMMonitor == null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean enableBluetoothScenes = Settings.isEnableBluetoothScenes();
                            boolean enableHeadSetScenes = Settings.isEnableHeadSetScenes();
                            if (sTTMMonitor == null) {
                                Context context = AppContext.getContext();
                                //Agent智行车机模块
                                String ttmStartMode = Settings.getTtmStartMode();
                                // The stored start mode is matched as text. Text containing 蓝牙
                                // enables the Bluetooth agent listener, text containing 有线 enables
                                // the wired one, and both can apply.
                                boolean agentBluetoothMode = ttmStartMode.contains("蓝牙");
                                boolean agentHeadsetMode = ttmStartMode.contains("有线");

                                //蓝牙耳机连接 或 有线耳机连接，开启智行车机
                                if ((enableBluetoothScenes && isBluetoothConnect()) || (enableHeadSetScenes && isWiredHeadsetOn(context))) {
                                    Intent intent = new Intent(context, LVTTMService.class);
                                    intent.putExtra("Scenes", 10);
                                    Log.d(TAG, "start ttm service: ");
                                    // From Android O on, a service started from the background
                                    // must be started with startForegroundService.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        context.startForegroundService(intent);
                                    } else {
                                        context.startService(intent);
                                    }
                                } else {
                                    //未连接蓝牙或有线，则调用Agent监听
                                    if (agentBluetoothMode) {
                                        //调用agent蓝牙耳机监听
                                        Action bluetoothAction = new Action("ActionProcessListener", 98, System.currentTimeMillis());
                                        callAgentMonitor(bluetoothAction);
                                    }
                                    if (agentHeadsetMode) {
                                        //调用agent有线耳机监听
                                        Action headsetAction = new Action("ActionProcessListener", 96, System.currentTimeMillis());
                                        callAgentMonitor(headsetAction);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, including one thrown by callAgentMonitor, is logged,
                            // and the check ends.
                            Log.w(TAG, e.getMessage());
                        }
                    }
                }, "check ttm status thread");
                thread.start();
            }
        }
    }

    /**
     * 蓝牙已连接
     */
    public static boolean isBluetoothConnect() {
        // Profile 1 and state 2 are the platform values of BluetoothProfile.HEADSET and
        // STATE_CONNECTED, so this reports a connected headset profile.
        return (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(1) == 2);
    }

    /**
     * 匹配蓝牙
     */
    public static Map<String, Serializable> isBluetoothDeviceMatch(Context context) {
        Map<String, Serializable> isMatch = new HashMap<>();
        boolean match = false;
        String deviceName = "";
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                // The adapter's connection state is read by reflection through a method outside
                // the public API, and a value of 2 is treated as connected.
                Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
                getConnectionState.setAccessible(true);
                int blueConnectionState = (int) getConnectionState.invoke(bluetoothAdapter);
                Log.d(TAG, "bluetooth state: " + blueConnectionState);
                //蓝牙已连接
                boolean connect = blueConnectionState == 2;
                if (connect) {

                    // Each bonded device is checked by reflection for a live connection, and each
                    // connected one with an address is looked up in the provider. With several
                    // such devices, the last one whose row has device_state 1 sets the name. A
                    // later device with no match does not clear the flag.
                    Set<BluetoothDevice> bondList = bluetoothAdapter.getBondedDevices();
                    for (BluetoothDevice bluetoothDevice : bondList) {
                        Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        getConnectionState.setAccessible(true);
                        boolean isConnect = (boolean) isConnected.invoke(bluetoothDevice);
                        Log.d(TAG, "is connected: " + isConnect);
                        if (isConnect) {
                            // 连接的蓝牙地址
                            String connectAddress = bluetoothDevice.getAddress();
                            Log.d(TAG, "connect address: " + connectAddress);
                            if (!StringUtil.isEmpty(connectAddress)) {
                                Cursor cursor = context.getContentResolver().query(LVTTMConstant.uri,
                                        new String[] {"device_state", "device_name"},
                                        "device_address=?",
                                        new String[] {connectAddress}, null);

                                if (cursor != null) {
                                    int count = cursor.getCount();
                                    Log.d(TAG, "count: " + count);
                                    if (count > 0) {
                                        cursor.moveToFirst();

                                        // Column 0 is device_state and column 1 is device_name, in
                                        // projection order, and only the first row is read. State
                                        // 1 marks an added device, whose match then follows the
                                        // Bluetooth scene setting.
                                        int deviceState = cursor.getInt(0);
                                        Log.d(TAG, "deviceState: " + deviceState);
                                        if (deviceState == 1) {
                                            //已添加
                                            match = Settings.isEnableBluetoothScenes();
                                            Log.d(TAG, "enableBluetoothScenes: " + match);
                                            deviceName = cursor.getString(1);
                                        }
                                    }

                                    cursor.close();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing hidden method, leaves the defaults of false and an
            // empty name.
            Log.e(TAG, "isBluetoothDeviceMatch: exception" + e.getMessage());
        }

        // Callers read the results under the keys "bluetoothMatch" and "deviceName".
        isMatch.put("bluetoothMatch", match);
        isMatch.put("deviceName", deviceName);
        return isMatch;
    }

    /**
     * 匹配车载wifi
     */
    public static Map<String, Serializable> isWifiMatch(Context context) {
        Map<String, Serializable> isMatch = new HashMap<>();
        boolean match = false;
        String deviceName = "";
        try {
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                WifiInfo mWiFiInfo = mWifiManager.getConnectionInfo();
                if (mWiFiInfo != null) {
                    String ssid = mWiFiInfo.getSSID();
                    String bssid = mWiFiInfo.getBSSID();
                    Log.d(TAG, "ssid: " + ssid + " bssid " + bssid);

                    // The access point is matched by its BSSID against the same device_address
                    // column used for Bluetooth addresses. An empty BSSID skips the lookup.
                    if (!StringUtil.isEmpty(bssid)) {
                        Cursor cursor = context.getContentResolver().query(LVTTMConstant.uri,
                                new String[] {"device_state", "device_name"},
                                "device_address=?",
                                new String[] {bssid}, null);

                        if (cursor != null) {
                            int count = cursor.getCount();
                            Log.d(TAG, "count: " + count);
                            if (count > 0) {
                                cursor.moveToFirst();

                                int deviceState = cursor.getInt(0);
                                Log.d(TAG, "deviceState: " + deviceState);
                                // State 1 marks an added device. Its match follows the Wi-Fi scene
                                // setting, and its stored name is returned even when that setting
                                // is off.
                                if (deviceState == 1) {
                                    //已添加
                                    match = Settings.isEnableWifiScenes();
                                    Log.d(TAG, "enableWifiScenes: " + match);
                                    deviceName = cursor.getString(1);
                                }
                            }

                            cursor.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isWifiMatch: exception" + e.getMessage());
        }

        // The keys are "wifiMatch" and "deviceName", and any exception returns the defaults of
        // false and "".
        isMatch.put("wifiMatch", match);
        isMatch.put("deviceName", deviceName);
        return isMatch;
    }


    /**
     * 有线耳机已连接
     */
    public static boolean isWiredHeadsetOn(Context context) {
        boolean isWiredHeadsetOn = false;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                boolean enableHeadSetScenes = Settings.isEnableHeadSetScenes();
                Log.d(TAG, "enableHeadSetScenes: " + enableHeadSetScenes);
                // The result is true only when a wired headset is plugged in and the headset scene
                // setting is on. A missing audio service or an exception gives false.
                if (audioManager.isWiredHeadsetOn() && enableHeadSetScenes) {
                    isWiredHeadsetOn = true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "isWiredHeadsetOn exception: " + e.getMessage());
        }

        return isWiredHeadsetOn;
    }


    /**
     * 获取唤醒锁
     */
    public static void acquireWakeLock(final Context context, final long timeout) {
        // The work is posted to the main looper, so acquire and release run on one thread in the
        // order they were posted, and both touch the shared mWakeLock only there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // This acts only while the screen is on. The lock is created once, with flags that
                // turn the screen on and keep it on briefly after release.
                if (pm != null && pm.isScreenOn()) {
                    if (mWakeLock == null) {
                        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, "LVWakeLock");
                    }
                    // A lock already held is left alone, so a second call does not extend its
                    // timeout. acquire(timeout) releases the lock by itself after timeout
                    // milliseconds.
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        Log.d(TAG, "acquireWakeLock: ");
                        mWakeLock.acquire(timeout);
                    }
                }
            }
        });
    }

    /**
     * 释放唤醒锁
     */
    public static void releaseWakeLock() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Setting the field to null after release makes the next acquire build a new lock.
                // If the timeout already released it, the old object is kept and reused.
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                    mWakeLock = null;
                    Log.d(TAG, "releaseWakeLock");
                }
            }
        });
    }

}
