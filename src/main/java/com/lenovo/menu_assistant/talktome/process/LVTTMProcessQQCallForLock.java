/*
 * Runs a spoken dialog for an incoming QQ voice or video call while the device is locked: it
 * announces the caller, listens for an answer or reject command, and acts on the call through the
 * accessibility controller. executeProcess starts the cycle by speaking the prompt and starting
 * recognition. onPartialResult and setRecognizeResults send matched commands to onAnswer or
 * onReject, while unmatched speech and recognition errors re-prompt with either a hint or the full
 * prompt. The shared flags speakFinish, ttsDoneTime, isInReject and isInterruption, together with
 * processBean's finished state, decide whether a late callback still acts, and interruptionProcess
 * sets them so pending work stops.
 */
package com.lenovo.menu_assistant.talktome.process;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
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

public class LVTTMProcessQQCallForLock implements LVTTMBaseProcess {
    private static final String TAG = "LVTTMProcessQQCall4Lock";
    /**
     * Counts prompts whose playback completed while the process was still open; it picks the next
     * re-prompt text and is reset to zero on answer, reject or interruption.
     */
    private int repeatCount = 0;

    private LVTTMProcessBean processBean;
    private LVTTMServiceCallBack callBack;
    private LVTTMProcessFlowCallBack flowCallBack;

    private TtmAsrUtils ttmAsrUtils;
    /**
     * CALL or VIDEO; it chooses the prompt wording and is passed to answerQqLockCall. Any other
     * value leaves tts without a prompt.
     */
    private int type = -1;
    /**
     * Set by interruptionProcess. The delayed start in executeProcess checks it, so an
     * interruption that arrives during the one-second delay stops the prompt from ever playing.
     * Its value at each speak call is passed to the service.
     */
    private boolean isInterruption = false;
    private LVAccessibilityService accessibilityService;
    public static final int CALL = 1;
    public static final int VIDEO = 2;
    /**
     * Full invitation prompt built in executeProcess; re-prompts replay it on every third attempt.
     */
    private String tts;
    /**
     * Set once a reject command is accepted; while it is true, further partial and final results
     * are ignored, so the call is not rejected twice or answered afterwards. Only executeProcess
     * clears it.
     */
    private boolean isInReject = false;
    /**
     * Created lazily by requestAudioFocus and reused by abandonAudioFocus and by the SCO wait in
     * onReject.
     */
    private AudioManager audioManager = null;
    /**
     * False while a prompt is playing; during that time, unmatched speech or errors only restart
     * recognition instead of queuing another prompt.
     */
    private boolean speakFinish = false;
    /**
     * Wall-clock time in milliseconds when the last prompt finished; recognizeError ignores errors
     * within 500 ms of it.
     */
    private long ttsDoneTime = -1;

    public LVTTMProcessQQCallForLock(LVTTMServiceCallBack callBack, LVTTMProcessBean processBean, LVTTMProcessFlowCallBack flowCallBack, int type) {
        this.callBack = callBack;
        this.processBean = processBean;
        this.flowCallBack = flowCallBack;
        this.accessibilityService = LVAccessibilityService.getServiceInstance();
        this.type = type;
    }

