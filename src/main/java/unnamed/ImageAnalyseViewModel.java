/*
 * ViewModel that links the assistant's speech, recognition and AI-answer engine
 * (AsrNluManager.INIT and MainControl) to a chat screen. init registers this object as both
 * listeners, hands the manager the shared message and task lists, and stores the view listener
 * that receives later UI events. NLU results become ChatMessageBean entries appended to messages.
 * Speech requests go through startSpeech, which wraps the caller's callback so that the newest
 * message is reported to the view as speaking, done or cancelled. isListening follows recognition,
 * isAnswering follows AI answers and isRecording follows speech playback, and each view call is
 * skipped while no listener is set.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;

import java.util.ArrayList;
import java.util.List;

public class ImageAnalyseViewModel extends ViewModel implements AsrNluListener, AIAnswerListener {
    /**
     * Backing list, and the same object that liveMessages exposes. Messages are added, removed and
     * cleared in place; the list is only replaced when its value is null.
     */
    public final MutableListLiveData<List<ChatMessageBean>> messages = new MutableListLiveData<>(new ArrayList<>());

    /**
     * Stays null until init; every method that reaches the view checks it first.
     */
    public ChatListener viewListener;

    /**
     * Alias of messages typed as LiveData, so both names read the same list.
     */
    public LiveData<List<ChatMessageBean>> liveMessages = messages;

    public boolean isListening = false;
    public boolean isAnswering = false;
    /**
     * True from onSpeakStart until onSpeakStopped, onSpeakDone or onSpeakError, so it follows
     * speech playback rather than microphone input.
     */
    public boolean isRecording = false;

    /**
     * Passed to the manager at init together with the message list.
     */
    public List<ChatRecord> tasks = new ArrayList<>();

    public List<ChatRecord> getTasks() {
        return tasks;
    }

    /**
     * The manager is initialised before viewListener is stored, so any callback fired during
     * initImage finds no listener and reaches no view.
     */
    public void init(Context context, ChatListener viewListener) {
        AsrNluManager.INIT.initImage(context, this, this, liveMessages, tasks);
        this.viewListener = viewListener;
    }

    @Override
    public void cancelCurrentMode() {
        // Only an active skill is cancelled, but the AIGC history cancel runs in every case.
        BaseSkill currMod = AsrNluManager.INIT.getCurrMod();
        if (currMod != null) {
            currMod.cancel();
        }
        AsrNluManager.INIT.cancelDlgAigcHistory();
    }

    @Override
    public void clearHistory() {
        // Cache views are released first, while the beans are still in the list to be reached.
        clearCacheViews();
        messages.getValue().clear();
    }

    public void clearCacheViews() {
        // A null list means there is nothing to release.
        if (liveMessages.getValue() == null) return;
        for (ChatMessageBean en : liveMessages.getValue()) {
            en.clearCacheView();
        }
    }

    @Override
    public void addMessage(ChatMessageBean chatMessageBean) {
        // A null value is replaced with an empty list first, so the add below always has a list to
        // work on.
        if (messages.getValue() == null) {
            messages.setValue(new ArrayList<>());
        }
        // contains uses ChatMessageBean.equals, so a bean that is already present is not added a
        // second time.
        if (!messages.getValue().contains(chatMessageBean)) {
            messages.getValue().add(chatMessageBean);
        }
    }

    @Override
    public void updatePartialText(String tag) {

    }

    @Override
    public void onSpeakStopped() {
        // Reports that the AI voice finished as a whole, separately from the per-message
        // onSpeakDone.
        isRecording = false;
        if (viewListener != null) viewListener.onAISpeakFinish();
    }

    private void startSpeech(String content, boolean forceSpeech, SpeakCallback speakCallback, boolean startAsr, boolean isSkipResult, boolean goOtherSkill) {
        // The last message in the list is treated as the one being spoken. A null or empty list
        // reports null to the view.
        if (messages.getValue() != null && messages.getValue().size() > 0) {
            onSpeakStart(messages.getValue().get(messages.getValue().size() - 1));
        } else {
            onSpeakStart(null);
        }
        // A UtteranceSpeakCallback from the caller gets a UtteranceSpeakCallback wrapper so the text-bearing
        // callbacks reach it. A null callback fails instanceof and gets the plain wrapper, whose
        // null checks cover it. In this branch speakCallback is never null, and only the variants
        // that carry text forward anything.
        SpeakCallback callback = speakCallback instanceof UtteranceSpeakCallback ? new UtteranceSpeakCallback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDone() {
            }

            @Override
            public void onError(int i) {
            }

            // Each text variant forwards to the caller first, then reports the newest message as
            // cancelled or done. Messages whose dialog is an AigcDialog are left to other
            // handling.
            @Override
            public void onCancelled(String text) {
                if (speakCallback != null)
                    ((UtteranceSpeakCallback) speakCallback).onCancelled(text);
                try {
                    // On a null or empty list, get(size - 1) throws. The catch only prints the
                    // exception, so the speech callback never propagates it.
                    if (!(messages.getValue().get(messages.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakError(messages.getValue().get(messages.getValue().size() - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDone(String text) {
                if (speakCallback != null)
                    ((UtteranceSpeakCallback) speakCallback).onDone(text);
                try {
                    if (!(messages.getValue().get(messages.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakDone(messages.getValue().get(messages.getValue().size() - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String text, int i) {
                if (speakCallback != null)
                    ((UtteranceSpeakCallback) speakCallback).onError(text, i);
                try {
                    if (!(messages.getValue().get(messages.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakError(messages.getValue().get(messages.getValue().size() - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequest(String text) {
                ((UtteranceSpeakCallback) speakCallback).onRequest(text);
            }
        } : new SpeakCallback() {
            // The plain wrapper maps cancel and error to onSpeakError and done to onSpeakDone on
            // the newest message, with the same AigcDialog exclusion and catch.
            @Override
            public void onCancelled() {
                if (speakCallback != null) speakCallback.onCancelled();
                try {
                    if (!(messages.getValue().get(messages.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakError(messages.getValue().get(messages.getValue().size() - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onDone() {
                if (speakCallback != null) {
                    speakCallback.onDone();
                }
                try {
                    if (!(messages.getValue().get(messages.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakDone(messages.getValue().get(messages.getValue().size() - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int i) {
                if (speakCallback != null) speakCallback.onError(i);
                try {
                    if (!(messages.getValue().get(messages.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakError(messages.getValue().get(messages.getValue().size() - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // onSpeakStart has already been called above, so the view sees the start event before any
        // done or error arrives through the wrapper.
        MainControl.getInstance().speak(content, forceSpeech, callback, startAsr, isSkipResult, goOtherSkill);
    }

    @Override
    public void onNluResult(SkillResult text, Long time) {
        if (!(text instanceof ThinkingAnimationItem)) {
            removeLastNluBean();
        }
        ChatMessageBean chatMessageBean = null;
        if (text.isReplyCard() || text.isAigcCard()) {
            chatMessageBean = ChatMessageFactoryKt.createAiReply(time, text, false);
        } else if (text.isSystemCard()) {
            chatMessageBean = ChatMessageFactoryKt.createSystemMessage(time, text);
        }
        // Written even when no bean was built, so the manager's lastChatBean becomes null for
        // result kinds that are not handled.
        AsrNluManager.INIT.lastChatBean = chatMessageBean;
        if (chatMessageBean != null)
            appendBean(chatMessageBean);
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void setInputMode(int mode) {
        // The mode code goes to the view unchanged, and resetInputMode below asks the view to
        // restore its own default.
        if (viewListener != null) viewListener.setStateCode(mode);
    }

    @Override
    public void resetInputMode() {
        if (viewListener != null) viewListener.onStateCodeReset();
    }

    @Override
    public void onStop() {
    }

    /**
     * Reports a cancel with a null bean right after stopping TTS, without waiting for the engine's
     * own callback.
     */
    public void stopSpeaking() {
        MainControl.getInstance().stopTts();
        onSpeakError(null);
    }

    @Override
    public void disableAutoChatListen() {
        if (viewListener != null) {
            viewListener.disableAutoChatListen();
        }
    }

    public void selectPosition(int pos) {
    }

    @Override
    public void onSpeakStart(ChatMessageBean bean) {
        // onSpeakStart, onSpeakDone and onSpeakError keep isRecording in step with the matching
        // view event for the given bean, which may be null.
        isRecording = true;
        if (viewListener != null) viewListener.onSpeakBegin(bean);
    }

    @Override
    public void onSpeakDone(ChatMessageBean bean) {
        isRecording = false;
        if (viewListener != null) viewListener.onSpeakFinish(bean);
    }

    @Override
    public void onSpeakError(ChatMessageBean bean) {
        isRecording = false;
        if (viewListener != null) viewListener.onSpeakCancel(bean);
    }

    @Override
    public void onVolumeChanged(float db) {
        // The volume level is handed to the view's onScrollOffset unchanged.
        if (viewListener != null) viewListener.onScrollOffset(db);
    }

    @Override
    public void onRecordStart() {
        // The flag is set on the calling thread, while the view call is posted to the main looper.
        // This lets the recognizer report from any thread, with view events arriving later.
        isListening = true;
        if (viewListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> viewListener.onRecognizeBegin());
        }
    }

    @Override
    public void onRecordStop() {
        // Stop, complete and error all clear isListening and differ only in the view event they
        // post.
        isListening = false;
        if (viewListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> viewListener.onRecognizeCancel());
        }
    }

    @Override
    public void onRecordComplete() {
        isListening = false;
        if (viewListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> viewListener.onRecognizeFinish());
        }
    }

    @Override
    public void onRecordError() {
        isListening = false;
        if (viewListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> viewListener.onRecognizeError());
        }
    }

    @Override
    public void removeLastNluBean() {

    }

    @Override
    public void onDataChanged() {
        if (viewListener != null) {
            viewListener.onIdle();
        }
    }

    @Override
    public void speakBean(ChatMessageBean chatBean) {
        // Speaks the bean's text with no caller callback and every flag false.
        startSpeech(chatBean.getContent().toString(), false, null, false, false, false);
    }

    @Override
    public void appendBean(ChatMessageBean bean) {
        // Added to the list before the view is notified, so the view can already find the bean in
        // liveMessages.
        addMessage(bean);
        if (viewListener != null) {
            viewListener.onMessageAppended(bean);
        }
    }

    @Override
    public void speakMessage(String content, boolean forceSpeech, boolean goOtherSkill) {
        startSpeech(content, forceSpeech, null, goOtherSkill, false, false);
    }

    @Override
    public void speak(String content, boolean forceSpeech) {
        startSpeech(content, forceSpeech, null, false, false, false);
    }

    @Override
    public void speak(String content, boolean forceSpeech, SpeakCallback speakCallback) {
        startSpeech(content, forceSpeech, speakCallback, false, false, false);
    }

    @Override
    public void speak(String content, boolean forceSpeech, SpeakCallback speakCallback, boolean startAsr) {
        startSpeech(content, forceSpeech, speakCallback, false, startAsr, false);
    }

    @Override
    public void speak(String content, boolean forceSpeech, SpeakCallback speakCallback, boolean startAsr, boolean isSkipETSSearch) {
        // isSkipETSSearch is passed as startSpeech's isSkipResult, and goOtherSkill stays false.
        startSpeech(content, forceSpeech, speakCallback, startAsr, isSkipETSSearch, false);
    }

    @Override
    public void speakLocal(String content, SpeakCallback speakCallback) {
        // Unlike the wrappers in startSpeech, only onDone updates the newest message. Cancel and
        // error reach the caller alone and leave the view's speaking state as it was.
        SpeakCallback localCallback = new SpeakCallback() {
            @Override
            public void onCancelled() {
                if (speakCallback != null) speakCallback.onCancelled();
            }

            @Override
            public void onDone() {
                if (speakCallback != null) {
                    speakCallback.onDone();
                }
                try {
                    if (!(messages.getValue().get(messages.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakDone(messages.getValue().get(messages.getValue().size() - 1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int i) {
                if (speakCallback != null) speakCallback.onError(i);
            }
        };
        // As in startSpeech, the view is told the latest message is speaking, or null when the
        // list is empty.
        if (messages.getValue() != null && messages.getValue().size() > 0) {
            onSpeakStart(messages.getValue().get(messages.getValue().size() - 1));
        } else {
            onSpeakStart(null);
        }
        // The callback is built first, but the start event is still sent before the manager begins
        // local playback.
        AsrNluManager.INIT.speakLocal(content, localCallback);
    }

    @Override
    public void startShortRecognize() {
        Log.i("ImageAnalyseViewModel", "startShortRecognize");
        AsrNluManager.INIT.startAsr("action", true);
    }

    @Override
    public void sendText(String content, boolean startAsr) {
        // Typed text enters the same analysis path as speech. startAsr is passed on to the manager
        // unchanged.
        AsrNluManager.INIT.textToAnalysis(content, startAsr);
    }

    @Override
    public void onUserText(String text) {
        if (viewListener != null) {
            // The recognized user text goes straight to the view and is not added to the message
            // list here.
            viewListener.onRecognizeResult(text);
        }
    }

    @Override
    public void onViewRefresh() {
        if (viewListener != null) {
            viewListener.onIdle();
        }
    }

    @Override
    public void stopListening(String bean) {
        Log.d("ImageAnalyseViewModel", "stopListening");
        AsrNluManager.INIT.stopListening(bean);
    }

    @Override
    public void onAIAnswerFinish(long sessionId) {
        Log.w("ImageAnalyseViewModel", "onAIAnswerFinish--->onAIAnswerFinish");
        isAnswering = false;
        ChatMessageBean bean = null;
        if (liveMessages.getValue() != null) {
            for (ChatMessageBean chatMessageBean : liveMessages.getValue()) {
                if (chatMessageBean.getTimeStamp() == sessionId) {
                    bean = chatMessageBean;
                    break;
                }
            }
            if (bean != null) {
                // Resets the aiReply flag that onAIAnswering set for the same session.
                bean.setAiReply(false);
            }
        }

        if (viewListener != null) {
            viewListener.onAIAnswerFinish(bean);
        }
    }

    @Override
    public void onAIAnswering(long sessionId) {
        // Same lookup as onAIAnswerFinish, but both isAnswering and the bean's aiReply flag are
        // set to true.
        isAnswering = true;
        ChatMessageBean bean = null;
        if (liveMessages.getValue() != null) {
            for (ChatMessageBean chatMessageBean : liveMessages.getValue()) {
                if (chatMessageBean.getTimeStamp() == sessionId) {
                    bean = chatMessageBean;
                    break;
                }
            }
            if (bean != null) {
                bean.setAiReply(true);
            }
        }

        if (viewListener != null) {
            viewListener.onAiAnswering(bean);
        }
    }

    @Override
    public void removeBean(ChatMessageBean chatMessageBean) {
        if (liveMessages.getValue() != null) {
            // Removal uses equals. The view is notified even when the bean was not in the list.
            liveMessages.getValue().remove(chatMessageBean);
        }
        if (viewListener != null) {
            viewListener.onMessageRemoved(chatMessageBean);
        }
    }

    @Override
    public void offsetListView(int position, int offset) {
        if (viewListener != null) {
            viewListener.offsetListView(position, offset);
        }
    }

    @Override
    public void onBackResult() {
        if (viewListener != null) {
            viewListener.onBackResult();
        }
    }

    @Override
    public void scrollToLast() {
        if (viewListener != null) {
            viewListener.scrollToLast();
        }
    }
}
