package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat as the skill tests see it: it records what a skill speaks and shows, finishes each
 * speech at once (callbacks get onDone) and starts activities on the application context, so
 * Robolectric's shadow records them.
 */
public class RecordingController implements ChatController {
    public final Context context;
    public final List<String> spoken = new ArrayList<>();
    public final List<SkillResult> answers = new ArrayList<>();
    public final List<Intent> broadcasts = new ArrayList<>();
    public String requestKey;
    /** While true, speech callbacks wait for finishSpeech, as a real TTS that is still talking. */
    public boolean holdSpeech;
    private final List<SpeakCallback> speaking = new ArrayList<>();

    public RecordingController(Context context) {
        this.context = context;
    }

    @Override public void onAIAnswerFinish(long time) { }
    @Override public void onAISpeakDone() { }
    @Override public void onAIAnswering(long time) { }
    @Override public Context getContext() { return context; }
    @Override public void setContext(Context context) { }
    @Override public void appendAnswer(SkillResult skill) { answers.add(skill); }
    @Override public void appendAnswer(SkillResult skill, boolean b) { answers.add(skill); }

    @Override
    public void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback callback) {
        speak(tts, addCommandWord, callback);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback callback, boolean natural) {
        speak(tts, addCommandWord, callback);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback callback, boolean natural) {
        speak(tts, addCommandWord, callback);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback callback, boolean natural, boolean flag) {
        speak(tts, addCommandWord, callback);
    }

    @Override
    public void speak(String tts, boolean addCommandWord, SpeakCallback callback) {
        spoken.add(tts);
        if (holdSpeech && callback != null) {
            speaking.add(callback);
        } else if (callback != null) {
            callback.onDone();
        }
    }

    /** Ends the held speeches: their callbacks get onDone. */
    public void finishSpeech() {
        List<SpeakCallback> done = new ArrayList<>(speaking);
        speaking.clear();
        for (SpeakCallback callback : done) {
            callback.onDone();
        }
    }

    /** Shows a card as the chat list does: inflates its layout and binds it. */
    public View show(SkillResult card) {
        View view = LayoutInflater.from(context).inflate(card.getLayoutId(), new FrameLayout(context), false);
        card.flushView(view);
        return view;
    }

    @Override public void speak(String text, boolean addCommandWord) { spoken.add(text); }
    @Override public void speak(String text) { spoken.add(text); }
    @Override public void speakLocal(String text, SpeakCallback callback) { speak(text, false, callback); }
    @Override public void startRecognize(String command, String extra, boolean autoUpDown, boolean mtk, String formEvent) { }
    @Override public void startRecognize(boolean isActivated, boolean commandSearch, String formEvent) { }
    @Override public void startRecognize(boolean isActivated, boolean commandSearch, boolean forceNetVad, String formEvent) { }
    @Override public void startRecognize(String text) { }
    @Override public void cancelRecognize(String formEvent) { }

    @Override
    public void startActivity(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override public void startActivity(Intent intent, boolean flags) { startActivity(intent); }
    @Override public void sendBroadcast(Intent intent) { broadcasts.add(intent); }
    @Override public void showCallCompleteOrCancelView(CallDialog view, boolean isComplete) { }
    @Override public void disableAutoChatListen() { }
    @Override public void playSource(String source) { }
    @Override public void finishSelf() { }
    @Override public void finishActivity() { }
    @Override public void onBackResult() { }
    @Override public void unlockScreen() { }
    @Override public void takePhoto() { }
    @Override public void setKeepWindow() { }
    @Override public void clearCards() { answers.clear(); }
    @Override public SkillResult getLastView() { return answers.isEmpty() ? null : answers.get(answers.size() - 1); }
    @Override public void offsetListView(int x, int y) { }
    @Override public void setRequestKey(String key) { requestKey = key; }
    @Override public String getRequestKey() { return requestKey; }
    @Override public void setIsLaunchedByVoiceCommand(boolean b) { }
    @Override public void scrollToLast() { }
    @Override public void showCompanionAnswerStop() { }
    @Override public void showCompanionAnswerLoading() { }
    @Override public void requestAudioFocus() { }
    @Override public void setShowPermissionDialog() { }
    @Override public void hideSpeechText() { }
    @Override public void stopTts() { }
    @Override public void hideSMSSelectionDlg(SmsContactDialog view, boolean isVisible) { }
    @Override public int getNetworkType() { return 1; }
    @Override public void dismissWait() { }
}
