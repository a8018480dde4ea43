/*
 * Sits between the speech-recognition and understanding manager and the chat screen. As the
 * manager's listener, it turns recognition, understanding, AI-answer and speech callbacks into
 * chat message beans, keeps them in a LiveData-held list and forwards each change to the attached
 * ChatListener. init must run before any of this, so that the manager and the one-shot recognizer
 * can call back into the instance. Three static flags record whether recording, speech output or
 * an AI answer is under way, and isBusy combines them. The input mode and blockInput gate text
 * entry, and the refresh methods rebuild stored chat history into beans on the main thread.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.lenovo.lasf.util.StringUtil;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;
import com.lenovo.menu_assistant.base.lv_util.OSBuild;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.biz.asr.OneShotAsrBiz;
import com.lenovo.menu_assistant.biz.asr.OneshotListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both listener interfaces that init hands to the manager, so this one instance gets
 * both the recognition/understanding callbacks and the AI-answer callbacks.
 */
public class MainViewModel extends ViewModel implements AsrNluListener, AIAnswerListener {


    /**
     * Each public LiveData field below is the same object as the MutableListLiveData declared just
     * before it, exposed under the read-only type; all writes in this class go through the *Data
     * field.
     */
    public final MutableListLiveData<BaseSkill> modeData = new MutableListLiveData<>();
    public LiveData<BaseSkill> mode = modeData;
    public final MutableListLiveData<String> partialTextData = new MutableListLiveData<>("");
    public LiveData<String> partialText = partialTextData;
    public final MutableListLiveData<ChatMessageBean> currentBeanData = new MutableListLiveData<>();
    public LiveData<ChatMessageBean> currentBean = currentBeanData;
    public final MutableListLiveData<ChatMessageBean> latestBeanData = new MutableListLiveData<>();
    public LiveData<ChatMessageBean> latestBean = latestBeanData;
    /**
     * Starts as an empty list; addMessage and removeBean change this list in place, and the view
     * hears of each change through ChatListener calls rather than through a new value.
     */
    public final MutableListLiveData<List<ChatMessageBean>> messagesData = new MutableListLiveData<>(new ArrayList<>());
    public LiveData<List<ChatMessageBean>> messages = messagesData;
    /**
     * Holds the latest microphone level as an int, written only from onVolumeChanged on the main
     * looper.
     */
    public final MutableListLiveData<Integer> volumeData = new MutableListLiveData<>(0);

    public LiveData<Integer> volume = volumeData;
    /**
     * Static, so the state is shared by every instance. recognizing is set by onRecordStart and
     * cleared by the stop, error and complete callbacks; ttsPlaying is set by onSpeakStart and
     * cleared by the done, error and stopped paths; aiAnswering follows onAIAnswering and
     * onAIAnswerFinish.
     */
    public static boolean recognizing;
    public static boolean ttsPlaying;
    public static boolean aiAnswering;

    /**
     * True while any of the three activities is in progress, for example while speech is still
     * playing after recognition has finished.
     */
    public static boolean isBusy() {
        return recognizing || ttsPlaying || aiAnswering;
    }

    public Context context;
    public ChatListener view;

    /**
     * Set only by setInputMode(2) and cleared only by resetInputMode. While it is true,
     * appendPartialText returns at once and sendText drops the text and runs pendingCallback
     * instead.
     */
    public boolean blockInput = false;
    /**
     * Set through setAskCallback and invoked with null both when sendText meets blocked input and
     * when onStateChanged receives state 2.
     */
    public Consumer<Void> pendingCallback;

    /**
     * Each of the three beans is kept so that it can be removed later. The thinking placeholder
     * goes when the next non-thinking result arrives; the link/option card goes when its option is
     * spoken or a permission is granted; the login card goes after a successful login.
     */
    public ChatMessageBean lastNluBean;
    public ChatMessageBean lastSystemBean;
    public ChatMessageBean lastAnswerBean;
    public String sessionId;
    public boolean pendingFlag = false;
    /**
     * Set when the message-count threshold is reached during an AIGC answer or a thinking
     * placeholder, so the suggestion waits for onAIAnswerFinish.
     */
    public boolean pendingShortcutCheck = false;
    /**
     * Shared main-looper handler used by postPartialText and onVolumeChanged; the record callbacks
     * create a fresh main-looper Handler on each call instead.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by showShortcutSuggestion before its own checks run, so onNluResult stops testing the
     * message count even when no suggestion was shown.
     */
    public boolean shortcutShown = false;


    public int getInputMode() {
        return inputMode;
    }

    /**
     * 0 is the resting mode: resetInputMode does nothing at 0 and restoreState only pushes a
     * non-zero mode. Mode 2 also sets blockInput, and startLogin uses 1.
     */
    public int inputMode = 0;

