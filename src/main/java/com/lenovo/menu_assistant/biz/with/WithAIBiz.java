/*
 * Coordinates a voice-assistant conversation as a singleton: initWithAi stores the UI view and
 * builds the WithAstContext that handles speech output and actions, startListener runs recognition
 * and moves every recognition event onto the main thread for that view, and queryToNlu sends
 * recognized or typed text for understanding and hands results back to the same view. The CID
 * string names the current session and is renewed on init and on each reset, which also clears
 * chat history. The stop methods tear down TTS, recognition and understanding together, and the
 * notCallBack flag lets a caller mute the result of a request already sent.
 */
package com.lenovo.menu_assistant.biz.with;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.lasf.util.BlueUtil;
import com.lenovo.menu_assistant.biz.asr.OneShotAsrBiz;
import com.lenovo.menu_assistant.biz.with.net.WithNluNetBiz;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import unnamed.AiActionCallback;
import unnamed.SoundManager;
import unnamed.ChatController;
import unnamed.SpeakCallback;
import unnamed.SkillResult;

public enum WithAIBiz {
    INIT;

    private static final String TAG = "WithAIBiz";

    /**
     * Session id built from the current time in milliseconds, so a clock reading of 123456 gives
     * "123456"; set in the constructor, in initWithAi and in restSession.
     */
    private String CID;
    private AIAsrUICallback mAsrUICallback;
    public WithAstContext astContextImp;
    private SoundManager mSoundManager;
    private String mLastQuery;
    private boolean isVoice;
    /**
     * Reset to false at the start of each queryToNlu and set by notCallback; onSuccess and
     * WithAstContext.changeModule read it when a result arrives, so calling notCallback after
     * sending a query suppresses that query's result.
     */
    private boolean notCallBack;
    /**
     * 唤醒过来的动作
     */
    private String weakUpAction;

    WithAIBiz() {
        CID = "" + System.currentTimeMillis();
        notCallBack = false;
    }

    public boolean getNotCallBackValue() {
        return notCallBack;
    }

    public void notCallback() {
        notCallBack = true;
    }

    /**
     * 获取weakupaction
     */
    public String getWeakUpAction() {
        return weakUpAction;
    }

    public void setWeakUpAction(String weakUpAction) {
        this.weakUpAction = weakUpAction;
    }

    /**
     * Detaches both the UI view and the context's action callback, so events already posted to the
     * main thread find null and are dropped, then starts a fresh session.
     */
    public void clearCallBack() {
        mAsrUICallback = null;
        if (astContextImp != null) {
            astContextImp.clearCallBack();
        }
        restSession();
        isVoice = false;
    }

    public WithAstContext getAstContext() {
        return astContextImp;
    }

    /**
     * Until this runs, the UI callback and astContextImp are null, so startListener and queryToNlu
     * deliver nothing to the UI and the speak methods do nothing.
     */
    public void initWithAi(Context context, AIAsrUICallback asrUICallback, AiActionCallback aiActionCallback) {
        mAsrUICallback = asrUICallback;
        astContextImp = new WithAstContext(context, aiActionCallback);
        CID = "" + System.currentTimeMillis();
    }

    public void restSession() {
        CID = "" + System.currentTimeMillis();
        WithNluBiz.INIT.clearChatHistory();
    }

    public String getCID() {
        return CID;
    }

    /**
     * 强制停止所有任务，包括nlu、tts、asr等
     */
    public void stopTask() {
        // Same three stops as stopTaskUnRelease; stopTask additionally releases WithNluNetBiz
        // afterwards.
        stopTTS();
        stopAsr();
        WithNluBiz.INIT.stopTask();
        WithNluNetBiz.INIT.release();
    }

    /**
     * 停止任务但是不释放资源
     */
    public void stopTaskUnRelease() {
        stopTTS();
        stopAsr();
        WithNluBiz.INIT.stopTask();
    }

    public void stopTTS() {
        if (astContextImp != null) {
            astContextImp.stopTts();
        }
    }

