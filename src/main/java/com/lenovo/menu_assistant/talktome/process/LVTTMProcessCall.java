/*
 * Handles an incoming call by voice. It announces the caller, then listens for a spoken answer or
 * reject command and acts on it. The caller name comes from contacts, then from a caller-id
 * lookup, and otherwise the number itself is read out. While a prompt is being spoken, a local
 * recognizer runs on a private HandlerThread so the user can speak over the prompt. When the
 * prompt ends, that recognizer is released and recognition passes to the service callback. Shared
 * flags (speakFinish, isInReject, isInterruption and the bean's finish flag) decide whether a
 * result or error triggers an action, a retry prompt or nothing.
 */
package com.lenovo.menu_assistant.talktome.process;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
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
import com.lenovo.menu_assistant.util.Settings;
import com.calrorix.number.entrys.CallerIdItem$MarkerData;
import com.calrorix.number.entrys.RecognitionNumber;
import com.calrorix.number.entrys.RequestData;

import unnamed.AgentUtils;
import unnamed.NumberRecognitionClient;

/**
 * One call-handling process. executeProcess starts it, and the recognition callbacks
 * (onPartialResult, setRecognizeResults, recognizeError) drive it until it is answered, rejected
 * or interrupted.
 */
public class LVTTMProcessCall implements LVTTMBaseProcess {
    private LVTTMServiceCallBack callBack;
    private LVTTMProcessBean processBean;
    private LVTTMProcessFlowCallBack flowCallBack;
    private static final String TAG = "LVTTMProcessCall";

