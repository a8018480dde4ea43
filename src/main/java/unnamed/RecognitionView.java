package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The floating recognition window that FloatWindowManager adds over other apps: it listens through
 * its RecognitionModel, shows what was heard and the answer cards that its AstContextModel gives
 * it, and hands the final text to an AsrListener when one is set (the RecognizerIntent activity,
 * accessibility flows). Without one, the text goes on to the main chat.
 */
public class RecognitionView extends LinearLayout {
    private static final String TAG = "RecognitionView";

    /** True while a window is recognising. */
    public static boolean ACTIVE = false;
    public static boolean inSession = false;
    public static boolean keepOnFocusLoss = false;
    public static boolean regStart = false;
    public static Boolean isVoiceRecognition = Boolean.FALSE;

    /** 0: panel over an activity, 1: overlay. */
    public int windowType = 0;
    public int windowMode = 0;
    public String action;
    public String[] recommendWords;
    public boolean recognizing = false;
    public boolean speaking = false;
    public boolean answering = false;
    public boolean finishing = false;
    public boolean launchedExternal = false;
    public boolean showModeEnabled = false;
    public boolean bgClicked = false;
    public boolean fullScreen = false;
    public boolean showingCard = false;
    public boolean activityRunning = true;
    public boolean needContinueShow = false;
    public boolean keyFocused = false;
    /** A notice card shows in the window; the window then stays when its screen goes. */
    public boolean inNotice = false;
    public int btnState = 0;
    public int viewState = 0;
    public String requestKey;
    public AsrListener asrListener;
    public ViewStateListener viewStateListener;
    public RecognitionModel model = new RecognitionModel();
    public AstContextModel chat = new AstContextModel();
    public TextView textView;
    public LinearLayout rootView;
    public List<SkillResult> answerList = new ArrayList<>();
    public HashMap<SkillResult, View> answerViewMap = new HashMap<>();
    public BaseSkill currMod;
    public boolean bgShowing = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = () -> {
        Log.d(TAG, "window timeout");
        removeSelf();
    };

    public RecognitionView(Context context, String action, ViewStateListener listener) {
        super(context);
        this.action = action;
        this.viewStateListener = listener;
        setOrientation(VERTICAL);
        textView = new TextView(context);
        addView(textView);
        rootView = new LinearLayout(context);
        rootView.setOrientation(VERTICAL);
        addView(rootView);
        model.init(context, this);
        chat.attach(context, this, model);
    }

    public static void setIsVoiceRecognition(Boolean voice) {
        isVoiceRecognition = voice;
    }

    public void setAsrListener(AsrListener listener) {
        this.asrListener = listener;
        model.errorListener = listener;
    }

    public void setDlgText(CharSequence text) {
        textView.setText(text);
    }

    public BaseSkill getCurrMod() {
        return currMod;
    }

    public void setCurrMode(BaseSkill mod) {
        this.currMod = mod;
    }

    public void setRequestKey(String key) {
        this.requestKey = key;
    }

    /** Starts listening; results come back through the model's RecognitionListener. */
    public void startRecognition() {
        Log.d(TAG, "startRecognition: " + action);
        recognizing = true;
        ACTIVE = true;
        setListening(true, false);
        MainControl.getInstance().startAsr(model.recognitionListener, "", "", "float_window", 0);
    }

    /** A skill asks the next words, for the given key and grammar (nlu). */
    public void startRecognition(String pkg, String key, boolean autoUp, boolean onlyChinese, boolean enableD,
                                 boolean enableC, String nlu, boolean showUi) {
        requestKey = key;
        startRecognition();
    }

    public void startAutoAsr(String scene, String source, String reason) {
        Log.d(TAG, "startAutoAsr " + scene + " " + source + " " + reason);
        startRecognition();
    }

    public void stopListening() {
        recognizing = false;
        MainControl.getInstance().stopListening();
    }

    public void pause() {
        stopListening();
        MainControl.getInstance().stopTts();
    }

    public void showPartialResults(Bundle partialResults) {
        ArrayList<String> list = partialResults.getStringArrayList("results_recognition");
        if (list != null && !list.isEmpty()) {
            setDlgText(list.get(0));
        }
    }

