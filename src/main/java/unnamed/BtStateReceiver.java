/*
 * Tracks Bluetooth headset connections from system broadcasts and keeps a HEADSET profile proxy
 * open while a device is connected. onReceive reads adapter power changes and profile connection
 * changes, updates lastAddress and hasConnected, and then calls registerBtProfile or
 * unregisterBtProfile. registerBtProfile requests the proxy on a background thread after a
 * one-second delay. When the proxy arrives, serviceListener stores it in headset and records the
 * first connected device in the shared BtConnectBean; when no device is connected, or the service
 * goes away, it clears that holder and closes the proxy. Construction, normally through
 * getInstance, starts a registration at once if Bluetooth is available.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.bean.BtConnectBean;

import java.util.List;

public class BtStateReceiver extends BroadcastReceiver {

    private static final String TAG = "BtStateReceiver";
    /**
     * Filled lazily from the default adapter by the registration thread or by unregisterBtProfile;
     * while it is null, registration skips the proxy request.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Proxy handed over by serviceListener. unregisterBtProfile closes it but does not reset this
     * field to null.
     */
    public BluetoothHeadset headset;
    public AudioManager audioManager;

    /**
     * Address of the device last seen in a connection broadcast; empty means no device is tracked.
     * Together with hasConnected it decides whether a broadcast opens or closes the proxy.
     */
    public String lastAddress = "";
    public boolean hasConnected = false;
    /**
     * Singleton created once by getInstance.
     */
    public static BtStateReceiver instance;

    public BtStateReceiver() {
        // Requests the proxy right away, so a headset that is already connected at startup gets
        // recorded without waiting for a broadcast.
        if (BlueUtil.isBluetoothAvaliable()) {
            registerBtProfile(AppContext.getContext());
        }
    }

    public static BtStateReceiver getInstance() {
        if (instance == null) {
            synchronized ((BtStateReceiver.class)) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still create only one receiver.
                if (instance == null) {
                    Log.i(TAG, "create instance: ");
                    instance = new BtStateReceiver();
                }
            }
        }
        return instance;
    }

    public BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                Log.d(TAG, "onServiceConnected: ");
                // The cast relies on the proxy being for HEADSET, the only profile
                // registerBtProfile asks for.
                headset = (BluetoothHeadset) proxy;
                if (headset == null) {
                    Log.d(TAG, "BluetoothHeadset is null");
                    return;
                }
                List<BluetoothDevice> mDevices = headset.getConnectedDevices();
                if (mDevices.size() > 0) {
                    // Only the first connected device is recorded; any others are ignored.
                    BluetoothDevice bluetoothDevice = mDevices.get(0);
                    if (bluetoothDevice != null) {
                        BtConnectBean btConnectBean = BtConnectBean.getInstance();
                        Log.d(TAG, "set bt profile and device: ");
                        btConnectBean.setmBluetoothHeadset(headset);
                        btConnectBean.setmConnectedHeadset(bluetoothDevice);
                    } else {
                        Log.d(TAG, "connect device in null: ");
                    }
                } else {
                    // With no headset connected, the shared holder is cleared and the proxy is
                    // closed at once instead of being kept open.
                    Log.d(TAG, "no connect device: ");
                    BtConnectBean btConnectBean = BtConnectBean.getInstance();
                    Log.d(TAG, "reset bt profile and device: ");
                    btConnectBean.setmBluetoothHeadset(null);
                    btConnectBean.setmConnectedHeadset(null);
                    unregisterBtProfile();
                }
            } catch (Exception e) {
                Log.e(TAG, "onServiceConnected error: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            try {
                Log.d(TAG, "onServiceDisconnected: ");
                BtConnectBean btConnectBean = BtConnectBean.getInstance();
                    btConnectBean.setmBluetoothHeadset(null);
                    btConnectBean.setmConnectedHeadset(null);
                unregisterBtProfile();
            } catch (Exception e) {
                Log.e(TAG, "onServiceDisconnected error: " + e.getMessage());
            }
        }
    };

    public void registerBtProfile(Context context) {
        try {
            // Each call starts its own thread, so repeated calls each make a separate proxy
            // request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The proxy request waits one second after each trigger. An interrupt
                        // during the wait skips the request, and the interrupt is only logged.
                        Thread.sleep(1000);
                        if (bluetoothAdapter == null) {
                            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        }
                        if (audioManager == null) {
                            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // The proxy is requested only when SCO audio can be used outside a call;
                        // otherwise nothing is registered.
                        if (bluetoothAdapter != null && audioManager != null && audioManager.isBluetoothScoAvailableOffCall()) {
                            // 建立蓝牙连接
                            Log.d(TAG, "getProfileProxy: ");
                            bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
                        }
                    } catch (InterruptedException e) {
                        Log.e(TAG, "run: " + e);
                    }
                }
            }, "register BtProfile thread").start();
            // Logged as soon as the thread starts, before the delayed proxy request has run.
            Log.d(TAG, "registerBtProfile: ");
        } catch (Exception e) {
            Log.e(TAG, "registerBtProfile: " + e.getMessage());
        }
    }

    public final void unregisterBtProfile() {
        try {
            Log.d(TAG, "unRegisterBtProfile: ");
            // Looked up here as well, because unregistration can run before any registration
            // thread has set the adapter.
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (headset != null) {
                Log.d(TAG, "closeProfileProxy: ");
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            } else {
                Log.d(TAG, "bt profile headset is null: ");
            }
        } catch (Exception e) {
            Log.e(TAG, "unRegisterBtProfile: " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d(TAG, "onReceive intent: " + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.d(TAG, "action: " + action);
            // On STATE_OFF the tracking is reset and the proxy closed when the two fields agree
            // (connected with an address, or not connected with no address). A mixed state is left
            // as it is. Either way, handling falls through to the profile-state code below, which
            // returns early when the intent carries no device.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int extraState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Log.d(TAG, "extraState: " + extraState);
                if (extraState == BluetoothAdapter.STATE_OFF) {
                    Log.d(TAG, "has connect: " + hasConnected + " last address: " + lastAddress);
                    if (hasConnected && !StringUtil.isEmpty(lastAddress)) {
                        lastAddress = "";
                        hasConnected = false;
                        unregisterBtProfile();
                        return;
                    }
                    if (!hasConnected && StringUtil.isEmpty(lastAddress)) {
                        lastAddress = "";
                        hasConnected = false;
                        unregisterBtProfile();
                    }
                }
            }
            // -1 when the extra is absent, which lands in the default branch and does nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice == null) {
                return;
            }
            String address = bluetoothDevice.getAddress();
            Log.d(TAG, "state: " + state);
            Log.d(TAG, "has connect: " + hasConnected);

            switch (state) {
                // Example: A connects while nothing is tracked, so lastAddress becomes A,
                // hasConnected true, and a proxy is requested; the checks that follow then match
                // and do nothing more. If B connects later, lastAddress becomes B and the old
                // proxy is closed before a new one is requested. If A reconnects after a
                // disconnect, only the registration is repeated.
                case BluetoothProfile.STATE_CONNECTED:
                    if (StringUtil.isEmpty(lastAddress)) {
                        lastAddress = address;
                        hasConnected = true;
                        registerBtProfile(AppContext.getContext());
                    }
                    if (StringUtil.isEmpty(address)) {
                        return;
                    }
                    if (!address.equals(lastAddress)) {
                        lastAddress = address;
                        hasConnected = true;
                        unregisterBtProfile();
                        registerBtProfile(AppContext.getContext());
                    } else if (!hasConnected) {
                        hasConnected = true;
                        registerBtProfile(AppContext.getContext());
                    }
                    break;
                // With nothing tracked, the device is recorded as disconnected and the proxy
                // closed. Otherwise a disconnect acts only for the tracked, connected device.
                // Example: with A connected, a disconnect from B is ignored, while a disconnect
                // from A clears hasConnected and closes the proxy, keeping lastAddress as A.
                case BluetoothProfile.STATE_DISCONNECTED:
                    if (StringUtil.isEmpty(lastAddress)) {
                        lastAddress = address;
                        hasConnected = false;
                        unregisterBtProfile();
                    }
                    if (StringUtil.isEmpty(address)) {
                        return;
                    }
                    if (!hasConnected) {
                        return;
                    }
                    if (!address.equals(lastAddress)) {
                        return;
                    }
                    hasConnected = false;
                    unregisterBtProfile();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onReceive error: " + e.getMessage());
        }
    }
}
