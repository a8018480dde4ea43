/*
 * Runs a spoken, hands-free reply to an incoming voice or video call: it announces the caller,
 * listens for an answer or reject command, and re-prompts until it hears one or the flow is
 * interrupted. executeProcess builds the announcement on a worker thread. It then prepares the
 * accessibility controller, the ringer and Bluetooth audio, speaks through callBack, and starts a
 * local recognizer on the ttmAsrHandler thread. Results and errors come back through
 * setRecognizeResults, onPartialResult and recognizeError, which route to onAnswer, onReject or a
 * re-prompt. The flags speakFinish, isInterruption, isInReject and repeatCount, plus processBean's
 * finished flag, are shared across these threads; once the flow has finished, the result callbacks
 * return early.
 */
package com.lenovo.menu_assistant.talktome.process;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.LVTTMConstant;
import com.lenovo.menu_assistant.talktome.LVTTMMonitorWrapper;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.talktome.Util.TtmAsrUtils;
import com.lenovo.menu_assistant.talktome.Util.TtmRecordUtils;
import com.lenovo.menu_assistant.talktome.beans.LVTTMProcessBean;
import com.lenovo.menu_assistant.talktome.inter.LVTTMBaseProcess;
import com.lenovo.menu_assistant.talktome.inter.LVTTMProcessFlowCallBack;
import com.lenovo.menu_assistant.talktome.inter.LVTTMServiceCallBack;
import com.lenovo.menu_assistant.talktome.inter.TTSListener;

import unnamed.ActionConstants;
import unnamed.TtmAccessibilityController;

/**
 * describe: 微信语音/视频通话流程
 */
public class LVTTMProcessWeChatCall implements LVTTMBaseProcess {

    private static final String TAG = "LVTTMProcessWeChatCall";
    /**
     * 重复询问次数
     */
    private int repeatCount = 0;
    /**
     * 受邀通话的类型
     */
    public static final int CALL = 1;
    /**
     * CALL and VIDEO are the values expected in type. type selects the announcement text and, in
     * answerCall, whether hands-free is switched on, which happens only for CALL.
     */
    public static final int VIDEO = 2;
    /**
     * Stays -1 until the constructor runs; any value other than CALL or VIDEO leaves the
     * announcement tts empty.
     */
    private int type = -1;


    private LVTTMProcessBean processBean;
    /**
     * Receives processFinish once the call is answered, or after the hang-up confirmation has
     * finished speaking.
     */
    private LVTTMProcessFlowCallBack flowCallBack;
    /**
     * Supplies the Context and the shared speech operations used throughout: speak, stopTTS,
     * startRecognize, cancelRecognize and setInterruption.
     */
    private LVTTMServiceCallBack callBack;
    private LVAccessibilityService accessibilityService;
    /**
     * 来电提示的播报内容
     */
    private String tts;
    /**
     * TTS是否被打断标记
     */
    private boolean isInterruption = false;
    /**
     * Set by onReject so that results still arriving while the hang-up message plays are ignored;
     * isInReject() also exposes it.
     */
    private boolean isInReject = false;

    /**
     * Filled lazily by requestAudioFocus; until then abandonAudioFocus does nothing and the SCO
     * polling in onReject has no manager to read.
     */
    private AudioManager audioManager = null;
    /**
     * The local recognizer used while a prompt is playing; its calls are posted to ttmAsrHandler,
     * so start, cancel and release run in order on one thread.
     */
    private TtmAsrUtils ttmAsrUtils;//asr识别
    private Handler ttmAsrHandler;
    /**
     * Created in executeProcess and quit in tryReleaseAsrThread, which nulls it together with
     * ttmAsrHandler; a null handler therefore means there is no thread.
     */
    private HandlerThread ttmAsrThread;
    /**
     * TTS播放完成标志位，asr识别结果回调的时候 需要排除 播报tts时来自打断asr的干扰
     */
    private boolean speakFinish = false;