    /**
     * A data change from the manager simply returns the view to its idle state.
     */
    @Override
    public void onDataChanged() {
        if (view != null) {
            view.onIdle();
        }
    }

    /**
     * This must run before any callbacks, since it registers this object with the manager as both
     * listeners, and its one-shot listener (the wake word's command) with OneShotAsrBiz.
     */
    public void init(Context context, String sessionId, ChatListener activity) {
        this.context = context;
        view = activity;
        this.sessionId = sessionId;
        AsrNluManager.INIT.init(context, this, this);
        OneShotAsrBiz.INIT.registerOneshortCallback(oneshotListener);
    }


    @Override
    public void addMessage(ChatMessageBean bean) {
        // The null guard lets a list that was set to null by other code be recreated. contains
        // relies on the bean's equals, so a bean already in the list is not added twice.
        if (messagesData.getValue() == null) {
            messagesData.setValue(new ArrayList<>());
        }
        if (messagesData.getValue().contains(bean)) {
            return;
        }
        messagesData.getValue().add(bean);
    }

    @Override
    public void appendBean(ChatMessageBean bean) {
        // The view is notified after addMessage even when addMessage skipped the bean as a
        // duplicate.
        addMessage(bean);
        if (view != null) {
            view.onMessageAppended(bean);
        }
    }

    @Override
    public void onNluResult(SkillResult result, Long timeStamp) {
        // A thinking placeholder stays on screen until a real result arrives; any result that is
        // not itself a thinking item first removes the previous placeholder.
        if (!(result instanceof ThinkingAnimationItem)) {
            removeLastNluBean();
        }
        ChatMessageBean bean = null;
        // Only reply, AIGC and system cards produce a bean. For any other result, bean stays null,
        // nothing is appended, and the manager's lastChatBean is overwritten with null.
        if (result.isReplyCard() || result.isAigcCard()) {
            bean = ChatMessageFactoryKt.createAiReply(timeStamp, result, false);
        } else if (result.isSystemCard()) {
            bean = ChatMessageFactoryKt.createSystemMessage(timeStamp, result);
        }
        AsrNluManager.INIT.lastChatBean = bean;
        // The result type decides which field keeps the bean for later removal; a result of any
        // other type clears latestBean instead.
        if (result instanceof LoginNluResult) {
            lastAnswerBean = bean;
        } else if (result instanceof ThinkingAnimationItem) {
            lastNluBean = bean;
        } else if (result instanceof LinkTextItem) {
            lastSystemBean =  bean;
        } else {
            latestBeanData.setValue(null);
        }
        if (bean != null) {
            appendBean(bean);
        }

        // 在消息中显示快捷方式提示
        if (!shortcutShown && messages.getValue().size() > 11) {
            // The count must exceed 11, so the check first fires when the twelfth message is
            // present. During an AIGC dialog or a thinking item, the suggestion is postponed
            // through pendingShortcutCheck rather than placed in the middle of the answer.
            if (!(result instanceof AigcDialog) && !(result instanceof ThinkingAnimationItem)) {
                showShortcutSuggestion();
            } else {
                pendingShortcutCheck = true;
            }
        }

        // A title or super-connection dialog that carries a non-empty rule_raw field counts as one
        // finished chat for the NPS counter, and the count is logged with the result.
        if (result instanceof DialogTitleItem ||
                result instanceof SuperConnectionDialog) {
            String rule = result.optString("rule_raw");
            if (!TextUtils.isEmpty(rule)) {
                NpsBiz.getInstance().chatFinished();
                com.lenovo.lasf.util.Log.i("NpsBiz", "nluresult chat finished : "
                        + NpsBiz.getInstance().chatFinishedCount + "\n" + result);
            }

        }
    }

