/*
 * Runs a spoken answer-or-reject dialog for an incoming voice or video call in a messaging app.
 * executeProcess builds a prompt from the caller name and the static type. After a one-second
 * delay it routes audio to a connected Bluetooth headset, silences the ringer, takes transient
 * audio focus, speaks the prompt and starts recognition. onPartialResult and setRecognizeResults
 * match recognized text against answer and reject commands, while an unmatched final result or a
 * recognition error replays a tip or the prompt and listens again. Answering or rejecting works
 * the call through the accessibility controller, or through a stored pending intent during an
 * ongoing call, then marks processBean finished and reports it to flowCallBack. speakFinish,
 * ttsDoneTime, repeatCount, isInReject and isInterruption are shared between the delayed task, TTS
 * callbacks and recognition callbacks.
 */
package com.lenovo.menu_assistant.talktome.process;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.talktome.Util.TtmAsrUtils;
import com.lenovo.menu_assistant.talktome.Util.TtmRecordUtils;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.beans.ThreeWayCallNotificationContainer;
import com.lenovo.menu_assistant.talktome.inter.LVTTMBaseProcess;
import com.lenovo.menu_assistant.talktome.inter.LVTTMProcessFlowCallBack;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.inter.TTSListener;

import unnamed.ActionConstants;
import unnamed.TtmAccessibilityController;

/**
 *
 * 接听qq语音/视频通话
 *
 */

public class LVTTMProcessQQCall implements LVTTMBaseProcess {

    /**
     * Type value for a voice call; it selects the voice prompt in executeProcess and is passed on
     * to answerQqCall.
     */
    public static final int CALL = 1;

    /**
     * Type value for a video call; it selects the video prompt in executeProcess.
     */
    public static final int VIDEO = 2;
    // 类型：语音通话或视频通话
    public static int type = -1;

    private static final String TAG = "LVTTMProcessQQCall";
    // 语音识别工具类
    private TtmAsrUtils ttmAsrUtils;

    /**
     * Host-side callbacks used for the context, TTS, starting and cancelling recognition, the
     * interruption flag and the beep stream.
     */
    private LVTTMServiceCallBack callBack;

    /**
     * Shared process state; its finished flag gates every recognition handler and is set true on
     * answer, after the reject confirmation, or on interruption.
     */
    private LVTTMProcessBean processBean;

    /**
     * Receives processBean when the flow ends through onAnswer or the reject confirmation's
     * onDone.
     */
    private LVTTMProcessFlowCallBack flowCallBack;

    /**
     * Captured once at construction and used by answerCall and hangUpCall to reach the call
     * controller.
     */
    private LVAccessibilityService accessibilityService;
    // 重复次数
    private int repeatCount = 0;
    // 是否中断
    private boolean isInterruption = false;
    // 是否在播报拒绝提示
    private boolean isSpeakingRejectText = false;
    // 语音文本
    private String tts;

