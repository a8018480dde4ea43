/*
 * Runs a foreground bound service that lets a few allow-listed, same-signed apps drive a
 * voice-recognition engine and receive its output. onCreate posts a notification on API 26+, opens
 * DumbPermissionActivity if microphone access is missing, and configures a VrEngine whose results
 * come back through engineCallback. Each binder method except setParam first checks the calling
 * uid. start and stop go through the synchronized startListening and stopListening, which use the
 * listening flag so that startTask and stopTask are only called on a real state change. Engine
 * errors and results are passed to every callback in the listeners list. onUnbind stops listening
 * and onDestroy shuts the engine down.
 */
package com.lenovo.menu_assistant.ovr;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.VrCallback;
import unnamed.VrServiceApi;
import unnamed.VoiceResultCallback;


/**
 * VR Service implementation
 */
public class OvrService extends Service {

    private static final String TAG = "OvrService";
    public NotificationManager notificationManager;
    public VrEngine engineUtil;
    /**
     * Binder calls arrive on binder threads while engine callbacks iterate the list. Copy-on-write
     * lets each for-each loop walk a snapshot, so a register or unregister during delivery cannot
     * throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<VrCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guards startTask and stopTask so each runs only when the state actually changes.
     */
    public boolean listening = false;

    /**
     * Only index 0 is consulted, by checkRecordPermission.
     */
    public String[] requiredPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The caller's uid must own one of these packages, named exactly, and signed as this app is.
     */
    public static final String[] allowedPackages = {"com.syteza.camera", "com.lenovo.vrdemo"};

