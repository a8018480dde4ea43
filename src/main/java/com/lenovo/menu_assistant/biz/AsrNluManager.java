/*
 * INIT is a process-wide singleton that joins speech recognition and typed questions to a chat
 * pipeline. init or initImage must run first: each builds a chat context (AstContextImp) and one
 * listener, either the text-only RecognitionListenerImp or the image-aware
 * ImageRecognitionListenerImp, and nulls the other one. Until then, and again after release,
 * startAsr logs an error and returns and textToAnalysis does nothing. Most public methods pass
 * their call on to whichever listener exists. The enum also keeps session state (conversation id,
 * question/answer and NLP history, last query, current AIGC dialog) and drives the GIF, SVGA and
 * APNG animations for the voice UI.
 */
package com.lenovo.menu_assistant.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.levoice.asr.ASRUtils;
import com.lenovo.levoice.trigger.InAppTriggerService;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.AIGCPageResultBean;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.PowerGuideActivity;
import com.lenovo.oaid.ServerReportBiz;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import unnamed.SystemSettingCard;
import unnamed.DialogTitleItem;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.ChatRecord;
import unnamed.SoundManager;
import unnamed.ChatController;
import unnamed.DocChatModule;
import unnamed.SpeakCallback;
import unnamed.AsrListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.RomUtils;
import unnamed.AigcDialog;
import unnamed.AigcHistoryDialog;
import unnamed.AsrNluListener;
import unnamed.AigcChatController;
import unnamed.AIAnswerListener;
import unnamed.PrefsUtil;
import com.bumptech.glide.load.engine.GlideException;
import unnamed.MainControl;
import com.bumptech.glide.request.RequestListener;
import unnamed.SkillResult;
import com.bumptech.glide.RequestManager;
import unnamed.BaseSkill;
import unnamed.CitationSpanUtils;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import io.noties.markwon.Markwon;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import unnamed.ImageLoader;
import com.bumptech.glide.load.DataSource;

/**
 * Having a single constant makes INIT the only instance, so every caller shares the fields below;
 * the code itself also reaches them through AsrNluManager.INIT.
 */
public enum AsrNluManager {
    INIT;

    /**
     * Full-width period, question mark and comma that fixResultStr removes from recognized text.
     */
    private static final String KEY_FLAG1 = "。";
    private static final String KEY_FLAG2 = "？";
    private static final String KEY_FLAG3 = "，";

    /**
     * Passed to stopListening, this makes isAsrSendResult return false until the next startAsr
     * clears stopReason.
     */
    public static final String REASON_USER_CANCEL = "user_cancel";
    /**
     * Default start reasons; startAsr uses them only when reason is still empty, choosing by the
     * auto flag.
     */
    private static final String REASON_AUTO = "auto_asr_start";
    private static final String REASON_CLICK = "mic_click_start";
    public static final int LIMIT_LENGTH = 1000;

    public static int curEnergy;
    /**
     * Launch-source code, default 1; initSourceMain sets it from the launching intent's action, or
     * setSourceValue sets it directly.
     */
    public int sourceMainActivity = 1;
    private String mAction;
    private boolean mIsAuto;
    private Context mContext;

    private RecognitionListenerImp recognition;
    private ImageRecognitionListenerImp imageRecognition;
    /**
     * A new conversation id is the current time in milliseconds as a string; restSession makes a
     * new one, and init or initImage do so only if the id has been set to empty.
     */
    private String CID = "" + System.currentTimeMillis();
    private SVGAParser svgaParser;
    private APNGDrawable apngDrawable;
    private SVGAImageView svgaImageView;
    private GifDrawable gifDrawable;
    private SkillResult curPlayTTSDialog;//用来控制声音同步播放
    private int modelType = 0;
    /**
     * Setting cards keyed by tool title; setDlgDisable looks them up and release clears the map.
     */
    public HashMap<String, SystemSettingCard> dlgMaps = new HashMap<>();

    /**
     * The message that removeLastMessage asks the active listener to remove; release sets it to
     * null.
     */
    public ChatMessageBean lastChatBean;
    /**
     * Start reason handed to startASR; startRecognize sets it, and startAsr only fills it when it
     * is empty.
     */
    public String reason = "";
    public String lastQueryStr; //保存上一个提问
    /**
     * Reason given to the last stopListening call; startAsr resets it to empty.
     */
    private String stopReason = "";
    private SkillResult chatAbsDialog;//AIGC的dialog
    /**
     * Entries come in pairs, a user object then an assistant object, each holding "content" and
     * "role".
     */
    private JSONArray jsonArray = new JSONArray(); //保存对话记录
    private JSONArray nlpJsonArray = new JSONArray();// nlp调用历史记录

