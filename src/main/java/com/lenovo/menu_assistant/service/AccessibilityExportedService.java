/*
 * Runs a started Android service that carries out call answering and hang-up flows through the
 * app's accessibility service when asked. Each onStartCommand hands its intent to a worker thread.
 * That thread first makes sure a binder connection to an external agent service exists, binding if
 * needed and waiting on serviceLock until onServiceConnected signals. It then turns accessibility
 * on if it is off and dispatches on the integer "actionCode" extra to set up a
 * CallAccessController. The controller reports back through the ServiceCallback methods:
 * onCallInfo answers according to the stored actionType, onCallAnswered turns accessibility off,
 * and closeService ends the flow and stops the service. A notification with id 98 is posted as the
 * foreground notification in onCreate; dismissNotification and the nested receiver cancel it and
 * stop the service.
 */
package com.lenovo.menu_assistant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;

import unnamed.ActionConstants;
import unnamed.ActionResultListener;
import unnamed.AgentService;
import unnamed.AgentUtils;
import unnamed.CallAccessController;
import unnamed.RomUtils;
import unnamed.ServiceCallback;

/**
 * AccessibilityExportedService
 * <p>
 * 无障碍导出接口服务
 */
public class AccessibilityExportedService extends Service implements ServiceCallback {
    private static final String TAG = "AccessExportedService";

    /**
     * The live service, set at the end of onCreate and cleared in onDestroy, so getInstance
     * returns null before creation and after destruction. Controllers and the click receiver reach
     * the service through it.
     */
    private static AccessibilityExportedService instance;

    /**
     * Controller configured by the latest flow-starting action code. Cases 71 to 73 set it back to
     * null, and case 0 only resets its op code if one is still held.
     */
    private CallAccessController featureController;

    /**
     * Binder proxy to the agent service. It stays null until onServiceConnected runs and is
     * cleared again when the remote binder dies; the start worker blocks while it is null.
     */
    private AgentService actionManager;

    /**
     * Action code of the most recent start request. The start worker writes it, and the onCallInfo
     * thread later reads it to choose how to answer.
     */
    private int actionType;

    /**
     * True when no binding is in progress, so the next start request must call bindService. It is
     * the inverse of bindService's result and is set again when the binder dies.
     */
    private boolean needsBind = true;

    /**
     * Whether notification 98 is believed to be showing. It gates showNotification and
     * dismissNotification so that each only acts once per state change.
     */
    private boolean notificationShown = false;

    private String pendingText = "";

    /**
     * Copy of actionType taken before dispatch. It is read only in the branch where no
     * accessibility instance is available, to decide whether the notification must still be
     * dismissed.
     */
    private int lastActionType = -1;

    private long lastTimestamp = -1L;

    /**
     * Monitor the start worker waits on until actionManager is set. onServiceConnected and the
     * result listener's onComplete call notifyAll on it.
     */
    private final Object serviceLock = new Object();

    /**
     * Held only while each start command's worker thread is created and started.
     */
    private final Object startLock = new Object();

    /**
     * True once a call flow case has taken over the accessibility service. closeService clears the
     * accessibility flag only while this is set; case 0 clears it without touching the flag.
     */
    private boolean flowRunning = false;

    /**
     * On Android 12 (S) and later a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
     * is used there. Older versions use FLAG_UPDATE_CURRENT.
     */
    private int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    /**
     * Callback registered with the agent service. Each completed action wakes every thread waiting
     * on serviceLock, and partial results are ignored.
     */
    private final ActionResultListener actionResultListener = new ActionResultListener.ActionResultListenerStub() {
        @Override
        public void onComplete(long id, Action action, int status) throws RemoteException {
            Log.d(TAG, "action: " + action.toString());
            Log.d(TAG, "result: " + status);
            synchronized (serviceLock) {
                Log.d(TAG, "notifyAll: ");
                serviceLock.notifyAll();
            }
        }

        @Override
        public void onPartialResult(long id, Action action, int status) throws RemoteException {
        }
    };

