/*
 * Implements the platform RecognitionListener to run one voice or text turn through a small state
 * machine. Ready-for-speech moves it to waiting, beginning of speech moves it to listening, and
 * end of speech, errors and final results return it to idle. Final results from onResults or
 * textToAnalysis are processed by doResults on a high-priority ThreadPool task. There the text is
 * normalized and then either handed to an AsrListener or routed to the current skill. When no
 * current skill accepts the text, a new ImageAnalyseModule is created that carries the text and
 * imageId. UI updates reach the AIAnswerListener through runnables posted on the main Handler, so
 * init(Context, AIAnswerListener) must run before any chat output appears.
 */
package com.lenovo.menu_assistant.biz;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.BleDeviceData;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogTitleItem;
import unnamed.SystemSetHandler;
import unnamed.ThreadPool;
import unnamed.ChatRecord;
import unnamed.SoundManager;
import unnamed.VolumeFadeUtil;
import unnamed.ChatMessageFactoryKt;
import unnamed.ChatController;
import unnamed.SpeakCallback;
import unnamed.NetworkUtils;
import unnamed.AsrListener;
import unnamed.RomUtils;
import unnamed.ImageAnalyseModule;
import unnamed.AppContext;
import unnamed.AIAnswerListener;
import unnamed.PrefsUtil;
import unnamed.MainControl;
import unnamed.Priority;
import unnamed.AnalyticsReporter;
import unnamed.SkillResult;
import unnamed.BaseSkill;
import unnamed.SkillPermissionRequest;
import unnamed.SmsFlow;

/**
 * The state field only gates the beginning and end of speech. doResults, doError and
 * cancelRecognize set it back to idle whatever its current value.
 */
public class ImageRecognitionListenerImp implements RecognitionListener {
    private static final String TAG = "RecognitionListenerImp";

    //识别状态-空闲
    private static final int STATE_NORMAL = 2;
    //识别状态-等待说话
    private static final int STATE_WAIT_SPEAK = 3;
    //识别状态-正在说话
    private static final int STATE_LISTENING = 4;

    private Context mContext;
    private ChatController mAstContext;
    /**
     * Passed, together with history, to every ImageAnalyseModule created for an unclaimed result.
     */
    private List<ChatRecord> viewModelList;
    private LiveData<List<ChatMessageBean>> history;
    /**
     * Filled lazily from the MainControl singleton by both init methods and set to null by
     * onRelease, after which startASR does nothing.
     */
    public MainControl mMainControl;
    //recognition state
    private int state = STATE_NORMAL;
    //main handler
    private Handler mMainHandler;
    //request key
    private String mRequstKey;

    private String mAction;
    private SoundManager mSoundManager;
    /**
     * The skill that owns the conversation. It is kept across turns as long as it is unfinished
     * and accepts each new final result.
     */
    private BaseSkill mCurrMod;
    /**
     * Latest recognized text for the current session. It is cleared when the recognizer is ready,
     * replaced by the final result, and sent to analysis by doError so a partial utterance is not
     * dropped.
     */
    private String mPartialResult;
    /**
     * Receives all UI callbacks. It is null until init(Context, AIAnswerListener) runs, and every
     * UI path checks it first.
     */
    private AIAnswerListener mReceiveCallback;
    /**
     * When non-null, final results skip skill routing and go only to this listener.
     */
    private AsrListener mAsrListener;
    private MediaPlayer mediaPlayer;
    /**
     * Copied into the extras of each new ImageAnalyseModule. Changing it does not affect a module
     * already in use.
     */
    private String imageId;

    /**
     * Takes the context from the controller and runs the private init. The answer callback stays
     * null until the public init is called.
     */
    public ImageRecognitionListenerImp(ChatController astContext, Handler handler, SoundManager soundManager, LiveData<List<ChatMessageBean>> history , List<ChatRecord> viewModelList) {
        mAstContext = astContext;
        mContext = astContext.getContext();
        mSoundManager = soundManager;
        mMainHandler = handler;
        this.viewModelList = viewModelList;
        this.history = history;
        init();
    }