    /**
     * Counts completed prompts in the current call. It selects the retry text modulo 3 and is
     * reset to 0 when the process is answered, rejected or interrupted.
     */
    private int repeatCount = 0;
    /**
     * Text used to name the caller in prompts: a contact name, a caller-id name or marker, or the
     * number converted for speech.
     */
    private String name = "";
    /**
     * Announcement built by executeProcess and spoken after its one-second delay.
     */
    private String tts="";
    /**
     * Guards only the check-and-set of the finish flag in onAnswer, so two results arriving
     * together answer the call once.
     */
    private final Object LOCK = new Object();
    /**
     * Column 1 of this projection (DISPLAY_NAME) is the one read by query.
     */
    private final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
    };

    private LVTTMMonitorWrapper instance;
    /**
     * Set by interruptionProcess. The delayed announcement checks it and gives up, and it is
     * passed to speak as the interruption flag.
     */
    private boolean isInterruption = false;
    /**
     * True once a reject has started. It makes later recognition results return early until
     * executeProcess resets it.
     */
    private boolean isInReject = false;
    private HandlerThread ttmAsrThread;
    private Handler ttmAsrHandler;
    private TtmAsrUtils ttmAsrUtils;
    private AudioManager audioManager = null;
    /**
     * False while a prompt is playing and true after its onDone. Recognition errors and unmatched
     * results use it to decide between restarting the local recognizer and speaking a retry
     * prompt.
     */
    private boolean speakFinish=false;

    /**
     * Time of the last prompt's onDone. At -1 the 500 ms window check in recognizeError never
     * matches.
     */
    private long ttsDoneTime = -1;
    /**
     * Only stores the collaborators. The ASR thread and audio state are created later by
     * executeProcess.
     */
    public LVTTMProcessCall(LVTTMServiceCallBack callBack, LVTTMProcessBean processBean, LVTTMProcessFlowCallBack flowBack) {
        this.callBack = callBack;
        this.processBean = processBean;
        this.flowCallBack = flowBack;
    }

    /**
     * Does nothing if no AudioManager was ever obtained. It passes the same listener instance used
     * in requestAudioFocus, which is how the platform matches the request.
     */
    private void abandonAudioFocus(){
        Log.d(TAG, "abandonAudioFocus: ");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Returns true for a wired headset or a connected Bluetooth headset profile. A2DP alone does
     * not count here. It also lazily fills the audioManager field, and any exception yields false.
     */
    private boolean isConnectHeadSet() {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) callBack.getContext().getSystemService(Context.AUDIO_SERVICE);
            }

            if (audioManager != null ) {
                if (audioManager.isWiredHeadsetOn()) {
                    return true;
                }
            }

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                int state = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e){
            Log.e(TAG, "isConnectHeadSet: "+e.getMessage() );
        }

        return false;
    }

    /**
     * The finish flag is tested and set under LOCK before any work. The first caller wins and
     * later answer commands return at once.
     */
    private void onAnswer() {
        synchronized (LOCK) {
            if (processBean.isProcessHasFinish()) {
                return;
            }
            processBean.setProcessHasFinish(true);
        }
        // The answer work runs on a new thread, off the recognition callback's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    callBack.stopTTS();
                    instance = LVTTMMonitorWrapper.getInstance();
                    if (instance != null) {
                        instance.answerPhone();
                    }
                    // The speaker-on broadcast is sent only when the hands-free setting is 1 and
                    // no wired or Bluetooth headset is connected.
                    if (Settings.isEnableHandsFreeScenes() == 1) {
                        boolean connectHeadSet = isConnectHeadSet();
                        if (!connectHeadSet) {
                            Intent speakIntent = AgentUtils.createActionIntent("com.motorola.audiomonitor.AOV_CALL", -200);
                            speakIntent.setPackage("com.motorola.audiomonitor");
                            speakIntent.putExtra("SPEAKER_STATE", true);
                            callBack.getContext().sendBroadcast(speakIntent);
                        }

                    }
                    abandonAudioFocus();
                    processBean.setProcessHasFinish(true);
                    // Reports completion only after the call is answered and audio focus is
                    // released. The private ASR thread is then shut down.
                    flowCallBack.processFinish(processBean);
                    repeatCount = 0;
                    tryReleaseAsrThread();
                } catch (Exception e){
                    Log.e(TAG, "answer process have a exception: "+e.getMessage() );
                }
            }
        }, "ttm set result answer").start();
    }


    /**
     * Hang-up and ASR thread release happen on the calling thread. Audio cleanup and the spoken
     * confirmation follow on a background thread.
     */
    private void onReject() {
        callBack.stopTTS();
        // Set before hanging up so recognition results that arrive meanwhile are ignored by
        // onPartialResult and setRecognizeResults.
        isInReject = true;
        instance = LVTTMMonitorWrapper.getInstance();
        if (instance != null) {
            instance.hangUpPhone();
        }
        tryReleaseAsrThread();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Turns Bluetooth SCO off and waits one second before taking audio focus for
                    // the confirmation prompt.
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    Thread.sleep(1000);
                    requestAudioFocus();
                    callBack.setInterruption(false);
                    // Polls every 50 ms until SCO reports off before speaking the hang-up
                    // confirmation.
                    while (audioManager.isBluetoothScoOn()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                    }

                    TTSListener listener = new TTSListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onDone() {
                            Log.d(TAG, "onDone: ");
                            processBean.setProcessHasFinish(true);
                            // In the reject path, the process is reported finished only when the
                            // confirmation has been spoken, not when the call is hung up.
                            flowCallBack.processFinish(processBean);
                            abandonAudioFocus();
                            repeatCount = 0;
                        }
                    };

                    String speakText = "已挂断";
                    // The confirmation means "hung up" and is spoken with the interruption flag
                    // false.
                    callBack.speak(speakText, listener, false);

                } catch (Exception e) {
                    Log.e(TAG, "reject op error: "+e.getMessage() );
                }

            }
        }).start();
    }


    /**
     * Called for a final result that holds no command. If the prompt is still playing, only the
     * local recognizer is restarted, on the calling thread.
     */
    private void onRestart() {
        if (!speakFinish) {
            ttmAsrUtils.cancelRecognize();
            ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
            return;
        }
        if (!processBean.isProcessHasFinish()) {

            // Every third retry repeats the caller announcement, otherwise the usage hint is spoken
            String retryTts = "";
            // With repeatCount 0 or 1 the value is 1 or 2, giving the hint. With repeatCount 2 it
            // is 3 % 3 == 0, giving the caller announcement again.
            if ((repeatCount + 1) % 3 == 1 || (repeatCount + 1) % 3 == 2) {
                retryTts = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
            }

            if ((repeatCount + 1) % 3 == 0) {
                // A numeric name gets the stranger wording with the number, and any other name
                // gets the plain "calling" wording.
                retryTts =  StringUtil.isNumberic(name)?"陌生人来电，号码是" + name + "，接听还是拒接" :
                        name + "来电，接听还是拒接";
            }

            TTSListener listener = new TTSListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDone() {
                    // Same end-of-prompt handling as in executeProcess: it records the time, marks
                    // the prompt done, releases the local recognizer and hands over to the service
                    // recognizer.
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
                            Thread.sleep(500);
                            callBack.startRecognize();
                            repeatCount++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Cleared before speaking so errors and results during the prompt take the barge-in
            // path.
            speakFinish = false;
            callBack.speak(retryTts, listener, isInterruption);
            TtmRecordUtils recordUtils = TtmRecordUtils.getInstance(callBack.getContext());
            boolean isRecording = recordUtils.isRecording();
            // If the recorder is not yet running, this waits 500 ms on the current thread before
            // starting local recognition on the ASR thread.
            if (!isRecording) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ttmAsrHandler.post(new Runnable() {
                @Override
                public void run() {
                    ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
                }
            });
        }

    }


    /**
     * Looks the number up in the contacts phone-lookup table and, on a match, stores the first
     * row's display name with every space removed. If there is no match, an empty name or an
     * exception, name is left unchanged. The cursor is closed in finally.
     */
    private void query(String phoneNumber) {
        try {
            // The number is URI-encoded because it becomes a path segment, and '+' or spaces would
            // otherwise change the filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = callBack.getContext().getContentResolver().query(uri, PROJECTION, null, null, null);
            Log.d(TAG, "cursor: " + cursor);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String displayName = cursor.getString(1);
                        Log.d(TAG, "query name: " + displayName);
                        if (!StringUtil.isEmpty(displayName)) {
                            name = displayName.replaceAll(" ", "");
                        }

                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query have a exception : "+e.getMessage());
        }
    }

    /**
     * Focus changes are only logged and do not pause or stop anything.
     */
    private static void onAudioFocusChange(int i) {
        Log.d(TAG, "onAudioFocusChange: " + i);
    }

    /**
     * Gets the AudioManager lazily. Both branches request transient focus on the voice-call stream
     * with the shared listener.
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

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = i -> onAudioFocusChange(i);


    /**
     * Null-checks the handler but quits the thread, since executeProcess always creates both
     * together. quitSafely still runs messages already due, so a release posted just before this
     * call is executed.
     */
    private void tryReleaseAsrThread() {
        if (ttmAsrHandler != null) {
            ttmAsrThread.quitSafely();
            ttmAsrThread = null;
            ttmAsrHandler = null;
        }
    }

    /**
     * Must be called on a thread with a Looper, because the delayed announcement uses new
     * Handler() on the current thread. The ASR thread is created only once and reused until it is
     * released. repeatCount is not reset here.
     */
    @Override
    public void executeProcess() {
        try {
            if (ttmAsrHandler == null) {
                ttmAsrThread = new HandlerThread("ttm-call");
                ttmAsrThread.start();
                ttmAsrHandler = new Handler(ttmAsrThread.getLooper());
            }

            String sourceNumber = processBean.getSourceNumber();
            Log.i(TAG, "executeProcess: ");
            Log.d(TAG, "sourceNumber: " + sourceNumber);
            // Resets the per-call state. With an empty source number the lookup is skipped, name
            // stays empty and tts is not reassigned.
            name = "";
            callBack.setInterruption(false);
            isInterruption = false;
            isInReject = false;
            ttmAsrUtils = TtmAsrUtils.getInstance();
            if (!StringUtil.isEmpty(sourceNumber)) {
                query(sourceNumber);
                if (StringUtil.isEmpty(name)) {
                    // Every occurrence is removed, not only a leading one. For example "+1234"
                    // becomes "1234", and with "+86" present that whole code is dropped first.
                    if (sourceNumber.contains("+86")) {
                        name = sourceNumber.replace("+86", "");
                    } else if (sourceNumber.contains("+")) {
                        name = sourceNumber.replace("+", "");
                    } else {
                        name = sourceNumber;
                    }

                    if (StringUtil.isNumberic(name)) {
                        // Unknown number: ask the caller-id service for a name or a marker
                        NumberRecognitionClient instance = NumberRecognitionClient.getInstance(callBack.getContext());
                        if (!instance.isConnected()) {
                            instance.bindServiceAsync();
                        }

                        RequestData requestData = new RequestData.Builder().setNum(name).setDataType(3).build();
                        // The caller-id query is bounded by a 2000 ms timeout and may return null,
                        // in which case name stays the bare number.
                        RecognitionNumber recognitionNumber = instance.queryRecognition(requestData, 2000L);
                        if (recognitionNumber != null) {
                            // This local name shadows the field only inside this block. The check
                            // at 374 reads the field again.
                            String name = recognitionNumber.getName();
                            Log.d(TAG, "name: " + name);
                            if (!StringUtil.isEmpty(name)) {
                                this.name = name;
                                tts =this.name+"来电，接听还是拒接";
                            } else {
                                CallerIdItem$MarkerData markerData = recognitionNumber.getMarkerData();
                                if (markerData != null) {
                                    String frontName = markerData.getMarkerName();
                                    // A marker is used as the name only when it is not itself
                                    // numeric and getMarkerType reports a non-zero type. In that
                                    // case the prompt asks only whether to reject.
                                    if (!StringUtil.isNumberic(frontName) && CallerIdItem$MarkerData.getMarkerType(frontName) != 0) {
                                        this.name = frontName;
                                        tts=this.name+"来电，需要拒接吗？";
                                    }
                                }
                            }
                        }

                        // Still numeric means neither a caller-id name nor a usable marker was
                        // found. The digits are converted with digit2CnChar and the stranger
                        // prompt is used.
                        if (StringUtil.isNumberic(name)) {
                            name = StringUtil.digit2CnChar(name);
                            tts="陌生人来电，号码是"+name+"，接听还是拒接";
                        }
                    }
                } else {
                    // This branch runs when a contact name was found. The name is passed through
                    // digit2Chinese before the announcement is built.
                    name = StringUtil.digit2Chinese(name);
                    tts=name+"来电，接听还是拒接";
                }
            }

            Log.d(TAG, "name: " + name);

            // Everything below runs one second later on the current thread's looper. An
            // interruption during that second cancels the announcement.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isInterruption) {
                            return;
                        }

                        boolean isBluetoothOn = false;
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter != null) {
                            int profileConnectionState = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                            int a2Connect = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                            // With a Bluetooth headset or A2DP connected, the audio mode is forced
                            // to normal. SCO is started only for the headset profile, and only
                            // that case marks isBluetoothOn for the local recognizer.
                            if (profileConnectionState == BluetoothProfile.STATE_CONNECTED ||
                                    a2Connect == BluetoothProfile.STATE_CONNECTED) {
                                AudioManager audioManager = (AudioManager) callBack.getContext().getSystemService(Context.AUDIO_SERVICE);
                                if (audioManager != null) {
                                    int mode = audioManager.getMode();
                                    Log.d(TAG, "mode: " + mode);
                                    if (mode != AudioManager.MODE_NORMAL) {
                                        audioManager.setMode(AudioManager.MODE_NORMAL);
                                    }

                                    if (profileConnectionState == BluetoothProfile.STATE_CONNECTED) {
                                        boolean bluetoothScoOn = audioManager.isBluetoothScoOn();
                                        Log.d(TAG, "bluetoothScoOn: " + bluetoothScoOn);
                                        audioManager.setBluetoothScoOn(true);
                                        audioManager.startBluetoothSco();
                                        isBluetoothOn = true;
                                    }
                                }

                            }
                        }

                        callBack.changeBeepStream();
                        requestAudioFocus();


                        speakFinish = false;
                        callBack.speak(tts, new TTSListener() {
                            @Override
                            public void onStart() {
                                // When the announcement starts playing, the ringer is silenced
                                // through the monitor wrapper if it is available.
                                instance = LVTTMMonitorWrapper.getInstance();
                                Log.d(TAG, "onStart: " + instance);
                                if (instance != null) {
                                    instance.silenceRinger();
                                }
                            }

                            @Override
                            public void onDone() {
                                // The prompt has ended: the local recognizer is cancelled, stopped
                                // and released on the ASR thread. If the process is still open,
                                // after 500 ms the service recognizer takes over and the prompt
                                // count advances.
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
                                        Thread.sleep(500);
                                        callBack.startRecognize();
                                        repeatCount++;
                                    } catch (InterruptedException e) {
                                        Log.e(TAG, "thread sleep error: "+e.getMessage() );
                                    }
                                }
                            }
                        }, isInterruption);

                        TtmRecordUtils recordUtils = TtmRecordUtils.getInstance(callBack.getContext());
                        boolean isRecording = recordUtils.isRecording();
                        if (!isRecording) {
                            Thread.sleep(500);
                        }
                        // Copied into an effectively final local because the anonymous Runnable
                        // cannot capture the reassigned variable.
                        boolean finalIsBluetoothOn = isBluetoothOn;
                        ttmAsrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ttmAsrUtils.startRecognize(callBack.getContext(), finalIsBluetoothOn);
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "excess handle error: "+e.getMessage() );
                    }
                }
            }, 1000);
        } catch (Exception e) {
            Log.e(TAG, "executeProcess have a exception: "+e.getMessage() );
        }

    }

    /**
     * The release of the local recognizer is posted before the thread is quit, so quitSafely still
     * runs it. The finish flag is set first so a pending onDone does not restart recognition.
     */
    @Override
    public void interruptionProcess() {
        try {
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

            if (audioManager != null) {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }

            isInterruption = true;
            processBean.setProcessHasFinish(true);
            Log.d(TAG, "interruptionProcess: " + processBean.isProcessHasFinish());
            callBack.setInterruption(true);
            callBack.cancelRecognize();
            callBack.stopTTS();
            repeatCount = 0;
            tryReleaseAsrThread();
        } catch (Exception e) {
            Log.e(TAG, "interruptionProcess have a exception: "+e.getMessage() );
        }
    }

    @Override
    public boolean isInReject() {
        return isInReject;
    }

    /**
     * Acts on partial results as soon as a command appears. Unlike setRecognizeResults, text
     * without a command causes no retry.
     */
    @Override
    public void onPartialResult(String recognizeResults) {
        if (processBean.isProcessHasFinish() || isInReject) {
            return;
        }
        Log.d(TAG, "onPartialResult: "+recognizeResults);
        // Answer is tested before reject, so text containing both commands answers the call.
        if (LVTTMConstant.containsAnswerCmd(recognizeResults)) {
            onAnswer();
        } else if (LVTTMConstant.containsRejectCmd(recognizeResults)) {
            onReject();
        } else {
            Log.d(TAG, "no cmd detected");
        }
    }

    /**
     * Handles recognition errors during the prompt, just after it ends and once the process is
     * idle.
     */
    @Override
    public void recognizeError() {
         try{
             // While the prompt is still playing, an error only restarts the local recognizer on
             // the ASR thread.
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

             // An error arriving within 500 ms after a prompt finishes is ignored, which is the
             // window in which the local recognizer is being released.
             if (System.currentTimeMillis() - ttsDoneTime< 500) {
                 Log.d(TAG, "do nothing: ");
                 return;
             }
             Log.d(TAG, "recognizeError: " + repeatCount);
             boolean processHasFinished = processBean.isProcessHasFinish();
             Log.d(TAG, "processHasFinish: " + processHasFinished);
             if (!processHasFinished) {
                 Log.d(TAG, "retry: ");
                 String retryTts = "";
                 // Retry text follows the same modulo-3 choice as onRestart. For example,
                 // repeatCount 5 gives 6 % 3 == 0, so the caller is announced again.
                 if ((repeatCount + 1) % 3 == 1 || (repeatCount + 1) % 3 == 2) {
                     retryTts = "如果不想接听，请说“拒接”或“挂断”；如果想接听，请说“接听”";
                 }

                 if ((repeatCount + 1) % 3 == 0) {
                     retryTts =  StringUtil.isNumberic(name)?"陌生人来电，号码是" + name + "，接听还是拒接" :
                             name + "来电，接听还是拒接";
                 }

                 speakFinish = false;
                 callBack.speak(retryTts, new TTSListener() {
                     @Override
                     public void onStart() {

                     }

                     @Override
                     public void onDone() {
                         // Same end-of-prompt handover as the other two prompt listeners.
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
                                 Thread.sleep(500);
                                 callBack.startRecognize();
                                 repeatCount++;
                             } catch (InterruptedException e) {
                                 Log.e(TAG, "thread sleep error: "+e.getMessage() );
                             }
                         }
                     }
                 }, isInterruption);

                 TtmRecordUtils recordUtils = TtmRecordUtils.getInstance(callBack.getContext());
                 boolean isRecording = recordUtils.isRecording();

                 // Waits 500 ms on the current thread if the recorder is not yet running, then
                 // starts local recognition on the ASR thread.
                 if (!isRecording) {
                     Thread.sleep(500);
                 }

                 ttmAsrHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         ttmAsrUtils.startRecognize(callBack.getContext(), TTMUtils.isBluetoothConnect());
                     }
                 });
             }
         } catch (Exception e){
             Log.e(TAG, "recognizeError have a exception "+e.getMessage() );
         }

    }

    /**
     * Final recognition result. Answer wins over reject, and anything else goes to onRestart.
     * Results are dropped once the process is finished or a reject is under way.
     */
    @Override
    public void setRecognizeResults(String recognizeResults) {
        Log.d(TAG, "RecognizeResults: " + recognizeResults + " repeatCount: " + repeatCount);
        if (processBean.isProcessHasFinish() || isInReject) {
            return;
        }

        if (LVTTMConstant.containsAnswerCmd(recognizeResults)) {
            onAnswer();
        } else if (LVTTMConstant.containsRejectCmd(recognizeResults)) {
            onReject();
        } else {
            onRestart();
        }
    }
}
