/*
 * Adapts the ChatController interface onto an AiActionCallback supplied by the UI: most UI-facing
 * events are posted to the main looper and dropped if the callback has been cleared by the time
 * they run. Every speak overload funnels into one private speak that wraps the caller's callback
 * and hands the request to MainControl; when speech finishes and isContinueChat is set,
 * onAISpeakDone is raised to the UI. Activity launches, broadcasts and finishing go through the
 * stored Context, and many interface methods are empty in this adapter.
 */
package com.lenovo.menu_assistant.biz.with;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.companion.CompanionActivity;

import unnamed.AiActionCallback;
import unnamed.DialogTitleItem;
import unnamed.ChatController;
import unnamed.SpeakCallback;
import unnamed.NetworkUtils;
import unnamed.UtteranceSpeakCallback;
import unnamed.SmsContactDialog;
import unnamed.MainControl;
import unnamed.SkillResult;
import unnamed.BaseSkill;
import unnamed.CallDialog;

public class WithAstContext implements ChatController {

    private static final String TAG = "WithAstContext";
    /**
     * Read when speech completes, not when speak is called, so a setContinueChat between the two
     * still decides whether onAISpeakDone fires; defaults to true.
     */
    private boolean isContinueChat = true;

    private Context context;
    /**
     * Cleared by clearCallBack; every posted runnable re-reads it on the main thread, so events
     * arriving after the clear are ignored.
     */
    private AiActionCallback actionCallBack;

    /**
     * The context is kept and can be replaced by setContext; it is the one used for launches,
     * broadcasts, finishing and network checks.
     */
    public WithAstContext(Context context, AiActionCallback actionCallback) {
        this.context = context;
        actionCallBack = actionCallback;
    }

    /**
     * Called from WithAIBiz.clearCallBack; afterwards posted UI events, changeModule and
     * appendAnswer are dropped, while speech still goes to MainControl.
     */
    public void clearCallBack(){
        actionCallBack = null;
    }

