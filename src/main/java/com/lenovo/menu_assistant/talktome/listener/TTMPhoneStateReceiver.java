/*
 * Turns the ten call broadcasts in actionStr into caller lookups through the accessibility
 * service, and then into answer flows. onReceive filters on the action, locale, game mode and PC
 * mode on a pad, then does the rest on a new thread. A CALLING action switches the service to TTM
 * mode, registers this receiver as the caller-info callback and sets an op code. A HANG_UP action
 * resets audio routing, cancels the current flow and may stop event delivery. getInfo, the
 * TTMGetCallerInfoCallback method registered with the controller, builds an LVTTMProcessBean from
 * the app code and call type and starts the monitor wrapper's flow, unless a hang-up has set
 * needInterrupt.
 */
package com.lenovo.menu_assistant.talktome.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.TransparentActivity;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.inter.TTMGetCallerInfoCallback;
import com.lenovo.menu_assistant.talktome.process.LVTTMProcessFlow;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionConstants;
import unnamed.TtmAccessibilityController;
import unnamed.RomUtils;
import unnamed.AppContext;
import unnamed.AppUtil;

/**
 * One receiver object serves both as the broadcast receiver and as the caller-info callback. State
 * written by onReceive's worker thread (needInterrupt, the timer) is read by getInfo on whatever
 * thread the controller calls it from.
 */
