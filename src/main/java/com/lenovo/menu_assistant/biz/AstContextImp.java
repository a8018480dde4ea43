package com.lenovo.menu_assistant.biz;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;

import com.lenovo.lasf.util.Log;

import unnamed.AIAnswerListener;
import unnamed.AsrNluListener;
import unnamed.CallDialog;
import unnamed.ChatController;
import unnamed.MainControl;
import unnamed.NetworkUtils;
import unnamed.SkillResult;
import unnamed.SmsContactDialog;
import unnamed.SpeakCallback;
import unnamed.UtteranceSpeakCallback;

/**
 * The main chat's ChatController, made by AsrNluManager for the chat's view model. Skills speak
 * and listen through the view model (AsrNluListener), and their cards and list moves go to it as
 * AIAnswerListener events, on the main thread. After an answer is spoken the chat listens again
 * when the question was spoken (AsrNluManager.isVoice), unless a skill or typed input turned that
 * off for this turn.
 */
public class AstContextImp implements ChatController {
    private static final String TAG = "AstContextImp";

    private Context context;
    private final Handler mainHandler;
    private final AsrNluListener asrNluListener;
    private final AIAnswerListener aiAnswerListener;
    private String requestKey = "";
    private SkillResult lastView;
    private MediaPlayer mediaPlayer;

    public AstContextImp(Context context, Handler mainHandler, AsrNluListener asrNluListener, AIAnswerListener aiAnswerListener) {
        this.context = context;
        this.mainHandler = mainHandler;
        this.asrNluListener = asrNluListener;
        this.aiAnswerListener = aiAnswerListener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void appendAnswer(SkillResult skill) {
        appendAnswer(skill, true);
    }

    @Override
    public void appendAnswer(final SkillResult skill, boolean b) {
        if (skill == null) {
            return;
        }
        lastView = skill;
        final long time = System.currentTimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                aiAnswerListener.onNluResult(skill, time);
            }
        });
    }

    @Override
    public SkillResult getLastView() {
        return lastView;
    }

    @Override
    public void clearCards() {
        lastView = null;
        asrNluListener.clearHistory();
    }

    // --- speaking ---

    @Override
    public void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback speakListener) {
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback speakListener, boolean isNaturalTTS) {
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback speakListener, boolean isNaturalTTS) {
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback speakListener, boolean isNaturalTTS, boolean flag) {
        speak(tts, addCommandWord, speakListener);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, final SpeakCallback speakListener) {
        if (speakListener instanceof UtteranceSpeakCallback) {
            // A streamed answer: its owner hears each request id and goes on speaking by itself.
            asrNluListener.speak(tts, addCommandWord, speakListener);
            return;
        }
        asrNluListener.speak(tts, addCommandWord, new SpeakCallback() {
            @Override
            public void onDone() {
                if (speakListener != null) {
                    speakListener.onDone();
                }
                onAISpeakDone();
            }

            @Override
            public void onCancelled() {
                if (speakListener != null) {
                    speakListener.onCancelled();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (speakListener != null) {
                    speakListener.onError(errorCode);
                }
            }
        });
    }

    @Override
    public void speak(String text, boolean addCommandWord) {
        speak(text, addCommandWord, null);
    }

    @Override
    public void speak(String text) {
        speak(text, false, null);
    }

    @Override
    public void speakLocal(String text, SpeakCallback speakListener) {
        asrNluListener.speakLocal(text, speakListener);
    }

    @Override
    public void stopTts() {
        MainControl.getInstance().stopTts();
    }

    @Override
    public void playSource(String source) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(source);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(this::releasePlayer);
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                releasePlayer(mp);
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "playSource: " + e.getMessage());
            if (mediaPlayer != null) {
                releasePlayer(mediaPlayer);
            }
        }
    }

    private void releasePlayer(MediaPlayer player) {
        player.release();
        if (mediaPlayer == player) {
            mediaPlayer = null;
        }
    }

    // --- listening ---

    @Override
    public void onAISpeakDone() {
        if (AsrNluManager.INIT.isVoice()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    asrNluListener.startShortRecognize();
                }
            });
        }
    }

    @Override
    public void startRecognize(String command, String extra, boolean autoUpDown, boolean MTKOpt, String formEvent) {
        asrNluListener.startShortRecognize();
    }

    @Override
    public void startRecognize(boolean isActivated, boolean commandSearch, String formEvent) {
        asrNluListener.startShortRecognize();
    }

    @Override
    public void startRecognize(boolean isActivated, boolean commandSearch, boolean forceNetVad, String formEvent) {
        asrNluListener.startShortRecognize();
    }

    @Override
    public void startRecognize(String text) {
        asrNluListener.sendText(text, false);
    }

    @Override
    public void cancelRecognize(String formEvent) {
        asrNluListener.stopListening(formEvent);
    }

    @Override
    public void disableAutoChatListen() {
        AsrNluManager.INIT.forbiddenAutoChatListen();
    }

    /** Stops the listening now. */
    public void onlyStopAutoChatListen() {
        asrNluListener.stopListening("onlyStopAutoChatListen");
    }

    /** Stops the listening, and this turn's answer is not followed by listening. */
    public void forbiddenAutoChatListen() {
        onlyStopAutoChatListen();
        aiAnswerListener.disableAutoChatListen();
    }

    @Override
    public void setRequestKey(String key) {
        requestKey = key == null ? "" : key;
    }

    @Override
    public String getRequestKey() {
        return requestKey;
    }

    // --- the chat window ---

    @Override
    public void onAIAnswering(long time) {
        aiAnswerListener.onAIAnswering(time);
    }

    @Override
    public void onAIAnswerFinish(final long time) {
        // The answer's own thread finishes it; the chat hears it on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                aiAnswerListener.onAIAnswerFinish(time);
            }
        });
    }

    @Override
    public void scrollToLast() {
        aiAnswerListener.scrollToLast();
    }

    @Override
    public void offsetListView(int x, int y) {
        aiAnswerListener.offsetListView(x, y);
    }

    @Override
    public void onBackResult() {
        aiAnswerListener.onBackResult();
    }

    @Override
    public void showCallCompleteOrCancelView(CallDialog pView, boolean isComplete) {
        aiAnswerListener.onViewRefresh();
    }

    @Override
    public void hideSMSSelectionDlg(SmsContactDialog pView, boolean isVisible) {
        aiAnswerListener.onViewRefresh();
    }

    @Override
    public void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "startActivity: " + e.getMessage());
        }
    }

    @Override
    public void startActivity(Intent intent, boolean flags) {
        startActivity(intent);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    @Override
    public void finishSelf() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void finishActivity() {
        finishSelf();
    }

    @Override
    public void dismissWait() {
        finishSelf();
    }

    @Override
    public void unlockScreen() {
        if (context instanceof Activity) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            keyguardManager.requestDismissKeyguard((Activity) context, null);
        }
    }

    @Override
    public int getNetworkType() {
        return NetworkUtils.getNetworkType(context);
    }

    // The companion window's controls: the main chat has none of them.

    @Override
    public void takePhoto() {
    }

    @Override
    public void setKeepWindow() {
    }

    @Override
    public void setIsLaunchedByVoiceCommand(boolean b) {
    }

    @Override
    public void showCompanionAnswerStop() {
    }

    @Override
    public void showCompanionAnswerLoading() {
    }

    @Override
    public void requestAudioFocus() {
    }

    @Override
    public void setShowPermissionDialog() {
    }

    @Override
    public void hideSpeechText() {
    }
}
