/*
 * Drives a voice recognition screen from speech recognizer callbacks. The listener forwards a
 * callback only while the host RecognitionView is attached, and the handlers move an integer mic
 * state, kept in LiveData, to 3 when ready, 4 when speech begins, 5 after it ends and 2 on error
 * or cancel. Tasks on one main-looper handler read that state: a no-voice timeout that cancels
 * recognition, a task that hides the background in state 2, and a delayed Bluetooth SCO shutdown.
 * init must run first, because callbacks are dropped until it sets the host view.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.trigger.InAppTriggerLogger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import org.json.JSONObject;

public class RecognitionModel extends ViewModel {
    private static final String TAG = "RecognitionModel";
    /**
     * Set by init: bluetoothReady from whether a game app is in the foreground, voiceEnabled only
     * when the pad-device check and the PC-mode check both pass.
     */
    public boolean voiceEnabled;
    public boolean bluetoothReady;
    /**
     * When set, receives every recognizer error except code 9, which the view always shows itself.
     */
    public AsrListener errorListener;
    public String lastEntity;
    public Context context;
    /**
     * Each ...Data field is paired with a LiveData field that points at the same object, so
     * observers get a read-only type while this model writes through the mutable one; the initial
     * values are false, 1.0, 1 and empty text.
     */
    public MutableListLiveData<Boolean> listeningStateData = new MutableListLiveData<>(Boolean.FALSE);
    public LiveData<Boolean> listeningState = listeningStateData;
    public MutableListLiveData<Float> volumeData = new MutableListLiveData<>(Float.valueOf(1.0F));
    public LiveData<Float> volume = volumeData;
    public MutableListLiveData<Integer> micStateData = new MutableListLiveData<>(Integer.valueOf(1));
    public LiveData<Integer> micState = micStateData;
    public MutableListLiveData<String> partialTextData = new MutableListLiveData<>("");
    public LiveData<String> partialText = partialTextData;
    public MainControl speechRecognizer;
    public SoundManager scoHelper;
    public boolean cancelPending = false;
    public RecognitionView recognitionView;

    /**
     * scoStarting blocks the background-hide scheduling in setBtnState; scoConnecting is set while
     * stopBluetoothScoDelayed waits for SCO to go down, and stays true if it never does.
     */
    public boolean scoStarting = false;
    public boolean scoConnecting = false;
    /**
     * All delayed tasks go through this handler, so removeCallbacks on it cancels a pending
     * timeout or hide.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each callback except onEvent forwards only when checkHostAttached passes, so events that
     * arrive before init or after the view leaves its window are dropped.
     */
    public RecognitionListener recognitionListener = new android.speech.RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            if (checkHostAttached()) {
                handleReadyForSpeech(params);
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            if (checkHostAttached()) {
                handleBeginningOfSpeech();
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (checkHostAttached()) {
                handleRmsChanged(rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            if (checkHostAttached()) {
                handleBufferReceived(buffer);
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (checkHostAttached()) {
                handleEndOfSpeech();
            }
        }

        @Override
        public void onError(int error) {
            if (checkHostAttached()) {
                handleError(error);
            }
        }

        @Override
        public void onResults(Bundle results) {
            if (checkHostAttached()) {
                handleResults(results);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (checkHostAttached()) {
                handlePartialResults(partialResults);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    };

    public final boolean checkHostAttached() {
        return recognitionView != null && recognitionView.isAttachedToWindow();
    }

    /**
     * Stores the context used for prefs, audio and broadcasts and casts hostView to
     * RecognitionView, which throws ClassCastException for any other view; the recognizer and
     * sound helpers are fetched only if not already set.
     */
    public void init(Context context, View hostView) {
        this.context = context;
        this.recognitionView = (RecognitionView) hostView;

        if (speechRecognizer == null) {
            speechRecognizer = MainControl.getInstance();
        }
        if (scoHelper == null) {
            scoHelper = SoundManager.getInstance();
        }

        bluetoothReady = AppUtil.isGameAppForegroundOnDevice();
        voiceEnabled = RomUtils.isPadDevice() && SystemStateUtil.isUnderZuiPcMode(this.context);
    }

    public BaseSkill getCurrentMode() {
        BaseSkill currentMode = null;
        if (recognitionView != null) {
            currentMode = recognitionView.getCurrMod();
        }
        return currentMode;
    }

    public String getLastEntity() {
        return lastEntity;
    }

    public int getMicState() {
        return micStateData.getValue();
    }

    public void setMicState(int state) {
        micStateData.setValue(state);
    }

    /**
     * The start sound, clearing of partial text, listening flag and state 3 only happen when
     * Bluetooth is available. The 30000 ms no-voice timeout is armed either way, so a session that
     * hears nothing is cancelled after 30 seconds.
     */
    public final void handleReadyForSpeech(Bundle params) {
        Log.i(TAG, " onReadyForSpeech ");
        if (BlueUtil.isBluetoothAvaliable()) {
            if (scoHelper != null) {
                scoHelper.playSound(R.raw.wakeup_start, false);
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    partialTextData.setValue("");
                    listeningStateData.setValue(true);
                }
            });
            setBtnState(3);
        }
        rescheduleCancelListening(30 * 1000);
    }

    /**
     * The timeout is disarmed before the state check, so it is cancelled even when the state is
     * not 3. From state 3 this also cancels a pending background hide, stops the current mode if
     * it is waiting to speak, and moves to 4.
     */
    public final void handleBeginningOfSpeech() {
        int micState = micStateData.getValue();
        Log.i(TAG, "onBeginningOfSpeech(): current state [" + micState + "] ");
        rescheduleCancelListening(-1);
        if (micState != 3) {
            Log.w(TAG, "state[" + micState + "] is not wait speak");
            return;
        }
        scheduleHideBg(-1);
        if (getCurrentMode() != null && getCurrentMode().isWaitingSpeak()) {
            getCurrentMode().stopSpeak();
        }
        setBtnState(4);
    }

    /**
     * Posting keeps the LiveData write on the main looper whatever thread delivers the callback.
     */
    public final void handleRmsChanged(float rmsdB) {
        mainHandler.post(new Runnable() {
            public void run() {
                volumeData.setValue(rmsdB);
            }
        });
    }

    public final void handleBufferReceived(byte[] buffer) {
        Log.v(TAG, " onBufferReceived ");
    }

    /**
     * Acts only in state 4, so a repeated or late end of speech is ignored. It releases the volume
     * fade in game mode, plays the voice-off sound, unducks, and then moves to state 5 on the main
     * thread.
     */
    public final void handleEndOfSpeech() {
        int micState = micStateData.getValue();
        Log.i(TAG, "onEndOfSpeech(): current state[" + micState + "] ");

        if (micState != 4) {
            Log.w(TAG, "onEndOfSpeech(): not listening state, do nothing");
            return;
        }
        if (PrefsUtil.getBoolean(AppContext.get(), "Game_mode", false)) {
            VolumeFadeUtil.release();
        }
        if (scoHelper != null) {
            scoHelper.playSound(R.raw.wakeup_voice_off, false);
        }
        VolumeFadeUtil.unduck();
        SystemStateUtil.runOnMainThread(() -> enterRecognitionState());
    }

    /**
     * Always moves to state 2, unducks and reports the code, for example on_error_7. A set
     * errorListener takes every code but 9; code 9, or any code with no listener, goes to the main
     * thread, where the view shows it and the wake trigger restarts.
     */
    public final void handleError(final int error) {
        Log.i(TAG, "onError(): state: " + micStateData.getValue() + ", error: " + error);
        if (PrefsUtil.getBoolean(AppContext.get(), "Game_mode", false)) {
            VolumeFadeUtil.release();
        }
        setBtnState(2);

        VolumeFadeUtil.unduck();
        AnalyticsReporter.trackEventWithValue("recognition", "on_error_" + error, "", 0);
        if (errorListener != null && error != 9) {
            errorListener.onError(error);
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    recognitionView.showError(error);
                    tryStartTrigger(false);
                }
            });
        }
    }

    /**
     * When the last entity was $contact in a call or SMS mode whose game state is inactive, the
     * raw JSON is passed to the mode as contactObj. Any exception, such as unparsable JSON from
     * parseExtGender or a null bundle, is logged and skips the remaining steps, including showing
     * the results.
     */
    public final void handleResults(Bundle results) {
        try {
            int micState = micStateData.getValue();
            Log.i(TAG, " RecognitionModel onResults(): current state[" + micState + "]");
            rescheduleCancelListening(-1);
            scheduleHideBg(-1);
            String resultJson = results.getString("nlp_result_origin");
            parseExtGender(resultJson);
            if (getCurrentMode() != null) {
                if ("$contact".equalsIgnoreCase(lastEntity) && (getCurrentMode() instanceof CallModule || getCurrentMode() instanceof SmsFlow) && !getCurrentMode().gameState.isActive()) {
                    getCurrentMode().resetParm("contactObj", resultJson);
                }
            }
            recognitionView.showResults(results);
            tryStartTrigger(false);
        } catch (Exception e) {
            Log.w(TAG, "handle results error: " + e.getMessage());
        }
    }

    /**
     * Only an ext gender of Male or Female writes GAME_SEX, as 1 or 2; for
     * {"ext":{"gender":"Female"}} it stores 2. Text that is empty or lacks a brace returns early,
     * but text that has braces and still fails to parse throws JSONException.
     */
    public final void parseExtGender(String resultJson) throws Exception {
        if (StringUtil.isEmpty(resultJson)) {
            return;
        }
        if (!resultJson.contains("{") || !resultJson.contains("}")) {
            return;
        }
        JSONObject jsonObject = new JSONObject(resultJson);
        JSONObject extObject = jsonObject.optJSONObject("ext");
        if (extObject == null) {
            return;
        }
        String gender = extObject.optString("gender");
        if ("Male".equals(gender)) {
            PrefsUtil.putInt(context, "GAME_SEX", 1);
        }
        if ("Female".equals(gender)) {
            PrefsUtil.putInt(context, "GAME_SEX", 2);
        }
    }

    /**
     * Partial text counts as voice, so it disarms the no-voice timeout and the background hide
     * before the view shows it.
     */
    public final void handlePartialResults(Bundle partialResults) {
        rescheduleCancelListening(-1);
        scheduleHideBg(-1);
        this.recognitionView.showPartialResults(partialResults);
    }

    /**
     * Removing first keeps pending timeouts from stacking; a negative value only cancels, while
     * 30000 fires cancelRecognize 30 seconds later unless it is reset.
     */
    public final void rescheduleCancelListening(long timeout) {
        Log.d(TAG, "reScheduleCancelListening: " + timeout);
        mainHandler.removeCallbacks(noVoiceTimeoutTask);
        if (timeout >= 0L) {
            mainHandler.postDelayed(noVoiceTimeoutTask, timeout);
        }
    }

    public Runnable noVoiceTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "cancel asr on schedule");
            cancelRecognize("cancel_no_voice_timeout");
        }
    };

    public void scheduleHideBg(long delay) {
        rescheduleHideBg(delay, false);
    }

    /**
     * The view is told the original delay before game mode shortens 6000 to 2000. When the view
     * keeps its background or the delay is negative, nothing is posted and stopSco is ignored as
     * well; otherwise stopSco posts the SCO shutdown with no delay.
     */
    public void rescheduleHideBg(long delay, boolean stopSco) {
        this.recognitionView.notifyHideBgScheduled(delay, stopSco);
        if (PrefsUtil.getBoolean(this.context, "Game_mode", false) && delay == 6000) {
            delay = 2000;
        }
        Log.d(TAG, "reScheduleHideBg: " + delay);
        mainHandler.removeCallbacks(hideBgTask);
        if (recognitionView.shouldKeepBg() || delay < 0) {
            return;
        }
        mainHandler.postDelayed(hideBgTask, delay);
        if (stopSco) {
            Log.w(TAG, "stopBluetoothScoConnection for rescheduleHideBg");
            stopBluetoothScoDelayed(0);
        }
    }

    /**
     * The state is read when the task fires, not when it was scheduled, so a hide armed in state 2
     * does nothing once the state has moved on.
     */
    public Runnable hideBgTask = new Runnable() {
        @Override
        public void run() {
            try {
                int state = micStateData.getValue();
                if (2 == state) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recognitionView.hideBg();
                        }
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, "hide bg failed: " + e.getMessage());
            }
        }
    };

    /**
     * previousState is read on the calling thread when setBtnState is called, not when the
     * runnable runs. A move from 2 to 5 is dropped, so an end of speech after a cancel leaves the
     * state at 2.
     */
    public void setBtnState(final int state) {
        final int previousState = micStateData.getValue();
        Log.i(TAG, "setBtnState(): from[" + previousState + "] to [" + state + "]");
        SystemStateUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (state != 5 || previousState != 2) {
                    Log.i(TAG, "1 setBtnState(): from[" + previousState + "] to [" + state + "]");
                    micStateData.setValue(state);
                }
                // Only for an Activity context: entering 2 hides the background after 6000 ms,
                // with SCO stop, unless scoStarting is set or the mode is TranslateRule, and
                // disarms the timeout; any other state cancels the hide, except the dropped 2 to 5
                // move.
                if (context instanceof Activity) {
                    if (2 == state) {
                        if (!scoStarting && !(getCurrentMode() instanceof TranslateRule)) {
                            Log.d(TAG, "setBtnState(): not speaking, to schedule hiding bg");
                            rescheduleHideBg(6 * 1000, true);
                        }
                        rescheduleCancelListening(-1);
                    } else {
                        if (state == 5 && previousState == 2) {
                            Log.d(TAG, "not cancel hiding bg");
                        } else {
                            Log.d(TAG, "setBtnState(): to cancel hiding bg");
                            scheduleHideBg(-1);
                        }
                    }
                }
                // State 5 stops SCO after 2000 ms; entering 2 from any state but 5 or 2 stops it
                // after 500 ms unless a message with what 888 is queued on mainHandler, and
                // unducks; other cases leave SCO alone.
                if (state == 5) {
                    stopBluetoothScoDelayed(2000);
                    Log.d(TAG, "stopBluetoothScoConnection for into recog");
                } else if (state == 2) {
                    if (previousState == 5 || previousState == 2) {
                        Log.w(TAG, "in right state don't stop sco: ");
                    } else {
                        if (!mainHandler.hasMessages(888)) {
                            stopBluetoothScoDelayed(500);
                            Log.d(TAG, "stopBluetoothScoConnection for not record");
                        }
                        VolumeFadeUtil.unduck();
                    }
                } else {
                    Log.w(TAG, "in right state don't stop sco: ");
                }
            }
        });
    }

    /**
     * If cancelAsr throws, the error is logged and setBtnState(2) is skipped, so the state stays
     * as it was.
     */
    public void cancelRecognize(String reason) {
        Log.i(TAG, "cancelRecognize()");
        try {
            speechRecognizer.cancelAsr(reason);
            setBtnState(2);
        } catch (Exception e) {
            Log.w(TAG, "cancel recognize failed: " + e.getMessage());
        }
    }

    /**
     * Passes this model's listener, so the recognizer reports back through the handle methods;
     * fromPoi sends 300 instead of 0 as the last argument.
     */
    public void resolveAsr(String source, String domain, String appType, boolean fromPoi) {
        speechRecognizer.startAsr(recognitionListener, source, domain, appType, fromPoi ? 300 : 0);
    }

    private void enterRecognitionState() {
        setBtnState(5);
    }

    /**
     * At run time the task requires state 2 or 5, no TTS playing and a sound manager. It stops SCO
     * if a Bluetooth device is connected, then waits only while SCO is available off call, still
     * on and the device is connected.
     */
    public void stopBluetoothScoDelayed(final int delayTime) {
        mainHandler.postDelayed(new Runnable() {
                                         public void run() {
                                             if (scoHelper == null) {
                                                 Log.w(TAG, "sound manager is null: ");
                                                 return;
                                             }
                                             int waitCount;
                                             try {
                                                 int val = micStateData.getValue();
                                                 if (val != 2 && val != 5) {
                                                     Log.w(TAG, "not in right mic state: " + val);
                                                     return;
                                                 }
                                                 if (speechRecognizer.isTtsPlaying()) {
                                                     Log.w(TAG, "tts is playing,can't stop sco: ");
                                                     return;
                                                 }

                                                 AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                                                 Log.i(TAG, "Stop Bluetooth: "
                                                         + audioManager.isBluetoothScoAvailableOffCall()
                                                         + ", " + audioManager.isBluetoothScoOn()
                                                         + ". WaitOneSeconds: true");
                                                 if (scoHelper != null && SoundManager.isBluetoothDeviceConnected(context))
                                                     scoHelper.stopSco();
                                                 if (!audioManager.isBluetoothScoAvailableOffCall() || !audioManager.isBluetoothScoOn()
                                                         || !SoundManager.isBluetoothDeviceConnected(context)) {
                                                     return;
                                                 }
                                                 scoConnecting = true;
                                                 waitCount = 0;
                                             } catch (Exception e) {
                                                 Log.w(TAG, "stop bt sco connection failed:" + e.getMessage());
                                                 return;
                                             }
                                             // Polls every 10 ms: SCO is checked on counts 1 to 99
                                             // and the loop exits at 100, about 1000 ms in all; if
                                             // SCO never goes down, scoConnecting stays true and
                                             // another 500 ms is slept.
                                             try {
                                                 // wait up to about one second for SCO to go down
                                                 while (true) {
                                                     Thread.sleep(10);
                                                     if (++waitCount >= 100) {
                                                         break;
                                                     }
                                                     if (!SoundManager.isScoConnected()) {
                                                         scoConnecting = false;
                                                         break;
                                                     }
                                                 }
                                                 if (scoConnecting) {
                                                     Thread.sleep(500);
                                                 }
                                             } catch (Exception e) {
                                                 // interrupted while waiting; nothing more to do
                                             }
                                         }
                                     }
                , delayTime);
    }

    /**
     * Always clears the trigger timeout, listening flag and wake state. Only with the trigger
     * enabled on an open ROM does it broadcast action 1: at once when cancel is true, otherwise
     * after 500 ms and only if the trigger is global or the context is MainEntryActivity.
     */
    public final void tryStartTrigger(final boolean cancel) {
        Log.d(TAG, "try start trigger");
        InAppTriggerService.resetTimeout();
        InAppTriggerService.setIsListening(false);
        InAppTriggerLogger.getInstance().setWakeupState(false);
        if (InAppTriggerService.isEnabled() && RomUtils.isOpenRom()) {
            if (cancel) {
                InAppTriggerService.sendActionBroadcast(this.context, 1);
            } else if (InAppTriggerService.isGlobal() || context instanceof MainEntryActivity) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> sendWakeupBroadcast(), 500);
            }
            InAppTriggerLogger.getInstance().setWakeupState(false);
        }
    }

    private void sendWakeupBroadcast() {
        InAppTriggerService.sendActionBroadcast(this.context, 1);
    }
}