    private SoundManager mSoundManager;
    private Handler mMainHandler;
    private Markwon markwon;
    private boolean isVoice;//是否是语音提问
    private AstContextImp mAstContext;
    /**
     * Plain flag read through isAIGCScroll; nothing in this enum acts on it.
     */
    private boolean isAIGCScroll;//AIGC滚动
    /**
     * The AIGC dialog last passed to setCurRefreshDlg; it is refreshed when a different one
     * replaces it.
     */
    private AigcDialog curRefreshDlg;

    /**
     * Builds a Bundle shaped like an ASR result, so typed text follows the same path as recognized
     * speech; like a recognized one, it stays the last result (onResults delivers it again). TTS
     * is stopped first. A typed query also stops any running recognition so the two inputs do not
     * overlap.
     */
    private Bundle getBundle(String resultStr) {
        stopTTS();
        Log.d(TAG, "textToAnalysis isVoice " + isVoice);
        ASRUtils asrUtils = ASRUtils.getInstance();
        boolean isRecognizing = asrUtils.isRecognizing();
        Log.d(TAG, "isRecognizing: " + isRecognizing);
        if (isRecognizing && !isVoice) {
            asrUtils.stopRecognition();
        }
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(resultStr);
        // Same key as the platform SpeechRecognizer result list, so a listener reads this one-item
        // list just as it reads real recognition results.
        bundle.putStringArrayList("results_recognition", list);
        bundle.putBoolean("noSmoothlyUpToScreen", true);
        asrUtils.setBundle(bundle);
        return bundle;
    }

    /**
     * Always shows the UI; does nothing when neither listener exists.
     */
    public void textToAnalysis(String resultStr, boolean isVoice) {
        if (recognition != null || imageRecognition != null) {
            textToAnalysis(resultStr, isVoice, true);
        }
    }

    /**
     * isVoice is stored before dispatch because getBundle reads it. At most one listener is
     * non-null, since init and initImage each null the other, so only one branch runs and
     * getBundle, with its TTS stop, runs once.
     */
    public void textToAnalysis(String resultStr, boolean isVoice, boolean isShowUI) {
        if (recognition != null || imageRecognition != null) {
            this.isVoice = isVoice;
            if (imageRecognition != null) {
                imageRecognition.textToAnalysis(getBundle(resultStr), isShowUI);
            }
            if (recognition != null) {
                recognition.textToAnalysis(getBundle(resultStr), isShowUI);
            }
        }
    }

    /**
     * Builds the text-only pipeline. The sound manager, handler and parser are created once and
     * kept across calls, while the chat context and listener are new on every call and share the
     * same listeners and main handler.
     */
    public void init(Context context, AsrNluListener asrNluListener, AIAnswerListener aiAnswerListener) {
        mContext = context;
        if (mSoundManager == null) {
            mSoundManager = SoundManager.getInstance();
        }
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        if (TextUtils.isEmpty(CID)) {
            CID = "" + System.currentTimeMillis();
        }
        if (svgaParser == null) {
            svgaParser = SVGAParser.Companion.shareParser();
        }
        mAstContext = new AstContextImp(context, mMainHandler, asrNluListener, aiAnswerListener);
        recognition = new RecognitionListenerImp(mAstContext, mMainHandler, mSoundManager);
        recognition.init(context, aiAnswerListener);
        imageRecognition = null;
        markwon = Markwon.create(context);
        Log.d(TAG, "do init: ");
    }

    /**
     * Same as init, but builds the image listener with the chat LiveData and record list, and
     * nulls the text-only listener.
     */
    public void initImage(Context context, AsrNluListener asrNluListener, AIAnswerListener aiAnswerListener, LiveData<List<ChatMessageBean>> liveData, List<ChatRecord> chatList) {
        mContext = context;
        if (mSoundManager == null) {
            mSoundManager = SoundManager.getInstance();
        }
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        if (TextUtils.isEmpty(CID)) {
            CID = "" + System.currentTimeMillis();
        }
        if (svgaParser == null) {
            svgaParser = SVGAParser.Companion.shareParser();
        }
        mAstContext = new AstContextImp(context, mMainHandler, asrNluListener, aiAnswerListener);
        imageRecognition = new ImageRecognitionListenerImp(mAstContext, mMainHandler, mSoundManager, liveData, chatList);
        imageRecognition.init(context, aiAnswerListener);
        recognition = null;
        markwon = Markwon.create(context);
        Log.d(TAG, "do init: ");
    }

    private static final String TAG = "AsrNluManager";

