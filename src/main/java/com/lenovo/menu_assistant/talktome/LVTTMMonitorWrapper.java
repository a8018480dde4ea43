/*
 * Keeps one shared object that drives call, ringer, notification and device-state features through
 * two channels: Action requests sent to a bound agent service, and Android telephony, SMS, dialog
 * and custom broadcast listeners registered on the context. Every Action request goes through
 * doAction, which binds the service if needed and then runs the call on a new worker thread once
 * the binder proxy is ready. The connection callback stores the proxy, registers the shared result
 * listener and wakes the waiting worker. startMonitor registers all the listeners, stopMonitor
 * removes most of them, and destroy drops the singleton and unbinds. Two monitor objects
 * coordinate threads: LOCK4AGENT signals that the service is connected, and LOCK4RESULT signals
 * that an action has completed.
 */
package com.lenovo.menu_assistant.talktome;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.listener.TTMCloseSysDialogsListener;
import com.lenovo.menu_assistant.talktome.listener.TTMPhoneStateListener;
import com.lenovo.menu_assistant.talktome.listener.TTMPhoneStateReceiver;
import com.lenovo.menu_assistant.talktome.listener.TTMSmsStateListener;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessFlow;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import unnamed.ActionResultListener;
import unnamed.AgentService;
import unnamed.AgentUtils;
import unnamed.AppContext;
import unnamed.NumberRecognitionClient;

/**
 * A singleton built by createInstance and read back through getInstance. Its fields are shared by
 * the caller's thread, the worker threads and the service-connection callbacks.
 */
public class LVTTMMonitorWrapper {

    private static final String TAG = "LVTTMMonitorWrapper";
    private Context context;
    private LVTTMProcessFlow lvttmProcessFlow;
    private LVTTMServiceCallBack serviceCallBack;

    private TelephonyManager telephonyManager;
    /**
     * Set at the end of startMonitor and cleared in stopMonitor. Only isHasStartMonitor reads it.
     */
    private boolean hasStartMonitor = false;
    /**
     * Set only when silenceThreeWayCallRinger muted the ring stream, so resetQQCallRinger unmutes
     * only a mute that this class applied.
     */
    private boolean needResetRingerMode = false;

    /**
     * Binder proxy to the agent service. It is null until onServiceConnected runs and is set back
     * to null when the binder dies, and doAction drops actions while it is null.
     */
    private AgentService mActionManager;

