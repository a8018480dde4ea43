/*
 * Turns four custom broadcasts (wired headset plugged or pulled out, Bluetooth connected or
 * disconnected) into a state code, then starts or stops the talk-to-me service. A null
 * LVTTMMonitorWrapper instance is the condition for starting and a non-null one for stopping.
 * Starting also needs the matching scene setting to be enabled. Stopping goes through the
 * instance's service callback and is skipped while the other kind of headset is still connected
 * and its scene is enabled. Any exception is logged, not rethrown.
 */
package com.lenovo.menu_assistant.talktome.scenes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.LVTTMService;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.util.Settings;

import unnamed.PrefsUtil;

/**
 * 耳机插入拔出广播接收类
 */
public class ScenesStateReceiver extends BroadcastReceiver {
    private static final String TAG = "ScenesStateReceiver";

    /**
     * 耳机插入广播通知
     */
    public static final String ACTION_HEADSET_PLUG = "com.lenovo.menu_assistant.ttm.HEAD_SET_PLUG";
    /**
     * 耳机拔出广播通知
     */
    public static final String ACTION_HEADSET_PULLOUT = "com.lenovo.menu_assistant.ttm.HEAD_SET_PULL_OUT";
    /**
     * 蓝牙连接广播通知
     */
    public static final String ACTION_BLUETOOTH_CONNECTION = "com.lenovo.menu_assistant.ttm.BLUETOOTH_CONNECTION";
    /**
     * 蓝牙断开广播通知
     */
    public static final String ACTION_BLUETOOTH_DISCONNECT = "com.lenovo.menu_assistant.ttm.BLUETOOTH_DISCONNECT";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d(TAG, "onReceive intent : " + intent);
            // The filter compares actions ignoring case, but the switch below matches exact
            // strings. An action that differs only in case passes here, leaves stateCode at -1 and
            // does nothing.
            if (intent != null && (intent.getAction().equalsIgnoreCase(ACTION_HEADSET_PULLOUT)
                    || intent.getAction().equalsIgnoreCase(ACTION_HEADSET_PLUG) || intent.getAction().equalsIgnoreCase(ACTION_BLUETOOTH_CONNECTION) || intent.getAction().equalsIgnoreCase(ACTION_BLUETOOTH_DISCONNECT))) {
                String action = intent.getAction();
                Log.i(TAG, "action: " + action);
                if (!StringUtil.isEmpty(action)) {
                    LVTTMMonitorWrapper instance = LVTTMMonitorWrapper.getInstance();
                    Log.d(TAG, "LVTTMMonitorWrapper instance: " + instance);
                    // -1 marks "no recognised action" and falls through to the default branch of
                    // the second switch.
                    int stateCode = -1;
                    switch (action) {
                        case ACTION_HEADSET_PLUG:
                            stateCode = 0;
                            break;
                        case ACTION_BLUETOOTH_CONNECTION:
                            stateCode = 1;
                            break;
                        case ACTION_BLUETOOTH_DISCONNECT:
                            stateCode = 2;
                            break;
                        case ACTION_HEADSET_PULLOUT:
                            stateCode = 3;
                            break;
                        default:
                            break;
                    }
                    switch (stateCode) {
                        case 0:
                            // Starts the service only when no monitor instance exists yet, so a
                            // second plug event does not start it again.
                            if (instance == null && Settings.isEnableHeadSetScenes()) {
                                //弹出通知:耳机已连接
                                Intent serviceIntent = new Intent(context, LVTTMService.class);
                                // The wired and Bluetooth start paths put the same "Scenes" extra
                                // on the intent.
                                serviceIntent.putExtra("Scenes", 10);
                                // Only the wired path stores notification text in prefs before
                                // starting; the Bluetooth path leaves whatever value is already
                                // there.
                                PrefsUtil.putString(context, "notificationContent", "检测到\"有线耳机\"已连接");
                                // From Android O, a service started from the background must be
                                // started as a foreground service, so the call depends on the SDK
                                // level.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(serviceIntent);
                                } else {
                                    context.startService(serviceIntent);
                                }
                            }
                            break;
                        case 1:
                            if (instance == null && Settings.isEnableBluetoothScenes()) {
                                Intent serviceIntent = new Intent(context, LVTTMService.class);
                                serviceIntent.putExtra("Scenes", 10);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(serviceIntent);
                                } else {
                                    context.startService(serviceIntent);
                                }
                            }
                            break;
                        case 2:
                            // A disconnect with no running instance has nothing to stop and is
                            // ignored.
                            if (instance != null) {
                                // Bluetooth went away, but a plugged-in wired headset still
                                // justifies the service when the headset scene is on. Returning
                                // here keeps it running.
                                if (Settings.isEnableHeadSetScenes()) {
                                    //检测当前有线耳机是否有线耳机插入
                                    boolean wiredHeadsetOn = TTMUtils.isWiredHeadsetOn(context);
                                    Log.d(TAG, "wiredHeadsetOn: " + wiredHeadsetOn);
                                    if (wiredHeadsetOn) {
                                        return;
                                    }
                                }
                                // The callback may be unset, so the stop is only requested when
                                // one is present.
                                LVTTMServiceCallBack serviceCallBack = instance.getServiceCallBack();
                                if (serviceCallBack != null) {
                                    serviceCallBack.stopTTMService();
                                }
                            }
                            break;
                        case 3:
                            if (instance != null) {
                                // This mirrors the Bluetooth-disconnect case. The wired headset
                                // was pulled, but an active Bluetooth connection keeps the service
                                // alive when the Bluetooth scene is enabled.
                                if (Settings.isEnableBluetoothScenes()) {
                                    //检测当前是否有蓝牙耳机连接
                                    boolean bluetoothConnect = TTMUtils.isBluetoothConnect();
                                    if (bluetoothConnect) {
                                        return;
                                    }
                                }
                                LVTTMServiceCallBack serviceCallBack = instance.getServiceCallBack();
                                if (serviceCallBack != null) {
                                    serviceCallBack.stopTTMService();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Catching every exception keeps a failure, such as a null action or a failed service
            // start, from escaping onReceive.
            Log.e(TAG, "onReceive: " + e.getMessage());
        }
    }
}
