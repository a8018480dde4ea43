/*
 * Tracks Bluetooth and wired-headset connection changes and relays them as broadcasts limited to
 * the app's own package. startBluetoothMonitoring registers a single receiver on the application
 * context and, on its first call, scans the Bluetooth devices already connected. onReceive then
 * routes each system broadcast to a handler. Static fields connected, deviceName and
 * majorDeviceClass hold the last known Bluetooth device. The broadcast handlers and the scan
 * callback share them and use them to skip repeat reports for the same device. Headset plug events
 * pass a 500 ms debounce before being relayed.
 */
package com.lenovo.menu_assistant.msgreport;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Date;

import androidx.core.content.ContextCompat;
import unnamed.PermissionUtils;
import unnamed.RomUtils;

public class MsgBluetoothReceiver extends BroadcastReceiver {


    /**
     * The registered receiver; once non-null, later start calls do nothing.
     */
    public static MsgBluetoothReceiver instance;
    /**
     * True between a reported connect and the next reported disconnect; together with deviceName
     * it suppresses duplicate connect reports.
     */
    public static volatile boolean connected;
    public static String deviceName = "";
    /**
     * Updated only when the device exposes a BluetoothClass; otherwise the previous device's value
     * remains.
     */
    public static int majorDeviceClass;
    /**
     * Time in milliseconds of the last plug event, whether relayed or suppressed; 0 lets the next
     * plug always pass the debounce.
     */
    public long lastHeadsetEventTime = 0;


    public static String getDeviceName() {
        return deviceName;
    }

    public static String setDeviceName(String deviceName) {
        MsgBluetoothReceiver.deviceName = deviceName;
        return deviceName;
    }

    public static int setMajorDeviceClass(int majorDeviceClass) {
        MsgBluetoothReceiver.majorDeviceClass = majorDeviceClass;
        return majorDeviceClass;
    }

    public static void reportBluetoothConnected(final Context context){
        onBluetoothConnected(context);
    }

    public static void onBluetoothDisconnected(Context context) {

        Log.d("MsgReport", "bluetooth close");
        sendAppBroadcast(context, "com.lenovo.levoice.action.chitchat.BLUETOOTH_DISCONNECTED");
    }

