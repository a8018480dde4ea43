/*
 * Bridges Android speech-recognition callbacks into the assistant's chat flow. A three-value state
 * (normal, waiting for speech, speaking) gates the callbacks: speech start is honoured only after
 * ready, and speech end only after start. Partial text and volume go to an AIAnswerListener. A
 * final result, or typed text, is processed on a high-priority pool thread: it is normalised,
 * offered first to the skill kept from the previous turn, otherwise routed through MainControl to
 * a new skill, and the skill's answer is posted to the chat on the main Handler. onRelease drops
 * the held references and releases the media player.
 */
package com.lenovo.menu_assistant.biz;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice.trigger.InAppTriggerLogger;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.base.lv_rules.AIGCAdapter;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.SmartConnectModule;
import unnamed.DialogTitleItem;
import unnamed.SystemSetHandler;
import unnamed.ThreadPool;
import unnamed.SoundManager;
import unnamed.VolumeFadeUtil;
import unnamed.ChatMessageFactoryKt;
import unnamed.ChatController;
import unnamed.SpeakCallback;
import unnamed.NetworkUtils;
import unnamed.AsrListener;
import unnamed.ConfirmExitSkill;
import unnamed.RomUtils;
import unnamed.ThinkingAnimationItem;
import unnamed.AppContext;
import unnamed.AIAnswerListener;
import unnamed.AccessibilityFlowTask;
import unnamed.PrefsUtil;
import unnamed.MainControl;
import unnamed.Priority;
import unnamed.AnalyticsReporter;
import unnamed.SkillResult;
import unnamed.BaseSkill;
import unnamed.CallModule;
import unnamed.SkillPermissionRequest;
import unnamed.SmsFlow;

public class RecognitionListenerImp implements RecognitionListener {

    private static final java.lang.String TAG = "RecognitionListenerImp";
    /**
     * Starts at STATE_NORMAL (2). doBeginningOfSpeech and doEndOfSpeech read it to ignore
     * callbacks that arrive out of the expected order.
     */
    private int state = STATE_NORMAL;
    /**
     * When set, doResults hands the final text to this listener and returns before any login
     * check, skill lookup or chat update.
     */
    private AsrListener mAsrListener;
    private String mAction;
    private ChatController mAstContext;
    private Context mContext;
    private SoundManager mSoundManager;
    /**
     * Created from wav_asrbegin in either init and released in onRelease; the begin and end sounds
     * are played through mSoundManager.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Latest recognized text. It is cleared when the recognizer becomes ready, overwritten with
     * the final text in doResults, and read by doEndOfSpeech and by the SmartConnectModule
     * fallback.
     */
    private String mPartialResult;
    /**
     * Skill that handled the previous query. It is kept across results so a multi-turn skill gets
     * the first chance at the next reply through handleAsrResult.
     */
    private BaseSkill mCurrMod;
    /**
     * Set only by the public init(Context, AIAnswerListener); while it is null, every UI
     * notification in this class is skipped.
     */
    private AIAnswerListener mReceiveCallback;
    public MainControl mMainControl;
    private Handler mMainHandler;
    /**
     * The context comes from the chat controller. The private init then fills in MainControl and
     * the media player, but the UI callback stays null until the public init is called.
     */
    public RecognitionListenerImp(ChatController astContext, Handler mainHandler, SoundManager mSoundManager) {
        this.mAstContext = astContext;
        this.mContext = astContext.getContext();
        this.mSoundManager = mSoundManager;
        this.mMainHandler = mainHandler;
        init();
    }




    /**
     * Replaces the context and installs the UI callback. The null checks make repeated calls keep
     * the existing sound manager, MainControl and media player instead of creating new ones.
     */
    public void init(Context context, AIAnswerListener callback) {
        this.mContext = context;
        this.mReceiveCallback = callback;

        if (mSoundManager == null) {
            mSoundManager = SoundManager.getInstance();
        }
        if (mMainControl == null) {
            mMainControl = MainControl.getInstance();
        }
        if (mediaPlayer == null && mContext != null) {
            mediaPlayer = MediaPlayer
                    .create(mContext, R.raw.wav_asrbegin);
        }
    }

