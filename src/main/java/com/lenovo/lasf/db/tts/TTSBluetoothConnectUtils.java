/*
 * Keeps one shared Bluetooth headset audio route open for speech output and closes it again.
 * startBluetooth records the context and AudioManager, marks the helper started and asks the
 * adapter for a headset profile proxy. The proxy arrives later in the listener, which registers
 * headset broadcasts and turns SCO audio on. stopBluetooth and release reverse this: stopBluetooth
 * turns SCO off and resets the audio mode, and both unregister the receiver and close the proxy.
 * The started flag is the shared gate, so a proxy delivered after stopping is closed at once.
 */
package com.lenovo.lasf.db.tts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.lenovo.lasf.util.Log;

import unnamed.AppContext;
import unnamed.SoundManager;

public class TTSBluetoothConnectUtils {

    private static final String TAG = "TTSBluetoothConnectUtils";
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    /**
     * True only while mHeadsetBroadcastReceiver is registered on mContext, so stop and release
     * unregister it at most once per registration.
     */
    private boolean hasRegisterReceiver = false;
    /**
     * Set when a headset proxy has been requested, and tells stop and release to close the proxy.
     */
    private boolean hasProfileListener = false;
    private AudioManager mAudioManager;
    private BluetoothProfile mBluetoothProfile ;
    private boolean mIsAudioConnect = false;
    /**
     * Set on the first startBluetooth call even when no proxy is requested, and cleared only by
     * stopBluetooth or release.
     */
    private boolean mIsStarted ;
    private static volatile TTSBluetoothConnectUtils instance ;

    /**
     * Creates the single shared helper on first use with double-checked locking. The volatile
     * field makes the fully built object visible to other threads.
     */
    public static TTSBluetoothConnectUtils getInstance(){
        if(instance == null){
            synchronized (TTSBluetoothConnectUtils.class){
                if(instance == null){
                    Log.d(TAG,"create instance: ");
                    instance = new TTSBluetoothConnectUtils();
                }
            }
        }
        return instance;
    }

    public boolean hasStart(){
        return mIsStarted;
    }