    /**
     * Connection for the binding made in onCreate and onStartCommand. On connect it stores the
     * proxy, watches for the remote binder's death and registers the result listener before waking
     * the start workers.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        /**
         * This is called when the connection with the service has been
         * established, giving us the service object we can use to
         * interact with the service.  We are communicating with our
         * service through an IDL interface, so get a client-side
         * representation of that from the raw service object.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected: ");
            // Wrap the raw binder in the agent interface; every later remote call goes through
            // this field.
            actionManager = AgentService.MusicServiceStub.asInterface(iBinder);
            try {
                // If linkToDeath throws because the binder is already dead, the catch below skips
                // both listener registration and the notify, so waiting start workers stay
                // blocked.
                iBinder.linkToDeath(new IBinder.DeathRecipient() {
                    // Runs when the agent process dies. It tries to unregister and unlink, logging
                    // any RemoteException, then clears the proxy and marks that a new bind is
                    // needed on the next start request.
                    @Override
                    public void binderDied() {
                        try {
                            Log.d(TAG, "binderDied: ");
                            actionManager.unregisterActionResultListener(actionResultListener);
                            actionManager.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            Log.e(TAG, "handle binderDied error: " + e.getMessage());
                        }
                        actionManager = null;
                        needsBind = true;
                    }
                }, 0);
                // Unregister before registering, so a reconnection through the same connection
                // does not leave the listener registered twice.
                actionManager.unregisterActionResultListener(actionResultListener);
                Log.d(TAG, "onServiceConnected systemActionResultListener " + actionResultListener);
                actionManager.registerActionResultListener(actionResultListener);
                // Wake the start worker blocked in the wait loop now that actionManager is
                // non-null and the listener is in place.
                synchronized (serviceLock) {
                    Log.d(TAG, "notifyAll: ");
                    serviceLock.notifyAll();
                }
            } catch (RemoteException e) {
                Log.d(TAG, "onServiceConnected exception " + e.getMessage());
            }
        }

        // Only logs; actionManager keeps the old proxy until binderDied clears it.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    public AccessibilityExportedService() {
    }

    /**
     * Returns null when no service instance is alive; callers such as setCallInfoListener receive
     * that null as it is.
     */
    public static AccessibilityExportedService getInstance() {
        return instance;
    }

    /**
     * Resets the activity state of the monitor singleton, if one exists. Cases 1, 4 and 81 call it
     * after the controller is set up.
     */
    private void resetMonitorState() {
        LVTTMMonitorWrapper monitor = LVTTMMonitorWrapper.getInstance();
        if (monitor != null) {
            monitor.resetActivityState();
        }
    }

    /**
     * Posts notification 98 with a close button wired to AccessibilityNotificationClickReceiver.
     * On Android O and later, onCreate has already set notificationShown, so this only posts again
     * after dismissNotification has cleared the flag; below O it does nothing.
     */
    private void showNotification() {
        Log.d(TAG, "showNotification: " + notificationShown);
        // Notification channels, DecoratedCustomViewStyle and the channel-id Builder constructor
        // all need API 26 (O), hence the version gate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !notificationShown) {
            NotificationChannel notificationChannel = new NotificationChannel("accessId", getString(R.string.notice_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                manager.createNotificationChannel(notificationChannel);
            }

            Notification.Builder builder = new Notification.Builder(this, notificationChannel.getId());
            builder.setSmallIcon(R.drawable.notify_logo);

            RemoteViews mRemoteViews = new RemoteViews(AccessibilityExportedService.this.getPackageName(), R.layout.notification_layout);
            mRemoteViews.setTextViewText(R.id.tv_title, "辅助功能");
            mRemoteViews.setTextViewText(R.id.tv_text, "协助完成通话操作");
            builder.setAutoCancel(false);
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
            builder.setCustomContentView(mRemoteViews);

            // Explicit component plus package and action, so the broadcast reaches only the nested
            // receiver, whose onReceive checks this same action string.
            Intent closeIntent = new Intent(AccessibilityExportedService.this, AccessibilityExportedService.AccessibilityNotificationClickReceiver.class);
            closeIntent.setPackage("com.lenovo.menu_assistant");
            closeIntent.setAction("com.lenovo.action.ACCESS_NOTIFICATION_CLICK");
            // Request code 0 together with the same intent means onCreate and this method resolve
            // to the same PendingIntent.
            PendingIntent accessNoticePending = PendingIntent.getBroadcast(AccessibilityExportedService.this,
                    0,
                    closeIntent,
                    pendingIntentFlags);

            mRemoteViews.setOnClickPendingIntent(R.id.iv_close, accessNoticePending);

            Notification notification = builder.build();
            if (manager != null) {
                // Same id 98 as the foreground notification from onCreate, so this replaces it
                // instead of adding a second entry.
                manager.notify(98, notification);
            }
            notificationShown = true;
        }
    }