    /**
     * While true, doAction binds and its worker waits for the connection. The worker clears it
     * after one wait, and the disconnect handler sets it again so the next action rebinds.
     */
    private boolean isNeedBindService = true;
    private final Object LOCK4AGENT = new Object();
    /**
     * Never reassigned in this class, so every Action built here carries this same extras value.
     */
    private Bundle bundle = null;
    /**
     * Created lazily in registerActivityListener and set to null in unRegisterActivityListener, so
     * each register and unregister cycle uses a fresh receiver.
     */
    private TTMPhoneStateReceiver TTMPhoneStateReceiver = null;
    /**
     * Receives bind results from the bindService call in doAction.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            try {

                mActionManager = AgentService.MusicServiceStub.asInterface(service);

                // monitor agent death
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            Log.d(TAG, "binderDied: ");
                            mActionManager.unregisterActionResultListener(systemActionResultListener);
                            mActionManager.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            Log.e(TAG, e.getMessage());
                        }
                        mActionManager = null;
                    }
                }, 0);

                Log.d(TAG, "onServiceConnected systemActionResultListener: " + systemActionResultListener);
                // Registering the listener lets onComplete notify LOCK4RESULT waiters, such as
                // registerEquipmentListener.
                mActionManager.registerActionResultListener(systemActionResultListener);

                // Wakes a doAction worker blocked in its 2000 ms wait, so the worker can use
                // mActionManager at once.
                synchronized (LOCK4AGENT) {
                    LOCK4AGENT.notifyAll();
                }

            } catch (RemoteException e) {
                Log.d(TAG, "onServiceConnected exception " + e.getMessage());
            }


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                Log.d(TAG, "onServiceDisconnected: ");
                // After a 1000 ms delay, marks the service for rebinding and re-registers the
                // broadcast receiver and the equipment listeners. Their Actions then trigger a new
                // bind.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "reset listener: ");
                        isNeedBindService = true;
                        registerActivityListener();
                        registerEquipmentListener();
                    }
                }, 1000);
                // Runs after the retry is posted, so an exception here, including one from a null
                // proxy, does not stop the re-registration.
                mActionManager.unregisterActionResultListener(systemActionResultListener);
            } catch (Exception e) {
                Log.e(TAG, "onServiceDisconnected error: " + e.getMessage());
            }
        }
    };

    private LVTTMMonitorWrapper(Context context, LVTTMServiceCallBack serviceCallBack, LVTTMProcessFlow lvttmProcessFlow) {
        this.context = context;
        this.serviceCallBack = serviceCallBack;
        this.lvttmProcessFlow = lvttmProcessFlow;
    }

    private static LVTTMMonitorWrapper instance = null;

    /**
     * Double-checked creation under the class lock. Once an instance exists, later calls ignore
     * their arguments and return it until destroy clears it.
     */
    public static LVTTMMonitorWrapper createInstance(Context context, LVTTMServiceCallBack serviceCallBack, LVTTMProcessFlow lvttmProcessFlow) {
        if (instance == null) {
            synchronized (LVTTMMonitorWrapper.class) {
                if (instance == null) {
                    Log.i(TAG, "getInstance: ");
                    instance = new LVTTMMonitorWrapper(context, serviceCallBack, lvttmProcessFlow);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on this, so concurrent callers bind one after another. The remote work moves to
     * a new thread, so the caller never blocks on the up-to-2000 ms connection wait.
     */
    private synchronized void doAction(final Action action) {
        try {
            Log.d(TAG, "doAction: " + isNeedBindService);
            if (isNeedBindService) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
                // BIND_AUTO_CREATE starts the service if it is not running. The result arrives
                // later through mConnection.
                context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (LOCK4AGENT) {
                            // wait releases LOCK4AGENT, so onServiceConnected can take it and
                            // notify. The flag is cleared whether the wait ended by a notify or by
                            // the 2000 ms timeout, so later actions do not bind again.
                            if(isNeedBindService) {
                                LOCK4AGENT.wait(2000);
                                isNeedBindService = false;
                            }

                            // A null proxy at this point, after a timeout or a binder death, means
                            // the action is dropped with only the log line below.
                            if(mActionManager != null) {
                                // The action is executed only if the service reports it as
                                // supported. Otherwise it is silently skipped.
                                boolean isSupport = mActionManager.isActionSupported(action);
                                Log.d(TAG, "===isSupport===" + isSupport);
                                if (isSupport) {
                                    mActionManager.executeAction(action);
                                }
                            }


                        }
                        Log.d(TAG, "action: " + action.toString());

                    } catch (Exception e) {
                        Log.e(TAG, "op agent action error: " + e.getMessage());
                    }
                }
            }, "ttm do action").start();

        } catch (Exception e) {
            Log.e(TAG, "doAction error: " + e.getMessage());

        }

    }

    /**
     * Returns null before createInstance has run and after destroy.
     */
    public static LVTTMMonitorWrapper getInstance() {
        return instance;
    }

    public void answerPhone() {
        try {
            Log.i(TAG, "answerPhone: ");
            // Sends an ActionCallOperation with code 2102, stamped with the current time.
            doAction(new Action("ActionCallOperation", 2102, System.currentTimeMillis(), bundle));

        } catch (Exception e) {
            Log.e(TAG, "answerPhone have a exception: " + e.getMessage());
        }

    }
    /**
     * Static, so all instances share it. onComplete notifies it, and registerEquipmentListener
     * waits on it to space its actions apart.
     */
    private static final Object LOCK4RESULT = new Object();
    /**
     * Static and shared with the service connection and destroy, which register and unregister
     * this same object.
     */
    private static final ActionResultListener systemActionResultListener = new ActionResultListener.ActionResultListenerStub() {

        @Override
        public void onPartialResult(long id, Action action, int state) throws RemoteException {
        }

        @Override
        public void onComplete(long id, Action action, int state) throws RemoteException {
            try {
                Log.d(TAG, "onComplete: " + action.toString());
                Log.d(TAG, "result: " + state);
                // notifyAll wakes any thread in registerEquipmentListener's timed wait early. With
                // no waiter the signal is lost, and the waiter then relies on its 2000 ms timeout.
                synchronized (LOCK4RESULT) {
                    LOCK4RESULT.notifyAll();
                }
            } catch (Exception e) {
                Log.e(TAG, "onComplete: " + e.getMessage());
            }

        }
    };

