/*
 * Reacts to phone call state changes when no game is running and the answer-phone-call setting is
 * 1. A ringing call with a number starts a processing flow that carries that number. Going
 * off-hook or idle with a number cancels the current flow through the service callback. Without
 * in-band ring, calls are handled only when neither a Bluetooth headset nor an A2DP device is
 * connected. The listener is a lazily created singleton.
 */
package com.lenovo.menu_assistant.talktome.listener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.util.Settings;

import unnamed.AppUtil;
import unnamed.RomUtils;

/**
 * Description 逻辑处理类
 * 当前类主要用来监听是否收到来电
 *
 */
public class TTMPhoneStateListener extends PhoneStateListener {
    private static final String TAG = "TTMPhoneStateListener";
    private static TTMPhoneStateListener instance;

    /**
     * This uses the same two-step check as the other listeners, so only one listener object is
     * created.
     */
    public static TTMPhoneStateListener getInstance(){
        if(instance == null){
            synchronized(TTMPhoneStateListener.class){
                if(instance == null){
                    Log.i(TAG,"create instance: ");
                    instance = new TTMPhoneStateListener();
                }
            }
        }
        return instance;
    }

    /**
     * Only logs the headset profile connection state of the default Bluetooth adapter, and any
     * exception is logged instead of thrown.
     */
    public void detection(View view) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                Log.d(TAG, " headset->" + bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
            }
        }catch (Exception e){
            Log.e(TAG, "detection: "+e.getMessage());
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        try{
            // This return comes before the superclass callback, so during a game not even the base
            // handler runs.
            boolean isInGameMode = AppUtil.isGameStarted();
            if(isInGameMode){
                Log.w(TAG,"in game mode do nothing: ");
                return;
            }

            int enableValue = Settings.isEnableAnswerPhoneCallScenes();
            Log.d(TAG,"enableAnswerPhoneCallScenes: "+enableValue);
            LVTTMMonitorWrapper ttmMonitorWrapper = LVTTMMonitorWrapper.getInstance();

            // Only a setting value of exactly 1 enables handling, and any other value goes
            // straight to the superclass call.
            if(enableValue == 1){
                boolean hasRing = RomUtils.hasInBandRing();
                Log.i(TAG,"hasInBandRing: "+hasRing);

                // Starts as true, so with in-band ring the call is handled whatever the Bluetooth
                // state is.
                boolean isEnableAccessibility=true;
                // without in-band ring, only handle the call when no bluetooth headset or A2DP device is connected
                if (hasRing == false) {
                    isEnableAccessibility = false;
                    // If there is no default adapter the flag stays false, so the call is not
                    // handled. For example, hasRing false with the headset connected and A2DP
                    // disconnected also leaves the flag false.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        int headsetConnect = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                        int a2dpConnect = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                        if (headsetConnect != BluetoothProfile.STATE_CONNECTED
                                && a2dpConnect != BluetoothProfile.STATE_CONNECTED) {
                            isEnableAccessibility = true;
                        }
                    }
                }
                if (isEnableAccessibility) {
                    Log.i(TAG, "onCallStateChanged: " + state);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            if(ttmMonitorWrapper != null){
                                if(!StringUtil.isEmpty(incomingNumber)) {
                                    // The bean is set on the process flow before processFlow runs,
                                    // so the flow sees the caller's number. A ringing event with
                                    // an empty number is only logged.
                                    LVTTMProcessBean processBean = new LVTTMProcessBean(5, 1);
                                    processBean.setSourceNumber(incomingNumber);
                                    ttmMonitorWrapper.getLvttmProcessFlow().setProcessBean(processBean);
                                    ttmMonitorWrapper.getLvttmProcessFlow().processFlow();
                                }else{
                                    Log.w(TAG,"number is empty: ");
                                }
                            }
                            break;
                        // Off-hook and idle share this branch. It cancels the current flow only
                        // when the number is non-empty and both the wrapper and its callback
                        // exist.
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_IDLE:
                            if(!StringUtil.isEmpty(incomingNumber)){
                                if(ttmMonitorWrapper != null && ttmMonitorWrapper.getServiceCallBack() != null){
                                    ttmMonitorWrapper.getServiceCallBack().cancelCurrentFlow();
                                }
                            }else{
                                Log.w(TAG,"number is empty: ");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // This runs for every event outside game mode, whether or not the call was handled.
            super.onCallStateChanged(state, incomingNumber);
        }catch(Exception e){
            Log.e(TAG, "onCallStateChanged have a exception: "+e.getMessage());
        }
    }
}