    /**
     * 开始asr
     */
    public void startListener(Context context) {
        // Each recognition event is posted to the main looper and checks mAsrUICallback only when
        // it runs, so the view is touched on the UI thread and a view cleared in the meantime
        // receives nothing.
        WithAIAsrBiz.INIT.startAsr(context, new WithAIAsrBiz.AIAsrCallback() {
            @Override
            public void onAsrEnd(final String result) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAsrUICallback != null) {
                            mAsrUICallback.onAsrEnd(result);
                        }
                    }
                });
            }

            @Override
            public void onAsrResult(final String result) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAsrUICallback != null) {
                            mAsrUICallback.onAsrResult(result);
                        }
                    }
                });
            }

            @Override
            public void onAsrVolume(final int volume) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAsrUICallback != null) {
                            mAsrUICallback.onAsrVolume(volume);
                        }
                    }
                });
            }

            @Override
            public void onCloseAsr() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAsrUICallback != null) {
                            mAsrUICallback.onCloseAsr();
                        }
                    }
                });
            }

            @Override
            public void onStartRecord() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAsrUICallback != null) {
                            mAsrUICallback.onStartRecord();
                        }
                    }
                });
            }
        });
    }

    /**
     * 停止asr
     */
    public void stopAsr() {
        WithAIAsrBiz.INIT.stop();
        OneShotAsrBiz.INIT.stopOneshotAsr();
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    /**
     * Forces sound output only when the SoundManager is not busy and no Bluetooth route is
     * available; with Bluetooth available the call does nothing. The manager is fetched lazily and
     * then kept.
     */
    public void requestForceSound() {
        boolean isBTAvailable = BlueUtil.isBluetoothAvaliable();
        if (mSoundManager == null) {
            mSoundManager = SoundManager.getInstance();
        }
        if (mSoundManager != null && !mSoundManager.isBusy) {
            if (!isBTAvailable) {
                mSoundManager.forceSound();
            }
        }
    }

    public void abandonAudioFocus() {
        if (mSoundManager != null) {
            mSoundManager.abandonFocus();
        }
    }

    public void queryToNlu(ChatController activityContext, String query, final String screenText, boolean isVoice, boolean isReloading) {
        // Input type sent to tracking: "3" for a reload, otherwise "1" for voice and "2" for typed
        // input.
        if (isReloading) {
            AvatarHelper.trackEvent("User_interaction", "Information_input", EventData.Param.chatInput("3", true));
        } else {
            AvatarHelper.trackEvent("User_interaction", "Information_input", EventData.Param.chatInput(isVoice ? "1" : "2", true));
        }
        this.isVoice = isVoice;
        notCallBack = false;
        // Returns only when both texts are empty, and only after tracking and after resetting
        // isVoice and notCallBack; mLastQuery then keeps its previous value.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(screenText))
            return;
        mLastQuery = query;

        WithNluBiz.INIT.handleASRResult(activityContext, query, screenText, isReloading, new WithNluBiz.NluCallBack() {
            @Override
            public void onSuccess(SkillResult skillResult) {
                if (mAsrUICallback != null) {
                    // A muted request's result is dropped here, while onTakePhoto below is
                    // forwarded whatever notCallBack holds.
                    if (notCallBack) {
                        return;
                    }
                    mAsrUICallback.onSuccess(skillResult);
                }
            }

            @Override
            public void onTakePhoto() {
                if (mAsrUICallback != null) {
                    mAsrUICallback.onTakePhoto();
                }
            }
        });
    }

    /**
     * 请求tts
     */
    public void speak(String text) {
        // Leaves the context's continue-chat flag as it was, unlike the overloads below, which set
        // it first.
        if (astContextImp != null)
            astContextImp.speak(text, false, null);
    }

    /**
     * 请求tts
     */
    public void speak(String text, boolean isContinueListen) {
        if (astContextImp != null) {
            astContextImp.setContinueChat(isContinueListen);
            astContextImp.speak(text, false, null);
        }
    }

    /**
     * 合成+播放
     */
    public void speak(String text, boolean isContinueListen, SpeakCallback speakCallback) {
        if (astContextImp != null) {
            astContextImp.setContinueChat(isContinueListen);
            astContextImp.speak(text, false, speakCallback);
        }
    }

    public CharSequence getLastQuery() {
        return mLastQuery;
    }

    /**
     * 使用本地tts
     */
    public void speakLocal(String question, SpeakCallback callback) {
        if (astContextImp != null)
            astContextImp.speakLocal(question, callback);
    }

    /**
     * Clearing mLastQuery to an empty string makes unlockContinueAccess do nothing until a new
     * query is sent.
     */
    public void release() {
        //清空本地数据
        mLastQuery = "";
        weakUpAction = "";
        //清空内部参数
        WithNluBiz.INIT.release();
    }

    public void unlockContinueAccess() {
        // 上一句不为空时,继续访问nlu
        if (!TextUtils.isEmpty(mLastQuery)) {
            // Resends the last query through the context as a non-reload with the current voice
            // flag and no screen text, so it is tracked again as voice or typed input.
            queryToNlu(astContextImp, mLastQuery, "", isVoice, false);
        }
    }
}
