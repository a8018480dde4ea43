/*
 * Declares, without any behaviour, the operations a chat skill can ask of its host: notices about
 * AI answer progress, adding SkillResult cards, speaking text, starting and cancelling
 * recognition, launching intents and broadcasts, and window and card control. Callers hold a
 * controller and call these directly, so every effect depends on the implementing class.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface ChatController {

    void onAIAnswerFinish(long time);
    void onAISpeakDone();
    void onAIAnswering(long time);
    /**
     * Context is read and replaced through a getter and setter pair rather than fixed at creation.
     */
    Context getContext();

    void setContext(Context context);
    void appendAnswer(SkillResult skill);
    void appendAnswer(SkillResult skill, boolean b);

    /**
     * The seven speak overloads take the text plus different subsets of the flags and callback;
     * values for omitted arguments are chosen by the implementation.
     */
    void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback speakListener);
    void speak(String tts, boolean addCommandWord, boolean faceTrack, SpeakCallback speakListener, boolean isNaturalTTS);
    void speak(String tts, boolean addCommandWord, SpeakCallback speakListener, boolean isNaturalTTS);
    void speak(String tts, boolean addCommandWord, SpeakCallback speakListener, boolean isNaturalTTS, boolean flag);
    void speak(String tts, boolean addCommandWord, SpeakCallback speakListener);
    void speak(String text, boolean addCommandWord);
    void speak(String text);

    void speakLocal(String text, SpeakCallback speakListener);
    /**
     * Three of the four startRecognize overloads end with a formEvent string, which
     * cancelRecognize also takes; the fourth takes only text.
     */
    void startRecognize(String command, String extra, boolean autoUpDown, boolean MTKOpt, String formEvent);
    void startRecognize(boolean isActivated, boolean commandSearch, String formEvent);
    void startRecognize(boolean isActivated, boolean commandSearch, boolean forceNetVad, String formEvent);
    void startRecognize(String text);
    void cancelRecognize(String formEvent);

    void startActivity(Intent intent);
    void startActivity(Intent intent, boolean flags);
    void sendBroadcast(Intent intent);
    void showCallCompleteOrCancelView(CallDialog pView, boolean isComplete);

    void disableAutoChatListen();
    void playSource(String source);
    void finishSelf();
    void finishActivity();
    void onBackResult();
    void unlockScreen();
    void takePhoto();


    void setKeepWindow();
    void clearCards();
    SkillResult getLastView();
    void offsetListView(int x, int y);

    /**
     * Setter and getter pair for a single key string.
     */
    void setRequestKey(String key);
    String getRequestKey();

    void setIsLaunchedByVoiceCommand(boolean b);
    void scrollToLast();
    void showCompanionAnswerStop();
    void showCompanionAnswerLoading();
    void requestAudioFocus();
    void setShowPermissionDialog();
    void hideSpeechText();
    void stopTts();
    void hideSMSSelectionDlg(SmsContactDialog pView, boolean isVisible);
    int getNetworkType();
    void dismissWait();
}