    /**
     * Only logs focus changes; losing focus neither pauses nor ends the dialog.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange: " + focusChange);
        }
    };

    /**
     * Requests transient focus on the voice-call stream so the prompt is not mixed with other
     * audio. The AudioManager is fetched on first use and kept in the field; if getSystemService
     * returns null, no request is made and the next call tries again.
     */
    private void requestAudioFocus() {
        Log.d(TAG, "requestAudioFocus: ");
        if (audioManager == null) {
            audioManager = (AudioManager) callBack.getContext().getSystemService(Service.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } else {
            audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Does nothing when focus was never requested, because the field is still null.
     */
    private void abandonAudioFocus() {
        Log.d(TAG, "abandonAudioFocus: ");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    @Override
    public void executeProcess() {
        try {
            // Marks a QQ call dialog as active in the shared container; answerCall, hangUpCall and
            // interruptionProcess clear the mark.
            ThreeWayCallNotificationContainer.getInstance().setInQqProcess(true);
            String sourceName = processBean.getSourceName();
            Log.i(TAG, "executeProcess: ");
            Log.d(TAG, "sourceName: " + sourceName);
            tts = "";
            // Rewrites digits in the caller name so TTS reads them aloud: numeric names go through
            // digit2CnChar and all others through digit2Chinese.
            if (StringUtil.isNumberic(sourceName)) {
                sourceName = StringUtil.digit2CnChar(sourceName);
            } else {
                sourceName = StringUtil.digit2Chinese(sourceName);
            }
            if (type == CALL) {
                tts = sourceName + "邀请你进行QQ语音通话,接听还是拒接？";
            } else if (type == VIDEO) {
                tts = sourceName + "邀请你进行QQ视频通话,接听还是拒接？";
            }
            // Clears interruption and reject state left by any earlier run before the delayed
            // start reads it.
            callBack.setInterruption(false);
            isInterruption = false;
            isInReject = false;

            ttmAsrUtils = TtmAsrUtils.getInstance();
            // Copied to a final local so the anonymous Runnable can capture it.
            final String speak = tts;
            // Starts the dialog one second later on the calling thread's looper. The Runnable then
            // sleeps 500 ms on that thread, so the prompt begins about 1.5 seconds after this
            // call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isInterruption) {
                            // 蓝牙耳机已连接时开启SCO，并用蓝牙录音识别
                            boolean isBluetooth = false;
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter != null) {
                                int headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                                int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                                // A connected headset or A2DP profile both count; the resulting
                                // flag tells startRecognize to record through Bluetooth.
                                if (headset == BluetoothProfile.STATE_CONNECTED || a2dp == BluetoothProfile.STATE_CONNECTED) {
                                    isBluetooth = true;
                                    AudioManager audioManager = (AudioManager) callBack.getContext().getSystemService(Service.AUDIO_SERVICE);
                                    if (audioManager != null) {
                                        Log.d(TAG, "mode: " + audioManager.getMode());
                                        Log.d(TAG, "bluetoothScoOn: " + audioManager.isBluetoothScoOn());
                                        audioManager.setBluetoothScoOn(true);
                                        audioManager.startBluetoothSco();
                                    }
                                }
                            }
                            callBack.changeBeepStream();
                            // Silences the ringer, then waits 500 ms so the prompt is not spoken
                            // over the ring.
                            LVTTMMonitorWrapper.getInstance().silenceThreeWayCallRinger();
                            Thread.sleep(500);
                            requestAudioFocus();
                            speakFinish = false;
                            // Recognition is started right after this call rather than after
                            // playback, so the user can speak over the prompt. onDone then
                            // replaces that recognition with a fresh one.
                            callBack.speak(speak, new TTSListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onDone() {
                                    // Recorded before the finished check so recognizeError can
                                    // ignore errors raised while this callback tears recognition
                                    // down and restarts it.
                                    ttsDoneTime = System.currentTimeMillis();
                                    boolean result = processBean.isProcessHasFinish();
                                    Log.d(TAG, "onDone: " + result);
                                    speakFinish = true;
                                    // Stops the recognition that ran during playback. If the
                                    // process is still open, the service starts a fresh
                                    // recognition after 500 ms and repeatCount advances, for
                                    // example from 0 to 1 after the first prompt.
                                    ttmAsrUtils.cancelRecognize();
                                    ttmAsrUtils.stopRecord();
                                    ttmAsrUtils.release();
                                    if (!result) {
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
                            // Waits 500 ms only when no recording is running yet, giving the
                            // recorder time before recognition begins.
                            if (!TtmRecordUtils.getInstance(callBack.getContext()).isRecording()) {
                                Thread.sleep(500);
                            }
                            ttmAsrUtils.startRecognize(callBack.getContext(), isBluetooth);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "exception: " + e.getMessage());
                    }
                }
            }, 1000);
        } catch (Exception e) {
            Log.e(TAG, "executeProcess have a exception: " + e.getMessage());
        }
    }

    @Override
    public void onPartialResult(String text) {
        // Acts on partial text so a command is handled as soon as it is heard. Answer words are
        // checked before reject words, so text containing both counts as an answer.
        if (!processBean.isProcessHasFinish() && !isInReject) {
            Log.d(TAG, "onPartialResult: " + text);
            if (LVTTMConstant.containsAnswerCmd(text)) {
                onAnswer();
            } else if (LVTTMConstant.containsRejectCmd(text)) {
                onReject();
            } else {
                Log.d(TAG, "no cmd detected");
            }
        }
    }

    @Override
    public void setRecognizeResults(String speechWords) {
        Log.d(TAG, "RecognizeResults: " + speechWords + " repeatCount: " + repeatCount);
        // Final results are checked in the same order as partial ones; anything without a command
        // re-prompts through onRestart.
        if (!processBean.isProcessHasFinish() && !isInReject) {
            if (LVTTMConstant.containsAnswerCmd(speechWords)) {
                onAnswer();
            } else if (LVTTMConstant.containsRejectCmd(speechWords)) {
                onReject();
            } else {
                onRestart();
            }
        }
    }

    /**
     * Stops the prompt before answering. Marking the bean finished makes later results, errors and
     * prompt callbacks do nothing.
     */
    private void onAnswer() {
        callBack.stopTTS();
        answerCall();
        processBean.setProcessHasFinish(true);
        flowCallBack.processFinish(processBean);
        abandonAudioFocus();
        repeatCount = 0;
    }

    private void onReject() {
        callBack.stopTTS();
        // Set before hanging up so results that arrive during the accessibility action are
        // ignored.
        isInReject = true;
        boolean result = hangUpCall();
        if (result) {
            // On success, a background thread waits one second, then polls every 50 ms until
            // Bluetooth SCO is off before speaking the confirmation. It reads the AudioManager
            // cached by requestAudioFocus.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        callBack.setInterruption(false);
                        // 等待蓝牙SCO关闭后再播报
                        while (audioManager.isBluetoothScoOn()) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                            }
                        }
                        // The process finishes and notifies the flow only after the confirmation
                        // has finished playing.
                        callBack.speak("已挂断", new TTSListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onDone() {
                                Log.d(TAG, "onDone: ");
                                processBean.setProcessHasFinish(true);
                                flowCallBack.processFinish(processBean);
                                abandonAudioFocus();
                                repeatCount = 0;
                            }
                        }, false);
                    } catch (Exception e) {
                        Log.e(TAG, "error: " + e.getMessage());
                    }
                }
            }).start();
        } else {
            // On failure, a failure message is spoken after one second, and the process finishes
            // when that message is done.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBack.setInterruption(false);
                    callBack.speak("操作失败", new TTSListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onDone() {
                            Log.d(TAG, "onDone: ");
                            processBean.setProcessHasFinish(true);
                            flowCallBack.processFinish(processBean);
                            abandonAudioFocus();
                            repeatCount = 0;
                        }
                    }, false);
                }
            }, 1000);
        }
    }

    /**
     * Switches the accessibility service to the TTM feature set and asks its controller to hang
     * up, clearing the QQ flag first. Any exception is logged and reported as a failure.
     */
    private boolean hangUpCall() {
        try {
            Log.i(TAG, "hangUpCall: ");
            TtmAccessibilityController accessibilityController = (TtmAccessibilityController)
                    accessibilityService.setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
            ThreeWayCallNotificationContainer.getInstance().setInQqProcess(false);
            return accessibilityController.tryHangUpCall();
        } catch (Exception e) {
            Log.e(TAG, "hangUpCall have a exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Uses the same controller switch as hangUpCall and passes type so the controller knows
     * whether the call is voice or video. Errors are only logged, so onAnswer still finishes the
     * process.
     */
    private void answerCall() {
        try {
            Log.i(TAG, "answerCall: ");
            TtmAccessibilityController accessibilityController = (TtmAccessibilityController)
                    accessibilityService.setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
            accessibilityController.answerQqLockCall(type);
            ThreeWayCallNotificationContainer.getInstance().setInQqProcess(false);
        } catch (Exception e) {
            Log.e(TAG, "answerCall have a exception: " + e.getMessage());
        }
    }

    /**
     * Re-prompts after speech with no command. While a prompt is still playing, it only restarts
     * recognition and returns true; otherwise it speaks the next prompt and returns false.
     */
    private boolean onRestart() {
        if (!speakFinish) { //TTS尚未播完，只重启识别
            ttmAsrUtils.cancelRecognize();
            ttmAsrUtils.startRecognize(callBack.getContext(),
                    TTMUtils.isBluetoothConnect());
            return true;
        }
        if (!processBean.isProcessHasFinish()) {
            String speak = "";
            // Worked cycle: after the first prompt repeatCount is 1, so (1+1)%3 = 2 gives the
            // hint. The next attempt computes 3%3 = 0 and replays the full prompt, and the one
            // after computes 4%3 = 1, giving the hint again.
            if ((repeatCount + 1) % 3 == 1 || (repeatCount + 1) % 3 == 2) {
                speak = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
            }
            if ((repeatCount + 1) % 3 == 0) {
                speak = tts;
            }
            speakFinish = false;
            callBack.speak(speak, new TTSListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDone() {
                    ttsDoneTime = System.currentTimeMillis();
                    boolean result = processBean.isProcessHasFinish();
                    Log.d(TAG, "onDone: " + result);
                    speakFinish = true;
                    ttmAsrUtils.cancelRecognize();
                    ttmAsrUtils.stopRecord();
                    ttmAsrUtils.release();
                    if (!result) {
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

            // Uses the same recorder wait and early recognition start as the first prompt, so the
            // user can again speak over playback.
            if (!TtmRecordUtils.getInstance(callBack.getContext()).isRecording()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ttmAsrUtils.startRecognize(callBack.getContext(),
                    TTMUtils.isBluetoothConnect());
        }
        return false;
    }

    @Override
    public void recognizeError() {
        try {
            if (!speakFinish) { //TTS尚未播完，只重启识别
                ttmAsrUtils.cancelRecognize();
                ttmAsrUtils.startRecognize(callBack.getContext(),
                        TTMUtils.isBluetoothConnect());
                return;
            }
            // TTS播完500ms内的识别错误不处理
            if (System.currentTimeMillis() - ttsDoneTime < 500) {
                Log.w(TAG, "do nothing: ");
                return;
            }
            Log.i(TAG, "recognizeError: " + repeatCount);
            if (!processBean.isProcessHasFinish()) {
                String speak = "";
                if ((repeatCount + 1) % 3 == 1 || (repeatCount + 1) % 3 == 2) {
                    speak = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
                }
                if ((repeatCount + 1) % 3 == 0) {
                    speak = tts;
                }
                speakFinish = false;
                callBack.speak(speak, new TTSListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDone() {
                        ttsDoneTime = System.currentTimeMillis();
                        boolean result = processBean.isProcessHasFinish();
                        Log.d(TAG, "onDone: " + result);
                        speakFinish = true;
                        ttmAsrUtils.cancelRecognize();
                        ttmAsrUtils.stopRecord();
                        ttmAsrUtils.release();
                        if (!result) {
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
                ttmAsrUtils.startRecognize(callBack.getContext(),
                        TTMUtils.isBluetoothConnect());
            }
        } catch (Exception e) {
            Log.e(TAG, "recognizeError have a exception: " + e.getMessage());
        }
    }

    @Override
    public void interruptionProcess() {
        try {
            ttmAsrUtils.cancelRecognize();
            ttmAsrUtils.stopRecord();
            ttmAsrUtils.release();
            isInterruption = true;
            abandonAudioFocus();
            processBean.setProcessHasFinish(true);
            Log.i(TAG, "interruptionProcess: " + processBean.isProcessHasFinish());
            callBack.setInterruption(true);
            callBack.cancelRecognize();
            callBack.stopTTS();
            ThreeWayCallNotificationContainer.getInstance().setInQqProcess(false);
            repeatCount = 0;
        } catch (Exception e) {
            Log.e(TAG, "interruptionProcess have a exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isInReject() {
        return isInReject;
    }
}