    /**
     * From API 31 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used there
     * and FLAG_UPDATE_CURRENT on earlier releases.
     */
    public int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        engineUtil = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "LvID" must match the id passed to the builder below, or the
            // notification has no channel on API 26+.
            NotificationChannel notificationChannel = new NotificationChannel("LvID", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder notificationBuilder = new Notification.Builder(this, "LvID");
            notificationBuilder.setSmallIcon(R.mipmap.ic_notification);
            RemoteViews notificationRemoteView = new RemoteViews(getPackageName(), R.layout.small_notification);

            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setStyle(new Notification.DecoratedCustomViewStyle());
            notificationBuilder.setCustomContentView(notificationRemoteView);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 10, new Intent(this, MainEntryActivity.class), pendingIntentFlags));
            Notification notification = notificationBuilder.build();
            Log.d(TAG, "startForeground: ");
            // Satisfies the startForegroundService contract used by
            // DumbPermissionActivity.launchTriggerService. The id must be non-zero.
            startForeground(1002, notification);
        }


        // if no record permission
        if (checkRecordPermission()) {
            // checkRecordPermission returns true when RECORD_AUDIO is NOT granted. The engine is
            // still initialised below in either case.
            DumbPermissionActivity.startPermissionActivity(this);
        }

        initEngine();
        Log.i(TAG, "onCreate");
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        return serviceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind() by: " + intent);
        // onUnbind runs once all clients have disconnected, so any active recognition stops.
        // Returning the default false means onRebind will not be called for later binds.
        stopListening();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // Passing true also removes the notification posted in onCreate.
        stopForeground(true);
        if (engineUtil != null) {
            engineUtil.exit();
            engineUtil = null;
        }
    }

    public final VrServiceApi.Stub serviceBinder = new VrServiceApi.Stub() {

        @Override
        public void registerListener(VrCallback callback) {
            Log.d(TAG, "registerVRListener: " + callback);
            // Binder.getCallingUid identifies the remote process only while inside a binder call,
            // so the check has to be made here.
            if (!isCallerAllowed(OvrService.this, Binder.getCallingUid())) {
                return;
            }
            // Duplicate detection uses equals on the callback objects, while unregisterListener
            // matches callbacks by asBinder identity.
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            } else {
                Log.d(TAG, "already exists");
            }
            Log.d(TAG, "callbacks size: " + listeners.size());
        }

        @Override
        public void unregisterListener(VrCallback callback) {
            Log.d(TAG, "unregisterVRListener: " + callback);
            if (!isCallerAllowed(OvrService.this, Binder.getCallingUid())) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i).asBinder() == callback.asBinder()) {
                    listeners.remove(listeners.get(i));
                    Log.d(TAG, "unregister success");
                    break;
                }
            }
        }

        @Override
        public void setParam(int attr, int value) {
            // Only logs the pair. It changes no engine setting.
            Log.d(TAG, "setParam: attr[" + attr + "], value[" + value + "]");
        }

        @Override
        public void start() throws RemoteException {
            if (!isCallerAllowed(OvrService.this, Binder.getCallingUid())) {
                return;
            }
            // When the microphone permission is missing, every registered listener receives the
            // error and the engine is not started.
            if (isRecordPermissionDenied(OvrService.this)) {
                for (VrCallback callback : listeners) {
                    try {
                        callback.onError(9);// recording denied
                    } catch (RemoteException e) {
                        Log.e(TAG, "onError error: " + e.getMessage());
                    }
                }
            } else {
                startListening();
            }

        }

        @Override
        public void stop() {
            if (!isCallerAllowed(OvrService.this, Binder.getCallingUid())) {
                return;
            }
            stopListening();
        }
    };

    /**
     * These static helpers forward to instance members, giving the anonymous binder a way to reach
     * the service.
     */
    public static boolean isCallerAllowed(OvrService omrService, int callingUid) {
        return omrService.isCallerAuthorized(callingUid);
    }

    public static CopyOnWriteArrayList getListeners(OvrService omrService) {
        return omrService.listeners;
    }

    public static boolean isRecordPermissionDenied(OvrService omrService) {
        return omrService.checkRecordPermission();
    }

    public static void triggerStartListening(OvrService omrService) {
        omrService.startListening();
    }

    public static void triggerStopListening(OvrService omrService) {
        omrService.stopListening();
    }

    public final String[] getPackagesByUid(int callingUid) {
        String[] packagesForUid = getPackageManager().getPackagesForUid(callingUid);
        // getPackagesForUid returns null for a uid with no packages. The log then prints null, and
        // isCallerAuthorized must cope with that value.
        Log.d(TAG, "getPackagesByUid[" + callingUid + "]: packages : " + ((packagesForUid != null) ? Arrays.toString(packagesForUid) : null));
        return packagesForUid;
    }

    /**
     * setup engine instance
     */
    public final void initEngine() {
        if (engineUtil == null) {
            Log.v(TAG, "creating new VREngineUtil");
            engineUtil = new VrEngine(getApplicationContext());
        }
        // Runs even when an engine already exists, so engineCallback is registered again and every
        // parameter below is reapplied.
        engineUtil.initEngine(engineCallback);
        engineUtil.setStringParam(0, "shot");
        engineUtil.setStringParam(1, "continue");
        engineUtil.setBoolParam(3, false);
        engineUtil.setIntParam(4, 2);
        // Recognition results come back with spaces between characters, as the comparison in
        // onResult shows, so a spaced form of a listed word can arrive there.
        engineUtil.setEngineWords(Arrays.asList("茄子", "确子", "拍照"));
        engineUtil.setEngineFlag(true);

        Log.d(TAG, "init engine util done");
    }


    public final boolean checkRecordPermission() {
        // Only RECORD_AUDIO is checked. A missing WRITE_EXTERNAL_STORAGE does not change the
        // result.
        if (checkSelfPermission(requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "permission RECORD_AUDIO not granted");
            return true;
        }
        return false;
    }

    public final VoiceResultCallback engineCallback = new VoiceResultCallback() {
        @Override
        public void onError(int code) {
            Log.d(TAG, "onError: " + code);

            // A RemoteException from one listener, for example one whose process has died, is
            // logged and delivery continues to the rest. That listener stays in the list.
            for (VrCallback callback : listeners) {
                try {
                    callback.onError(code);
                } catch (RemoteException e) {
                    Log.e(TAG, "onError error: " + e.getMessage());
                }
            }
        }

        @Override
        public void onPartialResult(String result) {
            Log.d(TAG, "onPartialResult: " + result);
            for (VrCallback callback : listeners) {
                try {
                    callback.onPartialResult(result);
                } catch (RemoteException e) {
                    Log.e(TAG, "onPartialResult error: " + e.getMessage());
                }
            }
        }

        @Override
        public void onResult(String result) {
            Log.d(TAG, "onResult: " + result);
            final String sub = "\u786e \u5b50";
            // Only an exact match, with a single space, is rewritten. Any other result is
            // forwarded unchanged.
            if (sub.equals(result)) {
                //replace 确 子 with known 茄 子
                result = "\u8304 \u5b50";
            }
            for (VrCallback callback : listeners) {
                try {
                    callback.onResult(result);
                } catch (RemoteException e) {
                    Log.e(TAG, "onResult error: " + e.getMessage());
                }
            }
        }

    };

    /**
     * Check if caller is in the allowed whitelist package list and signed with this app's signature
     *
     * @param uid caller's uid
     * @return true if allowed else false
     */
    public final boolean isCallerAuthorized(int uid) {
        try {
            String[] packagesByUid = getPackagesByUid(uid);
            // If packagesByUid is null, the for-each throws a NullPointerException, which is
            // caught below, and the caller is refused.
            for (String packageName : packagesByUid) {
                for (String key : allowedPackages) {
                    // Both conditions must hold for the same package. The name must match an entry
                    // exactly, and checkSignatures must report that this app and that package are
                    // signed alike.
                    if (key.equals(packageName) && getPackageManager().checkSignatures(getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "authenticate caller: " + e.getMessage());
        }
        Log.w(TAG, "illegal caller");
        return false;
    }

    /**
     * start listening
     */
    public final synchronized void startListening() {
        Log.d(TAG, "startListening");
        // The method is synchronized because binder threads can call start and stop concurrently,
        // and the flag check and update must not interleave.
        if (listening) {
            Log.w(TAG, "startListening: already working");
            return;
        }


        if (engineUtil != null) {
            // listening is set before startTask. If startTask throws EngineException, listening is
            // reset to false, so a later start() tries again, and the permission activity is
            // opened.
            listening = true;
            try {
                engineUtil.startTask();
            } catch (EngineException exception) {
                exception.printStackTrace();
                listening = false;
                DumbPermissionActivity.startPermissionActivity(this);
            }
        }
    }

    /**
     * stop listening
     */
    public final synchronized void stopListening() {
        Log.d(TAG, "stopListening");
        if (!listening) {
            return;
        }

        if (engineUtil != null) {
            // stopTask is reached only after a successful startListening has set listening to
            // true.
            engineUtil.stopTask();
        }
        // The flag is cleared even when engineUtil is null, so the next start is not blocked.
        listening = false;
    }


    /**
     * Unchecked, so startTask can throw it without declaring it.
     */
    public static class EngineException extends RuntimeException {
        /**
         * Constructs a new {@code EngineException} with the specified detail
         * message.
         *
         * @param detailMessage the detail message for this exception.
         */
        public EngineException(String detailMessage) {
            super(detailMessage);
        }
    }

}