    // 声音焦点监听
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // Focus changes are only logged; losing focus does not stop or pause the flow.
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange: " + focusChange);
        }
    };

    /**
     * Looks up the AudioManager on first use and caches it. It asks for transient focus on the
     * voice-call stream so other playback yields while the prompts play.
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
     * Releases focus through the same listener instance that was registered; called on interrupt,
     * on answer and after the reject message.
     */
    private void abandonAudioFocus() {
        Log.d(TAG, "abandonAudioFocus: ");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * 创建实例
     */
    public LVTTMProcessWeChatCall(LVTTMServiceCallBack callBack,
                                  LVTTMProcessBean processBean,
                                  LVTTMProcessFlowCallBack flowCallBack, int type) {
        this.callBack = callBack;
        this.processBean = processBean;
        this.flowCallBack = flowCallBack;
        // The accessibility service is captured once here. If it is null, executeProcess skips the
        // dialog click and the controller calls.
        accessibilityService = LVAccessibilityService.getServiceInstance();
        this.type = type;
    }

    /**
     * Time of the most recent prompt's onDone. recognizeError ignores errors that arrive within
     * 500 ms of it, because a hand-off to callBack.startRecognize is still pending then.
     */
    private long ttsDoneTime = -1;


    @Override
    public void executeProcess() {
        // The recognizer thread is created only when none exists, so a repeated executeProcess
        // reuses it until tryReleaseAsrThread clears it.
        if (ttmAsrHandler == null) {
            ttmAsrThread = new HandlerThread("ttm-call");
            ttmAsrThread.start();
            ttmAsrHandler = new Handler(ttmAsrThread.getLooper());
        }
        // The announcement sequence sleeps several times, so it runs on its own thread rather than
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sourceName = processBean.getSourceName();
                    Log.i(TAG, "executeProcess: ");
                    Log.d(TAG, "sourceName: " + sourceName);
                    Log.d(TAG, "currentThread name: " + Thread.currentThread().getName());
                    tts = "";
                    // An all-numeric caller name and a name mixed with text go through different
                    // StringUtil digit conversions before they are spoken.
                    if (StringUtil.isNumberic(sourceName)) {
                        sourceName = StringUtil.digit2CnChar(sourceName);
                    } else {
                        sourceName = StringUtil.digit2Chinese(sourceName);
                    }

                    // The prompt names the caller and asks whether to answer or reject; the voice
                    // and video texts differ only in the call kind.
                    if (type == CALL) {
                        //微信语音
                        tts = sourceName + "邀请你进行微信语音通话, 接听还是拒接？";
                    } else if (type == VIDEO) {
                        //微信视频
                        tts = sourceName + "邀请你进行微信视频通话,接听还是拒接？";
                    }
                    // Clears this run's interrupt and reject state so flags left over from an
                    // earlier run cannot suppress the new announcement.
                    isInterruption = false;
                    isInReject = false;
                    callBack.setInterruption(false);

                    String ttsResult = tts;
                    ttmAsrUtils = TtmAsrUtils.getInstance();
                    Thread.sleep(1000);
                    // Switching the service to TTM_FEATURES returns the controller. Hands-free is
                    // turned off here and turned back on only when a voice call is answered.
                    TtmAccessibilityController controller = accessibilityService == null ? null
                            : ((TtmAccessibilityController) accessibilityService
                            .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES));
                    if (controller != null) {
                        controller.setHandFreeEnabled(false);
                    }
                    // interruptionProcess may set isInterruption during the 1 s sleep above; in
                    // that case nothing is announced and no recognizer is started.
                    if (!isInterruption) {
                        Log.d(TAG, "accessibilityService: " + accessibilityService);
                        if (accessibilityService != null) {
                            // Enables the service's event monitoring only when it is not already
                            // receiving events; interruptionProcess turns it off again with
                            // setFlag(false).
                            if (!accessibilityService.getNeedReceiveEvent()) {
                                accessibilityService.setFlag(true);
                            }
                            controller.clickZAPWechatDialog();
                        }
                        LVTTMMonitorWrapper instance = LVTTMMonitorWrapper.getInstance();
                        if (instance != null) {
                            // Silences the ringer so the spoken prompt and the user's reply are
                            // not drowned out.
                            instance.silenceThreeWayCallRinger();
                        }
                        boolean isBluetoothConnect = false;
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (bluetoothAdapter != null) {
                            // The variable a2dp holds the HEADSET state and headset holds the A2DP
                            // state. Either one being connected enters the branch, but SCO is
                            // started only when a2dp, the HEADSET profile, is connected.
                            int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                            int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                            if (a2dp == BluetoothProfile.STATE_CONNECTED || headset == BluetoothProfile.STATE_CONNECTED) {
                                AudioManager audioManager = (AudioManager) callBack.getContext().getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    int mode = audioManager.getMode();
                                    Log.d(TAG, "mode: " + mode);
                                    // Audio mode is forced to normal before SCO is started.
                                    if (mode != AudioManager.MODE_NORMAL) {
                                        audioManager.setMode(AudioManager.MODE_NORMAL);
                                    }

                                    if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                                        Log.d(TAG, "bluetoothScoOn: " + audioManager.isBluetoothScoOn());
                                        isBluetoothConnect = true;
                                        // Routes audio over SCO to the headset; finalIsBtConnect
                                        // then tells the local recognizer to listen through
                                        // Bluetooth.
                                        audioManager.setBluetoothScoOn(true);
                                        audioManager.startBluetoothSco();
                                    }
                                }
                            }
                        }
                        final boolean finalIsBtConnect = isBluetoothConnect;
                        callBack.changeBeepStream();
                        requestAudioFocus();
                        Thread.sleep(500);
                        // While speakFinish is false, the prompt is still playing. Errors or
                        // non-command results then come from the local barge-in recognizer and
                        // only restart it rather than trigger a re-prompt.
                        speakFinish = false;
                        callBack.speak(ttsResult, new TTSListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onDone() {
                                // After each prompt: record the time, tear down the local
                                // recognizer on its thread, then after 500 ms hand listening to
                                // callBack.startRecognize and count one more prompt in
                                // repeatCount.
                                ttsDoneTime = System.currentTimeMillis();
                                boolean processHasFinish = processBean.isProcessHasFinish();
                                Log.d(TAG, "onDone: " + processHasFinish);
                                speakFinish = true;
                                if (ttmAsrHandler != null) {
                                    ttmAsrHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ttmAsrUtils.cancelRecognize();
                                            ttmAsrUtils.stopRecord();
                                            ttmAsrUtils.release();
                                        }
                                    });
                                }
                                if (!processHasFinish) {
                                    try {
                                        //do ask
                                        Thread.sleep(500);
                                        callBack.startRecognize();
                                        repeatCount++;
                                    } catch (InterruptedException e) {
                                        Log.e(TAG, e.getMessage());
                                    }
                                }
                            }
                        }, isInterruption);
                        //do not wait if is recording
                        if (!TtmRecordUtils.getInstance(callBack.getContext()).isRecording()) {
                            Thread.sleep(500);
                        }
                        if (ttmAsrHandler != null) {
                            ttmAsrHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ttmAsrUtils.startRecognize(callBack.getContext(), finalIsBtConnect);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "executeProcess: have a exception" + e.getMessage());
                }
            }
        }).start();

    }

    @Override
    public void interruptionProcess() {
        try {
            //打断流程时关闭监听
            if (accessibilityService != null) {
                // Listener teardown is posted before tryReleaseAsrThread runs; quitSafely still
                // executes tasks already due, so cancel, stop and release do take place.
                accessibilityService.setFlag(false);
            }
            if (ttmAsrHandler != null) {
                ttmAsrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ttmAsrUtils != null) {
                            ttmAsrUtils.cancelRecognize();
                            ttmAsrUtils.stopRecord();
                            ttmAsrUtils.release();
                        }
                    }
                });
            }
            isInterruption = true;
            // Marking the process finished makes any pending onDone skip startRecognize and makes
            // later result callbacks return at once.
            processBean.setProcessHasFinish(true);
            abandonAudioFocus();
            Log.i(TAG, "interruptionProcess: " + processBean.isProcessHasFinish());
            callBack.setInterruption(true);
            callBack.cancelRecognize();//识别中断
            callBack.stopTTS();//TTS中断
            repeatCount = 0;
            tryReleaseAsrThread();
        } catch (Exception e) {
            Log.e(TAG, "interruptionProcess: have a exception" + e.getMessage());
        }
    }

    @Override
    public boolean isInReject() {
        return isInReject;
    }

    @Override
    public void onPartialResult(String results) {
        // Partial results act only on a clear answer or reject command; anything else is ignored
        // here, whereas a final result without a command triggers a re-prompt.
        if (processBean.isProcessHasFinish() || isInReject) {
            return;
        }

        Log.d(TAG, "onPartialResult: " + results);
        // Answer is checked before reject, so text containing both commands answers the call.
        if (LVTTMConstant.containsAnswerCmd(results)) {
            onAnswer();
            return;
        } else if (LVTTMConstant.containsRejectCmd(results)) {
            onReject();
            return;
        } else {
            Log.d(TAG, "no cmd detected");
        }
    }

    @Override
    public void recognizeError() {

        try {
            // An error during a prompt comes from the local barge-in recognizer, so it is
            // restarted instead of re-prompting the user.
            if (!speakFinish) {
                ttmAsrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ttmAsrUtils.cancelRecognize();
                        ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
                    }
                });
                return;
            }

            if (System.currentTimeMillis() - ttsDoneTime < 500) {
                Log.w(TAG, "do nothing: ");
                return;
            }
            //每3次重复问一遍
            Log.i(TAG, "recognizeError: " + repeatCount);
            //check status first
            if (!processBean.isProcessHasFinish()) {
                String askStr = "";
                // The prompt cycles with repeatCount. At 0, (0+1)%3 = 1 and the short hint is
                // spoken; at 1, 2%3 = 2 and the hint is spoken again; at 2, 3%3 = 0 and the full
                // announcement tts is repeated. The cycle then starts over.
                if ((repeatCount + 1) % 3 == 1 || (repeatCount + 1) % 3 == 2) {
                    askStr = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
                }


                String ttsResult = (repeatCount + 1) % 3 == 0 ? tts : askStr;
                speakFinish = false;
                callBack.speak(ttsResult, new TTSListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDone() {
                        ttsDoneTime = System.currentTimeMillis();
                        boolean processHasFinish = processBean.isProcessHasFinish();
                        Log.d(TAG, "onDone: " + processHasFinish);
                        speakFinish = true;
                        if (ttmAsrHandler != null) {
                            ttmAsrHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ttmAsrUtils.cancelRecognize();
                                    ttmAsrUtils.stopRecord();
                                    ttmAsrUtils.release();
                                }
                            });
                        }
                        if (!processHasFinish) {
                            try {
                                //do ask
                                Thread.sleep(500);
                                callBack.startRecognize();
                                repeatCount++;
                            } catch (InterruptedException e) {
                                Log.w(TAG, "thread sleep error: " + e.getMessage());
                            }
                        }
                    }
                }, isInterruption);
                if (!TtmRecordUtils.getInstance(callBack.getContext()).isRecording()) {
                    Thread.sleep(500);
                }
                ttmAsrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "recognizeError: have a exception " + e.getMessage());
        }

    }

    @Override
    public void setRecognizeResults(String results) {
        Log.d(TAG, "RecognizeResults: " + results + " repeatCount: " + repeatCount);

        // A final result without either command goes to onRestart, which re-prompts using the same
        // three-step cycle.
        if (processBean.isProcessHasFinish() || isInReject) {
            return;
        }

        if (LVTTMConstant.containsAnswerCmd(results)) {
            onAnswer();
            return;
        } else if (LVTTMConstant.containsRejectCmd(results)) {
            onReject();
            return;
        } else {
            onRestart();
        }

    }

    /**
     * Hangs up at once, then on a separate thread waits 1 s and until SCO is off before speaking
     * the confirmation. The flow finishes only when that message is done.
     */
    private void onReject() {
        //拒绝
        callBack.stopTTS();
        isInReject = true;
        hangUpCall();

        // 等待蓝牙SCO关闭后再播报挂断提示
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                // Clears callBack's interruption state set by earlier stops so the confirmation is
                // not suppressed.
                callBack.setInterruption(false);
                // Polls every 50 ms with no upper bound, reading the AudioManager cached by
                // requestAudioFocus.
                while (audioManager.isBluetoothScoOn()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                callBack.speak("已挂断", new TTSListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDone() {
                        Log.d(TAG, "onDone: ");
                        abandonAudioFocus();
                        // Finishing here, after the confirmation, keeps the flow open while the
                        // message plays; isInReject meanwhile blocks further result handling.
                        processBean.setProcessHasFinish(true);
                        flowCallBack.processFinish(processBean);
                        repeatCount = 0;
                    }
                }, false);
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
            }
        }).start();

    }

    private void onAnswer() {
        // Speech is stopped before the answer action so the prompt does not keep playing over the
        // call. The flow then finishes immediately, with no spoken confirmation.
        callBack.stopTTS();
        answerCall();
        abandonAudioFocus();
        processBean.setProcessHasFinish(true);
        flowCallBack.processFinish(processBean);
        repeatCount = 0;
    }

    /**
     * 接听微信通话
     */
    private void answerCall() {
        try {
            Log.d(TAG, "answerCall: ");
            TtmAccessibilityController ttmFeatureController = (TtmAccessibilityController) accessibilityService
                    .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);

            // Hands-free is re-enabled only for voice calls; video calls are answered without
            // changing it.
            if (type == CALL) {
                ttmFeatureController.setHandFreeEnabled(true);
            }

            // The controller carries out the answer through the accessibility layer once it
            // receives this op code.
            ttmFeatureController.setOpCode(ActionConstants.CallOpCode.ANSWER_WECHAT_CALL_CODE);

            // No further listening is needed after answering, so the recognizer thread is
            // released.
            tryReleaseAsrThread();
        } catch (Exception e) {
            Log.e(TAG, "answerCall have a exception: " + e.getMessage());
        }
    }

    /**
     * quitSafely lets tasks already due on the thread, such as a posted teardown, still run.
     * Nulling both fields makes later null checks skip posting, and a second call does nothing.
     */
    private void tryReleaseAsrThread() {
        if (ttmAsrHandler != null) {
            ttmAsrThread.quitSafely();
            ttmAsrThread = null;
            ttmAsrHandler = null;
        }
    }

    /**
     * 挂断微信通话
     */
    private void hangUpCall() {
        try {
            Log.d(TAG, "hangUpCall: ");
            TtmAccessibilityController ttmFeatureController = (TtmAccessibilityController) accessibilityService
                    .setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
            // Same controller path as answerCall, but with the hang-up op code and no change to
            // hands-free.
            ttmFeatureController.setOpCode(ActionConstants.CallOpCode.HANG_UP_WECHAT_CALL_CODE);

            tryReleaseAsrThread();
        } catch (Exception e) {
            Log.e(TAG, "hangUpCall have a exception: " + e.getMessage());
        }
    }

    /**
     * Same re-prompt logic as recognizeError, except it runs on the calling thread. It calls the
     * local recognizer directly when a prompt is still playing and has no 500 ms guard after
     * onDone.
     */
    private void onRestart() {
        if (!speakFinish) {
            ttmAsrUtils.cancelRecognize();
            ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
            return;
        }
        if (!processBean.isProcessHasFinish()) {
            String askStr = "";
            if ((repeatCount + 1) % 3 == 1 || (repeatCount + 1) % 3 == 2) {
                askStr = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
            }
            // When the cycle lands on 0, the original announcement is repeated; otherwise the hint
            // askStr is spoken, as in the example in recognizeError.
            String ttsResult = (repeatCount + 1) % 3 == 0 ? tts : askStr;
            speakFinish = false;
            callBack.speak(ttsResult, new TTSListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDone() {
                    ttsDoneTime = System.currentTimeMillis();
                    boolean processHasFinish = processBean.isProcessHasFinish();
                    Log.d(TAG, "onDone: " + processHasFinish);
                    speakFinish = true;
                    if (ttmAsrHandler != null) {
                        ttmAsrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ttmAsrUtils.cancelRecognize();
                                ttmAsrUtils.stopRecord();
                                ttmAsrUtils.release();
                            }
                        });
                    }
                    if (!processHasFinish) {
                        try {
                            //do ask
                            Thread.sleep(500);
                            callBack.startRecognize();
                            repeatCount++;

                        } catch (InterruptedException e) {
                            e.printStackTrace();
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
            // Starts the local recognizer again during the re-prompt so a command spoken over it
            // is still caught.
            ttmAsrHandler.post(new Runnable() {
                @Override
                public void run() {
                    ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
                }
            });
        }
    }
}