    /**
     * Set lazily by requestAudioFocus; onReject and interruptionProcess call SCO methods on it, so
     * they rely on requestAudioFocus having run first.
     */
    private AudioManager audioManager = null;
    // 是否播报完成
    private boolean speakFinish = false;
    // TTS播放完成的时间
    private long ttsDoneTime = -1L;
    /**
     * Set true only by onReject and reset by executeProcess; while true, onPartialResult and
     * setRecognizeResults drop all input.
     */
    private boolean isInReject = false;
    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, which is
     * what lets the abandon call release this request; focus changes are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange: " + focusChange);
        }
    };

    /**
     * 构造方法
     *
     * @param callBack     callBack
     * @param processBean  processBean
     * @param flowCallBack flowCallBack
     */
    public LVTTMProcessQQCall(LVTTMServiceCallBack callBack, LVTTMProcessBean processBean, LVTTMProcessFlowCallBack flowCallBack, int type) {
        this.callBack = callBack;
        this.processBean = processBean;
        this.flowCallBack = flowCallBack;
        this.accessibilityService = LVAccessibilityService.getServiceInstance();
        // type is static, so this assignment changes the type seen by every instance to the one
        // passed most recently.
        this.type = type;
    }

    @Override
    public void onPartialResult(String partialResults) {
        // Partial results that arrive after the flow ended or during a reject are ignored.
        if (processBean.isProcessHasFinish() || isInReject) {
            return;
        }
        Log.d(TAG, "onPartialResult: " + partialResults);
        // 接听指令
        if (LVTTMConstant.containsAnswerCmd(partialResults)) {
            // Answer is tested before reject, so text containing both commands answers the call.
            onAnswer();
        } else if (LVTTMConstant.containsRejectCmd(partialResults)) {// 拒接指令
            onReject();
        } else {
            Log.d(TAG, "no cmd detected");
        }
    }

    /**
     * 执行流程
     */
    @Override
    public void executeProcess() {
        try {
            String sourceName = processBean.getSourceName();
            Log.i(TAG, "executeProcess: ");
            Log.d(TAG, "sourceName: " + sourceName);
            tts = "";
            String name;
            // Names that StringUtil.isNumberic accepts go through digit2CnChar before being
            // spoken, all others through digit2Chinese.
            if (StringUtil.isNumberic(sourceName)) {
                name = StringUtil.digit2CnChar(sourceName);
            } else {
                name = StringUtil.digit2Chinese(sourceName);
            }
            // For a type other than CALL or VIDEO, tts stays empty and the prompt spoken later is
            // empty.
            switch (type) {
                case CALL:
                    tts = name + "邀请你进行QQ语音通话,接听还是拒接？";
                    break;
                case VIDEO:
                    tts = name + "邀请你进行QQ视频通话,接听还是拒接？";
                    break;
            }
            // 未中断
            callBack.setInterruption(false);
            // Flags are reset here so an instance reused for another call starts with no stale
            // interruption or reject state.
            isInterruption = false;
            isInReject = false;
            isSpeakingRejectText = false;
            ttmAsrUtils = TtmAsrUtils.getInstance();
            // 1s后开始播报和识别
            String speak = tts;
            // new Handler() binds to the calling thread's Looper, so executeProcess needs a thread
            // with one; the one-second delay lets interruptionProcess cancel before anything is
            // spoken.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 最后一次确认没中断，开始播报
                        if (!isInterruption) {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            // 连接的耳机是否是蓝牙耳机
                            boolean isStartBluetoothSco = false;
                            int headset = BluetoothProfile.STATE_DISCONNECTED;
                            if (bluetoothAdapter != null) {
                                int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                                headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                                // Either profile being connected logs the audio mode, but SCO is
                                // started only when the HEADSET profile itself is connected.
                                if (a2dp == BluetoothProfile.STATE_CONNECTED || headset == BluetoothProfile.STATE_CONNECTED) {
                                    AudioManager audioManager = (AudioManager) callBack.getContext().getSystemService(Context.AUDIO_SERVICE);
                                    if (audioManager != null) {
                                        Log.d(TAG, "mode: " + audioManager.getMode());
                                        boolean isBluetoothScoOn = audioManager.isBluetoothScoOn();
                                        Log.d(TAG, "bluetoothScoOn: " + isBluetoothScoOn);
                                        if (headset == BluetoothProfile.STATE_CONNECTED) {
                                            audioManager.setBluetoothScoOn(true);
                                            audioManager.startBluetoothSco();
                                            // Recorded so the interruption check after the pause
                                            // can turn SCO back off.
                                            isStartBluetoothSco = true;
                                        }
                                    }
                                }
                            }
                            //qq改变channel
                            callBack.changeBeepStream();
                            LVTTMMonitorWrapper.getInstance().silenceThreeWayCallRinger();
                            // Short pause after switching the stream and silencing the ringer;
                            // isInterruption is checked again because interruptionProcess may run
                            // during it.
                            Thread.sleep(200);
                            if (isInterruption) {
                                if (isStartBluetoothSco) {
                                    AudioManager scoManager = (AudioManager) callBack.getContext().getSystemService(Context.AUDIO_SERVICE);
                                    scoManager.stopBluetoothSco();
                                    scoManager.setBluetoothScoOn(false);
                                }
                                return;
                            }
                            // Besides taking focus, this first call stores audioManager for later
                            // use by onReject and interruptionProcess.
                            requestAudioFocus();
                            // 播报来电提示，并开始识别语音
                            if (!isInterruption) {
                                speakFinish = false;
                                // When the prompt ends, onDone closes the local recognizer, waits
                                // 500 ms, hands recognition to callBack.startRecognize and
                                // increments repeatCount; recognizeError and onRestart use the
                                // same listener pattern.
                                callBack.speak(speak, new TTSListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onDone() {
                                        ttsDoneTime = System.currentTimeMillis();
                                        boolean hasFinish = processBean.isProcessHasFinish();
                                        Log.d(TAG, "onDone: " + hasFinish);
                                        speakFinish = true;
                                        //没完成流程，开始录音识别
                                        ttmAsrUtils.cancelRecognize();
                                        ttmAsrUtils.stopRecord();
                                        ttmAsrUtils.release();
                                        // After an answer, reject or interruption, no new
                                        // recognition is started.
                                        if (!hasFinish) {
                                            try {
                                                Thread.sleep(500);
                                                callBack.startRecognize();
                                                repeatCount++;
                                            } catch (InterruptedException e) {
                                                Log.e(TAG, "thread sleep error: " + e.getMessage());
                                            }
                                        }
                                    }
                                }, isInterruption);

                                // Local recognition starts while the prompt is still playing, so
                                // commands spoken over it reach onPartialResult; if recording is
                                // not active yet, it waits 500 ms first.
                                if (!TtmRecordUtils.getInstance(callBack.getContext()).isRecording()) {
                                    Thread.sleep(500);
                                }
                                ttmAsrUtils.startRecognize(callBack.getContext(), isStartBluetoothSco);
                            }
                        }
                    } catch (Exception e) {
                        // A failure anywhere in the delayed block is only logged, leaving the
                        // prompt unspoken and recognition unstarted.
                        Log.e(TAG, "exception: " + e.getMessage());
                    }
                }
            }, 1000);


        } catch (Exception e) {
            Log.e(TAG, "executeProcess have a exception: " + e.getMessage());
        }
    }

    @Override
    public void setRecognizeResults(String partialResults) {
        Log.d(TAG, "RecognizeResults: " + partialResults + " repeatCount: " + repeatCount);
        // isInReject also blocks results between onReject and the end of the confirmation, when
        // the finished flag is not yet set.
        if (processBean.isProcessHasFinish() || isInReject) {
            // 流程执行完毕后，不再进行任何操作
            return;
        }

        // 是否为接听或者挂断指令
        if (LVTTMConstant.containsAnswerCmd(partialResults)) {
            onAnswer();
        } else if (LVTTMConstant.containsRejectCmd(partialResults)) {
            onReject();
        } else {
            // A final result with neither command falls through to a reprompt.
            onRestart();
        }
    }

    /**
     * 识别出错时重新播报提示并继续识别
     */
    @Override
    public void recognizeError() {
        try {
            // An error while the prompt is still playing only restarts local recognition without
            // reprompting.
            if (!speakFinish) {
                ttmAsrUtils.cancelRecognize();
                ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
                return;
            }
            // Errors within 500 ms after a prompt ends are ignored; that window matches the 500 ms
            // wait in onDone before callBack.startRecognize.
            if (System.currentTimeMillis() - ttsDoneTime < 500) {
                Log.w(TAG, "do nothing: ");
                return;
            }

            Log.i(TAG, "recognizeError: " + repeatCount);
            if (!processBean.isProcessHasFinish()) {
                // k follows repeatCount: after the first prompt repeatCount is 1, so k is 2 and
                // the tip is spoken; at 2 k is 0 and the full prompt repeats; at 3 k is 1 and the
                // tip comes back, so every third reprompt is the full prompt.
                int k = (repeatCount + 1) % 3;
                String tip = "";
                // The tip tells the user to say reject or hang up to decline, or answer to pick
                // up.
                if (k == 1 || k == 2) {
                    tip = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
                }
                String speakText = k == 0 ? tts : tip;
                speakFinish = false;
                callBack.speak(speakText, new TTSListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDone() {
                        ttsDoneTime = System.currentTimeMillis();
                        boolean hasFinish = processBean.isProcessHasFinish();
                        Log.d(TAG, "onDone: " + hasFinish);
                        speakFinish = true;
                        //没完成流程，开始录音识别
                        ttmAsrUtils.cancelRecognize();
                        ttmAsrUtils.stopRecord();
                        ttmAsrUtils.release();
                        if (!hasFinish) {
                            try {
                                Thread.sleep(500);
                                callBack.startRecognize();
                                repeatCount++;
                            } catch (InterruptedException e) {
                                Log.e(TAG, "thread sleep error: " + e.getMessage());
                            }
                        }
                    }
                }, isInterruption);

                if (!TtmRecordUtils.getInstance(callBack.getContext()).isRecording()) {
                    Thread.sleep(500);
                }
                // Each reprompt reuses the pattern from executeProcess: local recognition runs
                // during playback, then onDone switches to callBack.startRecognize.
                ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
            }
        } catch (Exception e) {
            Log.e(TAG, "recognizeError have a exception: " + e.getMessage());
        }
    }

    /**
     * Returns true only when it restarted recognition because the prompt was still playing;
     * setRecognizeResults ignores the result.
     */
    private boolean onRestart() {
        if (!speakFinish) {
            ttmAsrUtils.cancelRecognize();
            ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
            return true;
        }
        if (!processBean.isProcessHasFinish()) {
            String tip = "";
            // Same three-step tip and full-prompt cycle as in recognizeError, driven by
            // repeatCount.
            int k = (repeatCount + 1) % 3;
            if (k == 1 || k == 2) {
                tip = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
            }
            String speakText = k == 0 ? tts : tip;
            speakFinish = false;
            //没有结束，重新开始识别并继续播报文本
            callBack.speak(speakText, new TTSListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDone() {
                    ttsDoneTime = System.currentTimeMillis();
                    boolean hasFinish = processBean.isProcessHasFinish();
                    Log.d(TAG, "onDone: " + hasFinish);
                    speakFinish = true;
                    //没完成流程，开始录音识别
                    ttmAsrUtils.cancelRecognize();
                    ttmAsrUtils.stopRecord();
                    ttmAsrUtils.release();
                    if (!hasFinish) {
                        try {
                            Thread.sleep(500);
                            callBack.startRecognize();
                            repeatCount++;
                        } catch (InterruptedException e) {
                            Log.e(TAG, "thread sleep error: " + e.getMessage());
                        }
                    }
                }
            }, isInterruption);
            if (!TtmRecordUtils.getInstance(callBack.getContext()).isRecording()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Bluetooth routing here is read from TTMUtils.isBluetoothConnect, not from the SCO
            // decision made in executeProcess.
            ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
        }
        return false;
    }

    /**
     * 接听
     */
    private void onAnswer() {
        // TTS is stopped first so a prompt still playing does not run over the answered call.
        callBack.stopTTS();
        answerCall();
        abandonAudioFocus();
        // The finished flag is set before processFinish so late recognition results are dropped.
        processBean.setProcessHasFinish(true);
        flowCallBack.processFinish(processBean);
        repeatCount = 0;
    }

    /**
     * 拒接
     */
    private void onReject() {
        callBack.stopTTS();
        // Set before hanging up so recognition results that arrive while the reject is in progress
        // are dropped.
        isInReject = true;
        hangUpCall();
        // Runs on its own thread because it sleeps and polls the SCO state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    Thread.sleep(1000);
                    // The host's interruption flag is cleared before the confirmation is spoken.
                    callBack.setInterruption(false);
                    // Polls every 50 ms until SCO reports off; there is no upper bound on this
                    // wait.
                    while (audioManager.isBluetoothScoOn()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                    }
                    // In the reject path the flow finishes only here, after the confirmation has
                    // played.
                    callBack.speak("已挂断", new TTSListener() {

                        public void onStart() {

                        }

                        public void onDone() {
                            Log.d(TAG, "onDone: ");
                            isSpeakingRejectText = false;
                            processBean.setProcessHasFinish(true);
                            flowCallBack.processFinish(processBean);
                            repeatCount = 0;
                            abandonAudioFocus();
                        }
                    }, false);
                    // Set after speak returns; while it is true, interruptionProcess returns
                    // without stopping anything.
                    isSpeakingRejectText = true;
                } catch (Exception e) {
                    Log.e(TAG, "run error: " + e.getMessage());
                }
            }
        }).start();

    }

    /**
     * 接听电话
     */
    private void answerCall() {
        try {
            Log.i(TAG, "answerCall: ");
            ThreeWayCallNotificationContainer instance = ThreeWayCallNotificationContainer.getInstance();
            boolean inQqCalling = instance.isInQqCalling();
            Log.d(TAG, "inQqCalling: " + inQqCalling);
            PendingIntent qqCallJumpIntent = instance.getQqCallJumpIntent();
            TtmAccessibilityController qqController = (TtmAccessibilityController) accessibilityService.setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
            // With no ongoing call or no stored intent, the controller answers directly using
            // type; otherwise the intent is sent, and the flag and ANSWER op code are handed to
            // the accessibility side to complete the answer.
            if (!inQqCalling || qqCallJumpIntent == null) {
                qqController.answerQqCall(type);
            } else {
                qqCallJumpIntent.send();
                accessibilityService.setFlag(true);
                qqController.setOpCode(ActionConstants.CallOpCode.ANSWER_QQ_CALL_CODE);
            }
            // Reached on both branches, but skipped when an exception is thrown above.
            ThreeWayCallNotificationContainer.getInstance().setInQqProcess(false);
        } catch (Exception e) {
            Log.e(TAG, "answerCall have a exception: " + e.getMessage());
        }
    }

    /**
     * 中断
     */
    @Override
    public void interruptionProcess() {
        try {
            if (accessibilityService != null) {
                // The accessibility flag is cleared even when the reject confirmation blocks the
                // rest of the interruption.
                accessibilityService.setFlag(false);
            }
            if (isSpeakingRejectText) {
                // 正在播报拒接提示时不中断
                return;
            }
            ttmAsrUtils.cancelRecognize();
            ttmAsrUtils.stopRecord();
            ttmAsrUtils.release();
            // Seen by the delayed task in executeProcess, which stops before speaking or after its
            // pause and undoes SCO.
            isInterruption = true;
            abandonAudioFocus();
            // Marking the flow finished makes every recognition handler and pending onDone skip
            // further work.
            processBean.setProcessHasFinish(true);
            Log.i(TAG, "interruptionProcess: " + processBean.isProcessHasFinish());
            callBack.setInterruption(true);
            callBack.cancelRecognize();
            callBack.stopTTS();
            repeatCount = 0;
            // SCO is stopped last; since all steps share one try block, a failure here comes after
            // the flags and recognition have already been reset.
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        } catch (Exception e) {
            Log.e(TAG, "interruptionProcess have a exception: " + e.getMessage());
        }

    }

    //挂断电话
    private void hangUpCall() {
        try {
            Log.i(TAG, "hangUpCall: ");
            ThreeWayCallNotificationContainer instance = ThreeWayCallNotificationContainer.getInstance();
            boolean inQqCalling = instance.isInQqCalling();
            Log.d(TAG, "inQqCalling: " + inQqCalling);
            PendingIntent qqCallJumpIntent = instance.getQqCallJumpIntent();
            TtmAccessibilityController qqController = (TtmAccessibilityController) accessibilityService.setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
            // Unlike answerCall, hangUpQqCall runs in both cases; during an ongoing call the
            // intent, flag and HANG_UP op code are set up first.
            if (inQqCalling && qqCallJumpIntent != null) {
                qqCallJumpIntent.send();
                accessibilityService.setFlag(true);
                qqController.setOpCode(ActionConstants.CallOpCode.HANG_UP_QQ_CALL_CODE);
            }
            qqController.hangUpQqCall();
            ThreeWayCallNotificationContainer.getInstance().setInQqProcess(false);
        } catch (Exception e) {
            Log.e(TAG, "hangUpCall have a exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isInReject() {
        // Exposes the reject state to the host, true from onReject until executeProcess runs
        // again.
        return isInReject;
    }

    /**
     * The first call fetches and stores the AudioManager; each call requests transient focus on
     * the voice-call stream and ignores the result.
     */
    private void requestAudioFocus() {
        Log.d(TAG, "requestAudioFocus: ");
        if (audioManager == null) {
            audioManager = (AudioManager) callBack.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } else {
            audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Does nothing if requestAudioFocus never stored an AudioManager.
     */
    private void abandonAudioFocus() {
        Log.d(TAG, "abandonAudioFocus: ");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

}