    /**
     * Runs only after doReadyForSpeech has set STATE_WAIT_SPEAK. A duplicate or out-of-order
     * callback is logged and ignored.
     */
    private void doBeginningOfSpeech() {
        Log.i(TAG, "onBeginningOfSpeech(): current state [" + state + "] ");

        if (state != STATE_WAIT_SPEAK) {
            Log.w(TAG, "state[" + state + "] is not wait speak");
            return;
        }

        // If the current skill reports isWaitingSpeak, its speech is stopped before the state
        // moves to listening.
        if (getCurrMod() != null && getCurrMod().isWaitingSpeak()) {
            getCurrMod().stopSpeak();
        }

        setState(STATE_LISTENING);
        if (mReceiveCallback != null) {
            mReceiveCallback.onRecordStart();
        }
    }

    private void doEndOfSpeech() {
        Log.i(TAG, "onEndOfSpeech(): current state[" + state + "] ");

        // This input event is tracked before the state check, so it is recorded even when the
        // end-of-speech call is otherwise ignored.
        if (!TextUtils.isEmpty(mPartialResult) && AsrNluManager.INIT.isVoice()) {
            AvatarHelper.trackEvent("User_interaction", "Information_input", EventData.Param.chatInput("1", false));
        }
        // Only a session that reached listening is finished here, so the end tone plays at most
        // once per session.
        if (state != STATE_LISTENING) {
            Log.w(TAG, "onEndOfSpeech(): not listening state, do nothing");
            return;
        }
        if (PrefsUtil.getBoolean(AppContext.get(), "Game_mode", false)) {
            VolumeFadeUtil.release();
        }
        // The end tone is delayed 300 ms when Bluetooth is available and plays immediately
        // otherwise. It is posted to the main handler, while the unducking and the state reset
        // below happen at once.
        int delay = 0;

        if (BlueUtil.isBluetoothAvaliable()) {
            delay = 300;
        }
        if (mMainHandler != null && mMainHandler.getLooper() != null) {
            mMainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mSoundManager != null) {
                        mSoundManager.playSound(R.raw.wav_asrend, false);
                    }
                }
            }, delay);
        }
        VolumeFadeUtil.unduck();
        setState(STATE_NORMAL);
    }

    /**
     * Always returns to idle and restores volume, whatever state the error arrives in.
     */
    private void doError(int error) {

        Log.i(TAG, "onError(): state: " + state + ", error: " + error);
        if (PrefsUtil.getBoolean(AppContext.get(), "Game_mode", false)) {
            VolumeFadeUtil.release();
        }
        setState(STATE_NORMAL);
        VolumeFadeUtil.unduck();
        // Text heard before the error is still analysed, using the current voice/text mode flag.
        if (!TextUtils.isEmpty(mPartialResult))
            AsrNluManager.INIT.textToAnalysis(mPartialResult, AsrNluManager.INIT.isVoice());

        if (mReceiveCallback != null) {
            Log.w(TAG, "doError()--->onRecognizeFinish");
            mReceiveCallback.onRecordError();
        }
        // The error code becomes part of the event name; for example, error 7 is reported as
        // "on_error_7".
        AnalyticsReporter.trackEventWithValue("recognition", "on_error_" + error, "", 0);

        if (error != 9)
            Log.i(TAG, "onError(): state: " + state + ", error: " + error);
    }

    /**
     * Uses only the first candidate in "results_recognition". A missing bundle or an empty list
     * throws, and the catch below turns that into a warning.
     */
    private void doPartialResults(Bundle partialResults) {
        try {
            ArrayList<String> str = partialResults.getStringArrayList("results_recognition");
            String strResults;
            if (str != null) {
                strResults = str.get(0);
            } else {
                strResults = null;
            }
            if (!StringUtil.isEmpty(strResults)) {
                // The first non-empty partial clears the SMS flow's waitingRecognize flag.
                if (mCurrMod instanceof SmsFlow && ((SmsFlow) mCurrMod).waitingRecognize) {
                    ((SmsFlow) mCurrMod).waitingRecognize = false;
                }
                mPartialResult = strResults;
                Log.i(TAG, "doPartialResults(): state: " + state + "  str:" + strResults);
                // Each non-empty partial is posted to the UI as a sound message through
                // showAsrText.
                showAsrText(mPartialResult);
            } else {
                Log.w(TAG, "onPartialResults: null recognition results");
            }
        } catch (Exception exception) {
            Log.w(TAG, "onPartialResults except" + exception.getMessage());
        }
    }

    /**
     * The begin tone is played only when Bluetooth is available, 200 ms after this call. Without
     * Bluetooth no tone is played from here.
     */
    private void doReadyForSpeech(Bundle stateBundle) {
        Log.i(TAG, "doReadyForSpeech(): current state [" + state + "] to " + STATE_WAIT_SPEAK);
        if (BlueUtil.isBluetoothAvaliable()) {
            if (mMainHandler != null && mMainHandler.getLooper() != null) {
                mMainHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (mSoundManager != null) {
                            mSoundManager.playSound(R.raw.wav_asrbegin, true);
                        }
                    }
                }, 200);
            }
        }
        setState(STATE_WAIT_SPEAK);
        // Resetting the partial text here means end-of-speech tracking and error analysis see only
        // this session's words.
        mPartialResult = "";
    }

    /**
     * Called on a ThreadPool thread, both from onResults with meansText false and from
     * textToAnalysis with the caller's flag. Any exception thrown outside the skill execution is
     * caught at the bottom and logged.
     */
    private void doResults(Bundle results, boolean meansText) {
        try {
            // This raw NLP text is later stored as "rule_text", while the normalized result is
            // stored as "rule_raw".
            String rawInput = results.getString("nlp_result_origin");
            Log.i(TAG, " RecognitionModel onResults(): current state[" + state + "]");

            Log.i(TAG, "onResults(): current state[" + state + "]");
            String finalStrResults = getFinalStrResults(results);
            AsrNluManager.INIT.lastQueryStr = finalStrResults;
            // With an AsrListener set, the turn ends here. No UI callback runs and no skill is
            // chosen.
            if (mAsrListener != null) {
                setState(STATE_NORMAL);
                mAsrListener.onResults(finalStrResults);
                return;
            }
            mPartialResult = finalStrResults;

            // Voice results were already shown as partials, so only callers passing meansText true
            // get the final text added here.
            if (meansText) {
                showAsrText(finalStrResults);
            }

            if (mReceiveCallback != null) {
                Log.w(TAG, "onResults()--->onRecognizeFinish");
                mReceiveCallback.onRecordComplete();
            }
            // Routing stops after onRecordComplete when the account SDK reports the user is not
            // logged in.
            if (mContext != null && !LenovoIDSdkBiz.INIT.isLogin(mContext)) {
                return;
            }

            results.getBoolean("noSmoothlyUpToScreen", false);
            Log.d(TAG, " final result: " + finalStrResults);
            // With "hide_speech" the text is shown as a dialog title answer instead of a user
            // message. Otherwise, with "queryChange" a non-empty "rawQuery" is shown as the user's
            // text.
            if (results.getBoolean("hide_speech", false)) {
                appendAnswer(new DialogTitleItem(finalStrResults));
            } else if (results.getBoolean("queryChange")) {
                String rawQuery = results.getString("rawQuery");
                if (!StringUtil.isEmpty(rawQuery)) {
                    showAsrText(rawQuery);
                }
            }
            if (mContext == null) {
                return;
            }

            // Because of short-circuiting, handleAsrResult is called only on a non-null,
            // unfinished skill. A false return, like a missing or finished skill, clears the
            // request key and replaces the skill with a fresh ImageAnalyseModule.
            if (mCurrMod == null || (mCurrMod.gameState.isFinished())
                    || !mCurrMod.handleAsrResult(mAstContext, finalStrResults, mRequstKey)) {
                mRequstKey = null;
                Log.i(TAG, "start to handle ASR result");

                mCurrMod = new ImageAnalyseModule(history, viewModelList);
                mCurrMod.extras.putExtra("rule_raw", finalStrResults);
                mCurrMod.extras.putExtra("rule_text", rawInput);
                mCurrMod.extras.putExtra("imageId", imageId);
            }

            Log.d(TAG, " mCurrMod " + mCurrMod);
            // "rule_type" is not put by this method. An empty value skips the module analytics
            // event.
            String keyType = mCurrMod.extras.getStringExtra("rule_type");
            Log.d(TAG, "keyType: " + keyType);
            AvatarHelper.trackEvent("User_interaction", "Information_output", EventData.Param.chatOutput(mCurrMod, false));

            if (!StringUtil.isEmpty(keyType)) {
                AnalyticsReporter.trackEventWithValue("module", keyType, "", 0);
            }
            // Non-interactive skills need the screen. If the keyguard is not secure-and-locked,
            // unlockScreen is tried. Otherwise the turn continues only when Bluetooth unlock is on
            // and at least one trusted device is saved.
            if ((mCurrMod != null) && !mCurrMod.isInteractive()) {
                boolean isKeyguard = SystemStateUtil.isKeyguardSecureAndLocked(mContext);
                if (!isKeyguard) {
                    unlockScreen();
                } else {

                    Log.d(TAG, "in keyguard secure: ");
                    boolean flag = meetTrustCondition();
                    // Without a trust condition the user is told to unlock, dismissal is requested
                    // on Android O and later, and the activity finishes after the prompt is
                    // spoken. The skill is never executed.
                    if (!flag) {
                        setState(STATE_NORMAL);
                        appendAnswer(new DialogTitleItem("请先解锁"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // This cast requires the controller's context to be an Activity.
                            // Otherwise the ClassCastException reaches the outer catch.
                            KeyguardManager keyguardManager = (KeyguardManager) mAstContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                            keyguardManager.requestDismissKeyguard((Activity) mAstContext.getContext(), null);
                        }
                        mAstContext.speak("请先解锁", false, new SpeakCallback() {
                            @Override
                            public void onDone() {
                                mAstContext.finishActivity();
                            }

                            @Override
                            public void onError(int code) {
                                Log.d(TAG, "in keyguard secure onError  " + code);
                            }

                            @Override
                            public void onCancelled() {
                            }
                        });
                        return;
                    }
                }
            }
            try {
                Log.i(TAG, "executing module: " + mCurrMod.getClass().getName());
                // If the permission check fails, the method returns before the state reset and the
                // "itemFinish" flag below.
                if (new SkillPermissionRequest(mCurrMod, mAstContext).check()) {
                    SkillResult result = mCurrMod.execute(mAstContext);
                    if (result != null) {
                        appendAnswer(result);
                    } else {
                        Log.d(TAG, "mod answer is null: ");
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "execute mode error: " + e.getMessage());
            } catch (OutOfMemoryError error) {
                Log.e(TAG, "OOM error: " + error.getMessage());
            }
            setState(STATE_NORMAL);
            PrefsUtil.putBoolean(mContext, "itemFinish", true);

        } catch (Exception e) {
            Log.w(TAG, "handle results error: " + e.getMessage());
        }
    }

    private void doRmsChanged(float rmsdB) {
        if (mReceiveCallback != null) {
            mReceiveCallback.onVolumeChanged(rmsdB);
        }
    }

    /**
     * Normalizes the first candidate. An absent or empty list yields "". An empty first entry is
     * returned early, skipping the later steps.
     */
    private String getFinalStrResults(Bundle results) {
        ArrayList<String> resultsArray = results.getStringArrayList("results_recognition");
        String finalStrResults = "";
        if (resultsArray != null && resultsArray.size() > 0) {
            finalStrResults = resultsArray.get(0);
            if (StringUtil.isEmpty(finalStrResults)) {
                return finalStrResults;
            }
            int len = finalStrResults.length();
            // a trailing comma becomes a full stop
            if (len >= 1) {
                if (finalStrResults.charAt(len - 1) == '，') {
                    finalStrResults = finalStrResults.substring(0, len - 1) + "。";
                }
            }
        }
        Log.d(TAG, "getFinalStrResults:" + finalStrResults);

        // A misrecognized phrase is replaced with "wifi" before the text reaches skills.
        if (finalStrResults.contains("歪伐")) {
            finalStrResults = finalStrResults.replace("歪伐", "wifi");
        }

        if (mContext != null && NetworkUtils.getNetworkType(mContext) == 0) {
            int len = finalStrResults.length();
            if (len >= 1 && finalStrResults.charAt(len - 1) == '。') {
                finalStrResults = finalStrResults.substring(0, len - 1);
            }
        }
        return finalStrResults;
    }

    /**
     * Runs only from the constructor. It fills MainControl and the MediaPlayer, but leaves the
     * answer callback and SoundManager to the public init.
     */
    private void init() {
        if (mMainControl == null) {
            mMainControl = MainControl.getInstance();
        }
        if (mediaPlayer == null && mContext != null) {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.wav_asrbegin);
        }
    }

    /**
     * True only when the Bluetooth unlock setting is on and the trusted-device list has at least
     * one entry.
     */
    private boolean meetTrustCondition() {
        boolean isBlueSwitchOpen = Settings.getBluetoothUnlockState();
        List<BleDeviceData> trustDeviceList = Settings.getTrustList();
        return isBlueSwitchOpen && trustDeviceList.size() > 0;
    }

    private void setState(int st) {
        Log.i(TAG, "setState(): current state[" + getState() + "]  to " + st + "] ");
        state = st;
    }

    /**
     * Acts only when the keyguard is showing but not secure. On Android O and later it requests
     * dismissal with callbacks that only log. Earlier versions disable the keyguard through a
     * KeyguardLock and record an analytics event.
     */
    private void unlockScreen() {
        try {
            Log.i(TAG, "unlockScreen: ");
            final KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);

            if (keyguardManager != null && (!keyguardManager.isKeyguardSecure())) {

                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Log.i(TAG, "requestDismissKeyguard: ");
                        keyguardManager.requestDismissKeyguard((Activity) mContext, new KeyguardManager.KeyguardDismissCallback() {
                            @Override
                            public void onDismissCancelled() {
                                Log.d(TAG, "onDismissCancelled: ");
                                super.onDismissCancelled();
                            }

                            @Override
                            public void onDismissError() {
                                Log.d(TAG, "onDismissError: ");
                                super.onDismissError();
                            }

                            @Override
                            public void onDismissSucceeded() {
                                Log.d(TAG, "onDismissSucceeded: ");
                                super.onDismissSucceeded();
                            }
                        });
                    } else {
                        final KeyguardManager.KeyguardLock kl = keyguardManager.newKeyguardLock("LeVoice");
                        kl.disableKeyguard();
                        Log.d(TAG, "disable Keyguard: ");
                        AnalyticsReporter.trackEventWithValue("float_window", "unlock_screen", "", 0);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unlockScreen error: " + e.getMessage());
        }
    }


    /**
     * Posts the answer to the main thread. Without a looper-backed handler or a callback, the
     * answer is dropped silently. The result's createTime is passed along with it.
     */
    public void appendAnswer(final SkillResult result) {
        if (mMainHandler != null && mMainHandler.getLooper() != null) {
            if (mReceiveCallback != null) {

                mMainHandler.post(new Runnable() {
                    public void run() {
                        mReceiveCallback.onNluResult(result, result.createTime);
                    }
                });
            }
        }
    }

    /**
     * Cancels through MainControl, goes idle, notifies the UI, and then restarts recognition with
     * an empty string. Any failure, such as a null MainControl after onRelease, is only logged.
     */
    public void cancelRecognize(String cause) {
        try {
            Log.i(TAG, "cancelRecognize(): current state [" + state + "] ");
            mMainControl.cancelAsr(cause);
            setState(STATE_NORMAL);
            if (mReceiveCallback != null) {
                Log.w(TAG, "cancelRecognize()--->onRecognizeFinish");
                mReceiveCallback.onRecordStop();
            }
            Log.d(TAG, "cancelRecognize  STATE_NORMAL");
            AsrNluManager.INIT.startRecognize("");
        } catch (Exception e) {
            Log.w(TAG, "cancel recognize failed: " + e.getMessage());
        }
    }

    public BaseSkill getCurrMod() {
        return mCurrMod;
    }

    public int getState() {
        return state;
    }

    /**
     * Adds a plain text message to the chat on the main thread under the same handler and callback
     * checks as appendAnswer.
     */
    public void onAddMessage(final String text) {
        if (mMainHandler != null && mMainHandler.getLooper() != null) {
            if (mReceiveCallback != null) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        mReceiveCallback.appendBean(ChatMessageFactoryKt.createTextMessage(text));
                    }
                });
            }
        }
    }

    /**
     * Each recognizer callback forwards to its private do-method.
     */
    public void onBeginningOfSpeech() {
        doBeginningOfSpeech();
    }

    public void onBufferReceived(byte[] buffer) {
        doBufferReceived(buffer);
    }

    private void doBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
        doEndOfSpeech();

    }

    public void onError(int error) {
        doError(error);
    }

    public void onEvent(int eventType, Bundle params) {
    }

    public void onPartialResults(Bundle partialResults) {
        doPartialResults(partialResults);
    }

    public void onReadyForSpeech(Bundle stateBundle) {
        doReadyForSpeech(stateBundle);
    }

    /**
     * On pad-compatible ROMs a SystemSetHandler skill is unbound from its agent service first. The
     * handler and answer callback are not cleared, but the null context makes later onResults
     * calls skip processing.
     */
    public void onRelease() {
        if (RomUtils.isPadCompat()) {
            if (mCurrMod != null && (mCurrMod instanceof SystemSetHandler)) {
                ((SystemSetHandler) mCurrMod).unbindAgentService();
            }
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mAstContext != null) {
            mAstContext = null;
        }

        if (mMainControl != null) {
            mMainControl = null;
        }
        if (mCurrMod != null) {
            mCurrMod = null;
        }
        if (mSoundManager != null) {
            mSoundManager = null;
        }
        if (mAsrListener != null) {
            mAsrListener = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void onRemoveMessage(final ChatMessageBean messageBean) {
        if (mMainHandler != null && mMainHandler.getLooper() != null) {
            if (mReceiveCallback != null) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        mReceiveCallback.removeBean(messageBean);
                    }
                });
            }
        }
    }

    /**
     * Moves final-result handling off the calling thread at HIGH priority. The result is skipped
     * if the listener was released, the handler lost its looper, or the Activity context has been
     * destroyed.
     */
    public void onResults(final Bundle results) {
        Log.i(TAG, "onResults:" + results);
        ThreadPool threadPool = ThreadPool.getInstance();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mContext != null && mMainHandler != null && mMainHandler.getLooper() != null) {
                    if ((mContext instanceof Activity) && ((Activity) mContext).isDestroyed()) {
                        Log.i(TAG, "onResults activity isDestroyed");
                        return;
                    }
                    doResults(results, false);
                }
            }
        };
        threadPool.execute(Priority.HIGH, task);
    }

    public void onRmsChanged(float rmsdB) {
        doRmsChanged(rmsdB);
    }

    /**
     * Removes the last NLU item from the chat, with the same main-thread posting and checks as
     * appendAnswer.
     */
    public void removeLoading() {
        if (mMainHandler != null && mMainHandler.getLooper() != null) {
            if (mReceiveCallback != null) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        mReceiveCallback.removeLastNluBean();
                    }
                });
            }
        }
    }

    /**
     * Passing null restores normal skill routing for later results.
     */
    public void setAsrListener(AsrListener listener) {
        mAsrListener = listener;
    }

    /**
     * The given skill receives the next final result through handleAsrResult if it is unfinished.
     */
    public void setCurrMod(BaseSkill mod) {
        mCurrMod = mod;
    }
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * Passed to the current skill's handleAsrResult. It is cleared whenever a new module replaces
     * the skill.
     */
    public void setRequestKey(String key) {
        mRequstKey = key;
    }

    /**
     * With no callback the method returns before the SMS step, so the SMS content is also left
     * unset in that case.
     */
    public void showAsrText(final String text) {
        if (mReceiveCallback == null) {
            return;
        }
        // While the SMS flow is requesting content, the recognized text also becomes the message
        // body, on the calling thread and before the UI post.
        if (mCurrMod instanceof SmsFlow && ((SmsFlow) mCurrMod).requestingContent) {
            ((SmsFlow) mCurrMod).setSmsContent(text);
        }
        if (mMainHandler != null && mMainHandler.getLooper() != null) {
            if (mReceiveCallback != null) {

                mMainHandler.post(new Runnable() {
                    public void run() {
                        mReceiveCallback.appendBean(ChatMessageFactoryKt.createSoundMessage(text, true));
                    }
                });
            }
        }
    }

    /**
     * Passes 300 to startAsr when showText is true and 0 otherwise. The call does nothing after
     * onRelease.
     */
    public void startASR(String grammar, String prevToken, String credentials, boolean showText) {
        if (mMainControl != null) {
            mMainControl.startAsr(this, grammar, prevToken, credentials, showText ? 300 : 0);
        }
    }

    public void stopListening(String cause) {
        cancelRecognize(cause);
    }

    /**
     * Typed input is tracked with input type "2", while voice input uses "1" in doEndOfSpeech.
     * Processing follows the same doResults path, but without the destroyed-activity check that
     * onResults does.
     */
    public void textToAnalysis(final Bundle results, final boolean meansText) {
        if (!AsrNluManager.INIT.isVoice()) {
            AvatarHelper.trackEvent("User_interaction", "Information_input", EventData.Param.chatInput("2", false));
        }
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            public void run() {
                doResults(results, meansText);
            }
        });
    }

    /**
     * Stores the context and answer callback. The singletons and the MediaPlayer are created only
     * if missing, so calling this again replaces just the context and callback.
     */
    public void init( Context applicationContext, AIAnswerListener aiAnswerListener) {
        mContext = applicationContext;
        mReceiveCallback = aiAnswerListener;
        if (mSoundManager == null) {
            mSoundManager = SoundManager.getInstance();
        }
        if (mMainControl == null) {
            mMainControl = MainControl.getInstance();
        }
        if (mediaPlayer == null && mContext != null) {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.wav_asrbegin);
        }
    }



}