public class TTMPhoneStateReceiver extends BroadcastReceiver
        implements TTMGetCallerInfoCallback {


    private static final String TAG = "TTMPhoneStateReceiver";

    /**
     * The flow last started by getInfo, taken from the monitor wrapper. It stays null until
     * getInfo has started a flow, and while it is null no hang-up branch calls cancelCurrentFlow.
     */
    private LVTTMProcessFlow lvttmProcessFlow;
    /**
     * Timer and task for the single pending TransparentActivity launch scheduled by
     * QQ_INVITE_LOCK_CALLING; cancelTimer nulls both together.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set false by a CALLING branch once it has the service, and set true by each HANG_UP branch.
     * While it is true every getInfo branch skips starting a flow, so caller info reported after
     * the call ended is dropped.
     */
    private boolean needInterrupt = false;
    /**
     * Written by NEW_QQ_PHONE_CALLING from the controller's check result. NEW_QQ_PHONE_HANG_UP
     * reads it and resets audio mode and Bluetooth SCO only when it is true.
     */
    private boolean inQQLockActivity;
    /**
     * The only actions this receiver handles. onReceive returns at once for any other action, and
     * each of the ten entries has its own case in the worker's switch.
     */
    private String[] actionStr = {
            "com.lenovo.menu_assistant.ttm.WECHAT_PHONE_CALLING",
            "com.lenovo.menu_assistant.ttm.WECHAT_PHONE_HANG_UP",
            "com.lenovo.menu_assistant.ttm.QQ_PHONE_CALLING",
            "com.lenovo.menu_assistant.ttm.QQ_PHONE_HANG_UP",
            "com.lenovo.menu_assistant.ttm.QQ_INVITE_LOCK_CALLING",
            "com.lenovo.menu_assistant.ttm.QQ_INVITE_LOCK_CALLING_HANG_UP",
            "com.lenovo.menu_assistant.ttm.NEW_QQ_PHONE_CALLING",
            "com.lenovo.menu_assistant.ttm.NEW_QQ_PHONE_HANG_UP",
            "com.lenovo.menu_assistant.ttm.QQ_PHONE_IN_CALL",
            "com.lenovo.menu_assistant.ttm.QQ_PHONE_DISAPPEAR"
    };
    /**
     * Set by the worker thread when the action matches an actionStr entry, ignoring case. Being a
     * field rather than a local, once set it stays true for later broadcasts to this object.
     */
    private boolean isContainsAction = false;


    /**
     * Cancelling the Timer drops its scheduled TransparentActivity launch if that has not run yet.
     * Both fields are then cleared, so the next QQ_INVITE_LOCK_CALLING builds a fresh Timer and
     * TimerTask, since a Java TimerTask cannot be scheduled twice. Does nothing when no timer
     * exists.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * appCode picks the branch: 1 is gated on the WECHAT call setting, 2 and 3 on the QQ call
     * setting. Substrings of type pick the second bean argument, and name becomes the bean's
     * source name. Every branch also needs a live monitor wrapper and needInterrupt false. An
     * unknown appCode does nothing, and any exception, for example a null type reaching contains,
     * is caught and logged.
     */
    @Override
    public void getInfo(int appCode, String name, String type) {
        try {
            Log.d(TAG, "getInfo name : " + name + " type: " + type + " appCode: " + appCode);
            switch (appCode) {
                case 1:
                    //微信
                    if (Settings.isEnableAnswerWechatCallScenes() == 1 && LVTTMMonitorWrapper.getInstance() != null) {
                        // For appCode 1, a type containing 语音通话 (voice call) builds bean (4, 3).
                        // The flow is fetched from the wrapper each time and kept in
                        // lvttmProcessFlow, where the hang-up branches look for it.
                        if (type.contains("语音通话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 3);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }

                        // A type containing 视频 (video) builds bean (4, 4). For example, 视频通话
                        // matches only this check and not the voice one, so exactly one flow
                        // starts.
                        if (type.contains("视频") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 4);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }
                    }
                    break;
                // appCode 2 maps voice-style types to bean (4, 6) and video-style types to bean
                // (4, 7).
                case 2:
                    //QQ
                    if (Settings.isEnableAnswerQQCallScenes() == 1 && LVTTMMonitorWrapper.getInstance() != null) {
                        // A type containing QQ电话 gets (4, 6), the same as a type containing 语音通话
                        // below. needInterrupt is logged before it is tested.
                        if (type.contains("QQ电话")) {
                            Log.d(TAG, "needInterrupt: " + needInterrupt);
                            if (!needInterrupt) {
                                LVTTMProcessBean bean = new LVTTMProcessBean(4, 6);
                                bean.setSourceName(name);
                                lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                                lvttmProcessFlow.setProcessBean(bean);
                                lvttmProcessFlow.processFlow();
                            }
                        }
                        if (type.contains("语音通话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 6);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }

                        // Both wordings of a video call, 视频电话 here and 视频通话 below, give (4, 7).
                        if (type.contains("视频电话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 7);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }


                        if (type.contains("视频通话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 7);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }
                    }

                    break;
                // appCode 3 uses the same four type checks as appCode 2, but with (4, 9) for voice
                // and (4, 10) for video.
                case 3:
                    // This runs before the settings check, so a pending TransparentActivity launch
                    // is cancelled even when QQ call scenes are turned off.
                    cancelTimer();

                    if (Settings.isEnableAnswerQQCallScenes() == 1 && LVTTMMonitorWrapper.getInstance() != null) {
                        if (type.contains("QQ电话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 9);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }
                        if (type.contains("语音通话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 9);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }

                        if (type.contains("视频电话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 10);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }


                        if (type.contains("视频通话") && !needInterrupt) {
                            LVTTMProcessBean bean = new LVTTMProcessBean(4, 10);
                            bean.setSourceName(name);
                            lvttmProcessFlow = LVTTMMonitorWrapper.getInstance().getLvttmProcessFlow();
                            lvttmProcessFlow.setProcessBean(bean);
                            lvttmProcessFlow.processFlow();
                        }
                    }

                    break;

                default:
            }


        } catch (Exception e) {
            // Exceptions from the wrapper or the flow end here, so the controller that called back
            // never sees them.
            Log.e(TAG, "getInfo: have a exception" + e.getMessage());
        }

    }

    /**
     * The cheap checks run on the broadcast thread and return early. Everything after them runs on
     * a new Thread, so the 500 ms sleeps and the controller's wait do not block onReceive. An
     * action outside actionStr, a locale other than Chinese, game mode, or PC mode on a pad all
     * end the call with no effect.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean flag = false;
        // An exact, case-sensitive match. A null action never matches, because String.equals
        // returns false for null.
        for (String action : this.actionStr) {
            if (action.equals(intent.getAction())) {
                flag = true;
            }
        }
        if (!flag) {
            return;
        }
        if (!SystemStateUtil.isChineseLocale()) {
            Log.w(TAG, "locale lang type is not CHN, return ");
            return;
        }
        if (AppUtil.isGameStarted()) {
            Log.w(TAG, "in game mode do nothing: ");
            return;
        }

        // PC mode is checked only on pad devices; other devices pass this gate.
        if (RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(AppContext.getContext())) {
            Log.w(TAG, "in pc mode do nothing: ");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IntentFilter filter = new IntentFilter();
                    for (int i = 0; i < actionStr.length; i++) {
                        filter.addAction(actionStr[i]);
                    }

                    String action = intent.getAction();
                    Log.d(TAG, "onReceive: " + action);
                    if (action == null) {
                        return;
                    }

                    // This case-insensitive match is what lets the switch below run.
                    for (int i = 0; i < actionStr.length; i++) {
                        if (action.equalsIgnoreCase(actionStr[i])) {
                            isContainsAction = true;
                            break;
                        }
                    }
                    if (isContainsAction) {

                        // When the monitor wrapper is missing, every branch is skipped for this
                        // broadcast.
                        LVTTMMonitorWrapper instance = LVTTMMonitorWrapper.getInstance();
                        if (instance == null) {
                            return;
                        }

                        // Read once before the switch. QQ_PHONE_CALLING, NEW_QQ_PHONE_CALLING and
                        // the hang-up branches that touch the service use this snapshot.
                        // WECHAT_PHONE_CALLING and QQ_INVITE_LOCK_CALLING read the service again
                        // after sleeping.
                        LVAccessibilityService accessInstance = LVAccessibilityService.getServiceInstance();
                        Log.d(TAG, "accessInstance: " + accessInstance);

                        switch (action) {
                            // Sets up the controller to report WECHAT caller info. The
                            // accessibility-enabled result, the audio mode and the SCO state are
                            // only logged here; nothing acts on them.
                            case "com.lenovo.menu_assistant.ttm.WECHAT_PHONE_CALLING":
                                if (Settings.isEnableAnswerWechatCallScenes() == 1) {
                                    boolean ret = RomUtils.isAccessibilityServiceEnabled(context);
                                    Log.d(TAG, "checkEnabledAccessibilityService: " + ret);

                                    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    if (mAudioManager != null) {
                                        Log.d(TAG, "mode: " + mAudioManager.getMode());
                                        boolean isBluetoothScoOn = mAudioManager.isBluetoothScoOn();
                                        Log.d(TAG, "bluetoothScoOn: " + isBluetoothScoOn);
                                    }

                                    // Waits 500 ms on the worker thread, then reads the service
                                    // instance fresh. A null service leaves the controller
                                    // unconfigured and needInterrupt unchanged.
                                    Thread.sleep(500);
                                    LVAccessibilityService accessibilityService = LVAccessibilityService.getServiceInstance();
                                    if (accessibilityService != null) {
                                        // setOperationModel returns the controller for the TTM
                                        // feature type, which is cast to
                                        // TtmAccessibilityController. Any other controller type
                                        // throws ClassCastException, which the catch at the end of
                                        // run logs.
                                        TtmAccessibilityController accessibilityController = (TtmAccessibilityController) accessibilityService
                                                .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                                        // Clears the hang-up mark so that getInfo may start a flow
                                        // for this call.
                                        needInterrupt = false;
                                        boolean accessibilityServiceFlag = accessibilityService.getNeedReceiveEvent();
                                        // Event delivery is turned on only when it is off; a
                                        // service that already receives events is left as it is.
                                        if (!accessibilityServiceFlag) {
                                            accessibilityService.setFlag(true);
                                        }
                                        // Registers this receiver, so the caller info the
                                        // controller gathers for this op code comes back through
                                        // getInfo.
                                        accessibilityController.setCallerInfoCallback(getCallBack());
                                        accessibilityController.setWechatVideoActive(true);
                                        accessibilityController.setOpCode(ActionConstants.CallOpCode.GEI_WECHAT_CALL_INFO_CODE);
                                    }
                                }
                                break;
                            // Restores MODE_NORMAL and turns Bluetooth SCO off. It then stops the
                            // running flow and, depending on the hands-free setting, event
                            // delivery.
                            case "com.lenovo.menu_assistant.ttm.WECHAT_PHONE_HANG_UP":
                                if (Settings.isEnableAnswerWechatCallScenes() == 1) {
                                    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    if (mAudioManager != null) {
                                        Log.d(TAG, "mode: " + mAudioManager.getMode());
                                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                                        boolean isBluetoothScoOn = mAudioManager.isBluetoothScoOn();
                                        Log.d(TAG, "bluetoothScoOn: " + isBluetoothScoOn);
                                        mAudioManager.setBluetoothScoOn(false);
                                        mAudioManager.stopBluetoothSco();
                                    }

                                    // cancel wechat call flow & close accessibility
                                    needInterrupt = true;
                                    // needInterrupt is already true at this point, so a getInfo
                                    // racing with this cancel does not start a new flow. A flow
                                    // for which isInReject returns true is not cancelled.
                                    if (lvttmProcessFlow != null && !lvttmProcessFlow.isInReject()) {
                                        instance.getServiceCallBack().cancelCurrentFlow();
                                    }

                                    if (accessInstance != null) {
                                        // Event delivery stays on when the hands-free scenes
                                        // setting is 1.
                                        if (Settings.isEnableHandsFreeScenes() != 1) {
                                            accessInstance.setFlag(false);
                                        }
                                    }

                                    instance.resetQQCallRinger();
                                }
                                break;
                            // The same setup as the WECHAT case, with the QQ video flag and the QQ
                            // op code. It uses the service snapshot taken before the 500 ms pause,
                            // not a fresh read.
                            case "com.lenovo.menu_assistant.ttm.QQ_PHONE_CALLING":
                                if (Settings.isEnableAnswerQQCallScenes() == 1) {
                                    boolean ret = RomUtils.isAccessibilityServiceEnabled(context);
                                    Log.d(TAG, "checkEnabledAccessibilityService: " + ret);

                                    Thread.sleep(500);
                                    LVAccessibilityService accessibilityService = accessInstance;
                                    if (accessibilityService != null) {
                                        TtmAccessibilityController accessibilityController = (TtmAccessibilityController) accessibilityService
                                                .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                                        needInterrupt = false;
                                        boolean accessibilityServiceFlag = accessibilityService.getNeedReceiveEvent();
                                        if (!accessibilityServiceFlag) {
                                            accessibilityService.setFlag(true);
                                        }
                                        accessibilityController.setCallerInfoCallback(getCallBack());
                                        accessibilityController.setQqVideoActive(true);
                                        accessibilityController.setOpCode(ActionConstants.CallOpCode.GET_QQ_CALL_INFO_CODE);
                                    }
                                }
                                break;
                            // Unlike the WECHAT and lock-call hang-ups, this branch turns SCO off
                            // without forcing MODE_NORMAL, and it resets the ringer before
                            // changing event delivery.
                            case "com.lenovo.menu_assistant.ttm.QQ_PHONE_HANG_UP":
                                if (Settings.isEnableAnswerQQCallScenes() == 1) {
                                    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    if (mAudioManager != null) {
                                        Log.d(TAG, "mode: " + mAudioManager.getMode());
                                        boolean isBluetoothScoOn = mAudioManager.isBluetoothScoOn();
                                        Log.d(TAG, "bluetoothScoOn: " + isBluetoothScoOn);
                                        mAudioManager.setBluetoothScoOn(false);
                                        mAudioManager.stopBluetoothSco();
                                    }

                                    needInterrupt = true;
                                    if (lvttmProcessFlow != null && !lvttmProcessFlow.isInReject()) {
                                        instance.getServiceCallBack().cancelCurrentFlow();
                                    }
                                    instance.resetQQCallRinger();

                                    if (accessInstance != null) {
                                        if (Settings.isEnableHandsFreeScenes() != 1) {
                                            accessInstance.setFlag(false);
                                        }
                                    }
                                }
                                break;
                            // Lock-screen invite call: besides setting up the controller, this
                            // branch schedules a TransparentActivity launch 3000 ms later.
                            case "com.lenovo.menu_assistant.ttm.QQ_INVITE_LOCK_CALLING":
                                if (Settings.isEnableAnswerQQCallScenes() == 1) {
                                    boolean ret = RomUtils.isAccessibilityServiceEnabled(context);
                                    Log.d(TAG, "checkEnabledAccessibilityService: " + ret);

                                    // Only this branch and NEW_QQ_PHONE_CALLING try to enable the
                                    // service when it is off. The service instance used below is
                                    // read again after the pause.
                                    if (!ret) {
                                        instance.enableAccessbility();
                                    }

                                    Thread.sleep(500);
                                    LVAccessibilityService accessibilityService = LVAccessibilityService.getServiceInstance();
                                    if (accessibilityService != null) {
                                        TtmAccessibilityController accessibilityController = (TtmAccessibilityController) accessibilityService
                                                .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                                        needInterrupt = false;

                                        // 启动 3s 延时
                                        if (timer == null) {
                                            // First invite, or the last launch already ran and
                                            // cleaned up: only a new Timer is needed.
                                            timer = new Timer();
                                        } else {
                                            // A launch still pending from an earlier invite is
                                            // cancelled. cancelTimer also nulls timerTask, so a
                                            // fresh task is built below; rescheduling the old task
                                            // would throw IllegalStateException.
                                            cancelTimer();
                                            timer = new Timer();
                                        }
                                        // timerTask is null here in both paths, because
                                        // cancelTimer and the task's own cleanup always null it
                                        // together with timer.
                                        if (timerTask == null) {
                                            timerTask = new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // FLAG_ACTIVITY_NEW_TASK is required because the
                                                    // context here is not an Activity. The launch runs
                                                    // on the Timer thread 3000 ms after scheduling,
                                                    // unless getInfo with appCode 3 or the hang-up
                                                    // cancels it first.
                                                    context.startActivity(new Intent(context, TransparentActivity.class)
                                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                    // The fields are cleared only if they still hold
                                                    // this task, so a newer invite's timer scheduled in
                                                    // the meantime is not cancelled.
                                                    if (timerTask == this) {
                                                        cancelTimer();
                                                    }
                                                }
                                            };
                                        }
                                        timer.schedule(timerTask, 3000L);

                                        boolean accessibilityServiceFlag = accessibilityService.getNeedReceiveEvent();
                                        if (!accessibilityServiceFlag) {
                                            accessibilityService.setFlag(true);
                                        }
                                        accessibilityController.setCallerInfoCallback(getCallBack());
                                        // Unlike QQ_PHONE_CALLING, this branch sets no QQ video
                                        // flag; only the lock-call op code tells the controller
                                        // what to read.
                                        accessibilityController.setOpCode(
                                                ActionConstants.CallOpCode.GET_QQ_LOCK_CALLING_INFO_CODE
                                        );
                                    }
                                }
                                break;
                            case "com.lenovo.menu_assistant.ttm.QQ_INVITE_LOCK_CALLING_HANG_UP":
                                // Cancels the pending launch before the settings check, so it is
                                // dropped even if QQ call scenes were turned off in the meantime.
                                cancelTimer();
                                if (Settings.isEnableAnswerQQCallScenes() == 1) {
                                    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    if (mAudioManager != null) {
                                        Log.d(TAG, "mode: " + mAudioManager.getMode());
                                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                                        boolean isBluetoothScoOn = mAudioManager.isBluetoothScoOn();
                                        Log.d(TAG, "bluetoothScoOn: " + isBluetoothScoOn);
                                        mAudioManager.setBluetoothScoOn(false);
                                        mAudioManager.stopBluetoothSco();
                                    }

                                    needInterrupt = true;
                                    if (lvttmProcessFlow != null && !lvttmProcessFlow.isInReject()) {
                                        instance.getServiceCallBack().cancelCurrentFlow();
                                    }
                                    instance.resetQQCallRinger();
                                    if (accessInstance != null) {
                                        if (Settings.isEnableHandsFreeScenes() != 1) {
                                            accessInstance.setFlag(false);
                                        }
                                    }
                                }
                                break;

                            // There is no pause in this branch. Instead, a controller check
                            // decides between the lock-call op code and the plain QQ op code.
                            case "com.lenovo.menu_assistant.ttm.NEW_QQ_PHONE_CALLING":
                                if (Settings.isEnableAnswerQQCallScenes() == 1) {
                                    boolean ret = RomUtils.isAccessibilityServiceEnabled(context);
                                    Log.d(TAG, "checkEnabledAccessibilityService: " + ret);

                                    if (!ret) {
                                        instance.enableAccessbility();
                                    }
                                    // Reset first, so that a missing service leaves it false and
                                    // the later NEW_QQ_PHONE_HANG_UP skips the audio reset.
                                    inQQLockActivity = false;
                                    LVAccessibilityService accessibilityService = accessInstance;
                                    if (accessibilityService != null) {
                                        TtmAccessibilityController accessibilityController = (TtmAccessibilityController) accessibilityService
                                                .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                                        needInterrupt = false;
                                        boolean accessibilityServiceFlag = accessibilityService
                                                .getNeedReceiveEvent();
                                        if (!accessibilityServiceFlag) {
                                            accessibilityService.setFlag(true);
                                        }
                                        // On a pad display, waitForIncomingCall is given the
                                        // current time in milliseconds; other displays use
                                        // isWechatIncomingCallReady. Either result goes into
                                        // inQQLockActivity.
                                        if (SystemStateUtil.isPadDisplay(context)) {
                                            inQQLockActivity = accessibilityController.waitForIncomingCall( System.currentTimeMillis());
                                        } else {
                                            inQQLockActivity = accessibilityController.isWechatIncomingCallReady();
                                        }
                                        Log.d(TAG, "inQQLockActivity: " + inQQLockActivity);
                                        accessibilityController.setCallerInfoCallback(getCallBack());
                                        accessibilityController.setQqVideoActive(true);
                                        // True selects GET_QQ_LOCK_CALLING_INFO_CODE and false
                                        // selects GET_QQ_CALL_INFO_CODE. The callback and the QQ
                                        // video flag are set in both cases.
                                        if (inQQLockActivity) {
                                            accessibilityController
                                                    .setOpCode(ActionConstants.CallOpCode.GET_QQ_LOCK_CALLING_INFO_CODE);
                                        } else {
                                            accessibilityController
                                                    .setOpCode(ActionConstants.CallOpCode.GET_QQ_CALL_INFO_CODE);
                                        }
                                    }
                                }
                                break;
                            // Audio mode and SCO are reset only when the matching call set
                            // inQQLockActivity. This branch never turns off the service's event
                            // delivery.
                            case "com.lenovo.menu_assistant.ttm.NEW_QQ_PHONE_HANG_UP":
                                if (Settings.isEnableAnswerQQCallScenes() == 1) {
                                    AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    if (mAudioManager != null) {
                                        Log.d(TAG, "mode: " + mAudioManager.getMode());
                                        if (inQQLockActivity) {
                                            mAudioManager.setMode(AudioManager.MODE_NORMAL);
                                        }
                                        boolean isBluetoothScoOn = mAudioManager.isBluetoothScoOn();
                                        Log.d(TAG, "bluetoothScoOn: " + isBluetoothScoOn);
                                        if (inQQLockActivity) {
                                            mAudioManager.setBluetoothScoOn(false);
                                            mAudioManager.stopBluetoothSco();
                                        }
                                    }

                                    needInterrupt = true;
                                    if (lvttmProcessFlow != null && !lvttmProcessFlow.isInReject()) {
                                        instance.getServiceCallBack().cancelCurrentFlow();
                                    }
                                    instance.resetQQCallRinger();
                                }
                                break;
                            // This action and QQ_PHONE_DISAPPEAR pass every filter but change
                            // nothing.
                            case "com.lenovo.menu_assistant.ttm.QQ_PHONE_IN_CALL":

                                break;
                            case "com.lenovo.menu_assistant.ttm.QQ_PHONE_DISAPPEAR":
                                break;
                            default:
                        }
                    }

                } catch (Exception e) {
                    // Catches InterruptedException from the sleeps, a failed cast, and any failure
                    // in the controller or the flow; the worker thread then ends.
                    Log.e(TAG, "onReceive: have a exception " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Returns the receiver itself, so the controller calls getInfo on the same object that holds
     * needInterrupt and the timer.
     */
    private TTMPhoneStateReceiver getCallBack() {
        return this;
    }


}