    /**
     * The final text goes to the AsrListener when one is set; otherwise the main chat answers it.
     */
    public void showResults(Bundle results) {
        recognizing = false;
        ACTIVE = false;
        setListening(false, true);
        ArrayList<String> list = results.getStringArrayList("results_recognition");
        String text = list == null || list.isEmpty() ? "" : list.get(0);
        setDlgText(text);
        if (asrListener != null) {
            asrListener.onResults(text);
        } else if (!text.isEmpty()) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.lenovo.menu_assistant.MainEntryActivity");
            intent.putExtra("query", text);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            removeSelf();
        }
    }

    /** A result handed in directly (typed or pending text) takes the same way as a recognised one. */
    public void handleResult(Bundle results) {
        showResults(results);
    }

    public void showResult(Bundle results) {
        showResults(results);
    }

    public void showError(int error) {
        recognizing = false;
        ACTIVE = false;
        setListening(false, true);
        if (asrListener != null) {
            asrListener.onError(error);
        }
    }

    public void speak(String text, boolean showAnswer) {
        speak(text, showAnswer, null);
    }

    public void speak(String text, boolean showAnswer, SpeakCallback callback) {
        if (showAnswer) {
            appendAnswer(new DialogTitleItem(text));
        }
        speaking = true;
        MainControl.getInstance().speak(text, false, new SpeakCallback() {
            @Override
            public void onDone() {
                speaking = false;
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onError(int code) {
                speaking = false;
                if (callback != null) {
                    callback.onError(code);
                }
            }

            @Override
            public void onCancelled() {
                speaking = false;
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        }, true, false, false);
    }

    public void appendAnswer(SkillResult answer) {
        appendAnswer(answer, false);
    }

    /** With forceShow the window is shown again if it was hidden. */
    public void appendAnswer(SkillResult answer, boolean forceShow) {
        if (forceShow) {
            prepareForAnswer();
        }
        answerList.add(answer);
        refreshLayout();
    }

    public void prepareForAnswer() {
        bgShowing = true;
        setVisibility(VISIBLE);
    }

    /** Shows every answer card: each is inflated from its layout once and filled by the card. */
    public void refreshLayout() {
        for (SkillResult answer : answerList) {
            if (!answerViewMap.containsKey(answer)) {
                addCard(answer);
            }
        }
        showingCard = !answerList.isEmpty();
    }

    public void addCard(SkillResult answer) {
        View view = LayoutInflater.from(getContext()).inflate(answer.getLayoutId(), rootView, false);
        view.setTag(answer.getViewTag());
        answer.flushView(view);
        rootView.addView(view);
        answerViewMap.put(answer, view);
    }

    /** The welcome card's button was pressed: the card goes. */
    public void onWelcomeDismiss() {
        for (SkillResult answer : new ArrayList<>(answerList)) {
            if (answer instanceof WelcomeDialogView) {
                answerList.remove(answer);
                removeAnswerView(answerViewMap.remove(answer));
            }
        }
    }

    public void removeAnswerView(View view) {
        rootView.removeView(view);
    }

    public void clearCards() {
        rootView.removeAllViews();
        answerList.clear();
        answerViewMap.clear();
        showingCard = false;
    }

    public void resetView() {
        clearCards();
        setDlgText("");
    }

    public void resetState() {
        recognizing = false;
        speaking = false;
        answering = false;
        btnState = 0;
    }

    public void notifyHideBgScheduled(long delay, boolean stopSco) {
        Log.d(TAG, "hide bg scheduled: " + delay + ", stop sco: " + stopSco);
    }

    /** The background stays while the answer is spoken or recognition runs. */
    public boolean shouldKeepBg() {
        return speaking || recognizing || keepOnFocusLoss;
    }

    public void hideBg() {
        bgShowing = false;
        setVisibility(INVISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return isAttachedToWindow() && getVisibility() == VISIBLE;
    }

    public boolean isBusy() {
        return recognizing || speaking || answering;
    }

    /** A skill waits for the user's next words. */
    public boolean isWaiting() {
        return currMod != null && !currMod.gameState.isFinished() && requestKey != null;
    }

    public boolean isKeyFocused() {
        return keyFocused;
    }

    public void clearKeyFocus(boolean clear) {
        keyFocused = !clear;
    }

    public void setListening(boolean listening, boolean notify) {
        recognizing = listening;
        if (notify && viewStateListener != null) {
            viewStateListener.onStateChanged(listening ? 1 : 0);
        }
    }

    public void updateState(boolean busy, boolean notify) {
        answering = busy;
        if (notify && viewStateListener != null) {
            viewStateListener.onStateChanged(busy ? 1 : 0);
        }
    }

    public void setViewState(int state) {
        viewState = state;
        if (viewStateListener != null) {
            viewStateListener.onStateChanged(state);
        }
    }

    public void setBtnState(int state) {
        btnState = state;
    }

    public void setMode(int mode) {
        windowMode = mode;
    }

    public void setActivityRunningState(boolean running) {
        activityRunning = running;
    }

    public void setNeedContinueShow(boolean show) {
        needContinueShow = show;
    }

    public void setTimeout(int millis) {
        startTimeout(millis);
    }

    public void startTimeout(int millis) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, millis);
    }

    /** The screen's configuration changed: the cards are laid out again. */
    public void onConfigChanged() {
        refreshWindow();
    }

    public void refreshWindow() {
        requestLayout();
    }

    public void enterAccessibilityMode() {
        windowMode = 1;
    }

    /** Leaves the accessibility mode; with remove the window closes too. */
    public void setAccessModeOff(boolean remove) {
        windowMode = 0;
        if (remove) {
            removeSelf();
        }
    }

    /** The system's app chooser is in front: the window waits for the choice instead of timing out. */
    public void onAppChooserShown() {
        handler.removeCallbacks(timeoutTask);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopTts() {
        MainControl.getInstance().stopTts();
        speaking = false;
    }

    /** Runs the current skill again with the NLU object, once the user has chosen the app. */
    public void handleObject(String object) {
        BaseSkill mod = getCurrMod();
        if (mod == null) {
            return;
        }
        mod.extras.putExtra("object", object);
        try {
            SkillResult result = mod.execute(AsrNluManager.INIT.getAstContext());
            if (result != null) {
                appendAnswer(result, true);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleObject: " + e.getMessage());
        }
    }

    public void showDeviceType(String deviceName) {
        setDlgText(deviceName);
    }

    public void showTriggerTip() {
        setDlgText("可以直接说出你的指令");
    }

    public void onRestartResume(boolean fromNewIntent, boolean startAsr) {
        if (startAsr && !recognizing) {
            startRecognition();
        }
    }

    public void onBackKey(boolean remove) {
        if (remove) {
            removeSelf();
        }
    }

    public void requestAudioFocus() {
        SoundManager.getInstance().requestAudioFocus();
    }

    /** Closes the window. */
    public void removeSelf() {
        handler.removeCallbacks(timeoutTask);
        finishing = true;
        FloatWindowManager.removeRecognitionWindow(getContext());
    }

    public void finishSelf() {
        removeSelf();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewStateListener != null) {
            viewStateListener.onDetachedFromWindow();
        }
    }
}