    /**
     * Clears the singleton first, so a later createInstance builds a new object. Only
     * RemoteException is caught around the unbind and unregister.
     */
    public void destroy() {
        Log.d(TAG, "destroy: ");
        instance = null;
        lvttmProcessFlow = null;

        serviceCallBack = null;
        try {
            context.unbindService(mConnection);

            // The proxy may never have connected, or it may have been cleared by binder death.
            if (mActionManager != null) {
                mActionManager.unregisterActionResultListener(systemActionResultListener);
            }

        } catch (RemoteException e) {
            Log.e(TAG, "unregisterActionResultListener error: " + e.getMessage());
        }
    }

    public void disableAccessbility() {
        try {
            Log.i(TAG, "ttm disableAccessbility: ");
            // Delegates to AgentUtils, and any exception is only logged.
            AgentUtils.disableAccessibility(" ttm disableAccessbility");
        } catch (Exception e) {
            Log.e(TAG, "disableAccessbility have a exception: " + e.getMessage());
        }
    }

    public void enableAccessbility() {
        try {
            Log.d(TAG, "ttm enableAccessbility: ");
            AgentUtils.enableAccessibility();

        } catch (Exception e) {
            Log.e(TAG, "enableAccessbility have a exception: " + e.getMessage());
        }
    }

    public LVTTMProcessFlow getLvttmProcessFlow() {
        return lvttmProcessFlow;
    }

    public LVTTMServiceCallBack getServiceCallBack() {
        return serviceCallBack;
    }

    public void hangUpPhone() {
        try {
            Log.i(TAG, "hangUpPhone: ");
            // Same as answerPhone but with code 2103.
            doAction(new Action("ActionCallOperation", 2103, System.currentTimeMillis(), bundle));

        } catch (Exception e) {
            Log.e(TAG, "hangUpPhone have a exception: " + e.getMessage());
        }

    }

    public boolean isHasStartMonitor() {
        return hasStartMonitor;
    }

