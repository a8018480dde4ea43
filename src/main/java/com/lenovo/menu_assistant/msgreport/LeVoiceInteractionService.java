/*
 * Voice interaction service that logs its lifecycle and uses binding, rebinding and start requests
 * as triggers to begin Bluetooth and headset monitoring. Repeated triggers do no harm, because
 * MsgBluetoothReceiver.startBluetoothMonitoring returns at once when its receiver is already
 * registered.
 */
package com.lenovo.menu_assistant.msgreport;

import android.content.Intent;
import android.os.IBinder;
import android.service.voice.VoiceInteractionService;

import com.lenovo.lasf.util.Log;

public class LeVoiceInteractionService extends VoiceInteractionService {

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MsgReport", ("LeVoiceInteractionService onBind action" + intent.getAction()));
        startBluetoothMonitoring();
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        Log.i("MsgReport", ("Interaction on create"));
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MsgReport", ("LeVoiceInteractionService onDestroy"));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("MsgReport", ("LeVoiceInteractionService onLowMemory"));
    }

    @Override
    public void onReady() {
        super.onReady();
        Log.i("MsgReport", ("Interaction Creating " + this));
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        // Rebinding does not go through onBind, so monitoring is requested here as well.
        startBluetoothMonitoring();
        Log.i("MsgReport", ("LeVoiceInteractionService onRebind" + intent.getAction()));
    }

    @Override
    public void onShutdown() {
        super.onShutdown();
        Log.i("MsgReport", ("LeVoiceInteractionService onShutdown"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a sticky service, hence the guarded
        // getAction.
        Log.i("MsgReport", ("LeVoiceInteractionService onStartCommand action" + (intent != null ? intent.getAction() : null)));
        startBluetoothMonitoring();
        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // comes back through this method, which requests monitoring again.
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);
        Log.i("MsgReport", ("LeVoiceInteractionService onTrimMemory"));
    }

    public final void startBluetoothMonitoring(){
        MsgBluetoothReceiver.startBluetoothMonitoring(this);
    }

}