    /**
     * Posts the text to the UI as streamed text on the main thread.
     */
    public void replaceAsk(final String question){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (actionCallBack != null) {
                    actionCallBack.onStreamText(question);
                }
            }
        });
    }

    @Override
    public void setRequestKey(String key) {
        WithNluBiz.INIT.setRequstKey(key);
    }

    /**
     * The public speak overloads all end in the private speak below, filling absent flags and
     * callback with false and null.
     */
    @Override
    public void speak(final String text, final boolean continueAccess) {
        speak(text, continueAccess, null, false, false, false);
    }

    /**
     * Posts unconditionally and checks the callback only when it runs, unlike the loading and stop
     * events, which also check before posting.
     */
    @Override
    public void disableAutoChatListen() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (actionCallBack != null) {
                    actionCallBack.disableAutoChatListen();
                }
            }
        });
    }

    @Override
    public void showCompanionAnswerStop() {
        // Checked twice: here to avoid posting when no callback is set, and again inside the
        // runnable because clearCallBack may run before the post executes.
        if (actionCallBack != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (actionCallBack != null) {
                        actionCallBack.showCompanionAnswerStop();
                    }
                }
            });
        }
    }

    @Override
    public void speak(final String text, final boolean continueAccess, final SpeakCallback speakCallback) {
        speak(text, continueAccess, speakCallback, false, false, false);
    }

    @Override
    public void speak(String text, boolean continueAccess, boolean animFlag, SpeakCallback speakCallback, boolean isSimple) {
        speak(text, continueAccess, speakCallback, false, isSimple, animFlag);
    }

    @Override
    public void speak(String text, boolean continueAccess, boolean animFlag, SpeakCallback speakCallback) {
        speak(text, continueAccess, speakCallback, false, false, animFlag);
    }

    @Override
    public void speak(String text, boolean continueAccess, SpeakCallback speakCallback, boolean animFlag) {
        speak(text, continueAccess, speakCallback, false, animFlag, false);
    }

    @Override
    public void speak(String text, boolean continueAccess, SpeakCallback speakCallback, boolean animFlag, boolean merge) {
        speak(text, continueAccess, speakCallback, animFlag, merge, false);
    }

    public void speak(String text, boolean continueAccess, boolean animFlag) {
        speak(text, continueAccess, null, animFlag, false, false);
    }

    @Override
    public void speak(String text) {
        speak(text, false);
    }

    /**
     * Wraps the caller's callback so MainControl reports to this object, then passes every flag
     * through unchanged; the wrapper decides when onAISpeakDone fires.
     */
    private void speak(String text, boolean continueAccess, SpeakCallback speakCallback, boolean animFlag, boolean merge, boolean singleUse) {
        SpeakCallback callback;
        // A UtteranceSpeakCallback is wrapped as a UtteranceSpeakCallback so the requestId events keep reaching
        // it. The wrapper's no-argument events do nothing.
        if (speakCallback instanceof UtteranceSpeakCallback) {
            callback = new UtteranceSpeakCallback() {
                @Override
                public void onRequest(String requestId) {
                    ((UtteranceSpeakCallback) speakCallback).onRequest(requestId);
                }

                // With a UtteranceSpeakCallback, the continue-chat hook runs from the
                // cancellation-with-id event; onDone and onError with an id are only forwarded.
                @Override
                public void onCancelled(String requestId) {
                    if (speakCallback != null) {
                        ((UtteranceSpeakCallback) speakCallback).onCancelled(requestId);
                        if (isContinueChat) {
                            onAISpeakDone();
                        }
                        Log.d(TAG, "AiTTSListener onAISpeakDone--->isContinueChat :" + isContinueChat);
                    }
                }

                @Override
                public void onDone(String requestId) {
                    if (speakCallback != null) {
                        ((UtteranceSpeakCallback) speakCallback).onDone(requestId);
                    }
                }

                @Override
                public void onError(String requestId, int errCode) {
                    if (speakCallback != null) {
                        ((UtteranceSpeakCallback) speakCallback).onError(requestId, errCode);
                    }
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onDone() {
                }

                @Override
                public void onError(int errCode) {
                }
            };
        } else {
            // For a plain SpeakCallback the continue-chat hook runs after onDone, so a cancelled
            // or failed utterance raises no onAISpeakDone.
            callback = new SpeakCallback() {
                @Override
                public void onCancelled() {
                    if (speakCallback != null) {
                        speakCallback.onCancelled();
                    }
                }

                @Override
                public void onDone() {
                    if (speakCallback != null) {
                        speakCallback.onDone();
                    }
                    if (isContinueChat) {
                        onAISpeakDone();
                    }
                    Log.d(TAG, "TTSListener onAISpeakDone--->isContinueChat :" + isContinueChat);
                }

                @Override
                public void onError(int errCode) {
                    if (speakCallback != null) {
                        speakCallback.onError(errCode);
                    }
                }
            };
        }
        MainControl.getInstance().speak(text, continueAccess, callback, animFlag, merge, singleUse);
    }

    public void setContinueChat(boolean continueChat) {
        this.isContinueChat = continueChat;
    }

    /**
     * Local synthesis: on completion it forwards onDone, raises onAISpeakDone when continuing
     * chat, then stops MainControl's TTS; cancel and error are only forwarded.
     */
    @Override
    public void speakLocal(String question, SpeakCallback speakCallback) {
        MainControl.getInstance().speakLocal(question, new SpeakCallback() {
            @Override
            public void onCancelled() {
                if (speakCallback != null) {
                    speakCallback.onCancelled();
                }
            }

            @Override
            public void onDone() {
                if (speakCallback != null) {
                    speakCallback.onDone();
                }
                if (isContinueChat) {
                    onAISpeakDone();
                }
                MainControl.getInstance().stopTts();
            }

            @Override
            public void onError(int errCode) {
                if (speakCallback != null) {
                    speakCallback.onError(errCode);
                }
            }
        });
    }

    @Override
    public void stopTts() {
        MainControl.getInstance().stopTts();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Posted to the main thread and dropped there if the callback is gone or WithAIBiz has muted
     * the current request with notCallback.
     */
    public void changeModule(final BaseSkill answerCard, final String query, final String source) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (actionCallBack != null) {
                    if (WithAIBiz.INIT.getNotCallBackValue()) {
                        return;
                    }
                    actionCallBack.onChangeModule(answerCard, query, source);
                }
            }
        });
    }

    /**
     * Speaks the same prompt text it puts in the returned dialog item; once speech finishes, the
     * hosting activity is closed only if the context is a CompanionActivity. The item is returned
     * at once, before speech ends.
     */
    public DialogTitleItem needShowUnlock() {
        DialogTitleItem mDialog = new DialogTitleItem("请先解锁");
        speak("请先解锁", false, new SpeakCallback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDone() {
                if (getContext() instanceof CompanionActivity)
                    ((CompanionActivity) getContext()).finish();
            }

            @Override
            public void onError(int errCode) {
            }
        });
        return mDialog;
    }

    @Override
    public void requestAudioFocus() {

    }

    @Override
    public void hideSMSSelectionDlg(SmsContactDialog dialog, boolean isDone) {

    }

    @Override
    public void showCompanionAnswerLoading() {
        if (actionCallBack != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (actionCallBack != null) {
                        actionCallBack.showCompanionAnswerLoading();
                    }
                }
            });
        }
    }

    /**
     * Posted to the main thread with the same double check as the loading event.
     */
    @Override
    public void takePhoto() {
        if (actionCallBack != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (actionCallBack != null) {
                        actionCallBack.takePhoto();
                    }
                }
            });
        }
    }

    /**
     * onAIAnswering and onAIAnswerFinish post the conversation id to the UI on the main thread and
     * check the callback only when they run.
     */
    @Override
    public void onAIAnswering(final long cid) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (actionCallBack != null) {
                    actionCallBack.onAIAnswering(cid);
                }
            }
        });
    }

    @Override
    public void onAIAnswerFinish(final long cid) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (actionCallBack != null) {
                    actionCallBack.onAIAnswerFinish(cid);
                }
            }
        });
    }

    /**
     * Raised by the speak wrappers and speakLocal when isContinueChat is true, and posted to the
     * UI on the main thread.
     */
    @Override
    public void onAISpeakDone() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (actionCallBack != null) {
                    actionCallBack.onAISpeakDone();
                }
            }
        });
    }

    @Override
    public void offsetListView(int value, int i) {

    }

    @Override
    public void setShowPermissionDialog() {

    }

    /**
     * Always false here, and setShowPermissionDialog above does nothing, so the value never
     * changes.
     */
    public boolean isShowPermissionDialog() {
        return false;
    }

    /**
     * Finishes the context only when it is an Activity; with any other context nothing happens,
     * the same rule finishActivity uses.
     */
    @Override
    public void dismissWait() {
        if (context instanceof Activity)
            ((Activity) context).finish();
    }

    @Override
    public void clearCards() {

    }

    @Override
    public void setKeepWindow() {

    }

    @Override
    public void setIsLaunchedByVoiceCommand(boolean isFrom) {

    }

    @Override
    public void onBackResult() {

    }

    @Override
    public void unlockScreen() {

    }

    public void appendResult(String strQuestion, boolean isUserClick) {

    }

    @Override
    public void hideSpeechText() {

    }

    @Override
    public void scrollToLast() {

    }

    /**
     * Returns null, so callers of getLastView get no previous result from this adapter.
     */
    @Override
    public SkillResult getLastView() {

        return null;
    }

    @Override
    public void showCallCompleteOrCancelView(CallDialog mDialog, boolean call) {

    }

    /**
     * Returns an empty key; setRequestKey stores keys in WithNluBiz rather than here.
     */
    @Override
    public String getRequestKey() {

        return "";
    }

    /**
     * The active flag is not used; the launch is attempted only with a non-null context, and any
     * exception from starting it is printed and swallowed.
     */
    @Override
    public void startActivity(Intent intent, boolean active) {
        try {
            if (context != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument form, this notifies the action callback after a launch; the
     * notification sits inside the same try, so an exception from it is printed like a launch
     * failure.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            if (context != null) {
                context.startActivity(intent);
                actionCallBack.onActivityStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts through the stored context; a null context skips it, and exceptions are printed,
     * not thrown.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        try {
            if (context != null) {
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishActivity() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

    }

    @Override
    public void finishSelf() {

    }

    /**
     * The startRecognize and cancelRecognize variants are empty, so recognition requests from
     * skills do nothing in this adapter; recognition here is started by WithAIBiz.startListener.
     */
    @Override
    public void startRecognize(boolean isCalledFromLock, boolean b, String sourceType) {

    }

    @Override
    public void startRecognize(boolean isCalledFromLock, boolean b, boolean b1, String sourceType) {

    }

    @Override
    public void startRecognize(String question) {

    }

    @Override
    public void cancelRecognize(String question) {

    }

    public void stopToSendSms() {

    }

    @Override
    public void startRecognize(String oldQuery, String command, boolean isReRecognize, boolean b, String sourceType) {

    }

    public void startRecognize(String oldQuery, String command, boolean reRecognize, boolean b, boolean b1, String sourceType) {

    }

    public void startShortRecognize(boolean isCalledFromLock, boolean b, String sourceType) {

    }

    @Override
    public void appendAnswer(SkillResult answer) {
        appendAnswer(answer, false);
    }

    /**
     * The byWeb flag is ignored; the answer is posted to the UI on the main thread, and the
     * one-argument form passes false.
     */
    @Override
    public void appendAnswer(final SkillResult answer, final boolean byWeb) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (actionCallBack != null) {
                    actionCallBack.appendAnswer(answer);
                }
            }
        });
    }

    /**
     * Returns null rather than the context's assets.
     */
    public AssetManager getAssets() {

        return null;
    }

    public boolean isBgShowing() {

        return false;
    }

    @Override
    public void playSource(String cardId) {

    }

    public void playSource(String cardId, MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnErrorListener onErrorListener) {

    }

    public boolean isShowEditText() {

        return false;
    }

    /**
     * Delegates to NetworkUtils with the stored context and returns 0 when there is no context.
     */
    @Override
    public int getNetworkType() {
        if (context != null) {
            return NetworkUtils.getNetworkType(context);
        } else {
            return 0;
        }
    }
}