    private BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };



    /**
     * Receives the headset proxy requested in startBluetooth, which the adapter delivers
     * asynchronously after a successful request.
     */
    private BluetoothProfile.ServiceListener mHeadsetProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            // Close a late connection after bluetooth has been stopped
            if(!mIsStarted){
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.closeProfileProxy(profile, proxy);
                }
                return ;
            }
            try {
                Log.i(TAG, "onServiceConnected: ");

                // Kept so stop and release can pass it to closeProfileProxy.
                mBluetoothProfile = proxy;
                if (mContext != null) {
                    mContext.registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(
                            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
                    mContext.registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));

                    hasRegisterReceiver = true;
                }

                // SCO is started only when the app context exists, SCO is usable outside a call
                // and it is not already on, so a second connection does not restart it.
                if (AppContext.get() != null) {
                    if (mAudioManager != null) {
                        if(mAudioManager.isBluetoothScoAvailableOffCall()){
                            if(!mAudioManager.isBluetoothScoOn()){
                                Log.d(TAG,"startBluetoothSco");
                                mAudioManager.setBluetoothScoOn(true);
                                mAudioManager.startBluetoothSco();
                            }else {
                                Log.d(TAG,"already open sco: ");
                            }

                        }
                    }
                }


            }catch (Exception e){
                Log.e(TAG,"onServiceConnected error: "+e);
            }

        }

        @Override
        public void onServiceDisconnected(int profile) {

            Log.i(TAG,"onServiceDisconnected: ");
            try {
                // setCommunicationDevice exists only from Android 12 (API 31), so older versions
                // skip this step. Any exception is logged, not thrown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if(mAudioManager != null){
                        mAudioManager.setCommunicationDevice(null);
                    }
                }

            }catch (Exception e){
                Log.e(TAG,"onServiceDisconnected error: "+e);
            }
        }
    };


    public boolean ismIsAudioConnect() {
        return mIsAudioConnect;
    }

    public boolean ismIsStarted() {
        return mIsStarted;
    }

    /**
     * Tears down without touching SCO or the audio mode. It unregisters the receiver and closes
     * the proxy only if their flags are set, then clears all references and flags so
     * startBluetooth can run again.
     */
    public void release() {
        try {
            Log.i(TAG, "release tts ble: ");
            if (mBluetoothAdapter != null) {
                if (hasRegisterReceiver && mContext != null) {
                    mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
                    mContext = null;
                    hasRegisterReceiver = false;
                }

                if (hasProfileListener) {
                    mBluetoothAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, mBluetoothProfile);
                    hasProfileListener = false;
                }
                mBluetoothAdapter = null;

            }
            if (mContext != null) {
                mContext = null;
            }
            mIsAudioConnect = false;
            mIsStarted = false;
            mAudioManager = null;

        }catch (Exception e){
            Log.e(TAG,"release error: "+e);
        }

    }


    /**
     * Returns the result of getProfileProxy, which is true when the request was accepted. It
     * returns false when already started, when there is no adapter or AudioManager, when SCO is
     * unavailable off call, or on an exception.
     */
    public boolean startBluetooth(Context context){

        try {
            if(!mIsStarted){
                mContext = context;
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Set before the checks below, so a failed start still blocks later starts until
                // stopBluetooth or release.
                mIsStarted = true;
                Log.i(TAG, "start bluetooth");
                if (mBluetoothAdapter != null && mAudioManager != null) {
                    if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                        hasProfileListener = true;
                        mIsAudioConnect = false;
                        return  mBluetoothAdapter.getProfileProxy(context, mHeadsetProfileListener, BluetoothProfile.HEADSET);
                    }
                }
            }else {
                Log.d(TAG,"has start bluetooth: ");
            }

        }catch (Exception e){
            Log.e(TAG,"startBluetooth error: "+e);
        }
        return false;
    }

    /**
     * Returns true only when an adapter is held at stop time. It returns false when not started,
     * when no adapter was found, or on an exception.
     */
    public boolean  stopBluetooth(){

        try {

            if(mIsStarted){
                mIsStarted = false;
                Log.i(TAG, "stop bluetooth");

                if (mAudioManager != null) {
                    Log.d(TAG,"close sco: ");
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                    int mode = mAudioManager.getMode();
                    Log.d(TAG,"audio mode: "+mode);
                    // Resets any non-normal mode, for example MODE_IN_COMMUNICATION, back to
                    // MODE_NORMAL.
                    if(mode != AudioManager.MODE_NORMAL){
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    Log.d(TAG,"set mode finish: ");
                }

                // Also stops SoundManager playback when the app context exists.
                if(AppContext.get() != null){
                    SoundManager.getInstance().stop();
                }


                if(mBluetoothAdapter != null){
                    if (hasRegisterReceiver) {
                        if(mContext != null){
                            Log.d(TAG,"unregister bt Receiver: ");
                            mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
                            mContext = null;
                            hasRegisterReceiver = false;
                        }else {
                            Log.d(TAG,"mContext is null: ");
                        }

                    }else {
                        Log.d(TAG,"not register bt Receiver: ");
                    }
                    if(hasProfileListener){
                        mIsAudioConnect = false;
                        Log.d(TAG,"closeProfileProxy: ");
                        mBluetoothAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, mBluetoothProfile);
                        hasProfileListener = false;
                        // The adapter reference is dropped only when a proxy was closed. Otherwise
                        // it stays set until release.
                        mBluetoothAdapter = null;
                    }else {
                        Log.d(TAG,"not open Profile Proxy: ");
                    }
                    return true;
                }
                Log.d(TAG,"stopBluetooth finish: ");
            }else {
                Log.d(TAG,"not start bluetooth: ");
            }

        }catch (Exception e){
            Log.e(TAG,"stopBluetooth error: "+e);
        }
        return false;
    }

}