    /**
     * Same lazy setup as the public init, minus the callback and sound manager, which the
     * constructor already supplied.
     */
    private void init(){
        if (mMainControl == null) {
            mMainControl = MainControl.getInstance();
        }
        if (mediaPlayer == null && mContext != null) {
            mediaPlayer = MediaPlayer
                    .create(mContext, R.raw.wav_asrbegin);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
        doBeginningOfSpeech();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        doBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        doEndOfSpeech();
    }


    @Override
    public void onError(int error) {
        doError(error);
    }


    @Override
    public void onPartialResults(Bundle partialResults) {
        doPartialResults(partialResults);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        doReadyForSpeech(params);
    }


    @Override
    public void onResults(final Bundle results) {
        // Final recognizer results leave the callback thread; all routing and skill execution run
        // on the pool.
        Log.i(TAG, "onResults:"+results);
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                // The result is dropped if the context or handler is gone, or if the hosting
                // activity is destroyed, so no answer is posted to a dead screen.
                if(mContext!=null && mMainHandler!=null && mMainHandler.getLooper()!=null){
                    if(mContext instanceof Activity && ((Activity)mContext).isDestroyed()){
                        Log.i(TAG, "onResults activity isDestroyed");
                        return;
                    }
                    doResults(results, false);
                }
            }
        });
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        doRmsChanged(rmsdB);
    }

    /**
     * Entry point for text not coming from the recognizer callback. With meansText true, doResults
     * echoes the query into the chat through showAsrText; onResults passes false. Unlike
     * onResults, there is no destroyed-activity check here.
     */
    public void textToAnalysis(final Bundle results, final boolean meansText) {
        // Counts the input as type "2" when the manager is not in voice mode; voice input is
        // counted as "1" in doEndOfSpeech.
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
     * 准备识别
     */
    private void doReadyForSpeech(Bundle params) {
        Log.i(TAG, "doReadyForSpeech(): current state [" + state + "] to "
                + STATE_WAIT_SPEAK);
        // The begin sound is played here only when Bluetooth is available, 200 ms after readiness.
        if(BlueUtil.isBluetoothAvaliable()){
            if(mMainHandler!=null && mMainHandler.getLooper()!=null){
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mSoundManager!=null){
                            mSoundManager.playSound(R.raw.wav_asrbegin, true);
                        }
                    }
                }, 200);
            }
        }
        // Runs whatever the previous state was, so a new session always starts from
        // waiting-for-speech with empty partial text.
        setState(STATE_WAIT_SPEAK);
        mPartialResult = "";
    }

    /**
     * 开始说话
     */
    private void doBeginningOfSpeech() {
        Log.i(TAG, "onBeginningOfSpeech(): current state [" + state + "] ");
        // A start of speech without a preceding ready is ignored, so state can only advance 3 to
        // 4.
        if (state != STATE_WAIT_SPEAK) {
            Log.w(TAG, "state[" + state + "] is not wait speak");
            return;
        }
        // Stops the current skill's pending speech so its voice output does not overlap with the
        // user's speech.
        if (getCurrMod() != null && getCurrMod().isWaitingSpeak()) {
            getCurrMod().stopSpeak();
        }
        setState(STATE_SPEAKING);
        if (mReceiveCallback != null) {
            mReceiveCallback.onRecordStart();
        }
    }

    /**
     * 开始录音数据
     */
    private void doBufferReceived(byte[] buffer) {
    }

    /**
     * 录音结束
     */
    private void doEndOfSpeech() {
        Log.i(TAG, "onEndOfSpeech(): current state[" + state + "] ");
        // This tracking runs before the state check, so it fires even for an end of speech that is
        // then ignored.
        if (!TextUtils.isEmpty(mPartialResult)) {
            if(AsrNluManager.INIT.isVoice()){
                AvatarHelper.trackEvent("User_interaction", "Information_input", EventData.Param.chatInput("1", false));
            }
        }
        if (state != STATE_SPEAKING) {
            Log.w(TAG, "onEndOfSpeech(): not listening state, do nothing");
            return;
        }
        // In game mode the volume fade is released before unducking below.
        if (PrefsUtil.getBoolean(AppContext.getContext(), "Game_mode", false)) {
            VolumeFadeUtil.release();
        }
        // End sound delay is 300 ms when Bluetooth is available, otherwise 0.
        int delayTime=0;
        if(BlueUtil.isBluetoothAvaliable()){
            delayTime=300;
        }
        if(mMainHandler!=null && mMainHandler.getLooper()!=null){
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mSoundManager!=null){
                        mSoundManager.playSound(R.raw.wav_asrend, false);
                    }
                }
            },delayTime);
        }
        // Restores ducked audio and returns to STATE_NORMAL; the final result arrives separately
        // through onResults.
        VolumeFadeUtil.unduck();
        setState(STATE_NORMAL);
    }

    /**
     * 识别错误事件
     *
     * @param error 错误码
     */
    private void doError(int error) {
        Log.i(TAG, "onError(): state: " + state + ", error: " + error);
        // Mirrors the end-of-speech cleanup so a failed session also leaves audio restored and
        // state normal.
        if (PrefsUtil.getBoolean(AppContext.getContext(), "Game_mode", false)) {
            VolumeFadeUtil.release();
        }
        setState(STATE_NORMAL);
        VolumeFadeUtil.unduck();
        if (mReceiveCallback != null) {
            Log.w(TAG,"doError()--->onRecognizeFinish");
            mReceiveCallback.onRecordError();
        }
        // The event name carries the code, for example error 7 gives "on_error_7".
        AnalyticsReporter.trackEventWithValue("recognition", "on_error_" + error, "", 0);
        // Only error code 9 restarts the in-app trigger; any other code is logged.
        if (error == 9) {
            tryStartTrigger();
        } else {
            Log.i(TAG, "onError(): state: " + state + ", error: " + error);
        }

    }

    /**
     * Clears the trigger's timeout, listening flag and wakeup state. When the trigger is enabled
     * on a supported ROM, and it is global or hosted by MainEntryActivity, it broadcasts action 1
     * after 500 ms on the main looper.
     */
    private void tryStartTrigger() {
        Log.d(TAG, "try start trigger");
        InAppTriggerService.resetTimeout();
        InAppTriggerService.setIsListening(false);
        InAppTriggerLogger.getInstance().setWakeupState(false);
        if (InAppTriggerService.isEnabled() && RomUtils.isOpenRom()) {
            if(mContext != null && (InAppTriggerService.isGlobal()||mContext instanceof MainEntryActivity)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> InAppTriggerService.sendActionBroadcast(mContext, 1), 500);
            }
            InAppTriggerLogger.getInstance().setWakeupState(false);
        }
    }

    /**
     * 部分识别结果回调
     *
     * @param results 部分识别结果
     */
    private void doPartialResults(Bundle results) {
        // Any exception, for example from a null bundle, is logged as a warning and the partial
        // update is dropped.
        try {
            // 获取语音转文字识别结果，并展示在界面上
            ArrayList<String> partialResults = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String partialText = null;
            if (partialResults != null) {
                // Only the first hypothesis is used; an empty list throws here, and the catch
                // below turns that into a warning.
                partialText = partialResults.get(0);
            }

            if (!StringUtil.isEmpty(partialText)) {
                // Any non-empty partial text clears the SMS flow's waiting flag.
                if (mCurrMod instanceof SmsFlow) {
                    if (((SmsFlow) mCurrMod).waitingRecognize) {
                        ((SmsFlow) mCurrMod).waitingRecognize = false;
                    }
                }
                mPartialResult = partialText;
                Log.i(TAG, "doPartialResults(): state: " + state + "  str:" + partialText);
                showAsrText(mPartialResult);
            } else {
                Log.w(TAG, "onPartialResults: null recognition results");
            }
        } catch (Exception e) {
            Log.w(TAG, "onPartialResults except" + e.getMessage());
        }

    }

    /**
     * 返回识别结果
     *
     * @param results 识别结果
     */
    private void doResults(final Bundle results, boolean isText) {

        try {
            // Raw NLU string that travels with the result; it may be absent, in which case
            // processLasfNluForGame returns at once.
            final String result = results.getString("nlp_result_origin");
            Log.i(TAG, " RecognitionModel onResults(): current state[" + state + "]");
            // A malformed JSON string makes this throw, and the outer catch then abandons the
            // whole result.
            processLasfNluForGame(result);

            //接受传入好友信息
            if (mCurrMod != null && "$contact".equalsIgnoreCase(mAstContext.getRequestKey())
                    && (mCurrMod instanceof CallModule || mCurrMod instanceof SmsFlow)) {
                if(!mCurrMod.gameState.isFinished()){
                    mCurrMod.resetParm("contactObj", result);
                }
            }

            // The trigger is restarted for every result before any routing happens.
            tryStartTrigger();

            try {
                Log.i(TAG, "onResults(): current state[" + state + "]");
                final String fResult = getFinalStrResults(results);

                // Stored so other components can read the most recent normalised query.
                AsrNluManager.INIT.lastQueryStr = fResult;
                if (mAsrListener != null) {
                    // The state is reset here because this path returns before the reset at the
                    // end of the method.
                    setState(STATE_NORMAL);
                    mAsrListener.onResults(fResult);
                    return;
                }
                mPartialResult = fResult;
                // Recognizer results were already shown as partial text; only typed input is
                // echoed here.
                if(isText) {
                    showAsrText(fResult);
                }
                if (mReceiveCallback != null) {
                    Log.w(TAG,"onResults()--->onRecognizeFinish");
                    mReceiveCallback.onRecordComplete();
                }
                // When not logged in, processing stops after the record-complete notice and no
                // skill runs; with a null context the check is skipped.
                if (mContext != null) {
                    if (!LenovoIDSdkBiz.INIT.isLogin(mContext)) {
                        return;
                    }
                }
                //localTrigger
                if(InAppTriggerService.isFeatureSupported() && InAppTriggerService.isEnabled()) {
                    InAppTriggerService.setQuery(fResult);
                }

                boolean noSmoothlyUpToScreen = results.getBoolean("noSmoothlyUpToScreen", false);

                Log.d(TAG, " final result: " + fResult);

                // hide_speech true appends the final text as an answer-side title item. Otherwise,
                // when queryChange is set, the pre-change rawQuery is shown as the user's text.
                boolean hideSpeech = results.getBoolean("hide_speech", false);
                try {
                    if(!hideSpeech) {
                        boolean changeQuery = results.getBoolean("queryChange");
                        if (changeQuery) {
                            String preQuery = results.getString("rawQuery");
                            if (!StringUtil.isEmpty(preQuery)) {
                                showAsrText(preQuery);
                            }
                        }
                    }else {
                        appendAnswer(new DialogTitleItem(fResult));
                    }

                    if(mContext == null){
                        return;
                    }
                    // Passed to MainControl so the selected skill can use a thinking placeholder.
                    ThinkingAnimationItem item = new ThinkingAnimationItem();
                    boolean isGame = PrefsUtil.getBoolean(mContext, "Game_mode", false);
                    // The previous skill is offered the text first. Only when there is none, it
                    // has finished, or it declines is the request key cleared and a new skill
                    // chosen from the final text and the raw NLU string.
                    if (mCurrMod == null || mCurrMod.gameState.isFinished() || !mCurrMod.handleAsrResult(mAstContext, fResult, mAstContext.getRequestKey())) {
                        mAstContext.setRequestKey(null);
                        Log.i(TAG, "start to handle ASR result");
                        mCurrMod = mMainControl.handleAsrResult(mAstContext, item,fResult, result);
                        // Outside game mode, a call skill launched inside MainEntryActivity takes
                        // its contact from the launching intent's "name" extra.
                        if(!isGame) {
                            if (mContext instanceof MainEntryActivity && mCurrMod instanceof CallModule) {
                                String name = ((MainEntryActivity) mContext).getIntent().getStringExtra("name");
                                if (!StringUtil.isEmpty(name)) {
                                    mCurrMod.resetParm("$contact", name);
                                }
                            }
                        }
                    }

                    Log.d(TAG, " mCurrMod " + mCurrMod);
                    // The skill's rule type is reported to analytics only when it is non-empty.
                    String keyType = mCurrMod.extras.getStringExtra("rule_type");
                    Log.d(TAG, "keyType: " + keyType);
                    AvatarHelper.trackEvent("User_interaction", "Information_output", EventData.Param.chatOutput(mCurrMod, false));

                    if (!StringUtil.isEmpty(keyType)) {
                        AnalyticsReporter.trackEventWithValue("module", keyType, "", 0);
                    }

                    // An accessibility flow restarts the service's operation and forces the normal
                    // display mode before it runs.
                    if (mCurrMod instanceof AccessibilityFlowTask) {
                        if (LVAccessibilityService.getServiceInstance() != null) {
                            LVAccessibilityService.getServiceInstance().resetOperation();
                        }
                        mCurrMod.resetParm("isShowMode", "normal");
                    }
                    // In game mode, a skill with a non-zero type and no pending request key is
                    // wrapped in ConfirmExitSkill, so it runs through that wrapper.
                    if (isGame && mCurrMod.getSkillType() != 0
                            && StringUtil.isEmpty(mAstContext.getRequestKey())) {
                        mCurrMod = new ConfirmExitSkill(mCurrMod);
                    }

                    //当前主模块为非同步模块时，才会检查锁屏界面
                    if (null != mCurrMod && !mCurrMod.isInteractive()) {
                        if (SystemStateUtil.isKeyguardSecureAndLocked(mContext)) {
                            Log.d(TAG, "in keyguard secure: ");
                            if (!meetTrustCondition()) {
                                setState(STATE_NORMAL);
                                appendAnswer(new DialogTitleItem("请先解锁"));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    KeyguardManager keyguardManager =
                                            ((KeyguardManager) mAstContext.getContext().getSystemService(Context.KEYGUARD_SERVICE));
                                    keyguardManager.requestDismissKeyguard((Activity) mAstContext.getContext(), null);
                                }
                                mAstContext.speak("请先解锁", false, new SpeakCallback() {
                                    @Override
                                    public void onDone() {

                                    }

                                    @Override
                                    public void onError(int code) {
                                        Log.d(TAG, "in keyguard secure onError  "+code);
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }
                                });
                                return;
                            }
                        } else {
                            // A lock screen that is not secure is dismissed before the skill runs.
                            unlockScreen();
                        }

                    }
                    try {
                        Log.i(TAG, "executing module: " + mCurrMod.getClass().getName());
                        SkillResult skillResult = null;
                        // A refused permission returns here, before the state reset and the
                        // itemFinish flag at the end.
                        if(!(new SkillPermissionRequest(mCurrMod, mAstContext).checkPermission())){
                            return;
                        }
                        // Accessibility flows are not executed here: a supported pad shows the
                        // accessibility view in the chat, other devices open the float activity
                        // with the query.
                        if (mCurrMod instanceof AccessibilityFlowTask) {
                            if (RomUtils.isPadSupportedByApp()) {
                                appendAnswer(AsrNluManager.INIT.showAccessibilityView(mAstContext));
                            } else {
                                FloatWindowBiz.INIT.startFloatActivity(mContext, fResult);
                            }
                            return;
                        }else{
                            skillResult = mCurrMod.execute(mAstContext);
                        }


                        if (skillResult != null) {
                            appendAnswer(skillResult);
                        } else {
                            // A SmartConnectModule that returned nothing is re-parsed by
                            // AIGCAdapter with mPartialResult, which here equals fResult, then
                            // executed once more; its answer is appended only if non-null.
                            if(mCurrMod instanceof SmartConnectModule) {
                                mCurrMod = (BaseSkill)AIGCAdapter.parseModule(mCurrMod, mPartialResult);
                                if(mCurrMod!=null){
                                    skillResult = mCurrMod.execute(mAstContext);
                                }
                                if(skillResult!=null){
                                    appendAnswer(skillResult);
                                }
                            }

                            Log.d(TAG,"mod answer is null: ");
                        }
                        // The system-settings agent is unbound after every execution of that
                        // skill.
                        if (mCurrMod instanceof SystemSetHandler) {
                            ((SystemSetHandler) mCurrMod).unbindAgentService();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "execute mode error: " + e.getMessage());
                    } catch (OutOfMemoryError e) {
                        Log.e(TAG, "OOM error: " + e.getMessage());
                    }
                    // Runs after both success and caught failures, marking the turn finished for
                    // readers of the itemFinish preference.
                    setState(STATE_NORMAL);
                    PrefsUtil.putBoolean(mContext, "itemFinish", true);
                } catch (Exception e) {
                    Log.w(TAG, "handle results error: " + e.getMessage());
                }
            } catch (Exception e) {
                Log.w(TAG, "handle results error: " + e.getMessage());
            }
        } catch (Exception e) {
            Log.w(TAG, "handle results error: " + e.getMessage());
        }
    }


    // 接收回调，更新音量条
    private void doRmsChanged(float rmsdB) {
        // Forwards the level directly on the recognizer's thread, unlike the chat updates, which
        // are posted.
        if (mReceiveCallback != null) {
            mReceiveCallback.onVolumeChanged(rmsdB);
        }
    }



    /**
     * Needs the UI callback. While an SMS flow is requesting content, the text also becomes the
     * message body, then the visible text is updated on the main thread.
     */
    public void showAsrText(String query) {
        if (mReceiveCallback == null) {
            return;
        }
        if (mCurrMod != null && mCurrMod instanceof SmsFlow) {
            if (((SmsFlow) mCurrMod).requestingContent) {
                ((SmsFlow) mCurrMod).setSmsContent(query);
            }
        }

        if(mMainHandler!=null && mMainHandler.getLooper()!=null && mReceiveCallback!=null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mReceiveCallback.updatePartialText(query);
                }
            });
        }
    }

    private void setState(int state) {
        Log.i(TAG, "setState(): current state[" + getState() + "]  to " + state
                + "] ");
        this.state = state;
    }


    /**
     * Keeps only the first hypothesis. Example: "打开歪伐，" becomes "打开歪伐。", then "打开wifi。", and when
     * NetworkUtils.getNetworkType returns 0, "打开wifi". A missing or empty list yields "".
     */
    private String getFinalStrResults(Bundle results) {

        ArrayList<String> partialResults = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String finalText = "";
        if (partialResults != null && partialResults.size() > 0) {
            finalText = partialResults.get(0);
            // An empty first hypothesis is returned as it is, skipping every substitution below.
            if(StringUtil.isEmpty(finalText)){
                return finalText;
            }
            if (finalText.length() >= 1 && finalText.charAt(finalText.length() - 1) == '，') {
                finalText = finalText.substring(0, finalText.length() - 1) + "。";
            }
        }
        Log.d(TAG, "getFinalStrResults:" + finalText);
        if (finalText.contains("歪伐")) {
            finalText = finalText.replace("歪伐", "wifi");
        }

        if ( mContext != null && NetworkUtils.getNetworkType(mContext) == 0) {
            if (finalText.length() >= 1 && finalText.charAt(finalText.length() - 1) == '。') {
                finalText = finalText.substring(0, finalText.length() - 1);
            }
        }

        return finalText;
    }

    public int getState() {
        return state;
    }

    /**
     * 在游戏界面用于处理nlp返回的结果
     *
     * @throws Exception
     */
    private void processLasfNluForGame(String result) throws Exception {
        if (StringUtil.isEmpty(result)) {
            return;
        }
        Log.i(TAG, " RecognitionModel processLasfNluForGame():lasfNlu[" + result + "]");
        //接受传入好友信息
        if (getCurrMod() != null && "$contact".equalsIgnoreCase(mAstContext.getRequestKey())) {
            if (getCurrMod() instanceof CallModule || getCurrMod() instanceof SmsFlow) {
                if(!getCurrMod().gameState.isFinished()){
                    getCurrMod().resetParm("contactObj", result);
                }
            }
        }
        if (result.contains("{") && result.contains("}")) {
            JSONObject json = new JSONObject(result);
            JSONObject extObj = json.optJSONObject("ext");
            if (extObj == null) {
                return;
            }
            String gender = extObj.optString("gender");
            if ("Male".equals(gender)) {
                PrefsUtil.putInt(mContext, "GAME_SEX", 1);
            }
            if ("Female".equals(gender)) {
                PrefsUtil.putInt(mContext, "GAME_SEX", 2);
            }

        }
    }

    /**
     * Passing null restores the normal skill-routing path in doResults.
     */
    public void setAsrListener(AsrListener asrListener) {
        this.mAsrListener = asrListener;
    }

    /** The key of the reply that the running skill waits for is the chat's own (ChatController.setRequestKey). */
    public void setRequestKey(String requstKey) {
        mAstContext.setRequestKey(requstKey);
    }
    /**
     * The given skill gets the first chance at the next final result.
     */
    public void setCurrMod(BaseSkill mod){
        this.mCurrMod = mod;
    }

    public BaseSkill getCurrMod() {
        return mCurrMod;
    }

    public void stopListening(String cacel) {
        cancelRecognize(cacel);
    }

    /**
     * True only when Bluetooth unlock is enabled and at least one trusted entry exists.
     */
    private boolean meetTrustCondition() {
        return (Settings.getBluetoothUnlockState()
                && Settings.getTrustList().size() > 0);
    }

    /**
     * Passes 300 to MainControl when playBeep is true, otherwise 0.
     */
    public void startASR(final String initAnser, final String askResult, String query, boolean playBeep) {
        if (mMainControl != null) {
            mMainControl.startAsr(this, initAnser, askResult, query, playBeep?300:0);
        }
    }

    /**
     * 取消语音输入
     */
    public void cancelRecognize(String action) {

        try {
            Log.i(TAG, "cancelRecognize(): current state [" + state + "] ");
            mMainControl.cancelAsr(action);
            setState(STATE_NORMAL);
            if (mReceiveCallback != null) {
                Log.w(TAG,"cancelRecognize()--->onRecognizeFinish");
                mReceiveCallback.onRecordStop();
            }
            Log.d(TAG, "cancelRecognize  STATE_NORMAL");
            AsrNluManager.INIT.startRecognize("");
        } catch (Exception e) {
            Log.w(TAG, "cancel recognize failed: " + e.getMessage());
        }
    }

    /**
     * Removes the last NLU item from the chat on the main thread; it is skipped without a handler
     * or callback.
     */
    public void removeLoading() {
        if (mMainHandler != null && mMainHandler.getLooper() != null && mReceiveCallback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mReceiveCallback.removeLastNluBean();
                }
            });
        }
    }


    /**
     * The values 2, 3 and 4 are only compared for equality, so only their distinctness matters.
     */
    private static final int STATE_NORMAL = 2;  // 正常状态

    private static final int STATE_WAIT_SPEAK = 3; // 识别已经准备好，但是用户还没开始说话

    private static final int STATE_SPEAKING = 4;   // 用户说话

    /**
     * Wraps the text as a chat message and appends it on the main thread.
     */
    public void onAddMessage(final String query){
        if (mMainHandler != null && mMainHandler.getLooper() != null && mReceiveCallback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mReceiveCallback.appendBean(ChatMessageFactoryKt.createTextMessage(query));
                }
            });
        }
    }

    /**
     * Replaces the current skill with a fresh AccessibilityFlowTask carrying the result and
     * needStartIntent false, executes it directly, marks it not in show mode and appends it. A
     * null answer or any other failure is logged.
     */
    public void continueAccessForAvatar(String accessResult) {
        try {
            if (StringUtil.isEmpty(accessResult)) {
                Log.w(TAG, "accessData is empty: ");
                return;
            }
            Log.d(TAG, "continueAccess: " + accessResult);
            mCurrMod = new AccessibilityFlowTask();
            mCurrMod.extras.putExtra("object", accessResult);
            mCurrMod.extras.putExtra("needStartIntent", false);
            SkillResult answer = mCurrMod.execute(mAstContext);
            answer.put("isShowMode", false);
            appendAnswer(answer);
        } catch (Exception e) {
            Log.e(TAG, "continueAccess error: " + e.getMessage());
        }
    }

    /**
     * The settings agent is unbound here only in pad-compat mode. The method then nulls the
     * context, controllers, skill, sound manager and ASR listener, and releases the media player.
     * The main handler and UI callback are kept.
     */
    public void onRelease(){
        if (RomUtils.isPadCompat()) {
            if (mCurrMod != null && mCurrMod instanceof SystemSetHandler) {
                ((SystemSetHandler) mCurrMod).unbindAgentService();
            }
        }
        if(mContext!=null) {
            mContext = null;
        }
        if(mAstContext!=null){
            mAstContext = null;
        }
        if(mMainControl!=null){
            mMainControl = null;
        }
        if(mCurrMod!=null){
            mCurrMod = null;
        }
        if(mSoundManager!=null){
            mSoundManager = null;
        }
        if(mAsrListener!=null){
            mAsrListener = null;
        }
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /*--------------------
                addMessage
    ----------------------*/
    public void appendAnswer(final SkillResult absDialog){
        if(mMainHandler!=null && mMainHandler.getLooper()!=null && mReceiveCallback!=null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mReceiveCallback.onNluResult(absDialog, absDialog.createTime);
                }
            });
        }
    }

    /**
     * Removes the given message on the main thread under the same handler and callback conditions
     * as appendAnswer.
     */
    public void onRemoveMessage(final ChatMessageBean messageBean){
        if(mMainHandler!=null && mMainHandler.getLooper()!=null && mReceiveCallback!=null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mReceiveCallback.removeBean(messageBean);
                }
            });
        }
    }

    /**
     * Acts only when the keyguard is showing but not secure. On Android O and later it requests
     * dismissal with logging callbacks; earlier it disables the keyguard through a KeyguardLock
     * and reports the unlock. Any exception, such as a context that is not an Activity, is logged.
     */
    private void unlockScreen(){
        try {
            Log.i(TAG, "unlockScreen: ");
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null && !keyguardManager.isKeyguardSecure() && keyguardManager.inKeyguardRestrictedInputMode()) {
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
                    KeyguardManager.KeyguardLock kl = keyguardManager.newKeyguardLock("LeVoice");
                    kl.disableKeyguard(); // 解锁
                    Log.d(TAG, "disable Keyguard: ");
                    AnalyticsReporter.trackEventWithValue("float_window","unlock_screen","",0);
                }

            }

        }catch (Exception e){
            Log.e(TAG, "unlockScreen error: "+e.getMessage());
        }

    }



}