    /**
     * Cancels whatever module the active listener reports; no-op without one.
     */
    public void cancleCurModule() {
        if (getCurrMod() != null) {
            getCurrMod().cancel();
        }
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * 添加进去
     */
    public void addToMap(String key, SystemSettingCard dialogCard) {
        // A second card under the same title replaces the first, so setDlgDisable acts on the one
        // stored last.
        dlgMaps.put(key, dialogCard);
    }


    /**
     * Each listener gets onRelease before its reference is dropped. The histories become empty
     * arrays rather than null, so later putQAHistory and putNlpHistory calls still work. CID,
     * lastQueryStr, reason, stopReason and the sound manager are not touched.
     */
    public void release() {
        if (mContext != null) {
            mContext = null;
        }
        if (recognition != null) {
            recognition.onRelease();
            recognition = null;
        }
        if (imageRecognition != null) {
            imageRecognition.onRelease();
            imageRecognition = null;
        }

        if (mMainHandler != null) {
            mMainHandler = null;
        }

        if (mAstContext != null) {
            mAstContext = null;
        }

        if (curPlayTTSDialog != null) {
            curPlayTTSDialog = null;
        }
        if (lastChatBean != null) {
            lastChatBean = null;
        }
        jsonArray = new JSONArray();
        if (dlgMaps != null) {
            dlgMaps.clear();
        }

        nlpJsonArray = new JSONArray();
        if (markwon != null) {
            markwon = null;
        }
        if (chatAbsDialog != null) {
            chatAbsDialog = null;
        }
        if (curRefreshDlg != null) {
            curRefreshDlg = null;
        }
    }

    public void setAIGCScroll(boolean isAIGCScroll) {
        this.isAIGCScroll = isAIGCScroll;
    }

    /**
     * Chooses the night or day animation by dark mode, without disk caching or transformation, and
     * keeps the loaded GifDrawable so stopVoiceGif can stop it.
     */
    public void loadVoiceGif(ImageView voiceGif) {
        if (voiceGif == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        int resId = R.drawable.anim_aigc_voice_play_night;
        RequestManager builder = Glide.with(voiceGif.getContext());
        if (!RomUtils.isDarkMode(voiceGif.getContext())) {
            resId = R.drawable.anim_aigc_voice_play;
        }
        // Resumes any paused requests on this view's request manager so that the load below is not
        // held back.
        builder.resumeRequests();
        builder.load(resId)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only a GIF result is kept and set to loop without a practical end.
                        // Returning false leaves Glide to put the drawable into the view as usual.
                        if (resource instanceof GifDrawable) {
                            gifDrawable = (GifDrawable) resource;
                            gifDrawable.setLoopCount(Integer.MAX_VALUE);
                        }
                        return false;
                    }
                })
                .into(voiceGif);
    }

    /**
     * Stops only the GIF captured by the most recent loadVoiceGif.
     */
    public void stopVoiceGif() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    /**
     * Resets the last SVGA view set by loadSvga: loops back to 1, content cleared and callback
     * removed. The field still points at the view.
     */
    public void stopSvga() {
        if (svgaImageView != null) {
            Log.d(TAG, "stopAnimation");
            svgaImageView.stopAnimation();
            svgaImageView.setLoops(1);
            svgaImageView.clearAnimation();
            svgaImageView.clear();
            svgaImageView.setCallback(null);
        }
    }

    /**
     * The view is stored in a field, and both the decode completion and the delayed start act on
     * that field, so they reach whichever view the most recent call stored.
     */
    public void loadSvga(SVGAImageView svgaImageView, String animationUrl) {
        if (svgaImageView == null) {
            return;
        }
        Log.i(TAG, "loadSvga " + animationUrl);
        this.svgaImageView = svgaImageView;
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                Log.d(TAG, "svga play finished");
            }

            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        if (svgaParser == null) {
            svgaParser = SVGAParser.Companion.shareParser();
        }
        svgaParser.decode(animationUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                SVGADynamicEntity callback = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(svgaVideoItem, callback);
                AsrNluManager.this.svgaImageView.setImageDrawable(drawable);
                // A loop count of 0 makes SVGAImageView repeat the animation without end until
                // stopSvga sets it back to 1.
                AsrNluManager.this.svgaImageView.setLoops(0);
                AsrNluManager.this.svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                Log.w(TAG, "onError ");
            }
        }, null);
        // A second start 500 ms later on the view the field then holds. It runs whether or not
        // decoding has finished or failed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AsrNluManager.this.svgaImageView.startAnimation();
            }
        }, 500);
    }

    /**
     * The drawable is read 500 ms after the load request. If the APNG is not in the view by then,
     * it is not started and stopApng has nothing to stop.
     */
    public void loadApng(ImageView apngView, String animationUrl) {
        if (apngView == null || TextUtils.isEmpty(animationUrl)) {
            return;
        }
        ImageLoader.getInstance().load(animationUrl, apngView);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (apngView != null) {
                    apngDrawable = apngView.getDrawable() instanceof APNGDrawable ? (APNGDrawable) apngView.getDrawable() : null;
                    if (apngDrawable != null) {
                        apngDrawable.setLoopLimit(Integer.MAX_VALUE);
                        apngDrawable.start();
                    }
                }
            }
        }, 500);
    }

    /**
     * Stops only the APNG captured by the last loadApng whose delayed check found one.
     */
    public void stopApng() {
        if (apngDrawable != null) {
            apngDrawable.stop();
        }
    }

    /**
     * 用于连续提问
     */
    public void continueExecuteModule(BaseSkill mod) {
        // Shows lastQueryStr again as a user message, then resends it as a voice query with UI.
        // The mod argument is not read. Since at most one listener exists, only one of the two
        // blocks fires.
        if (recognition != null && !TextUtils.isEmpty(lastQueryStr)) {
            recognition.onAddMessage(lastQueryStr);
            INIT.textToAnalysis(lastQueryStr, true);
        }

        if (imageRecognition != null && !TextUtils.isEmpty(lastQueryStr)) {
            imageRecognition.onAddMessage(lastQueryStr);
            INIT.textToAnalysis(lastQueryStr, true);
        }
    }

    /**
     * Behaves like continueExecuteModule: it replays lastQueryStr, not content.
     */
    public void continueAccess(String content) {
        if (recognition != null && !TextUtils.isEmpty(lastQueryStr)) {
            recognition.onAddMessage(lastQueryStr);
            INIT.textToAnalysis(lastQueryStr, true);
        }

        if (imageRecognition != null && !TextUtils.isEmpty(lastQueryStr)) {
            imageRecognition.onAddMessage(lastQueryStr);
            INIT.textToAnalysis(lastQueryStr, true);
        }
    }

    /**
     * Only the text-only listener handles avatar follow-ups; with the image listener active this
     * does nothing.
     */
    public void continueAccessForAvatar(String content) {
        if (recognition != null) {
            recognition.continueAccessForAvatar(content);
        }
    }


    /**
     * Runs only when the text-only listener exists. The text is sent as typed input (isVoice
     * false), so getBundle stops any recognition still running.
     */
    public void textAccess(String content) {
        if (recognition != null && !TextUtils.isEmpty(content)) {
            INIT.textToAnalysis(content, false);
        }
    }

    /**
     * Reads the bundle last stored in ASRUtils, which may be a real recognition result or one
     * built by getBundle, and hands it to the active listener.
     */
    public void onResults() {
        Bundle results = ASRUtils.getInstance().resultBundle();
        if (recognition != null && results != null) {
            recognition.onResults(results);
        }
        if (imageRecognition != null && results != null) {
            imageRecognition.onResults(results);
        }
    }

    /**
     * else-if: only one listener ever receives the module.
     */
    public void setCurrMod(BaseSkill curMod) {
        if (recognition != null) {
            recognition.setCurrMod(curMod);
        } else if (imageRecognition != null) {
            imageRecognition.setCurrMod(curMod);
        }
    }

    public BaseSkill getCurrMod() {
        if (recognition != null) {
            return recognition.getCurrMod();
        }
        if (imageRecognition != null) {
            return imageRecognition.getCurrMod();
        }
        return null;
    }

    /**
     * With no listener this returns 1, the state that startAsr logs as "init".
     */
    public int getMicState() {
        if (recognition != null) {
            return recognition.getState();
        }
        if (imageRecognition != null) {
            return imageRecognition.getState();
        }
        return 1;
    }

    public void setRequestKey(String requestKey) {
        if (recognition != null) {
            recognition.setRequestKey(requestKey);
        }
        if (imageRecognition != null) {
            imageRecognition.setRequestKey(requestKey);
        }
    }

    public boolean isTTSPlaying() {
        return MainControl.getInstance().isTtsPlaying();
    }

    public boolean isAuto() {
        return mIsAuto;
    }

    /**
     * Despite the name this sets the auto flag that isAuto returns and startAsr overwrites.
     */
    public void isAudio(boolean tAudio) {
        mIsAuto = tAudio;
    }

    /**
     * The current module is cancelled (unless it waits for the reply that this listening takes)
     * and the fields are updated even when the init check below fails. Clearing stopReason makes
     * isAsrSendResult() true again for this session.
     */
    public void startAsr(String action, boolean mIsAuto) {
        stopReason = "";
        // 取消当前任务
        if (getCurrMod() != null && (mAstContext == null || TextUtils.isEmpty(mAstContext.getRequestKey()))) {
            getCurrMod().cancel();
        }
        mAction = action;
        this.mIsAuto = mIsAuto;
        isVoice = true;
        if (mContext == null || TextUtils.isEmpty(mAction) || mAstContext == null || (recognition == null && imageRecognition == null)) {
            Log.e(TAG, "Do startAsr init error");
            return;
        }
        // With Bluetooth audio available, both the audio-focus request and the start sound are
        // skipped.
        boolean isBluetoothEnable = BlueUtil.isBluetoothAvaliable();
        if (null != mSoundManager && !mSoundManager.inCall && !isBluetoothEnable) {
            //不处于通话状态，抢占焦点
            mSoundManager.requestAudioFocus();
        }
        int state;
        // Reads the state from the image listener when it exists, otherwise from the text-only
        // one.
        if (imageRecognition == null) {
            state = recognition.getState();
        } else {
            state = imageRecognition.getState();
        }
        Log.d(TAG, "state: " + state);
        // Listening starts only from state 1 or 2; any other state ends the call after the focus
        // request.
        if (state == 1 || state == 2) {
            Log.d(TAG, "state: " + (state == 1 ? "init" : "normal"));
            boolean isFirst = false;
            // The first-start sound is used only on an open ROM without Bluetooth, when the action
            // is one of the two trigger actions; the same flag goes to startASR.
            if (RomUtils.isOpenRom() && !isBluetoothEnable && ("com.lenovo.levoice.action.TRIGGER_SVA".equals(mAction) || "android.intent.action.InAppTrigger".equals(mAction))) {
                isFirst = true;
            }
            final boolean tIsFirst = isFirst;
            if (!isBluetoothEnable && null != mSoundManager) {
                // The sound plays on a new thread, so startASR below runs without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "playding " + mAction);
                        if (tIsFirst) {
                            mSoundManager.playSound(R.raw.wav_asrbegin_first, false);
                        } else {
                            mSoundManager.playSound(R.raw.wav_asrbegin, false);
                        }
                    }
                }).start();
            }
            if (InAppTriggerService.isFeatureSupported() && RomUtils.isOpenRom()) {
                InAppTriggerService.sendActionBroadcast(mContext, 2);
            }
            // reason keeps any value from startRecognize or an earlier call; the default is chosen
            // only while it is empty.
            if (TextUtils.isEmpty(reason)) {
                reason = mIsAuto ? REASON_AUTO : REASON_CLICK;
            }

            // Auto starts map the action to a mode through updateAsrMode; click starts always use
            // "all". The scene is always "cmd".
            if (imageRecognition != null) {
                imageRecognition.startASR(mIsAuto ? updateAsrMode(mAction) : AsrNluManager.VDM
                        , AsrNluManager.SCE
                        , reason
                        , isFirst);

            } else {
                if (recognition != null) {
                    recognition.startASR(mIsAuto ? updateAsrMode(mAction) : AsrNluManager.VDM
                            , AsrNluManager.SCE
                            , reason
                            , isFirst);
                }
            }
        }
    }

    public boolean isAsrSendResult() {
        return !TextUtils.equals(stopReason, REASON_USER_CANCEL);
    }

    /**
     * Only records the reason; the next startAsr passes it to startASR.
     */
    public void startRecognize(String reason) {
        this.reason = reason;
    }

    /**
     * The reason is stored before the listeners stop, so isAsrSendResult already reflects a user
     * cancel while they shut down.
     */
    public void stopListening(String reason) {
        stopReason = reason;
        if (recognition != null) {
            recognition.stopListening(reason);
        }
        if (imageRecognition != null) {
            imageRecognition.stopListening(reason);
        }
    }

    private static final String VDM = "all";
    private static final String SCE = "cmd";

    /**
     * Matching ignores case. For example ".../RECOGNIZE_SPEECH_VOD" gives "vod", and any other
     * action, including null, gives "all".
     */
    private String updateAsrMode(String action) {

        String activeAsr = VDM;
        if ("com.lenovo.lasf.action.RECOGNIZE_SPEECH_APP".equalsIgnoreCase(action)) {
            activeAsr = "app";
        } else if ("com.lenovo.lasf.action.RECOGNIZE_SPEECH_VOD".equalsIgnoreCase(action)) {
            activeAsr = "vod";
        } else if ("com.lenovo.lasf.action.RECOGNIZE_SPEECH_WAS".equalsIgnoreCase(action)) {
            activeAsr = "was";
        } else {
            activeAsr = VDM;
        }
        return activeAsr;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public JSONArray getNlpJsonArray() {
        return nlpJsonArray;
    }

    public void clearNlpHistory() {
        nlpJsonArray = new JSONArray();
    }

    /**
     * Appends to the current NLP history; the null check only matters if the array has been set to
     * null, since release and clearNlpHistory replace it with an empty one.
     */
    public void putNlpHistory(JSONObject NlpJson) {
        JSONArray qaArr = getNlpJsonArray();
        if (qaArr == null) {
            qaArr = new JSONArray();
        }
        qaArr.put(NlpJson);
        nlpJsonArray = qaArr;
        Log.d(TAG, "打印nlpHistory:" + nlpJsonArray.toString());
    }

    /**
     * Strips every full-width period, question mark and comma, for example "你好，世界？" becomes
     * "你好世界". Null and empty input are returned unchanged.
     */
    public String fixResultStr(String resultStr) {
        if (!TextUtils.isEmpty(resultStr)) {
            if (resultStr.contains(KEY_FLAG1)) {
                resultStr = resultStr.replace(KEY_FLAG1, "");
            }
            if (resultStr.contains(KEY_FLAG2)) {
                resultStr = resultStr.replace(KEY_FLAG2, "");
            }
            if (resultStr.contains(KEY_FLAG3)) {
                resultStr = resultStr.replace(KEY_FLAG3, "");
            }
        }
        return resultStr;
    }

    /**
     * Empty content is ignored; otherwise the active listener shows it as a user message.
     */
    public void appendAsk(String content) {
        if (recognition != null && !TextUtils.isEmpty(content)) {
            recognition.onAddMessage(content);
        }
        if (imageRecognition != null && !TextUtils.isEmpty(content)) {
            imageRecognition.onAddMessage(content);
        }
    }

    public void appendAnswer(SkillResult dialog) {
        if (recognition != null) {
            recognition.appendAnswer(dialog);
        }
        if (imageRecognition != null) {
            imageRecognition.appendAnswer(dialog);
        }
    }

    /**
     * Delegates to the chat context; before init or after release nothing is spoken and the
     * callback is not invoked here.
     */
    public void speak(String text, boolean needShowAnswer, SpeakCallback callback) {
        if (mAstContext != null) {
            mAstContext.speak(text, needShowAnswer, callback);
        }
    }

    /**
     * release never clears mSoundManager, so after the first init speech always goes to
     * MainControl. Before that, the current module, if any, is cancelled instead.
     */
    public void speakLocal(String tts, SpeakCallback cb) {
        if (mSoundManager != null) {
            MainControl.getInstance().speakLocal(tts, cb);
        } else {
            if (INIT.getCurrMod() != null) {
                Log.d(TAG, "speak(): no audio focus, cancel task");
                INIT.getCurrMod().cancel();
            }
        }
    }

    public JSONArray getHisStoryJson() {
        return jsonArray;
    }

    /**
     * Adds one user object and one assistant object. A null question or answer leaves that object
     * with only its role, because org.json removes a key put with null.
     */
    public void putQAHistory(String question, String answer) {
        try {
            JSONArray qaArr = getHisStoryJson();
            if (qaArr == null) {
                qaArr = new JSONArray();
            }
            JSONObject userJson = new JSONObject();
            userJson.put("content", question);
            userJson.put("role", "user");
            qaArr.put(userJson);
            JSONObject botJson = new JSONObject();
            botJson.put("content", answer);
            botJson.put("role", "assistant");
            qaArr.put(botJson);
            jsonArray = qaArr;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the same pair as putQAHistory and keeps earlier entries; only restSession and
     * release empty the history.
     */
    public void resetQAHistory(String question, String answer) {
        try {
            JSONArray qaArr = getHisStoryJson();
            if (qaArr == null) {
                qaArr = new JSONArray();
            }
            JSONObject userJson = new JSONObject();
            userJson.put("content", question);
            userJson.put("role", "user");
            qaArr.put(userJson);
            JSONObject botJson = new JSONObject();
            botJson.put("content", answer);
            botJson.put("role", "assistant");
            qaArr.put(botJson);
            jsonArray = qaArr;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new conversation with a fresh CID and empty question/answer and NLP histories;
     * lastQueryStr is kept.
     */
    public void restSession() {
        jsonArray = new JSONArray();
        CID = "" + System.currentTimeMillis();
        clearNlpHistory();
    }

    /**
     * Needs lastChatBean to be set; otherwise neither listener is asked to remove anything.
     */
    public void removeLastMessage() {
        if (recognition != null) {
            if (lastChatBean != null) {
                recognition.onRemoveMessage(lastChatBean);
            }
        }
        if (imageRecognition != null) {
            if (lastChatBean != null) {
                imageRecognition.onRemoveMessage(lastChatBean);
            }
        }
    }

    public void removeLoading() {
        if (imageRecognition != null) {
            imageRecognition.removeLoading();
        }
        if (recognition != null) {
            recognition.removeLoading();
        }
    }

    /**
     * 获取AIGC 当前的qa id
     */
    public String getDlgAigcCurQaId() {
        // Falls back to the previous QA id when there is no AIGC dialog or it is of another type.
        // For a history dialog the id is that of its chat panel.
        if (chatAbsDialog == null) {
            return ServerReportBiz.INIT.preQAId;
        }
        if (chatAbsDialog instanceof AigcHistoryDialog) {
            return ((AigcHistoryDialog) chatAbsDialog).chatPanel.getCurrentQaId();
        } else if (chatAbsDialog instanceof AigcDialog) {
            return ((AigcDialog) chatAbsDialog).getCurrentQaId();
        }
        return ServerReportBiz.INIT.preQAId;
    }

    /**
     * For a history dialog its pending answer is cancelled before the dialog itself; any exception
     * is printed and swallowed.
     */
    public void cancelDlgAigcHistory() {
        if (chatAbsDialog == null) {
            return;
        }
        try {
            if (chatAbsDialog instanceof AigcHistoryDialog) {
                ((AigcHistoryDialog) chatAbsDialog).cancelAnswer();
            }
            chatAbsDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSourceValue(int value) {
        sourceMainActivity = value;
    }

    /**
     * Clears isVoice only when a context exists, then asks the context to stop automatic chat
     * listening.
     */
    public void onlyStopAutoChatListen() {
        if (mAstContext != null) {
            isVoice = false;
            mAstContext.onlyStopAutoChatListen();
        }
    }

    public void forbiddenAutoChatListen() {
        if (mAstContext != null) {
            isVoice = false;
            mAstContext.forbiddenAutoChatListen();
        }
    }

    /**
     * Does nothing when the given dialog is the current AIGC dialog (same reference); otherwise
     * acts like the no-argument version.
     */
    public void forbiddenAutoChatListen(SkillResult tChatAbsDialog) {
        if (chatAbsDialog == tChatAbsDialog) {
            return;
        }
        if (mAstContext != null) {
            isVoice = false;
            mAstContext.forbiddenAutoChatListen();
        }
    }

    /**
     * Marks the current module's game state finished if it has one and it is not finished yet.
     */
    public void endCurrentModSession() {
        if (getCurrMod() != null) {
            if (getCurrMod().gameState != null) {
                if (!getCurrMod().gameState.isFinished()) {
                    getCurrMod().gameState.setFinished(true);
                }
            }
        }
    }

    /**
     * When a different dialog starts speaking, the previous one's speech is stopped so two dialogs
     * never talk at once. Passing the current dialog does nothing, and passing null stops and
     * forgets the previous one.
     */
    public void pauseLastModuleTTS(SkillResult curMod) {
        if (curMod == curPlayTTSDialog) {
            return;
        }
        if (curPlayTTSDialog != null) {
            curPlayTTSDialog.stopSpeak();
        }

        curPlayTTSDialog = curMod;
    }

    /**
     * No-op when no card is stored under that title.
     */
    public void setDlgDisable(String toolTitle) {
        if (dlgMaps.containsKey(toolTitle)) {
            dlgMaps.get(toolTitle).disableControls();
        }
    }

    /**
     * forbiddenAutoChatListen runs first and, when a context exists, sets isVoice to false, so
     * isVoice() then sends the replay as typed input with no UI.
     */
    public void doLastQuery() {
        if (!TextUtils.isEmpty(lastQueryStr)) {
            AsrNluManager.INIT.forbiddenAutoChatListen();
            AsrNluManager.INIT.textToAnalysis(lastQueryStr, isVoice(), false);
        }
    }

    /**
     * Speaks the "not supported in computer mode" message through the given controller, if any,
     * and always returns it as a title item.
     */
    public DialogTitleItem showAccessibilityView(ChatController currMod) {
        if (currMod != null) {
            String errorMsg = "电脑模式下暂不支持此功能，请退出电脑模式再试";
            currMod.speak(errorMsg);
        }
        return new DialogTitleItem("电脑模式下暂不支持此功能，请退出电脑模式再试");
    }

    public String getPartialResult() {
        return lastQueryStr;
    }

    public boolean isVoice() {
        return isVoice;
    }

    /**
     * Resets the current module's game state and marks it unfinished; no-op without a module or
     * game state.
     */
    public void resetCurModeOver() {
        if (getCurrMod() != null) {
            if (getCurrMod().gameState != null) {
                getCurrMod().gameState.reset();
                getCurrMod().gameState.setFinished(false);
            }
        }
    }

    /**
     * Only the two AIGC dialog types are refreshed; any other SkillResult is left alone.
     */
    public void resetChatAbsDialog() {
        if (chatAbsDialog != null) {
            if (chatAbsDialog instanceof AigcHistoryDialog) {
                chatAbsDialog.refresh();
            } else if (chatAbsDialog instanceof AigcDialog) {
                chatAbsDialog.refresh();
            }
        }
    }

    public void setChatAbsDialog(SkillResult chatAbsDialog) {
        this.chatAbsDialog = chatAbsDialog;
    }

    /**
     * While the preference is false, opens the power-key guide and finishes the calling activity.
     * This method never sets the preference.
     */
    private boolean isNeedShowPowerKeyGuide(Context context) {
        boolean isShow = false;
        if (!PrefsUtil.getBoolean(App.getInstance(), "sp_power_guide_show", false) && context != null) {
            isShow = true;
            context.startActivity(new Intent(context, PowerGuideActivity.class));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return isShow;
    }

    /**
     * Maps the launch action to a source code. For example a power wake-up gives 7 on a tablet
     * display and 1 otherwise, then a "looktalk" source extra turns it into 12. An action not
     * listed gives 4. A power or assist launch may also open the guide and finish the activity.
     */
    public void initSourceMain(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (context == null || action == null) {
            return;
        }
        boolean isPad = SystemStateUtil.isPadDisplay(context);
        if (TextUtils.equals(action, "com.lenovo.levoice.action.VOICE_POWER_WAKEUP")
                || TextUtils.equals(action, Intent.ACTION_ASSIST)) {
            sourceMainActivity = isPad ? 7 : 1;

            isNeedShowPowerKeyGuide(context);
            String source = intent.getStringExtra("source");
            if (!TextUtils.isEmpty(source)) {
                android.util.Log.e(TAG, "VOICE_POWER_WAKEUP source:" + source);
                if (source.equalsIgnoreCase("orionShoutkey")) {
                    sourceMainActivity = 11;
                } else if (source.equalsIgnoreCase("looktalk")) {
                    sourceMainActivity = 12;
                }
            }
        } else if (TextUtils.equals(action, "com.lenovo.levoice.action.GESTURE_WEAK_UP")) {
            sourceMainActivity = 2;
        } else if (TextUtils.equals(action, "com.lenovo.levoice.action.HOT_SKILL")) {
            sourceMainActivity = 3;
        } else if (TextUtils.equals(action, "com.lenovo.levoice.action.AI_TOOLS")) {
            sourceMainActivity = 5;
        } else if (TextUtils.equals(action, "com.lenovo.levoice.action.BLUETOOTH_WAKEUP")
                || TextUtils.equals(action, "android.intent.action.VOICE_COMMAND")
                || TextUtils.equals(action, "android.speech.action.WEB_SEARCH")) {
            sourceMainActivity = isPad ? 8 : 6;//蓝牙唤醒
        } else if (TextUtils.equals(action, "com.lenovo.xiaotian.action.TRIGGER")) {
            //小天唤醒
            sourceMainActivity = isPad ? 10 : 9;
        } else {
            sourceMainActivity = 4;
        }
    }

    /**
     * Finishes the stored context only when it is a MainActivity.
     */
    public void finishActivity() {
        if (mContext != null) {
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).finish();
            }
        }
    }

    /**
     * Sets the stop flag, cancels a running AIGC or document chat module, and clears the flag one
     * second later. The no-argument Handler binds to the calling thread's Looper, so this must run
     * on a Looper thread. The delayed check covers a release in the meantime.
     */
    public void stopCurrentThinking() {
        Log.e(TAG,"stop current thinking");
        if(recognition!=null){
            recognition.mMainControl.stopRequested.set(true);
            if(recognition.getCurrMod()!=null&&( recognition.getCurrMod() instanceof  AigcChatController||recognition.getCurrMod() instanceof DocChatModule)){
                recognition.getCurrMod().cancel();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(recognition!=null){
                        recognition.mMainControl.stopRequested.set(false);
                    }
                }
            },1000);
        }
    }

    /**
     * Order: stop module speech, mark the AIGC dialog's TTS inactive, stop the engine if it is
     * playing, then remove loading indicators. Any exception is printed and swallowed.
     */
    public void stopTTS() {
        try {
            if (getCurrMod() != null) {
                getCurrMod().stopSpeak();
            }
            if (chatAbsDialog != null) {
                chatAbsDialog.setTtsActive(false);
            }
            if (isTTSPlaying()) {
                MainControl.getInstance().stopTts();
            }
            if (imageRecognition != null) {
                imageRecognition.removeLoading();
            }

            if (recognition != null) {
                recognition.removeLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing after release, because markwon is then null.
     */
    public void setMarkDown(TextView mTvAI, String content) {
        if (mTvAI != null && content != null) {
            if (markwon != null) {
                markwon.setMarkdown(mTvAI, content);
            }
        }
    }

    /**
     * The bean keeps the raw markdown text; citation links are then applied to the rendered
     * TextView using the bean's search results.
     */
    public void setMarkDown(TextView mTvAI, String content, AIGCPageResultBean bean) {
        if (mTvAI != null && content != null) {
            if (markwon != null) {
                markwon.setMarkdown(mTvAI, content);
                if (bean != null) {
                    bean.setResultText(content);
                    CitationSpanUtils.linkifyCitations(mTvAI, bean.getSearchResults());
                }
            }
        }
    }

    public boolean isAIGCScroll() {
        return isAIGCScroll;
    }

    public ChatController getAstContext() {
        return mAstContext;
    }

    /**
     * Sets the listener on whichever pipeline exists; with neither, the listener is dropped.
     */
    public void setAsrListener(AsrListener mAsrListener) {
        if (recognition != null) {
            recognition.setAsrListener(mAsrListener);
        }

        if (imageRecognition != null) {
            imageRecognition.setAsrListener(mAsrListener);
        }
    }

    /**
     * Switching dialogs refreshes the old one before storing the new one; passing the same dialog
     * again does nothing.
     */
    public void setCurRefreshDlg(AigcDialog dlg) {
        if (curRefreshDlg != dlg) {
            if (curRefreshDlg != null) {
                curRefreshDlg.refresh();
            }
            curRefreshDlg = dlg;
        }
    }

    /**
     * Only the image pipeline takes an image id; with the text-only listener this does nothing.
     */
    public void setImageId(String imageId) {
        if (imageRecognition != null) {
            imageRecognition.setImageId(imageId);
        }
    }
}