    /**
     * The flag changes at once on the calling thread, while the view call is posted to the main
     * looper, so the view may learn of the start slightly after isBusy already reports it.
     */
    @Override
    public void onRecordStart() {
        recognizing = true;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.onRecognizeBegin();
                }
            });
        }
    }

    /**
     * The text argument is used only to compare with the option card; what goes to analysis is the
     * manager's own partial result, sent with automatic listening forbidden first and false as the
     * third argument. If that partial result is empty, nothing is analysed, but the option check
     * still runs.
     */
    public void appendPartialText(String text) {
        if (blockInput) {
            return;
        }
        String result = AsrNluManager.INIT.getPartialResult();
        if (!TextUtils.isEmpty(result)) {
            AsrNluManager.INIT.forbiddenAutoChatListen();
            AsrNluManager.INIT.textToAnalysis(result, AsrNluManager.INIT.isVoice(), false);
        }
        // Example: if the last link card offers an option whose text equals the spoken text, that
        // card is taken off the list and out of the view.
        if (lastSystemBean != null) {
            SkillResult absDialog = lastSystemBean.getAbsDialog();
            if (absDialog != null && (TextUtils.equals(text, absDialog.getOptionText()))) {
                //如果是选项卡，且已经被选择，那么要去除选项卡内容
                removeBean(lastSystemBean);
            }
        }
    }


    /**
     * Removal uses equals and does nothing to the list if the bean is absent, but the view is told
     * about the removal in every case.
     */
    @Override
    public void removeBean(ChatMessageBean bean) {
        if (messages.getValue() != null) {
            messages.getValue().remove(bean);
        }
        if (view != null) {
            view.onMessageRemoved(bean);
        }
    }

    @Override
    public void disableAutoChatListen() {
        if (view != null) {
            view.disableAutoChatListen();
        }
    }

    /**
     * The view receives the text read back through partialText, which is the same holder that was
     * just written.
     */
    @Override
    public void updatePartialText(String partialText) {
        partialTextData.setValue(partialText);
        if (view != null) {
            view.onRecognizeResult(this.partialText.getValue());
        }
    }


    /**
     * Analysis starts before the sound message is created. The message only becomes latestBean and
     * is not appended here; appending happens through the manager's callbacks or onUserText.
     */
    @Override
    public void sendText(String text, boolean fromVoice) {
        if (blockInput) {
            if (pendingCallback != null) {
                pendingCallback.accept(null);
            }
            return;
        }
        AsrNluManager.INIT.textToAnalysis(text, fromVoice);
        ChatMessageBean bean = ChatMessageFactoryKt.createSoundMessage(text, fromVoice);
        latestBeanData.setValue(bean);
    }


    /** The recognised text has gone to analysis already: its message only becomes latestBean. */
    @Override
    public void sendMessage(ChatMessageBean message) {
        // Only latestBean changes here; nothing is appended to the message list and nothing is
        // sent to analysis.
        latestBeanData.setValue(message);
    }


    /**
     * As in onRecordStart, the flag is cleared at once and the view call is posted to the main
     * looper.
     */
    @Override
    public void onRecordError() {
        recognizing = false;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.onRecognizeError();
                }
            });
        }
    }


    /**
     * Rebuilds the chat from stored records on the main looper. A null list is ignored entirely,
     * and only a non-null list clears the view first. Types 0 and 1 become a plain ask/answer
     * pair; every other type becomes optional file or image cards, the ask text and a history
     * dialog.
     */
    public void refreshMessages(List<ChatRecord> chatRecords) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chatRecords != null) {
                    if (view != null) {
                        view.onClear();
                    }
                    int size = chatRecords.size();
                    List<String> uuids = new ArrayList<>();
                    for (int i = 0; i < chatRecords.size(); i++) {
                        // This is a 1-based position; with three records, only the third
                        // (operationCount 3 == size) is marked as the last record.
                        int operationCount = i + 1;
                        ChatRecord chatRecord = chatRecords.get(i);
                        int optionValue = chatRecord.getType();
                        if (optionValue != 0) {
                            if (optionValue != 1) {
                                if (optionValue == 2 || optionValue == 5 || optionValue == 6) {
                                    // uuids keeps file cards unique within this call. An id is
                                    // recorded only after its file was found on disk, so a later
                                    // record with the same id checks the disk again.
                                    if (!uuids.contains(chatRecord.getFileId())) {
                                        try {
                                            File file = new File(chatRecord.getFilePath());
                                            if (file.exists()) {
                                                ChatMessageBean bean = ChatMessageFactoryKt.createAiReply(System.currentTimeMillis(), new FileNluResult(chatRecord.getFilePath()), false);
                                                appendBean(bean);
                                                uuids.add(chatRecord.getFileId());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // An image record adds an ask-side image card only when it has an
                                // image URL; the record's ask text and history dialog follow
                                // below.
                                if (optionValue == 3 && !TextUtils.isEmpty(chatRecord.getImageUrl())) {
                                    ChatMessageBean bean = ChatMessageFactoryKt.createAskMessage(new ImageResult(chatRecord.getFilePath(), chatRecord.getImageUrl(), chatRecord.getImageName()));
                                    appendBean(bean);
                                }
                                // The conversation id is set for each record in turn, so after the
                                // loop the manager holds the id of the last record processed.
                                AsrNluManager.INIT.setCID(chatRecord.getCid());
                                if (!TextUtils.isEmpty(chatRecord.getAskText())) {
                                    ChatMessageBean bean = ChatMessageFactoryKt.createTextMessage(chatRecord.getAskText());
                                    appendBean(bean);
                                }
                                chatRecord.setLastRecord(operationCount == size);
                                // lastRecord is set before the dialog is built, so that the dialog
                                // sees the flag from the record it is given.
                                AigcHistoryDialog dialog = new AigcHistoryDialog(AsrNluManager.INIT.getAstContext(), chatRecord);
                                ChatMessageBean bean = ChatMessageFactoryKt.createAiReply(new Date().getTime(), dialog, false);
                                appendBean(bean);
                                //刷新历史记录到内存中
                                if (i == chatRecords.size() - 1) {
                                    // Only the final record's dialog is handed to the manager as
                                    // the current chat dialog, so the conversation can continue
                                    // from the newest history entry.
                                    AsrNluManager.INIT.setChatAbsDialog(dialog);
                                }
                            } else {
                                AsrNluManager.INIT.setCID(chatRecord.getCid());
                                ChatMessageBean bean = ChatMessageFactoryKt.createTextMessage(chatRecord.getAskText());
                                ChatAnswerDialog chatAnswerDialog = new ChatAnswerDialog(AsrNluManager.INIT.getAstContext(), chatRecord.getAnswerText());
                                ChatMessageBean answerBean = ChatMessageFactoryKt.createAiReply(new Date().getTime(), chatAnswerDialog, false);
                                appendBean(bean);
                                appendBean(answerBean);
                            }
                        } else {
                            // Type 0 is handled exactly like type 1: ask text first, then an
                            // answer dialog built from the stored answer text.
                            AsrNluManager.INIT.setCID(chatRecord.getCid());
                            ChatMessageBean bean = ChatMessageFactoryKt.createTextMessage(chatRecord.getAskText());
                            ChatAnswerDialog chatAnswerDialog = new ChatAnswerDialog(AsrNluManager.INIT.getAstContext(), chatRecord.getAnswerText());
                            ChatMessageBean answerBean = ChatMessageFactoryKt.createAiReply(new Date().getTime(), chatAnswerDialog, false);
                            appendBean(bean);
                            appendBean(answerBean);
                        }
                    }
                }
            }
        });
    }


    /**
     * The welcome card is a system message with a null timestamp, appended and shown like any
     * other bean.
     */
    public final void addWelcomeBean() {
        SimpleLayoutDialog simpleLayoutDialog = new SimpleLayoutDialog();
        ChatMessageBean welcome = ChatMessageFactoryKt.createSystemMessage(null, simpleLayoutDialog);
        appendBean(welcome);
    }


    /**
     * Rebuilds ask/answer pairs on the main looper, ask first, then answer, then places a welcome
     * card after all of them. Unlike refreshMessages, the view is not cleared first.
     */
    public void refreshPayPairMessages(List<ChatPairRecord> chatRecords) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ChatPairRecord chatRecord : chatRecords) {
                    ChatMessageBean askBean = ChatMessageFactoryKt.createTextMessage(chatRecord.getAskText());

                    ChatAnswerDialog dialog = new ChatAnswerDialog(AsrNluManager.INIT.getAstContext(), chatRecord.getAnswerText());

                    ChatMessageBean answerBean = ChatMessageFactoryKt.createAiReply(new Date().getTime(), dialog, false);

                    appendBean(askBean);
                    appendBean(answerBean);
                }
                addWelcomeBean();
            }
        });
    }


    /**
     * Only state 2 acts here, by running the pending ask callback; every other state is ignored.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == 2) {
            if (pendingCallback != null) {
                pendingCallback.accept(null);
            }
        }
    }


    /**
     * Cancels the manager's current skill if there is one, then always stops the continuous AIGC
     * dialogue.
     */
    @Override
    public void cancelCurrentMode() {
        BaseSkill mod = AsrNluManager.INIT.getCurrMod();
        if (mod != null) {
            mod.cancel();
        }
        //取消连续对话
        AsrNluManager.INIT.cancelDlgAigcHistory();
    }

    /**
     * Only mode 2 sets blockInput, and no other mode clears it. For example, setInputMode(2)
     * followed by setInputMode(1) leaves input blocked until resetInputMode runs.
     */
    @Override
    public void setInputMode(int newMode) {
        inputMode = newMode;
        if (newMode == 2) {
            blockInput = true;
        }
        if (view != null) {
            view.setStateCode(newMode);
        }
    }

    /**
     * Returns at once in mode 0; otherwise the mode goes back to 0, input is unblocked and the
     * view is told to reset its state.
     */
    @Override
    public void resetInputMode() {
        if (inputMode == 0) {
            return;
        }
        inputMode = 0;
        blockInput = false;
        if (view != null) {
            view.onStateCodeReset();
        }
    }

    @Override
    public void stopListening(String text) {
        com.lenovo.lasf.util.Log.d("MainViewModel", "stopListening");
        AsrNluManager.INIT.stopListening(text);
    }

    /**
     * lastNluBean is not cleared here, so a second call repeats the removal and notifies the view
     * again for the same bean.
     */
    @Override
    public void removeLastNluBean() {
        if (lastNluBean != null) {
            removeBean(lastNluBean);
        }
    }


    /**
     * Uses the session id given to init and asks the manager to start recognition with true as its
     * second argument.
     */
    @Override
    public void startShortRecognize() {
        com.lenovo.lasf.util.Log.i("MainViewModel", "startShortRecognize");
        AsrNluManager.INIT.startAsr(sessionId, true);
    }

    /**
     * The manager's session is reset and ClearSessionEvent is posted on the default EventBus
     * before the local list is emptied.
     */
    public void clearAll() {
        AsrNluManager.INIT.restSession();
        EventBus.getDefault().post(new ClearSessionEvent());
        clearHistory();
    }

    @Override
    public void clearHistory() {
        // Cached views are released while the beans are still in the list; after clear they would
        // no longer be reachable from here.
        clearCacheViews();
        messagesData.getValue().clear();
    }

    public void clearCacheViews() {
        if (messages.getValue() != null) {
            for (ChatMessageBean bean : messages.getValue()) {
                bean.clearCacheView();
            }
        }
    }


    /**
     * The count is persisted in preferences, so at most three suggestions are shown across runs.
     * Stored values 0, 1 and 2 show a card and store 1, 2 and 3; at 3 nothing is shown. Nothing is
     * shown if the shortcut already exists.
     */
    public void showShortcutSuggestion() {
        shortcutShown = true;
        if (!OSBuild.isAddShortCut(context)) {
            int shortcutSuggestionNum = PrefsUtil.getInt(context, "SHORTCUT_ADD_SUGGESTION_NUM", 0);
            if (shortcutSuggestionNum < 3) {
                PrefsUtil.putInt(context, "SHORTCUT_ADD_SUGGESTION_NUM", shortcutSuggestionNum + 1);
                SkillResult suggestion = new ShortcutSuggestion();
                suggestion.prepare();
                // The suggestion passes through onNluResult like any other result, with a null
                // timestamp. shortcutShown is already true at this point, so that call does not
                // come back into this method.
                onNluResult(suggestion, null);
            }
        }
    }

    /**
     * Marks the chat as used and switches to mode 1, then builds the login card after a 1200 ms
     * delay on the main looper. The card goes through onNluResult and so ends up in
     * lastAnswerBean.
     */
    public void startLogin() {
        DataPersistence.setBooleanData("has_used_chat", true);
        setInputMode(1);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 标记关闭自动收音
                AsrNluManager.INIT.forbiddenAutoChatListen();
                LoginNluResult loginNluResult = new LoginNluResult();
                loginNluResult.prepare();
                loginNluResult.setOnAuthenListener(new OnAuthenListener() {
                    @Override
                    public void onFinished(boolean isLoginSuccess, String addon) {
                        // On success, the input mode is reset, the login card is removed and its
                        // cached view released, and the partial result pending from before the
                        // login is sent to analysis again. A failed login leaves the card and the
                        // mode as they are.
                        if (isLoginSuccess) {
                            Toast.makeText(MainViewModel.this.context
                                    , MainViewModel.this.context.getString(R.string.has_login_account)
                                    , Toast.LENGTH_LONG)
                                    .show();

                            MainViewModel.this.resetInputMode();
                            if (MainViewModel.this.lastAnswerBean != null) {
                                MainViewModel.this.removeBean(MainViewModel.this.lastAnswerBean);
                                MainViewModel.this.lastAnswerBean.clearCacheView();
                                MainViewModel.this.lastAnswerBean = null;
                            }

                            // 重新识别
                            String result = AsrNluManager.INIT.getPartialResult();
                            if (!TextUtils.isEmpty(result)) {
                                AsrNluManager.INIT.textToAnalysis(result, AsrNluManager.INIT.isVoice(), false);
                            }
                        }
                    }
                });
                MainViewModel.this.onNluResult(loginNluResult, null);
            }
        }, 1200L);
    }

    /** The setup dialogs are done: an empty chat gets its welcome card. */
    public void onReady() {
        // A null or empty list both count as an empty chat.
        if (messagesData.getValue() == null || messagesData.getValue().isEmpty()) {
            addWelcomeBean();
        }
    }

    /** The view was built again (configuration change): it gets the input state back. */
    public void restoreState() {
        // Mode 0 needs no restoring, because it is the view's resting state.
        if (view != null && inputMode != 0) {
            view.setStateCode(inputMode);
        }
    }

    /** A permission the chat asked for was granted: the card that asked for it goes. */
    public void onPermissionGranted(String permission) {
        com.lenovo.lasf.util.Log.d("MainViewModel", "permission granted: " + permission);
        if (lastSystemBean != null) {
            removeBean(lastSystemBean);
            lastSystemBean = null;
        }
    }

    /** The account may no longer chat: whatever runs stops. */
    public void stopSession() {
        // Stops the current skill, then recognition, then speech output, in the same order that
        // release uses.
        cancelCurrentMode();
        stopListening("session stopped");
        onStop();
    }

    /**
     * Replaces any previous callback; there is only one pending callback at a time.
     */
    public void setAskCallback(Consumer<Void> callback) {
        pendingCallback = callback;
    }


    @Override
    public void onUserText(String text) {
        // Unlike sendText, this appends the user's bean to the chat and does not send the text to
        // analysis.
        ChatMessageBean bean = ChatMessageFactoryKt.createSoundMessage(text, true);
        latestBeanData.setValue(bean);
        appendBean(bean);
    }


    @Override
    public void onStop() {
        // Speech output is stopped and then reported as cancelled with a null bean, so ttsPlaying
        // is cleared and the view is told even when no message is tied to the speech.
        MainControl.getInstance().stopTts();
        onSpeakError(null);
    }


    public void release() {
        com.lenovo.lasf.util.Log.i("MainViewModel", "release");

        // Activity is stopped before the manager is released, and only then is the local state
        // emptied, so no late callback lands in cleared data from these steps.
        cancelCurrentMode();
        stopListening("app release");
        onStop();
        AsrNluManager.INIT.release();
        VolumeFadeUtil.unduck();
        if (messagesData.getValue() != null) {
            messagesData.getValue().clear();
        }
        latestBeanData.setValue(null);
        modeData.setValue(null);
        currentBeanData.setValue(null);
        partialTextData.setValue(null);
        if (lastSystemBean != null) {
            lastSystemBean = null;
        }
    }

    /**
     * Receives the wake-word flow from OneShotAsrBiz. A start cancels the view's current state and
     * counts as a record start. Text that arrives is shown as partial text, and a successful
     * result is also sent as voice input. A wake-up without a command empties the partial text.
     */
    public OneshotListener oneshotListener = new OneshotListener() {
        @Override
        public void onStartRecOneshot() {
            Log.i("MainViewModel", "onStartRecOneshot");
            if (view != null) {
                view.onCancel();
            }
            onRecordStart();
        }

        @Override
        public void onRecOneshotSuccess(String s) {
            Log.i("MainViewModel", "onRecOneshotSuccess");
            if (!StringUtil.isEmpty(s)) {
                // The display update is queued on the main handler, while sendText runs at once on
                // the calling thread, so analysis can start before the text appears.
                postPartialText(s);
                sendText(s, true);
            }
        }

        @Override
        public void onRecOneshotError() {
            Log.i("MainViewModel", "onRecOneshotError");
            onRecordError();
        }

        @Override
        public void onOneshotVloumeChange(int i) {
            // The listener's level goes through onVolumeChanged, which also applies when no view
            // is attached.
            onVolumeChanged(i);
        }

        @Override
        public void onOneShotText(String s) {
            Log.i("MainViewModel", "onOneShotText:" + s);
            if (!StringUtil.isEmpty(s)) {
                if (view != null) {
                    view.onCancel();
                }
                postPartialText(s);
            }
        }

        @Override
        public void onWakeUpWithoutOneshot() {
            Log.i("MainViewModel", "onWakeUpWithoutOneshot");
            postPartialText("");
        }
    };


    @Override
    public void scrollToLast() {
        if (view != null) {
            view.scrollToLast();
        }
    }

    public void updateAgentId(String agent) {
        AsrTokenBiz.INIT.updateVoiceId(agent);
    }

    @Override
    public void onBackResult() {
        if (view != null) {
            view.onBackResult();
        }
    }


    /**
     * The first bean whose timestamp equals timeStamp is marked as an AI reply in progress. If
     * none matches, the view still receives the call, with null.
     */
    @Override
    public void onAIAnswering(long timeStamp) {
        aiAnswering = true;
        ChatMessageBean targetBean = null;
        if (messages.getValue() != null) {
            for (ChatMessageBean bean : messages.getValue()) {
                if (bean.getTimeStamp() == timeStamp) {
                    targetBean = bean;
                    break;
                }
            }
            if (targetBean != null) {
                targetBean.setAiReply(true);
            }
        }
        if (view != null) {
            view.onAiAnswering(targetBean);
        }
    }

    /**
     * Clears the flag and the reply mark in the same way as onAIAnswering. A shortcut suggestion
     * postponed in onNluResult is shown here, after the answer has finished.
     */
    @Override
    public void onAIAnswerFinish(long timeStamp) {
        com.lenovo.lasf.util.Log.w("MainViewModel", "onAIAnswerFinish--->onAIAnswerFinish");
        aiAnswering = false;
        ChatMessageBean targetBean = null;
        if (messages.getValue() != null) {
            for (ChatMessageBean bean : messages.getValue()) {
                if (bean.getTimeStamp() == timeStamp) {
                    targetBean = bean;
                    break;
                }
            }
            if (targetBean != null) {
                targetBean.setAiReply(false);
            }
        }
        if (view != null) {
            view.onAIAnswerFinish(targetBean);
        }
        if (pendingShortcutCheck) {
            pendingShortcutCheck = false;
            showShortcutSuggestion();
        }
    }


    /**
     * Callers pass the bean that is being spoken, or null when the chat is empty or the speech is
     * not tied to a message.
     */
    @Override
    public void onSpeakStart(ChatMessageBean bean) {
        ttsPlaying = true;
        if (view != null) {
            view.onSpeakBegin(bean);
        }
    }

    @Override
    public void onSpeakDone(ChatMessageBean bean) {
        ttsPlaying = false;
        if (view != null) {
            view.onSpeakFinish(bean);
        }
    }

    @Override
    public void onSpeakError(ChatMessageBean bean) {
        ttsPlaying = false;
        if (view != null) {
            view.onSpeakCancel(bean);
        }
    }

    /**
     * The last message is marked as speaking before playback starts. Only onDone updates the
     * speaking state here, and it does so for the message that is last when playback finishes;
     * cancel and error are only forwarded to the caller's callback.
     */
    @Override
    public void speakLocal(String text, SpeakCallback callback) {
        if (messagesData.getValue() != null && messagesData.getValue().size() > 0) {
            onSpeakStart(messagesData.getValue().get(messagesData.getValue().size() - 1));
        } else {
            onSpeakStart(null);
        }
        AsrNluManager.INIT.speakLocal(text, new SpeakCallback() {
            @Override
            public void onCancelled() {
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onDone() {
                if (callback != null) {
                    callback.onDone();
                }
                try {
                    // If the chat is empty, get(-1) throws an IndexOutOfBoundsException, which the
                    // catch logs. An AIGC dialog as the last message is skipped, so the done
                    // report does not reach the view from here.
                    if (!(messagesData.getValue().get(messagesData.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                        onSpeakDone(messagesData.getValue().get(messagesData.getValue().size() - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Marks the last message as speaking, then wraps the caller's callback so that done reports
     * onSpeakDone and error or cancel reports onSpeakError. Each report uses the message that is
     * last when the callback fires, skipped when that message is an AIGC dialog. The flags go to
     * MainControl unchanged.
     */
    public final void sendToAi(String text, boolean usr, SpeakCallback callback, boolean autoStart, boolean hideUi, boolean forceLocal) {
        if (messagesData.getValue() != null && messagesData.getValue().size() > 0) {
            onSpeakStart(messagesData.getValue().get(messagesData.getValue().size() - 1));
        } else {
            onSpeakStart(null);
        }

        SpeakCallback wrapped;
        // A null callback fails instanceof, so it always gets the plain wrapper below.
        if (callback instanceof UtteranceSpeakCallback) {
            // For UtteranceSpeakCallback only the request-id overloads forward and report. The id-less
            // onDone, onError and onCancelled do nothing on purpose, so each outcome is handled
            // once.
            wrapped = new UtteranceSpeakCallback() {
                // The callback reached this branch through instanceof, so it is non-null here and
                // is forwarded without a check.
                @Override
                public void onRequest(String id) {
                    ((UtteranceSpeakCallback) callback).onRequest(id);
                }

                @Override
                public void onDone(String reqId) {
                    if (callback != null) {
                        ((UtteranceSpeakCallback) callback).onDone(reqId);
                    }
                    try {
                        if (!(messagesData.getValue().get(messagesData.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                            onSpeakDone(messagesData.getValue().get(messagesData.getValue().size() - 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDone() {

                }

                @Override
                public void onError(int errId) {
                }

                @Override
                public void onError(String reqId, int errId) {
                    if (callback != null) {
                        ((UtteranceSpeakCallback) callback).onError(reqId, errId);
                    }
                    try {
                        if (!(messagesData.getValue().get(messagesData.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                            onSpeakError(messagesData.getValue().get(messagesData.getValue().size() - 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(String reqId) {
                    if (callback != null) {
                        ((UtteranceSpeakCallback) callback).onCancelled(reqId);
                    }
                    try {
                        if (!(messagesData.getValue().get(messagesData.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                            onSpeakError(messagesData.getValue().get(messagesData.getValue().size() - 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled() {

                }
            };
        } else {
            // The plain wrapper forwards the id-less callbacks and reports to the view in the same
            // way, including for a null callback.
            wrapped = new SpeakCallback() {
                @Override
                public void onDone() {
                    if (callback != null) {
                        callback.onDone();
                    }
                    try {
                        if (!(messagesData.getValue().get(messagesData.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                            onSpeakDone(messagesData.getValue().get(messagesData.getValue().size() - 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errId) {
                    if (callback != null) {
                        callback.onError(errId);
                    }
                    try {
                        if (!(messagesData.getValue().get(messagesData.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                            onSpeakError(messagesData.getValue().get(messagesData.getValue().size() - 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled() {
                    if (callback != null) {
                        callback.onCancelled();
                    }
                    try {
                        if (!(messagesData.getValue().get(messagesData.getValue().size() - 1).getAbsDialog() instanceof AigcDialog)) {
                            onSpeakError(messagesData.getValue().get(messagesData.getValue().size() - 1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        // Speech goes to MainControl, which later drives the wrapped callbacks.
        MainControl.getInstance().speak(text, usr, wrapped, autoStart, hideUi, forceLocal);
    }

    /**
     * The speak overloads differ only in which arguments they pass; anything not given defaults to
     * false, including forceLocal in every overload.
     */
    @Override
    public void speak(String text, boolean usr) {
        sendToAi(text, usr, null, false, false, false);
    }

    @Override
    public void speak(String text, boolean usr, SpeakCallback callback) {
        sendToAi(text, usr, callback, false, false, false);
    }

    @Override
    public void speak(String text, boolean usr, SpeakCallback callback, boolean hideUi) {
        sendToAi(text, usr, callback, false, hideUi, false);
    }

    @Override
    public void speak(String text, boolean usr, SpeakCallback callback, boolean autoStart, boolean hideUi) {
        sendToAi(text, usr, callback, autoStart, hideUi, false);
    }

    @Override
    public void speakMessage(String text, boolean usr, boolean autoStart) {
        // Like speak, but with autoStart passed through and no callback.
        sendToAi(text, usr, null, autoStart, false, false);
    }

    @Override
    public void speakBean(ChatMessageBean message) {
        // Speaks the bean's content as text, with usr false and no callback.
        sendToAi(message.getContent().toString(), false, null, false, false, false);
    }

    /**
     * Like refreshMessages, but every record is treated as a file chat. The view is not cleared,
     * file existence is not checked, and each new file id gets one file card. Each record adds its
     * ask text and history dialog, and a welcome card follows the whole batch. A null or empty
     * list does nothing.
     */
    public void refreshFileMessages(List<ChatRecord> chatRecords) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chatRecords != null && chatRecords.size() > 0) {
                    int size = chatRecords.size();
                    List<String> uuids = new ArrayList<>();
                    for (int i = 0; i < chatRecords.size(); i++) {
                        int operationCount = i + 1;
                        ChatRecord chatRecord = chatRecords.get(i);
                        if (!uuids.contains(chatRecord.getFileId())) {
                            ChatMessageBean bean = ChatMessageFactoryKt.createAiReply(System.currentTimeMillis(), new FileNluResult(chatRecord.getFilePath()), false);
                            appendBean(bean);
                            uuids.add(chatRecord.getFileId());
                        }
                        AsrNluManager.INIT.setCID(chatRecord.getCid());
                        ChatMessageBean bean = ChatMessageFactoryKt.createTextMessage(chatRecord.getAskText());
                        // Same 1-based last-record marking as in refreshMessages; only the final
                        // record gets true.
                        chatRecord.setLastRecord(operationCount == size);
                        AigcHistoryDialog dialog = new AigcHistoryDialog(AsrNluManager.INIT.getAstContext(), chatRecord);
                        ChatMessageBean answerBean = ChatMessageFactoryKt.createAiReply(new Date().getTime(), dialog, false);
                        appendBean(bean);
                        appendBean(answerBean);
                        //刷新历史记录到内存中
                        if (i == chatRecords.size() - 1) {
                            AsrNluManager.INIT.setChatAbsDialog(dialog);
                        }
                    }
                    MainViewModel.this.addWelcomeBean();
                }
            }
        });
    }

    @Override
    public void onSpeakStopped() {
        // Clears the speaking flag without a bean; the view gets the general speak-finished call.
        ttsPlaying = false;
        if (view != null) {
            view.onAISpeakFinish();
        }
    }

    // Updates the partial text on the main thread
    public void postPartialText(String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainViewModel.this.updatePartialText(text);
            }
        });
    }

    @Override
    public void onRecordStop() {
        // The flag is cleared at once and the view's cancel call is posted to the main looper.
        recognizing = false;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.onRecognizeCancel();
                }
            });
        }
    }

    @Override
    public void onRecordComplete() {
        // The flag is cleared at once; the view call and the login check are posted together, so
        // no login card appears when no view is attached.
        recognizing = false;
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.onRecognizeFinish();
                    // Not logged in yet: show the login card
                    if (!LenovoIDSdkBiz.INIT.isLogin(context)) {
                        MainViewModel.this.startLogin();
                    }
                }
            });
        }
    }

    @Override
    public void onViewRefresh() {
        // The view returns to its idle state, the same call that onDataChanged makes.
        if (view != null) {
            view.onIdle();
        }
    }

    @Override
    public void offsetListView(int x, int y) {
        if (view != null) {
            view.offsetListView(x, y);
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        if (view != null) {
            mainHandler.post(() -> volumeData.setValue((int) volume));
        }
    }
}