    /**
     * Cancels notification 98 and stops the service, but only if the flag says it is showing. A
     * repeated call does nothing.
     */
    private void dismissNotification() {
        Log.d(TAG, "dismissNotification: " + notificationShown);
        if (notificationShown) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                Log.i(TAG, "remove notification: ");
                manager.cancel(98);
                // Stopping the service here means cases 71 to 73, which end with this method, also
                // end the service's life.
                closeService();
            }
            // The flag is cleared even when the NotificationManager is null, in which case
            // closeService is not called.
            notificationShown = false;
        }
    }

    /**
     * Tells the monitor's service callback to cancel its current flow before a call flow here
     * takes over. No monitor instance means nothing to cancel.
     */
    private void cancelMonitorFlow() {
        LVTTMMonitorWrapper monitor = LVTTMMonitorWrapper.getInstance();
        if (monitor != null) {
            monitor.getServiceCallBack().cancelCurrentFlow();
        }
    }

    /**
     * Supplies the service itself as the Context for the accessibility-enabled check run on the
     * worker thread.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Controller callback after a call is answered: turns the accessibility service back off.
     */
    @Override
    public void onCallAnswered() {
        finishAccessibilityDisable(true);
    }

    /**
     * Turns accessibility off only when finished is true; a false argument does nothing. Any
     * exception from the agent utility is logged and swallowed.
     */
    public void finishAccessibilityDisable(boolean finished) {
        try {
            if (finished) {
                Log.d(TAG, "finish disable Accessibility : ");
                AgentUtils.disableAccessibility(" export finsh");
            }
        } catch (Exception e) {
            Log.e(TAG, "op agent action error: " + e.getMessage());
        }
    }

    /**
     * Ends the current flow and stops the service. It is reached from dismissNotification, from
     * the notification close button through the receiver, and from controllers holding this
     * instance as their listener.
     */
    @Override
    public void closeService() {
        LVAccessibilityService accessibilityService = LVAccessibilityService.getServiceInstance();
        // The accessibility flag is turned off only if a flow set it. When the accessibility
        // instance is gone, flowRunning is left unchanged.
        if (accessibilityService != null && flowRunning) {
            accessibilityService.setFlag(false);
            flowRunning = false;
        }
        // stopSelf leads to onDestroy, which unregisters the listener, unbinds and clears the
        // static instance.
        stopSelf();
    }

    /**
     * Controller callback carrying the text read from an incoming call screen. callingInfo must
     * not be null: contains and equals are called on it without a check, and nothing on this
     * thread catches exceptions.
     */
    @Override
    public void onCallInfo(final String callingInfo, final String answerInfo) {
        // Answers the incoming call according to the current action type
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "getCallingInfo: " + callingInfo);
                LVAccessibilityService instance = LVAccessibilityService.getServiceInstance();
                Log.d(TAG, "instance: " + instance);
                Log.d(TAG, "actionType: " + actionType);
                if (instance != null) {
                    // Switches the accessibility service to the export feature model and takes the
                    // controller it returns. This is a separate reference from featureController,
                    // though it comes from the same call.
                    CallAccessController calledController = (CallAccessController) instance.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                    // Enable event handling only if it is not already on, which matches what the
                    // start-command cases do.
                    if (!instance.getNeedReceiveEvent()) {
                        instance.setFlag(true);
                    }
                    // The answer method depends on the action code of the last start request, not
                    // on anything in callingInfo alone. Codes other than 1 to 6 do nothing.
                    switch (actionType) {
                        // Code 1 sets an op code and lets the controller act on it. A text
                        // containing "语音" (voice) selects the near-ear answer code, and one
                        // containing "视频" (video) selects the voice-answer video code. Text
                        // containing both sets the video code last.
                        case 1:
                            if (callingInfo.contains("语音")) {
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                                calledController.setAccessOpCode(ActionConstants.CallOpCode.ANSWER_WECHAT_CALL_CODE_FOR_NEAR_EAR);
                            }
                            if (callingInfo.contains("视频")) {
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                                calledController.setAccessOpCode(ActionConstants.CallOpCode.VOICE_ANSWER_WECHAT_VIDEO_CALL_CODE);
                            }
                            break;
                        case 2:
                            // The tests are independent ifs, not else-ifs. For example,
                            // callingInfo "语音通话" under code 2 fails the "QQ电话" equality, matches
                            // the "语音通话" containment and calls answerQQCall(0) once. Text
                            // containing both "语音通话" and "视频通话" triggers two answer calls.
                            if (callingInfo.equals("QQ电话")) {
                                calledController.answerQQCall(0);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("语音通话")) {
                                calledController.answerQQCall(0);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.equals("视频电话")) {
                                calledController.voiceAnswerQQCall();
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("视频通话")) {
                                calledController.voiceAnswerQQCall();
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            break;
                        // Code 3 uses the lock-screen answer with arguments (true, 1) for voice
                        // calls, but answers video calls with voiceAnswerQQCall, as code 2 does.
                        case 3:
                            if (callingInfo.equals("QQ电话")) {
                                calledController.answerQQLockCall(true, 1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("语音通话")) {
                                calledController.answerQQLockCall(true, 1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.equals("视频电话")) {
                                calledController.voiceAnswerQQCall();
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("视频通话")) {
                                calledController.voiceAnswerQQCall();
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            break;
                        // Code 4 answers directly without waiting for an accessibility event, and
                        // it neither inspects callingInfo nor sets a listener.
                        case 4:
                            calledController.answerWeChatCallWithoutEvent();
                            break;
                        // Code 5 mirrors code 2's tests but passes 1 to answerQQCall for voice
                        // calls and 0 for video calls.
                        case 5:
                            if (callingInfo.equals("QQ电话")) {
                                calledController.answerQQCall(1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("语音通话")) {
                                calledController.answerQQCall(1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.equals("视频电话")) {
                                calledController.answerQQCall(0);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("视频通话")) {
                                calledController.answerQQCall(0);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            break;
                        // Code 6 uses answerQQLockCall(true, 1) for all four matches, voice and
                        // video alike.
                        case 6:
                            if (callingInfo.equals("QQ电话")) {
                                calledController.answerQQLockCall(true, 1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("语音通话")) {
                                calledController.answerQQLockCall(true, 1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.equals("视频电话")) {
                                calledController.answerQQLockCall(true, 1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            if (callingInfo.contains("视频通话")) {
                                calledController.answerQQLockCall(true, 1);
                                calledController.setCallInfoListener(AccessibilityExportedService.getInstance());
                            }
                            break;
                    }
                }
            }
        }, "accessibility getCallingInfo").start();

    }


    /**
     * Returning null means bindService clients get no interface; the service is driven only
     * through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate: ");
        try {
            // Bind to the agent's settings service early. needsBind is true only if bindService
            // returns false, so a refused bind is retried by the next start request. An exception
            // leaves needsBind at its initial true.
            Intent serviceIntent = new Intent();
            serviceIntent.setComponent(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
            needsBind = !bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        super.onCreate();
        // Below Android O no foreground notification is posted and notificationShown stays false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("accessId", getString(R.string.notice_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                manager.createNotificationChannel(notificationChannel);
            }

            Notification.Builder builder = new Notification.Builder(this, notificationChannel.getId());
            builder.setSmallIcon(R.drawable.notify_logo);

            RemoteViews serviceRemoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
            serviceRemoteViews.setTextViewText(R.id.tv_title, "辅助功能");
            serviceRemoteViews.setTextViewText(R.id.tv_text, "协助完成通话操作");
            builder.setAutoCancel(false);
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
            builder.setCustomContentView(serviceRemoteViews);

            Intent closeIntent = new Intent(this, AccessibilityExportedService.AccessibilityNotificationClickReceiver.class);
            closeIntent.setPackage("com.lenovo.menu_assistant");
            closeIntent.setAction("com.lenovo.action.ACCESS_NOTIFICATION_CLICK");
            PendingIntent accessNoticePending = PendingIntent.getBroadcast(this,
                    0,
                    closeIntent,
                    pendingIntentFlags);

            serviceRemoteViews.setOnClickPendingIntent(R.id.iv_close, accessNoticePending);

            Notification notification = builder.build();
            // Promotes the service to the foreground with the same id 98 that showNotification and
            // dismissNotification use.
            startForeground(98, notification);
            notificationShown = true;
        }
        // Published last, so getInstance returns null until the bind request and the foreground
        // notification have been handled.
        instance = this;
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.  The
     * service should clean up any resources it holds (threads, registered
     * receivers, etc) at this point.  Upon return, there will be no more calls
     * in to this Service object and it is effectively dead.  Do not call this method directly.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        try {
            // Unregister only if a connection was made; a RemoteException is logged and teardown
            // continues.
            if (actionManager != null) {
                actionManager.unregisterActionResultListener(actionResultListener);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterActionResultListener error: " + e.getMessage());
        }
        // unbindService throws IllegalArgumentException when this connection is not registered,
        // for example after a refused bind. It is caught so that super.onDestroy still runs.
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unbindService error: " + e.getMessage());
        }
        super.onDestroy();
        // Cleared after teardown; a receiver created from now on gets null.
        instance = null;
    }

    /**
     * Called by the system every time a client explicitly starts the service by calling
     * {@link Context#startService}, providing the arguments it supplied and a
     * unique integer token representing the start request.  Do not call this method directly.
     * <p>
     * For backwards compatibility, the default implementation calls
     * {@link #onStart} and returns either {@link #START_STICKY}
     * or {@link #START_STICKY_COMPATIBILITY}.
     * @return The return value indicates what semantics the system should
     * use for the service's current started state.  It may be one of the
     * constants associated with the {@link #START_CONTINUATION_MASK} bits.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // All work runs on a new thread because it can block on serviceLock, sleep, and spin on
        // controller calls, none of which may happen on the main thread.
        synchronized (startLock) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "onStartCommand: " + startIntent + "action manager " + actionManager);
                        // Make sure the agent connection exists before acting. The wait below ends
                        // when onServiceConnected fills actionManager. It is skipped entirely when
                        // the bind was refused, because needsBind is then true.
                        if (actionManager == null) {
                            if (needsBind) {
                                Intent serviceIntent = new Intent();
                                serviceIntent.setComponent(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
                                needsBind = !bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                            }
                            // The while loop guards against wake-ups, such as onComplete's
                            // notifyAll, that arrive before actionManager is set.
                            synchronized (serviceLock) {
                                while (actionManager == null && !needsBind) {
                                    serviceLock.wait();
                                }
                            }
                        }
                        // If accessibility was off it is turned on, with 200 ms for it to start.
                        // enabled stays false, so a still-missing instance below neither triggers
                        // the restart nor the later disable.
                        boolean enabled = RomUtils.isAccessibilityServiceEnabled(getContext());
                        Log.d(TAG, "checkEnabledAccessibilityService: " + enabled);
                        if (!enabled) {
                            AgentUtils.enableAccessibility();
                            Thread.sleep(200L);
                        }
                        // A null intent, which can arrive when the system restarts the service,
                        // skips all dispatch.
                        if (startIntent != null) {
                            String action = startIntent.getAction();
                            // A missing extra gives -1, which matches no case and does nothing,
                            // although it still overwrites actionType.
                            int intentAction = startIntent.getIntExtra("actionCode", -1);
                            // A code 0 arriving while actionType is 2 keeps type 2, so the case 2
                            // setup runs again instead of the case 0 reset. For example, 2
                            // followed by 0 leaves actionType at 2.
                            if (actionType == 2 && intentAction == 0) {
                                actionType = 2;
                            } else {
                                actionType = intentAction;
                            }
                            Log.i(TAG, "action --> " + action + " === type --> " + actionType);
                            // Saved before dispatch, so the fallback branch below sees the current
                            // request's code.
                            lastActionType = actionType;


                            LVAccessibilityService access = LVAccessibilityService.getServiceInstance();
                            Log.i(TAG, "access instance: " + access);
                            // An enabled setting with no live instance leads to one restart
                            // attempt; the instance is fetched again and may still be null.
                            if (access == null && enabled) {
                                AgentUtils.restartAccessibility();
                                access = LVAccessibilityService.getServiceInstance();
                            }

                            if (access != null) {
                                switch (actionType) {
                                    // Code 0 ends the flow state without clearing the
                                    // accessibility flag, shows the notification if it has been
                                    // dismissed, and sets the held controller to OTHERS_CODE.
                                    case 0:
                                        flowRunning = false;
                                        showNotification();
                                        if (featureController != null) {
                                            featureController.setAccessOpCode(ActionConstants.CallOpCode.OTHERS_CODE);
                                        }
                                        break;
                                    // Codes 1 to 6 and 81 to 84 all start with the same preamble:
                                    // take the export controller, mark the flow running, cancel
                                    // the monitor's flow and enable event handling. Each then adds
                                    // its own step.
                                    case 1:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }
                                        featureController.setInfoSent(true);
                                        featureController.setCallInfoListener(AccessibilityExportedService.getInstance());
                                        featureController.checkCallWindows();
                                        resetMonitorState();
                                        break;
                                    // Code 2 makes the controller wait for call info under
                                    // GET_QQ_CALL_INFO_CODE. It replays the last accessibility
                                    // event only after the listener and op code are set.
                                    case 2:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }

                                        featureController.setCallInfoListener(AccessibilityExportedService.getInstance());
                                        featureController.setWaitingForCallInfo(true);
                                        featureController.setAccessOpCode(ActionConstants.CallOpCode.GET_QQ_CALL_INFO_CODE);
                                        access.replayLastEvent();
                                        break;
                                    case 3:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }
                                        featureController.setCallInfoListener(AccessibilityExportedService.getInstance());
                                        featureController.findQQCallInfoForNearEar();
                                        break;

                                    // Code 4 sets no listener and triggers no lookup here; the
                                    // later onCallInfo for code 4 answers without an event.
                                    case 4:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }
                                        resetMonitorState();
                                        break;
                                    case 5:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }
                                        featureController.setCallInfoListener(AccessibilityExportedService.getInstance());
                                        featureController.findQQLockInfo();
                                        break;
                                    case 6:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }
                                        featureController.setCallInfoListener(AccessibilityExportedService.getInstance());
                                        featureController.findQQLockInfoForNearEar();
                                        break;

                                    // 71 and 72 fall through into 73. For 72 with a running flow,
                                    // the first block sets OTHERS_CODE and nulls
                                    // featureController, so the 73 block's test fails: setHungUp
                                    // and setNavigated run only for 73, while 71 and 72 call
                                    // disableAccessibility twice.
                                    case 71:
                                    case 72:
                                        if (flowRunning && featureController != null) {
                                            featureController.setAccessOpCode(ActionConstants.CallOpCode.OTHERS_CODE);
                                            featureController = null;
                                        }
                                        AgentUtils.disableAccessibility(" export ACTION_DISAPPEARS_FOR_QQ_CALL");
                                        // fall through
                                    case 73:
                                        if (flowRunning && featureController != null) {
                                            featureController.setAccessOpCode(ActionConstants.CallOpCode.OTHERS_CODE);
                                            featureController.setHungUp(true);
                                            featureController.setNavigated(true);
                                            featureController = null;
                                        }
                                        AgentUtils.disableAccessibility(" export ACTION_DISAPPEARS_FOR_QQ_LOCK_CALL");
                                        // Ends by cancelling the notification, which also stops
                                        // the service when it was showing.
                                        dismissNotification();
                                        break;

                                    // setHungUp(false) before the loop, which repeats
                                    // hangUpWechatCallForNearEar until it returns true and holds
                                    // this worker thread until then.
                                    case 81:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }

                                        featureController.setHungUp(false);
                                        while (!featureController.hangUpWechatCallForNearEar()) {
                                        }
                                        Log.i(TAG, "cover wechat phone out: ");
                                        resetMonitorState();
                                        break;

                                    // 82 and 84 share one path: setHungUp(false) and
                                    // setNavigated(false) first, then hangUpQQCallForNearEar is
                                    // repeated until it returns true.
                                    case 82:
                                    case 84:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }
                                        featureController.setHungUp(false);
                                        featureController.setNavigated(false);
                                        while (!featureController.hangUpQQCallForNearEar()) {
                                        }
                                        Log.i(TAG, "cover QQ phone out: ");
                                        break;
                                    // Code 83 calls hangUpQQLockCall once, with no retry loop.
                                    case 83:
                                        featureController = (CallAccessController) access.setOperationModel(ActionConstants.FeatureType.ACCESSIBILITY_EXPORT_FEATURES);
                                        flowRunning = true;
                                        cancelMonitorFlow();
                                        if (!access.getNeedReceiveEvent()) {
                                            access.setFlag(true);
                                        }
                                        featureController.hangUpQQLockCall();
                                        break;
                                }
                            } else {
                                // No accessibility instance is available: accessibility is turned
                                // off only if it was on at the start of this request.
                                if (enabled) {
                                    AgentUtils.disableAccessibility(" export instance null ");
                                }
                                // A close request (71 to 73) must still remove the notification
                                // and stop the service even without an accessibility instance.
                                switch (lastActionType) {
                                    case 71:
                                    case 72:
                                    case 73:
                                        dismissNotification();
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catches everything from this worker, including InterruptedException from
                        // wait or sleep and the ClassCastException a wrong controller type would
                        // cause.
                        Log.e(TAG, "handle accessibility start command error: " + e.getMessage());
                    }
                }
            }, "accessibility start command").start();

        }
        // The start-mode result is decided immediately; the worker thread is still running when
        // this returns.
        return super.onStartCommand(startIntent, flags, startId);
    }


    /**
     * Handles the broadcast from the notification's close button: it cancels notification 98 and
     * asks the service to close.
     */
    public static class AccessibilityNotificationClickReceiver extends BroadcastReceiver {
        private ServiceCallback exportedService;

        {
            // Captured when the receiver object is constructed; if no service is alive then, this
            // stays null.
            exportedService = AccessibilityExportedService.getInstance();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is compared ignoring case. An intent with a null action throws here,
                // and the exception is caught and logged below.
                if (intent != null && intent.getAction().equalsIgnoreCase("com.lenovo.action.ACCESS_NOTIFICATION_CLICK")) {

                    NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    if (manager != null) {
                        Log.i("AccessNotifyClickRcv", "remove notification: ");
                        manager.cancel(98);
                        // Runs after the cancel. A null exportedService throws here, and the
                        // exception is caught and logged, leaving the notification removed but the
                        // service running.
                        exportedService.closeService();
                    }
                }
            } catch (Exception e) {
                Log.w("AccessNotifyClickRcv", "onReceive erro: " + e.getMessage());
            }
        }

    }
}
