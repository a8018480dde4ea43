/*
 * Runs one speech recognition session at a time: it wires a recorder, an optional voice activity
 * detector (VAD) and an online or offline recognition adapter together, and relays their callbacks
 * to a single client RecognitionListener. Audio flows from the recorder listener into the VAD and
 * the adapter. VAD callbacks estimate how much speech was heard and decide whether the session
 * ends or is kept open. In trigger mode, results that look like the wakeup word are stripped or
 * cause one restart, tracked by mHasRestarted and reset by startListening. init(Context, boolean)
 * must run before startListening, which needs mContext and the recorder.
 */
package com.lenovo.levoice.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.lenovo.lasf.speech.Config;
import com.lenovo.lasf.speech.VadListener;
import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.recorder.VREngineRecorder;
import com.lenovo.menu_assistant.base.lv_util.LocationUtil;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;
import com.lenovo.menu_assistant.base.lv_util.VadManager;
import com.lenovo.menu_assistant.base.lv_util.VoiceActivationDetector;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.asr.AsrNetBiz;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.VolumeFadeUtil;
import unnamed.RecognitionView;
import unnamed.RomUtils;
import unnamed.AppContext;
import unnamed.AnalyticsReporter;

/**
 * Singleton that is itself the RecognitionListener handed to each adapter, so adapter callbacks
 * land in the overridden methods below before they are filtered and forwarded to the client.
 */
public class ASRUtils implements RecognitionListener {