    public static synchronized void onBluetoothConnected(Context context) {
        // The broadcast goes out before any of the checks below, so it is sent on every call
        // regardless of display, device class, provisioning or call state.
        sendAppBroadcast(context, "com.lenovo.levoice.action.chitchat.BLUETOOTH_CONNECTED");

        if (SystemStateUtil.isPadDisplay(context) && RomUtils.isLenovoRom()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (MsgBluetoothReceiver.majorDeviceClass == BluetoothClass.Device.Major.COMPUTER) {
                return;
            } else if (MsgBluetoothReceiver.majorDeviceClass == BluetoothClass.Device.Major.PHONE) {
                return;
            }

            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0) {
                return;
            }
            if (isInCall(context)) {
                return;
            }
        }
    }

    public static void sendAppBroadcast(Context context, String action) {
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage("com.lenovo.menu_assistant");
        intent.setAction(action);

        context.sendBroadcast(intent);
    }


    //接收系统广播
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MsgReport", "onReceive  action:" + intent.getAction());

        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                handleAdapterStateChanged(context, intent);
                break;
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                handleConnectionStateChanged(context, intent);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                Log.d("MsgReport", "BOOT_COMPLETED");
                handleBootCompleted(context, intent);
                break;
            case Intent.ACTION_HEADSET_PLUG:
                handleHeadsetPlug(context, intent);
                break;
        }

    }


    //蓝牙模式改变意图
    public final void handleAdapterStateChanged(Context context, Intent intent) {
        Log.d("MsgReport", "ACTION_STATE_CHANGED");
        // A missing extra reads as 0, which matches none of the logged cases.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        switch (state) {
            case BluetoothDevice.BOND_NONE:
                Log.i("MsgReport", ("onReceive---------STATE_OFF"));
                break;
            case BluetoothDevice.BOND_BONDING:
                Log.i("MsgReport", ("onReceive---------STATE_TURNING_ON"));
                break;
            case BluetoothDevice.BOND_BONDED:
                Log.i("MsgReport", ("onReceive---------STATE_ON"));
                break;
            case 13:
                Log.i("MsgReport", ("onReceive---------STATE_TURNING_OFF"));
                break;
        }
        // Every state except the one logged as STATE_ON clears connected. The disconnect broadcast
        // is sent only on that transition, so repeated off events report once.
        if (state != BluetoothDevice.BOND_BONDED) {
            if (connected) {
                connected = false;
                onBluetoothDisconnected(context);
            }
        }
    }

    //蓝牙链接改变意图
    public final void handleConnectionStateChanged(Context context, Intent intent) {
        Log.d("MsgReport", "ACTION_CONNECTION_STATE_CHANGED");

        // A missing extra is treated as disconnected.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
        switch (state) {
            case BluetoothAdapter.STATE_CONNECTED:
                Log.i("MsgReport", ("STATE_CONNECTED"));
                break;
            case BluetoothAdapter.STATE_CONNECTING:
                Log.i("MsgReport", ("STATE_CONNECTING"));
                break;
            case BluetoothAdapter.STATE_DISCONNECTED:
                Log.i("MsgReport", ("STATE_DISCONNECTED"));
                break;
            case BluetoothAdapter.STATE_DISCONNECTING:
                Log.i("MsgReport", ("STATE_DISCONNECTING"));
                break;
            default:
                Log.i("MsgReport", "DEFAULT");
        }
        // Only a connected state goes on. Connecting, disconnecting, disconnected and unknown
        // values all take the else branch and report a disconnect.
        if (state == BluetoothAdapter.STATE_CONNECTED) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // From Android 12 on, reading the device name needs BLUETOOTH_CONNECT; without it the
            // event is dropped and the stored state is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (device == null) {
                return;
            }
            // A connect event for the device already recorded as connected is ignored, so it does
            // not raise a second connected broadcast.
            if (connected && TextUtils.equals(device.getName(), deviceName)) {
                return;
            }
            connected = true;
            deviceName = device.getName();
            if (device.getBluetoothClass() != null) {
                majorDeviceClass = device.getBluetoothClass().getMajorDeviceClass();
            }
            onBluetoothConnected(context);
        } else {
            connected = false;
            onBluetoothDisconnected(context);
        }
    }


    public static void onHeadsetDisconnected(Context context) {

        sendAppBroadcast(context, "com.lenovo.levoice.action.chitchat.HEADSET_DISCONNECTED");
    }

    public static void onHeadsetConnected(Context context) {
        sendAppBroadcast(context, "com.lenovo.levoice.action.chitchat.HEADSET_CONNECTED");

        if (SystemStateUtil.isPadDisplay(context) && RomUtils.isLenovoRom()) {
            return;
        }

        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0) {
            return;
        }
        if (isInCall(context)) {
            return;
        }

    }

    public static boolean isInCall(Context context) {
        // Without phone-state permission the call state cannot be read, so the method reports no
        // call.
        if (PermissionUtils.isPermissionNotGranted(context, "android.permission.READ_PHONE_STATE")) {
            return false;
        }
        TelephonyManager telMgr;
        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as in a call; idle does not.
        if (TelephonyManager.CALL_STATE_OFFHOOK == telMgr.getCallState() || TelephonyManager.CALL_STATE_RINGING == telMgr.getCallState()) {
            return true;
        }

        return false;
    }

    //开机广播接收意图
    public final void handleBootCompleted(Context context, Intent intent) {
        Log.d("MsgReport", "系统开机广播 action:" + intent.getAction() + "  context:" + context);


    }

    //耳机是否链接的意图state=0：拔掉耳机1：插着正常
    public final void handleHeadsetPlug(Context context, Intent intent) {
        // Any value other than 1, including a missing extra read as 0, is handled as unplugged.
        int state = intent.getIntExtra("state", 0);
        if (state == 1) {

            long now = new Date().getTime();
            // Example: plugs at t, t+300 and t+700 ms. The first is relayed. The second is dropped
            // and moves the timestamp to t+300, so the third, 400 ms later, is dropped too. A
            // burst stays suppressed until a 500 ms gap.
            if (now - lastHeadsetEventTime < 500L) {
                lastHeadsetEventTime = now;
                return;
            }
            lastHeadsetEventTime = now;
            Log.d("MsgReport", "耳机检测：插入");

            onHeadsetConnected(context);


        } else {
            // Resetting to 0 lets the next plug be relayed immediately.
            lastHeadsetEventTime = 0;
            Log.d("MsgReport", "耳机检测：没有插入");
            onHeadsetDisconnected(context);
        }
    }

    public static void startBluetoothMonitoring(Context context) {
        // Because of this early return, the connected-device scan below runs only on the first
        // call.
        if (instance != null) {
            return;
        }
        if (instance == null) {
            instance = new MsgBluetoothReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // add action for HeadsetPlug
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            // Registering on the application context ties the receiver to the process rather than
            // to the calling service.
            context.getApplicationContext().registerReceiver(instance, filter);
            Log.d("MsgReport", "reigster receiver:" + instance);
        }
        // The scan runs before Android 12 or when BLUETOOTH_CONNECT is granted; the callback
        // checks the permission again because it runs later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            BluetoothUtil.forEachConnectedDevice(context, new BluetoothUtil.DeviceCallback() {
                @Override
                public void onConnectedDevice(BluetoothDevice device) {
                    Log.d("MsgReport", " getConnectBluetooth onServiceConnected");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Same duplicate check as the connection handler, so a device seen both by the
                    // scan and by a broadcast is reported once.
                    if (connected && TextUtils.equals(device.getName(), deviceName)) {
                        return;
                    }
                    connected = true;
                    deviceName = device.getName();
                    if (device.getBluetoothClass() != null) {
                        majorDeviceClass = device.getBluetoothClass().getMajorDeviceClass();
                    }
                    reportBluetoothConnected(context);
                }
            });
        }
    }

}