    /**
     * Registers one receiver for ten custom broadcast actions, then asks the agent for
     * ActionProcessListener code 94. It is called from startMonitor and again from the delayed
     * reconnect handler.
     */
    public void registerActivityListener() {
        try {


            if(TTMPhoneStateReceiver == null){
                TTMPhoneStateReceiver = new TTMPhoneStateReceiver();
            }
            IntentFilter phoneStateIntentFilter = new IntentFilter();
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.WECHAT_PHONE_CALLING");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.WECHAT_PHONE_HANG_UP");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.QQ_PHONE_CALLING");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.QQ_PHONE_HANG_UP");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.QQ_INVITE_LOCK_CALLING");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.QQ_INVITE_LOCK_CALLING_HANG_UP");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.NEW_QQ_PHONE_CALLING");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.NEW_QQ_PHONE_HANG_UP");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.QQ_PHONE_IN_CALL");
            phoneStateIntentFilter.addAction("com.lenovo.menu_assistant.ttm.QQ_PHONE_DISAPPEAR");
            context.registerReceiver(TTMPhoneStateReceiver, phoneStateIntentFilter);

            Log.d(TAG, "registerActivityListener: ");
            doAction(new Action("ActionProcessListener", 94, System.currentTimeMillis(), bundle));

        }  catch (NoSuchMethodError e) {
            Log.w(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "registerActivityListener have a exception: " + e.getMessage());
        }

    }

    /**
     * Runs on its own thread because it blocks. If either setting is on, it waits up to 2000 ms on
     * LOCK4RESULT, then sends code 96 for headset and code 98 for Bluetooth. Example with both
     * enabled: wait, send 96, wait again, send 98. With only Bluetooth enabled: wait, send 98.
     */
    public void registerEquipmentListener() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "registerEquipmentListener: ");
                    boolean enableHeadSetScenes = Settings.isEnableHeadSetScenes();
                    boolean enableBluetoothScenes = Settings.isEnableBluetoothScenes();

                    // The non-short-circuit OR gives the same result as || here, because both
                    // operands are already-computed booleans.
                    if(enableHeadSetScenes | enableBluetoothScenes ) {
                        synchronized (LOCK4RESULT) {
                            // Ends early when onComplete reports a finished action, otherwise
                            // after 2000 ms.
                            LOCK4RESULT.wait(2000);
                        }
                    }

                    if(enableHeadSetScenes) {
                        Log.d(TAG, "enableHeadSetScenes: ");
                        Action headsetStateAction = new Action("ActionProcessListener", 96, System.currentTimeMillis(), bundle);
                        doAction(headsetStateAction);
                    }
                    if(enableBluetoothScenes) {
                        // The second wait runs only when the headset action was just sent, so the
                        // Bluetooth action follows the headset result or a 2000 ms timeout.
                        if(enableHeadSetScenes) {
                            Log.d(TAG, "enableBluetoothScenes need wait: ");
                            synchronized (LOCK4RESULT) {
                                LOCK4RESULT.wait(2000);
                            }
                        }
                        Action bluetoothStateAction = new Action("ActionProcessListener", 98, System.currentTimeMillis(), bundle);
                        doAction(bluetoothStateAction);
                    }


                } catch (Exception e) {
                    Log.e(TAG, "registerEquipmentListener: e",e);
                }
            }
        },"ttm registerEquipmentListener").start();

    }

    /**
     * Uses code 1801 on SDK level P (API 28) and above, and code 90 below it.
     * unRegisterNotificationListener mirrors this with 1802 and 91.
     */
    public void registerNotificationListener() {
        try {
            Log.d(TAG, "registerNotificationListener: ");
            Action notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                notification = new Action("ActionNotificationOperation", 1801, System.currentTimeMillis(), bundle);
            } else {
                notification = new Action("ActionNotificationOperation", 90, System.currentTimeMillis(), bundle);
            }
            doAction(notification);
        } catch (NoSuchMethodError e) {
            Log.w(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "registerNotificationListener have a exception: " + e.getMessage());
        }
    }

    public void resetActivityState() {
        try {
            Log.d(TAG, "resetActivityState: ");
            // Sends ActionProcessListener code 1904.
            doAction(new Action("ActionProcessListener", 1904, System.currentTimeMillis(), bundle));

        } catch (Exception e) {
            Log.e(TAG, "resetActivityState have a exception: " + e.getMessage());
        }

    }

    /**
     * Unmutes the ring stream only when needResetRingerMode is set, then clears the flag, so a
     * second call does nothing.
     */
    public void resetQQCallRinger() {
        try {
            Log.d(TAG, "resetQQCallRinger: ");
            AudioManager audioManager  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if(audioManager != null) {
                if(needResetRingerMode) {
                    // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback sound and vibration
                    // that a volume change would otherwise play.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    needResetRingerMode = false;
                }
            }
        }  catch (NoSuchMethodError e) {
            Log.w(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "resetQQCallRinger have a exception: " + e.getMessage());
        }
    }

    public void silenceRinger() {
        try {
            Log.i(TAG, "silenceRinger: ");
            // Sends the same ActionNavigation code 34 as silenceWechatRinger. Only
            // silenceWechatRinger separately catches NoSuchMethodError.
            doAction(new Action("ActionNavigation", 34, System.currentTimeMillis(), bundle));
        } catch (Exception e) {
            Log.e(TAG, "silenceRinger have a exception: " + e.getMessage());
        }
    }

    /**
     * Runs on a new thread because it sleeps for about one second in total. It mutes the ring
     * stream only in normal ringer mode, then plays two short vibration bursts unless the phone
     * was silent.
     */
    public void silenceThreeWayCallRinger() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "silenceThreeWayCallRinger: ");
                    AudioManager audioManager  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if(audioManager != null) {
                        // The ringer mode is read before muting, so the vibration check below uses
                        // the mode the user had set.
                        int ringerMode = audioManager.getRingerMode();
                        int audioMode = audioManager.getMode();
                        Log.d(TAG, "ringerMode: " + ringerMode);
                        Log.d(TAG, "mode: " + audioMode);
                        if(ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                            needResetRingerMode = true;
                            // The flag is set before muting, so resetQQCallRinger can undo the
                            // mute later.
                            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }

                        // Pauses 300 ms after muting, before the first burst.
                        Thread.sleep(300);
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if(ringerMode != AudioManager.RINGER_MODE_SILENT && vibrator != null) {

                            long milliseconds = 200;
                            // Repeat index 0 loops the pattern until cancel is called. The
                            // timeline is therefore about 200 ms of pattern, cancel, a 300 ms gap,
                            // another 200 ms, then cancel.
                            vibrator.vibrate(new long[] {milliseconds, milliseconds, milliseconds, milliseconds}, 0);
                            Log.d(TAG, "vibrate: ");
                            Thread.sleep(200);
                            vibrator.cancel();
                            Log.d(TAG, "cancel: ");
                            Thread.sleep(300);
                            vibrator.vibrate(new long[] {milliseconds, milliseconds, milliseconds, milliseconds}, 0);
                            Log.d(TAG, "vibrate: ");
                            Thread.sleep(200);
                            vibrator.cancel();
                            Log.d(TAG, "cancel: ");
                        }
                    }
                }  catch (NoSuchMethodError e) {
                    Log.w(TAG, e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "silenceThreeWayCallRinger have a exception: " + e.getMessage());
                }
            }
        },"ttm silenceThreeWayCallRinger").start();

    }

    public void silenceWechatRinger() {
        try {
            Log.i(TAG, "silenceWechatRinger: ");
            doAction(new Action("ActionNavigation", 34, System.currentTimeMillis(), bundle));
        }  catch (NoSuchMethodError e) {
            Log.w(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "silenceWechatRinger have a exception: " + e.getMessage());
        }
    }


    public void simulatedClick() {
        try {
            Log.d(TAG, "simulatedClick: ");
            // Sends ActionNavigation code 1102.
            doAction(new Action("ActionNavigation", 1102, System.currentTimeMillis(), bundle));
        }  catch (NoSuchMethodError e) {
            Log.w(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "simulatedClick have a exception: " + e.getMessage());
        }
    }

    /**
     * Registers the call-state listener, the SMS receiver, the number-recognition binding, the
     * notification, activity and equipment listeners, and the close-dialogs receiver, in that
     * order. An exception part-way leaves the earlier registrations in place and hasStartMonitor
     * false.
     */
    public void startMonitor() {
        try {
            Log.i(TAG, "startMonitor: " + context);
            if (context != null) {

                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // LISTEN_CALL_STATE delivers only call-state changes to the shared listener.
                // stopMonitor removes it with LISTEN_NONE.
                telephonyManager.listen(TTMPhoneStateListener.getInstance(), PhoneStateListener.LISTEN_CALL_STATE);
                context.registerReceiver(TTMSmsStateListener.getInstance(), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

                NumberRecognitionClient dcsNumberRecognitionClient = NumberRecognitionClient.getInstance(context);
                // Binds asynchronously, and only when not yet connected, so a repeated
                // startMonitor does not bind twice.
                if (!dcsNumberRecognitionClient.isConnected()) {
                    dcsNumberRecognitionClient.bindServiceAsync();
                }
                // The notification Action is sent only when the notification listener is not
                // already enabled for the app.
                if (!SystemStateUtil.isNotificationListenerEnabled(AppContext.getContext()))
                    registerNotificationListener();

                registerActivityListener();

                registerEquipmentListener();

                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.registerReceiver(TTMCloseSysDialogsListener.getInstance(), intentFilter);


            }
            // Set even when context is null, though nothing was registered in that case.
            hasStartMonitor = true;
        } catch (Exception e) {
            Log.e(TAG, "startMonitor: have a exception " + e.getMessage());
        }

    }

    /**
     * Removes the call-state listener, both receivers and the activity listener. hasStartMonitor
     * is cleared outside the try, so it becomes false even if an unregister throws.
     */
    public void stopMonitor() {
        try {
            Log.i(TAG, "stopMonitor: " + context);
            if (context != null) {
                if (telephonyManager != null) {
                    telephonyManager.listen(TTMPhoneStateListener.getInstance(), PhoneStateListener.LISTEN_NONE);
                    // Nulling the field makes a repeated stopMonitor skip the telephony step.
                    telephonyManager = null;
                }
                context.unregisterReceiver(TTMSmsStateListener.getInstance());

                context.unregisterReceiver(TTMCloseSysDialogsListener.getInstance());

                unRegisterActivityListener();
            }
        } catch (Exception e) {
            Log.e(TAG, "stopMonitor error: " + e.getMessage());
        }
        hasStartMonitor = false;
    }

    /**
     * Unregisters the receiver, clears the field and sends ActionProcessListener code 1903. If the
     * receiver was not registered, unregisterReceiver throws, the exception is logged, and the
     * Action is not sent.
     */
    public void unRegisterActivityListener() {
        try {
            Log.d(TAG, "unRegisterActivityListener: ");

            context.unregisterReceiver(TTMPhoneStateReceiver);

            TTMPhoneStateReceiver = null;
            doAction(new Action("ActionProcessListener", 1903, System.currentTimeMillis(), bundle));


        } catch (Exception e) {
            Log.e(TAG, "unRegisterActivityListener have a exception" + e.getMessage());
        }

    }

    public void unRegisterNotificationListener() {
        try {
            Log.d(TAG, "unRegisterNotificationListener: ");
            Action notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Code 1802 on SDK level P and above, code 91 below it.
                notification = new Action("ActionNotificationOperation", 1802, System.currentTimeMillis(), bundle);
            } else {
                notification = new Action("ActionNotificationOperation", 91, System.currentTimeMillis(), bundle);
            }
            doAction(notification);
        } catch (NoSuchMethodError e) {
            Log.w(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "unRegisterNotificationListener have a exception: " + e.getMessage());
        }
    }
}