    private static final String TAG = "ASRUtils";
    private static ASRUtils instance;
    /**
     * 唤醒词
     */
    public static final String DEFAULT_WAKEUP_WORD = "小乐小乐";
    public static final String DEFAULT_WAKEUP_WORD_HARMONIC = "小乐小闹";
    /**
     * Built by the private init and reused by restartRecognition, so a restart sends the same
     * extras, including the same taskId.
     */
    private Intent recognizerIntent;
    /**
     * Set by startListening and cleared by finallyResult, cancel and onError. It is volatile so
     * that writes are seen by the VAD and recorder callbacks that read it, and most forwarding is
     * skipped while it is false.
     */
    private volatile boolean mIsRecognizing = false;
    /**
     * Client listener; cancel may null it, and every forwarding site checks for null first.
     */
    private RecognitionListener mRecognitionListener;
    private Context mContext;
    /**
     * True after startRecordFirst; the next private init adopts the running recording through
     * getRecordData instead of starting a new one, then clears the flag.
     */
    private boolean isStartRecordFirst = false;
    /**
     * 录音设备
     */
    private RecordUtil mRecorderUtil;
    /**
     * Last final result, read by resultBundle; set by onResults and finallyResult, cleared by
     * clearBundle and destroy.
     */
    private Bundle bundleResult;
    /**
     * Chosen per startListening; it selects the adapter type and the divisor used for the VAD
     * length estimate.
     */
    private boolean mIsOnline = false;
    /**
     * Built from the recognizer intent in initVad and reused by restartRecognition to reopen the
     * VAD.
     */
    private Config mVadConfig;
    /**
     * When true, results are screened for the wakeup word. The offline adapter also receives the
     * value at construction; it is cleared on cancel, on every onError and at the end of the final
     * branch of onResults.
     */
    private boolean mIsTriggerMode;
    /**
     * Computed by the VAD end-of-speech callback; onError reads it to allow a restart even when
     * enough voice data was heard.
     */
    private boolean mShouldRestartInTriggerMode;
    /**
     * Cleared by startListening and set by restartRecognition; shouldRestartVad, onError and
     * onResults all require it false, which limits each session to one restart.
     */
    private boolean mHasRestarted;
    /**
     * The estimated voice data length.
     *
     * For custom wakeup feature, this value helps determine if a result should be
     * directly used or should be ignored, based on the fact that the wakeup words
     * are somewhat long.
     */
    private long mVadEstimateLength = 0;
    // Customized VAD.
    private VadManager vadManager = null;
    /**
     * Replaced on each startListening; destroy, stopRecognition and several callbacks call it
     * without a null check, so they rely on startListening having run first.
     */
    private IRecognitionAdapter recognitionAdapter;
    /**
     * Posts client callbacks and restarts onto the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives callbacks from the VAD opened by initVad; it measures the speech between start and
     * end and decides whether the outer session ends normally or stays open for a restart.
     */
    private final VadListener vadListener = new BaseVadListener() {
        // Wall-clock time of the VAD speech start, used for the duration check in
        // shouldRestartVad.
        long mVadStartTick;
        // Running count of VAD output bytes since speech start, beginning at -4.
        long mVadLen;

        @Override
        public void onSpeexBufferReceived(byte[] buf, int offset, int len) {
            if (buf != null && len != 0) {
                // Each batch counts at most 3200 bytes towards the estimated length.
                mVadLen += Math.min(len, 320 * 10);
                // The whole buffer is still forwarded to the adapter; only the length estimate is
                // capped.
                recognitionAdapter.sendVadData(buf, offset, len);
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d(TAG, "vad onBeginningOfSpeech "
                    + "IsRecognizing: " + mIsRecognizing);
            // A speech start outside a session is ignored and keeps the tick and length from the
            // previous start.
            if (mIsRecognizing) {
                mVadStartTick = System.currentTimeMillis();
                // FIXME: This is ugly. Needs a better algorithm for nearly "accurate" length.
                mVadLen = -4;
                // The client is notified on the main thread, while the adapter is notified on the
                // calling thread.
                mMainHandler.post(() -> {
                    if (mRecognitionListener != null) {
                        mRecognitionListener.onBeginningOfSpeech();
                    }
                });
                recognitionAdapter.onBeginningOfSpeech();
                Log.d(TAG, "vad onBeginningOfSpeech finished");
            }
        }

        @Override
        public void onEndOfSpeech() {
            // Offline example: sixteen 3200-byte batches give 51200 - 4 = 51196, and 51196 / 32 =
            // 1599, above the 1500 threshold; fifteen batches give 47996 / 32 = 1499, which is not
            // enough. Online the divisor is 3.
            mVadEstimateLength = mVadLen / (mIsOnline ? 3 : 32);
            long vadDur = System.currentTimeMillis() - mVadStartTick;
            // Must be set before the check below and before any later onError, since both read it.
            mShouldRestartInTriggerMode = shouldRestartVad(mVadEstimateLength, vadDur);
            recognitionAdapter.onEndOfSpeech();

            // The session ends here only when enough speech was heard or a restart already
            // happened, and no restart is wanted; otherwise the recorder keeps running and the
            // adapter's later result or error decides.
            if ((isVoiceDataEnough() || mHasRestarted) && !mShouldRestartInTriggerMode) {
                ASRUtils.this.onEndOfSpeech();
            }
            Log.i(TAG, "onEndOfSpeech: VAD. mIsRecognizing %s, length %s", mIsRecognizing, mVadEstimateLength);
        }

        @Override
        public void onEndPieceOfData() {
            Log.d(TAG, "vad onEndPieceOfData ");
            recognitionAdapter.onEndPieceOfData();
        }

        @Override
        public void onVadError(int errorCode) {
            Log.d(TAG, "vad onVadError " + errorCode);
            // The adapter is told first, then the outer onError runs its restart-or-teardown logic
            // with the same code.
            recognitionAdapter.onVadError(errorCode);
            ASRUtils.this.onError(errorCode);
        }
    };
    /**
     * False until the recorder reports a nonzero level; PCM chunks that arrive before that are
     * dropped instead of being sent to the VAD or adapter. The recorder's onReadyForSpeech resets
     * it.
     */
    public boolean realData = false;
    /**
     * Recorder callbacks, attached in init, startRecordFirst and startRecord, and detached when a
     * session stops.
     */
    public RecordUtil.OnRecordReceivedListener mOnRecordReceivedListener = new RecordUtil.OnRecordReceivedListener() {

        @Override
        public void sendVoiceData(byte[] buf, int offset, int len) {
            if (realData) {
                if(vadManager != null) {
                    vadManager.write(buf,offset,len);
                }
                recognitionAdapter.sendPcmData(buf, offset, len);
            }
        }

        @Override
        public void checkRmsChanged(float rmsdB) {
            // The first nonzero level switches real data on for the rest of the recording; the
            // level is forwarded whenever a client listener is set.
            if (!realData && 0.0f != rmsdB) {
                realData = true;
            }
            if (mRecognitionListener != null) {
                mRecognitionListener.onRmsChanged(rmsdB);
            }
        }

        @Override
        public void onError(int i) {
            Log.d(TAG, "vad onRecordError i : " + i);
            // Reports the error through the outer onError first, then cancel tears down the
            // recorder, VAD and adapter and tags analytics with cancel_record_error.
            ASRUtils.this.onError(i);
            cancel("cancel_record_error");
        }

        @Override
        public void onReadyForSpeech() {
            Log.d(TAG, " onReadyForSpeech from recorder");
            realData = false;
            // Forwarded only during a session; for a recording begun by startRecordFirst before
            // startListening, the private init sends the ready signal instead.
            if (mIsRecognizing && mRecognitionListener != null) {
                mRecognitionListener.onReadyForSpeech(null);
            }
        }
    };

    private ASRUtils() {

    }

    /**
     * Ends the session with a final result: it stores the bundle for resultBundle, clears
     * mIsRecognizing and forwards the result as onResults with an analytics event. It is called
     * only from the final branch of onResults, on that callback's thread.
     */
    private void finallyResult(Bundle partialResults) {
        bundleResult = partialResults;
        Log.d(TAG, "finally result  mIsRecognizing : " + mIsRecognizing + ", mIsRecognizing " + mIsRecognizing);
        if (mIsRecognizing) {
            mIsRecognizing = false;
        }
        //显示结果给UI
        if (mRecognitionListener != null) {
            mRecognitionListener.onResults(partialResults);
            AnalyticsReporter.trackEventWithValue("recognition",
                    "on_result", "", 0);

        }
    }

    /**
     * Creates the singleton on the first call, with a second null check inside the class lock.
     */
    public static ASRUtils getInstance() {
        if (instance == null) {
            synchronized (ASRUtils.class) {
                if (instance == null) {
                    instance = new ASRUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the extras sent to the adapter: the two scene ids, the calling package and its
     * version name, a hotword-disabled flag, a troubleshooting flag that is the inverse of
     * isHeadset, a taskId from the current time and the URL-encoded city. A failed package lookup
     * is printed and leaves the version extra unset, and the package extra as well if the name
     * lookup failed; an empty or null city becomes an empty string.
     */
    public static Intent getRecognizerIntent(String vdm, String sce, boolean isHeadset) {
        Intent recognizerIntent = new Intent();
        recognizerIntent.putExtra("speech_vdm", vdm);
        recognizerIntent.putExtra("speech_sce", sce);
        try {
            String pkg = AppContext.getContext().getPackageName();
            recognizerIntent.putExtra("speech_pkg", pkg);
            recognizerIntent.putExtra("speech_pkgv", AppContext.getContext().getPackageManager().getPackageInfo(pkg, 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean disableLocalRecognition = RomUtils.hasHotwordDisabled();
        recognizerIntent.putExtra("is_moto_voice", disableLocalRecognition);

        Log.i(TAG, "set use bt: " + isHeadset);
        recognizerIntent.putExtra("audio_troubleshooting", !isHeadset);
        recognizerIntent.putExtra("taskId", System.currentTimeMillis());

        recognizerIntent.putExtra("city", TextUtils.isEmpty(LocationUtil.getInstance().getCity()) ? "" : URLEncoder.encode(LocationUtil.getInstance().getCity()));
        return recognizerIntent;
    }

    /**
     * Opens the shared VAD instance with the given listener and a Config built from the intent.
     * Any exception is only printed, and vadManager may then be set without having been opened.
     */
    private void initVad(boolean isSpeex, final VadListener vadListener, Intent intent, boolean isOnline) {
        try {
            Log.d(TAG, "initVad: ");
            vadManager = VoiceActivationDetector.getInstance();
            vadManager.setIsSpeex(isSpeex);
            vadManager.setVadListener(vadListener);
            mVadConfig = new Config(intent);
            vadManager.open(isOnline, mVadConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A final result is valid when its first candidate has at least two characters and does not
     * look like the wakeup word, after a trailing full-width comma is turned into a full-width
     * period. Example: 小乐小乐， becomes 小乐小乐。, which has five characters and matches all four wakeup
     * positions, so it is invalid. A missing or empty list yields an empty string, which is also
     * invalid.
     */
    private boolean isValidResult(Bundle partialResults) {
        String result = "";
        ArrayList<String> data = partialResults.getStringArrayList("results_recognition");
        if (data != null && data.size() > 0) {
            result = data.get(0);
            if (result.length() >= 1) {
                // Convert a trailing comma to a period.
                if (result.charAt(result.length() - 1) == '，') {
                    result = result.substring(0, result.length() - 1) + "。";
                }
            }
        }
        Log.d(TAG, "is valid? " + result);

        if (isWakeupWord(result)) {
            return false;
        }
        if (result.length() < 2) {
            return false;
        }
        return true;
    }

    /**
     * Check if there is sufficient voice data available for processing.
     *
     * @return {@code true} if there is sufficient data.
     */
    private boolean isVoiceDataEnough() {
        // mVadEstimateLength is not reset by startListening, so this reflects the last VAD end of
        // speech until the next one.
        return mVadEstimateLength > 1500;
    }

    /**
     * Check if given sequence is likely to be the wakeup word.
     *
     * @param s is the sequence to check
     * @return {@code true} if given sequence is likely to be the wakeup word
     *         {@code false} otherwise
     */
    private boolean isWakeupWord(String s) {
        boolean isWakeupWord = false;
        Log.d(TAG, "check result: %s", s);
        if (s == null) return false;

        int cmpCount = 0;
        // Count how many of the first four characters match the wakeup word.
        if (s.length() >= 4) {
            if (s.substring(0, 1).equals("小")) {
                ++cmpCount;
            }
            if (s.substring(1, 2).equals("乐")) {
                ++cmpCount;
            }
            if (s.substring(2, 3).equals("小")) {
                ++cmpCount;
            }
            if (s.substring(3, 4).equals("乐")) {
                ++cmpCount;
            }
        }
        // Sequences longer than five characters are never taken as the wakeup word.
        if (s.length() > 5) {
            isWakeupWord = false;
        } else if (cmpCount >= 2) {
            isWakeupWord = true;
        }

        return isWakeupWord;
    }

    private Bundle removeUseless(final Bundle partialResults, boolean legalSubstring) {
        Bundle ret = partialResults;
        if (partialResults == null) {
            return ret;
        }
        String result = "";
        ArrayList<String> data = partialResults.getStringArrayList("results_recognition");
        if (data != null && !data.isEmpty()) {
            String newResult = data.get(0);
            if (TextUtils.isEmpty(newResult)) {
                return ret;
            }
            if (!legalSubstring) {
                result = isWakeupWord(newResult) ? "" : newResult;
                // Example: 小乐小乐打开相机 has eight characters, so the whole string is not wakeup-like,
                // but its first four characters match every position, and the result becomes 打开相机.
                if (result.length() >= 5) {
                    if (result.substring(4, 5).equals("\u5416")) {
                        result = result.replace("\u5416", "");
                    }
                    if (isWakeupWord(result.substring(0, 4))) {
                        // check if initial words are wakewords
                        result = result.substring(4, result.length());
                    }
                    Log.d(TAG, result);
                }
            }
            data.add(0, result);
            partialResults.putStringArrayList("results_recognition", data);
            Log.d(TAG, "removeWakeupWord");
        }
        return ret;
    }

    private Bundle removeWakeupWord(final Bundle partialResults) {
        Bundle b = partialResults;
        if (partialResults == null) {
            return b;
        }
        String newResult = "";
        ArrayList<String> data = partialResults.getStringArrayList("results_recognition");
        if (data != null && !data.isEmpty()) {
            String oldResult = data.get(0);
            if (TextUtils.isEmpty(oldResult)) {
                return b;
            }

            if (oldResult.equals("小")) {
                // 唤醒词
                oldResult = "";
            }
            if (oldResult.equals("小乐")) {
                // 唤醒词
                oldResult = "";
            }
            if (oldResult.equals("小乐小")) {
                // 唤醒词
                oldResult = "";
            }
            if (oldResult.equals("乐")) {
                oldResult = "";
            }
            if (oldResult.equals("\u5416")) {
                oldResult = "";
            }
            newResult = mIsTriggerMode && isWakeupWord(oldResult) ? "" : oldResult;

            data.add(0, newResult);
            partialResults.putStringArrayList("results_recognition", data);
            Log.d(TAG, "removeWakeupWord");
        }
        return b;
    }

    /**
     * Runs on the main thread via mMainHandler and does nothing if the session ended between
     * posting and running. It reopens the VAD with the saved config while a VAD reference is still
     * held and restarts the adapter with the same intent; the recorder is not restarted here.
     */
    private void restartRecognition() {
        Log.i(TAG, "restartRecognition()");
        if (mIsRecognizing) {
            if (vadManager != null) {
                vadManager.open(mIsOnline, mVadConfig);
            }
            if (recognitionAdapter != null) {
                recognitionAdapter.start(recognizerIntent);
            }
            mHasRestarted = true;
        }
    }

    /**
     * Check if vad should be finished and restarted.
     *
     * @param vadLength estimated length of the vad voice.
     * @param vadDuration duration of the vad process, in milliseconds.
     * @return          {@code true} if VAD should be restarted.
     */
    private boolean
    shouldRestartVad(long vadLength, long vadDuration) {
        Log.d(TAG, "shouldRestartVad: vadLength %s, vadDuration %s", vadLength, vadDuration);
        boolean wakeupWord = isWakeupWord(recognitionAdapter.getOfflineRecognitionResult());
        boolean dataEnough = isVoiceDataEnough();
        Log.d(TAG, "shouldRestartVad: "
                        + "triggerMode[%s], "
                        + "wakeupWord[%s], "
                        + "dataEnough[%s], "
                        + "vadDur[%s], "
                        + "hasRestarted[%s]",
                mIsTriggerMode,
                wakeupWord,
                dataEnough,
                vadDuration,
                mHasRestarted);
        // The offline result is read from the adapter, so this needs recognitionAdapter set.
        // Example: in trigger mode before any restart, an utterance under 300 ms asks for a
        // restart even when the offline result is empty; outside trigger mode, or after one
        // restart, the answer is false.
        return mIsTriggerMode && (wakeupWord || dataEnough || vadDuration < 300) && !mHasRestarted;
    }

    /**
     * Attaches the recorder listener, then either adopts the recording begun by startRecordFirst
     * or starts a fresh one with the hotword-disabled flag and the headset choice.
     */
    private void startRecord(boolean isRecorderFirst, boolean mIsOnline, boolean mIsHeadset) {
        Log.i(TAG, "startRecord preStarted: " + isRecorderFirst + ", " + mIsOnline);
        mRecorderUtil.setOnRecordReceivedListener(mOnRecordReceivedListener);
        if (isRecorderFirst) {
            mRecorderUtil.getRecordData();
        } else {
            mRecorderUtil.startRecord(false, RomUtils.hasHotwordDisabled(), mIsHeadset, false, -1);
        }
    }

    /**
     * Tears down the whole session. onEndOfSpeech runs first, so the adapter and recorder stop and
     * the client hears end of speech while mIsRecognizing is still true. The client listener is
     * then dropped unless AsrNluManager reports that a result is being sent. The adapter is
     * cancelled, and an analytics event tagged with from is sent, only if a session was active.
     */
    public void cancel(String from) {
        Log.i(TAG, "cancel");

        onEndOfSpeech();
        if (!(AsrNluManager.INIT.isAsrSendResult())) {
            mRecognitionListener = null;
        }

        isStartRecordFirst = false;
        if (mRecorderUtil != null) {
            if (mRecorderUtil.getStatus() != VREngineRecorder.RecordStatus.IDLE) {
                mRecorderUtil.stopRecord();
            }
        }
        if (mRecorderUtil != null) {
            mRecorderUtil.setOnRecordReceivedListener(null);
        }
        cancelVad();
        if (mIsRecognizing) {
            mIsRecognizing = false;
            recognitionAdapter.cancel();
            AnalyticsReporter.trackEventWithValue("recognition",
                    from, "", 0);
        }
        mIsTriggerMode = false;
    }

    /**
     * Cancels and closes the VAD and drops the reference, so later recorder data skips the VAD and
     * restartRecognition does not reopen it; a second call does nothing.
     */
    public void cancelVad() {
        Log.i(TAG, "cancelVad: ");
        if (vadManager != null) {
            vadManager.cancel();
            vadManager.close();
            vadManager = null;
        }
    }

    public void clearBundle() {
        bundleResult = null;
    }

    /**
     * Releases the current adapter; it needs startListening to have run at least once, since
     * recognitionAdapter is not null-checked.
     */
    public void destroy() {
        Log.i(TAG, "destroy asr");
        recognitionAdapter.release();
        bundleResult = null;
    }

    /**
     * Stores the context used by startListening and attaches the recorder listener to the shared
     * recorder, creating the recorder on first use; preStart is only logged.
     */
    public void init(Context context, boolean preStart) {
        Log.i(TAG, " init: " + preStart);
        mContext = context;

        if (mRecorderUtil == null) {
            mRecorderUtil = RecordUtil.getInstance(context);
        }
        mRecorderUtil.setOnRecordReceivedListener(mOnRecordReceivedListener);
    }

    public boolean isRecognizing() {
        Log.d(TAG, "isRecognizing: " + mIsRecognizing);
        return mIsRecognizing;
    }

    public boolean isTriggerMode() {
        return mIsTriggerMode;
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.i(TAG, "onBeginningOfSpeech : ");
        if (mIsRecognizing) {
            if (mRecognitionListener != null) {
                mRecognitionListener.onBeginningOfSpeech();
            }
        }
    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    /**
     * Stops capture in a fixed order: volume ducking is undone, the adapter stops, then the
     * recorder stops; the client is told only during a session. It is reached from the adapter,
     * from the VAD listener and from cancel.
     */
    @Override
    public void onEndOfSpeech() {
        Log.i(TAG, "onEndOfSpeech : ");
        VolumeFadeUtil.unduck();
        if (recognitionAdapter != null) {
            recognitionAdapter.stop();
        }

        if (mRecorderUtil != null) {
            mRecorderUtil.stopRecord();
        }
        if (mIsRecognizing) {
            if (mRecognitionListener != null) {
                mRecognitionListener.onEndOfSpeech();
            }
        }
    }

    /**
     * Decides between one restart and teardown. A no-match error during a session that has not
     * restarted yet is retried on the main thread when too little voice was heard or the VAD asked
     * for a restart. Any other error stops the recorder and VAD; during a session it also stops
     * and cancels the adapter and reports the error, and outside a session only ERROR_AUDIO is
     * reported. Trigger mode is cleared in both branches, so a restarted session no longer filters
     * wakeup words.
     */
    @Override
    public void onError(int i) {
        Log.i(TAG, "onError error : " + i);
        boolean dataEnough = isVoiceDataEnough();
        Log.d(TAG, "onError: "
                        + "dataEnough[%s], "
                        + "shouldRestartInTriggerMode[%s], "
                        + "hasRestarted[%s], "
                        + "error[%d], "
                        + "isRecognizing[%s]",
                dataEnough,
                mShouldRestartInTriggerMode,
                mHasRestarted,
                i,
                mIsRecognizing);
        mIsTriggerMode = false;
        // for custom wakeup
        if ((!dataEnough || mShouldRestartInTriggerMode)
                && !mHasRestarted
                && (i == SpeechRecognizer.ERROR_NO_MATCH)
                && mIsRecognizing) {
            Log.i(TAG, "restarting recognition");
            // Posting defers the restart until after this callback returns.
            mMainHandler.post(this::restartRecognition);
        } else {
            Log.i(TAG, "not to restarting recognition");
            if (mRecorderUtil != null) {
                mRecorderUtil.setOnRecordReceivedListener(null);
                mRecorderUtil.stopRecord();
            }
            // vad closed here
            cancelVad();
            if (mIsRecognizing) {
                Log.e(TAG, "is recognizing, error: " + i);
                recognitionAdapter.stop();
                recognitionAdapter.cancel();
                mIsRecognizing = false;
                if (mRecognitionListener != null) {
                    mRecognitionListener.onError(i);
                }
            } else if (i == SpeechRecognizer.ERROR_AUDIO) {
                Log.e(TAG, " SpeechRecognizer.ERROR_AUDIO ");
                mIsRecognizing = false;
                if (mRecognitionListener != null) {
                    mRecognitionListener.onError(i);
                }
            }
        }
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
        Log.d(TAG, "onEvent : ");
    }

    /**
     * Drops partials outside a session. Wakeup fragments are blanked on the calling thread; in
     * trigger mode the further cleanup runs on the main thread just before delivery and uses the
     * trigger mode value at that time.
     */
    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.v(TAG, "onPartialResults : %s", partialResults);
        if (mIsRecognizing) {
            Bundle bundle = removeWakeupWord(partialResults);
            mMainHandler.post(() -> {
                if (mRecognitionListener != null) {
                    if (mIsTriggerMode) {
                        mRecognitionListener.onPartialResults(removeUseless(bundle, false));
                    } else {
                        mRecognitionListener.onPartialResults(bundle);
                    }
                }
            });
        }
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        Log.i(TAG, "onReadyForSpeech from lasf: " + mIsRecognizing);
    }

    /**
     * In trigger mode, the first invalid final result (too short or wakeup-like) is shown as a
     * partial with an empty first candidate, and recognition is restarted once. Any other result
     * ends the session: the adapter and recorder stop, the result is stored, cleaned of the wakeup
     * word in trigger mode and delivered through finallyResult, and then the recorder listener and
     * VAD are released.
     */
    @Override
    public void onResults(Bundle finalResults) {
        boolean isValidResult = isValidResult(finalResults);
        Log.d(TAG, "onResults: "
                        + "hasRestarted[%s], "
                        + "isValidResult[%s], "
                        + "isRecognizing[%s], "
                        + "isTriggerMode[%s]",
                mHasRestarted,
                isValidResult,
                mIsRecognizing,
                mIsTriggerMode);
        if (!mHasRestarted && !isValidResult && mIsRecognizing && mIsTriggerMode) {
            Bundle bundle = removeUseless(finalResults, true);
            Log.d(TAG, "onResults: notifying result: %s", bundle);
            mMainHandler.post(() -> {
                if (mRecognitionListener != null) {
                    mRecognitionListener.onPartialResults(bundle);
                }
            });
            mMainHandler.post(this::restartRecognition);
            Log.d(TAG, "onResults: restart recognition");
        } else {
            Log.d(TAG, "onResults: not to restarting recognition");
            VolumeFadeUtil.unduck();
            bundleResult = finalResults;
            recognitionAdapter.stop();

            if (mRecorderUtil != null) {
                mRecorderUtil.stopRecord();
            }

            Log.d(TAG, "result isRecommend : " + finalResults.getBoolean("isRecommend"));
            // if in trigger mode, remove the wakeup word
            if (mIsTriggerMode) {
                finalResults = removeUseless(finalResults, false);
                finallyResult(finalResults);
            } else {
                finallyResult(finalResults);
            }

            if (mRecorderUtil != null) {
                mRecorderUtil.setOnRecordReceivedListener(null);
            }

            cancelVad();
            mIsTriggerMode = false;
        }
    }

    @Override
    public void onRmsChanged(float v) {
        if (mRecognitionListener != null) {
            mRecognitionListener.onRmsChanged(v);
        }
    }

    /**
     * Returns the last final result, or null before any result and after clearBundle or destroy.
     */
    public Bundle resultBundle() {
        return bundleResult;
    }

    public void setBundle(Bundle bundle) {
        bundleResult = bundle;
    }

    public void setRecognitionListener(RecognitionListener recognitionListener) {
        mRecognitionListener = recognitionListener;
    }

    /**
     * Must be set before startListening for the offline adapter, which receives the value at
     * construction.
     */
    public void setTriggerMode(boolean mode) {
        mIsTriggerMode = mode;
    }

    /**
     * 开始识别
     *
     * @param mIsOnline 是否在线识别
     * @param vdm  分支id
     * @param sce  场景id
     * @param useSco 是否使用蓝牙设备
     */
    public void startListening(boolean mIsOnline, String vdm, String sce, boolean useSco) {
        // Marks the session as started and clears the restart flag before the new adapter exists.
        // The online adapter runs the private init from its onInit callback instead of right away;
        // the offline adapter is initialised with mContext and started at once.
        Log.i(TAG, " startListening " + isStartRecordFirst);
        RecognitionView.setIsVoiceRecognition(true);

        this.mIsOnline = mIsOnline;
        mIsRecognizing = true;
        mHasRestarted = false;
        if (mIsOnline) {
            recognitionAdapter = new NewASRAdapter(mContext, this, new AsrNetBiz.AsrNetCallBack() {
                @Override
                public void onInit() {
                    ASRUtils.this.init(true, vdm, sce, useSco);
                }
            });
        } else {
            recognitionAdapter = new OfflineRecognitionAdapter(this, mIsTriggerMode);
            recognitionAdapter.init(mContext);
            init(false, vdm, sce, useSco);
        }
    }

    /**
     * Starts the adapter with a fresh intent, opens the VAD only for offline recognition, then
     * starts or adopts the recording, so the VAD is open before the recorder listener is attached.
     */
    private void init(boolean mIsOnline, String vdmalone, String sceId, boolean useBt) {
        recognizerIntent = getRecognizerIntent(vdmalone, sceId, useBt);
        recognitionAdapter.start(recognizerIntent);
        if (!mIsOnline) {
            initVad(false, vadListener, recognizerIntent, false);
        }
        startRecord(isStartRecordFirst, mIsOnline, useBt);
        // A recording begun by startRecordFirst may already be running, and its own ready signal
        // was ignored while no session was active, so the client is told here if recording is
        // under way.
        if (isStartRecordFirst) {
            isStartRecordFirst = false;
            if (mRecorderUtil.isStartRecord()) {
                if (mRecognitionListener != null) {
                    mRecognitionListener.onReadyForSpeech(null);
                }
            }
        }
    }

    /**
     * Starts recording before any session and sets the flag that makes the next private init adopt
     * this recording; aecfail is passed to the recorder unchanged.
     */
    public void startRecordFirst(Context context, boolean mIsHeadset, int aecfail) {
        Log.i(TAG, "startRecordFirst: ");
        if (mRecorderUtil == null) {
            mRecorderUtil = RecordUtil.getInstance(context);
        }
        mRecorderUtil.setOnRecordReceivedListener(mOnRecordReceivedListener);
        isStartRecordFirst = true;
        RecognitionView.setIsVoiceRecognition(true);
        mRecorderUtil.startRecord(false, RomUtils.hasHotwordDisabled(), mIsHeadset, true, aecfail);
    }

    /**
     * Stops the adapter, VAD and recorder and tells the client end of speech without checking
     * mIsRecognizing, which is left unchanged; it needs recognitionAdapter to be set.
     */
    public void stopRecognition() {
        Log.i(TAG, "stopRecognition");
        recognitionAdapter.stop();
        cancelVad();
        if (mRecorderUtil != null) {
            mRecorderUtil.stopRecord();
            mRecorderUtil.setOnRecordReceivedListener(null);
        }
        if (mRecognitionListener != null) {
            mRecognitionListener.onEndOfSpeech();
        }
    }
}
