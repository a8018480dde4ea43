/*
 * Reads queued WeChat notifications aloud and walks the user through dictating, confirming and
 * sending a reply, all on one shared singleton. Messages come in through setMessageBean into an
 * id-keyed queue. onUIReady supplies the ChatController and starts processMessage, which groups
 * the queue by sender. With several senders it only reads a summary; with one sender it opens the
 * chat through the notification's PendingIntent and can offer a reply. The currentStatus field
 * decides how asrListener treats each recognition result: as reply text, which is written into the
 * chat's input box through the accessibility service, or as a confirm command. Counters cap the
 * re-prompts, a Timer watches whether the chat screen is left, and cancel and
 * finishRecognitionWindow return everything to the idle state.
 */
package com.lenovo.menu_assistant.talktome.process;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.accessibility.LVAccessibilityService;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.talktome.beans.LVTTMMessageBean;
import com.lenovo.menu_assistant.talktome.inter.TouchActionCallBack;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import unnamed.ActionConstants;
import unnamed.AppContext;
import unnamed.AsrListener;
import unnamed.ChatController;
import unnamed.CommandMatcher;
import unnamed.DialogTitleItem;
import unnamed.FloatWindowManager;
import unnamed.PrefsUtil;
import unnamed.RecognitionView;
import unnamed.SilentAnswer;
import unnamed.SpeakCallback;
import unnamed.TtmAccessibilityController;

/**
 * Implements TouchActionCallBack so a touch on the UI (isTouched) cancels the flow and closes the
 * window. Its fields are read and written from speech callbacks, main-looper posts and the monitor
 * Timer's thread, and only setMessageBean is synchronized.
 */
public class LVTTMProcessWechatSms implements TouchActionCallBack {
    private static final String TAG = "LVTTMProcessWechatSms";
    /**
     * Created lazily by getInstance; the private constructor keeps every caller on this one
     * object, so the queue and the status are shared by all of them.
     */
    private static LVTTMProcessWechatSms instance;
    /**
     * Controller of the recognition window, set in onUIReady. finishRecognitionWindow nulls it, so
     * code that runs later through a posted task checks it before use, as tryClearCards does.
     */
    private ChatController astContext;
    /**
     * Set in processMessage at the start of a round and cleared by each ending path; while it is
     * true, processMessage only takes the wake lock and announces nothing.
     */
    private boolean isInProcess = false;
    /**
     * Set when the announced messages are voice messages; appendSpeak then plays them through the
     * accessibility controller instead of starting dictation at once.
     */
    private boolean isNeedPlayAudio = false;
    /**
     * Pending messages keyed by id in insertion order, so grouping and the order of senders follow
     * arrival. Entries leave the queue once they have been announced, and cancel clears all of
     * them.
     */
    private LinkedHashMap<Long, LVTTMMessageBean> messageBeans;
    private STATUS currentStatus = LVTTMProcessWechatSms.STATUS.NORMAL;
    /**
     * Sender of the current single-sender round; appendSpeak uses it to drop that sender's
     * remaining voice messages after playback starts.
     */
    private String name;
    /**
     * Last recognized reply, fed back to messageFeedback when a confirmation answer matches no
     * command.
     */
    private String replyContent;
    /**
     * Notification intent of the first message in a single-sender round, sent to open the chat
     * unless the device is securely locked.
     */
    private PendingIntent jumpIntent;
    /**
     * True when send or retry came from a click; the confirmation prompts then skip starting
     * recognition after they finish speaking.
     */
    private boolean confirmDlgIsClick = false;
    /**
     * Set by retry. After that, a no-match or speech-timeout error while dictating goes to
     * errorRetryProcess instead of errorContentProcess.
     */
    private boolean hasRetry = false;
    /**
     * Steps messageFeedback through its three prompts.
     */
    private int confirmCount = 0;
    private int errorConfirmCount = 0;
    private int errorContentCount = 0;
    /**
     * Unlike the other counters, it is reset only by retry, not by processMessage, send or cancel.
     */
    private int errorRetryCount = 0;
    /**
     * Back-press monitor created by startMonitorBackPress; null when it is not running.
     */
    private Timer timer;
    /**
     * Receives the float window's recognition results; processMessage attaches it and cancel and
     * send detach it. In RECOGNITION_REPLY a result is the reply text, and in CONFIRM it is a
     * command.
     */
    private AsrListener asrListener = new AsrListener() {
        @Override
        public void onError(int errorCode) {
            try {
                Log.d(TAG, "onError: " + currentStatus);
                // Only in RECOGNITION_REPLY after a retry do no-match and speech-timeout go to
                // errorRetryProcess. Any other error there goes to errorContentProcess, an error
                // in CONFIRM goes to errorConfirmProcess, and errors in other states are only
                // logged. Each handler is posted to the main looper.
                if (currentStatus == LVTTMProcessWechatSms.STATUS.RECOGNITION_REPLY
                        && (errorCode == SpeechRecognizer.ERROR_NO_MATCH
                        || errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
                        && hasRetry) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            errorRetryProcess();
                        }
                    });
                } else {
                    if (currentStatus == LVTTMProcessWechatSms.STATUS.CONFIRM)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                errorConfirmProcess();
                            }
                        });
                    if (currentStatus == LVTTMProcessWechatSms.STATUS.RECOGNITION_REPLY)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                errorContentProcess();
                            }
                        });
                }
            } catch (Exception e) {
                Log.e(TAG, "asrError: ", e);
            }
        }

        @Override
        public void onResults(String data) {
            try {
                Log.d(TAG, "recordResult: " + data);
                Log.d(TAG, "currentStatus: " + currentStatus);
                if (currentStatus == LVTTMProcessWechatSms.STATUS.RECOGNITION_REPLY) {
                    // The status becomes CONFIRM before messageFeedback runs, so the next result
                    // is read as a command even if the prompt is still being spoken.
                    currentStatus = STATUS.CONFIRM;
                    messageFeedback(data);
                } else if (currentStatus == LVTTMProcessWechatSms.STATUS.CONFIRM) {
                    // Result codes used here: 0 cancels and closes the window, 1 sends, 2 restarts
                    // dictation, and -1 means no command matched. Other codes fall through the
                    // switch and do nothing.
                    int res = CommandMatcher.match(
                            data, 11);
                    // When no command matches, the saved draft goes back to messageFeedback, which
                    // moves on to its next prompt; after the third prompt the flow is cancelled.
                    if (res != -1) {
                        switch (res) {
                            case 0:
                                cancel(true);
                                break;
                            case 1:
                                send(false);
                                break;
                            case 2:
                                retry(false);
                                break;
                        }
                    } else messageFeedback(replyContent);
                }
            } catch (Exception e) {
                Log.e(TAG, "onResults error: ", e);
            }
        }
    };

    /**
     * Only the queue is created here; every other field keeps its declared start value, with the
     * status at NORMAL.
     */
    @SuppressLint("UseSparseArrays")
    private LVTTMProcessWechatSms() {
        messageBeans = new LinkedHashMap<>();
    }

    /**
     * Runs after a single-sender announcement finishes when the device was not securely locked,
     * with the reply decision and the ids of that round. It acts only while the status is
     * BROADCAST_MESSAGE, so a cancel during the speech, which sets NORMAL, turns it into a no-op.
     * It then plays voice messages, starts dictation or ends the round.
     */
    private void appendSpeak(boolean isNeedReply, List<Long> keys) {
        try {
            Log.d(TAG, "appendSpeak: " + isNeedReply);
            Log.d(TAG, "currentStatus: " + currentStatus);
            if (currentStatus == STATUS.BROADCAST_MESSAGE) {
                for (long id : keys) {
                    // The announced ids leave the queue before any branch runs, so later rounds do
                    // not repeat them.
                    messageBeans.remove(id);
                }
                if (isNeedReply) {
                    // The lock state is checked again here because the device may have been locked
                    // securely since processMessage ran; no reply is offered then.
                    if (SystemStateUtil.isKeyguardSecureAndLocked(astContext.getContext())) {
                        Log.d(TAG, "in keyguard Secure, no reply: ");
                        currentStatus = STATUS.NORMAL;
                        isInProcess = false;
                        finishRecognitionWindow();
                    } else {
                        Log.d(TAG, "isNeedPlayAudio: " + isNeedPlayAudio);
                        if (isNeedPlayAudio) {
                            LVAccessibilityService instance = LVAccessibilityService.getServiceInstance();
                            if (instance != null) {
                                // Listening stops, and 500 ms pass before the accessibility
                                // service plays the voice messages.
                                RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
                                if (floatWindow != null) {
                                    floatWindow.stopListening();
                                }
                                Thread.sleep(500);
                                // setOperationModel returns the model for the TTM feature set,
                                // which is cast to TtmAccessibilityController to reach the WeChat
                                // actions.
                                TtmAccessibilityController operationModel = (TtmAccessibilityController) instance.
                                        setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                                operationModel.playWechatAudio();
                                // Voice messages from the same sender that were queued after the
                                // round began are dropped as well. Example: keys hold ids 1 to 3
                                // from A, and voice message 4 from A arrives during the
                                // announcement; it is removed here, while a text message from A
                                // stays queued.
                                Collection<LVTTMMessageBean> collection = messageBeans.values();
                                List<Long> keyList = new ArrayList<>();
                                for (LVTTMMessageBean bean : collection) {
                                    if (bean.getType() == LVTTMMessageBean.TYPE.AUDIO) {
                                        if (bean.getName().equals(name)) {
                                            keyList.add(bean.getId());
                                        }
                                    }
                                }
                                for (long id : keyList) {
                                    messageBeans.remove(id);
                                }
                                // startAudioReply acts only in this status, so it is the way back
                                // into dictation after playback.
                                currentStatus = STATUS.PLAY_WECHAT_AUDIO;
                            } else {
                                Log.d(TAG, "access instance null: ");
                                currentStatus = STATUS.NORMAL;
                                isInProcess = false;
                                finishRecognitionWindow();
                                stopMonitorBackPress();
                            }
                        } else {
                            // asrListener receives the results of this recognition and treats them
                            // as the reply text.
                            currentStatus = STATUS.RECOGNITION_REPLY;
                            astContext.startRecognize(false, false, false,
                                    "wechat_message_flow_asr_start");
                        }
                    }
                } else {
                    for (long id : keys) {
                        messageBeans.remove(id);
                    }
                    Log.d(TAG, "isNeedPlayAudio: " + isNeedPlayAudio);
                    // Without a reply the window is finished before playback starts, and the round
                    // then ends with the status at NORMAL.
                    if (isNeedPlayAudio) {
                        LVAccessibilityService instance = LVAccessibilityService.getServiceInstance();
                        if (instance != null) {
                            finishRecognitionWindow();
                            Thread.sleep(500);
                            TtmAccessibilityController operationModel =
                                    (TtmAccessibilityController) instance.setOperationModel(
                                            ActionConstants.FeatureType.TTM_FEATURES);
                            operationModel.playWechatAudio();
                        } else Log.d(TAG, "access instance null: ");
                    }
                    currentStatus = STATUS.NORMAL;
                    isInProcess = false;
                    // Does nothing if the playback branch already finished the window, because
                    // astContext is null by then.
                    finishRecognitionWindow();
                    stopMonitorBackPress();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "appendSpeak error: ", e);
        }
    }

    /**
     * Handles recognizer errors during CONFIRM. The first error repeats the question "确定要发送吗？"
     * (are you sure you want to send?) and listens again unless the dialog was clicked. The second
     * error cancels and closes the window, and later calls only raise the counter. processMessage,
     * send, cancel and retry reset the counter.
     */
    private void errorConfirmProcess() {
        try {
            if (errorConfirmCount == 0) {
                tryClearCards();
                astContext.appendAnswer(new SilentAnswer());
                astContext.appendAnswer(new DialogTitleItem("确定要发送吗？"));
                astContext.speak("确定要发送吗？", false, true, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        if (!confirmDlgIsClick)
                            astContext.startRecognize(false, false,
                                    false, "wechat_message_flow_asr_start");
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int err) {

                    }
                });
            } else if (errorConfirmCount == 1) {
                tryClearCards();
                astContext.hideSpeechText();
                cancel(true);
            }
            errorConfirmCount++;
        } catch (Exception e) {
            Log.e(TAG, "messageErrorProcess error: " + e.getMessage());
        }
    }

    /**
     * Handles errors while the reply is being dictated, in two steps. The first error asks
     * "要回复什么呢？" (what do you want to reply?) and restarts recognition when the prompt ends. The
     * second error cancels the flow and closes the window.
     */
    private void errorContentProcess() {
        try {
            if (errorContentCount == 0) {
                tryClearCards();
                DialogTitleItem item = new DialogTitleItem("要回复什么呢？");
                // The card's "isShowMode" flag is true when the float window's windowMode is 0;
                // several other title cards in this class set the same key.
                item.put("isShowMode",
                        FloatWindowManager.getFloatWindowSync().windowMode == 0);
                astContext.appendAnswer(item);
                astContext.speak("要回复什么呢？", false, true, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        astContext.startRecognize(false, false,
                                false, "wechat_message_flow_asr_start");
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(int err) {

                    }
                });
            } else if (errorContentCount == 1) {
                tryClearCards();
                astContext.hideSpeechText();
                cancel(true);
            }
            errorContentCount++;
        } catch (Exception e) {
            Log.e(TAG, "messageErrorProcess error: " + e.getMessage());
        }
    }

    /**
     * Handles no-match or timeout errors after a retry. The first call speaks the dictation guide
     * string and listens again. errorRetryCount rises only in that branch, so the second and every
     * later call cancel and close the window until retry sets it back to 0.
     */
    private void errorRetryProcess() {
        if (errorRetryCount == 0) {
            errorRetryCount++;
            Context context = astContext.getContext();
            String tts = context.getString(R.string.dictate_guide_text);
            tryClearCards();
            // A JSONException while building the card is printed, and the speech still goes ahead.
            try {
                DialogTitleItem item = new DialogTitleItem(tts);
                item.put("isShowMode",
                        FloatWindowManager.getFloatWindowSync().windowMode == 0);
                astContext.appendAnswer(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            astContext.speak(tts, false, true, new SpeakCallback() {
                @Override
                public void onDone() {

                    Log.d(TAG, "retry onDone2: ");
                    astContext.startRecognize(false, false,
                            false, "wechat_message_flow_asr_start");
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int err) {

                }
            });
        } else if (errorRetryCount == 1) {
            tryClearCards();
            astContext.hideSpeechText();
            cancel(true);
        }
    }

    /**
     * Closes the recognition window and releases the wake lock taken in processMessage. Nulling
     * astContext makes repeated calls do nothing and makes later posted card clears skip their
     * work.
     */
    private void finishRecognitionWindow() {
        try {
            if (astContext != null) {
                Log.d(TAG, "finishRecognitionWindow: ");
                astContext.finishSelf();
                astContext = null;
                TTMUtils.releaseWakeLock();
            }
        } catch (Exception e) {
            Log.e(TAG, "finishRecognitionWindow error: " + e);
        }
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the second
     * check inside the lock keeps two threads from both constructing one.
     */
    public static LVTTMProcessWechatSms getInstance() {
        if (instance == null) {
            synchronized (LVTTMProcessWechatSms.class) {
                if (instance == null) {
                    Log.d(TAG, "create instance: ");
                    instance = new LVTTMProcessWechatSms();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the recognized reply into the chat's input box and asks for confirmation, with
     * confirmCount choosing the prompt. At 0 the text is written and read back; on the very first
     * use (preference "wechat_first_confirm", default true) the prompt also mentions saying "重新输入"
     * (re-enter), and the flag is then stored as false. At 1 the prompt spells out the commands,
     * and at 2 it gives up. Example: two unmatched answers lead to prompts 1 and 2, and
     * cancel(true) runs when prompt 2 ends.
     */
    private void messageFeedback(final String content) {
        try {
            Log.d(TAG, "messageFeedback: ");
            // Each new prompt clears any earlier click, so its end restarts listening.
            confirmDlgIsClick = false;
            replyContent = content;
            String tts = "";
            tryClearCards();
            if (confirmCount == 0) {
                LVAccessibilityService instance = LVAccessibilityService.getServiceInstance();
                if (instance != null) {
                    TtmAccessibilityController operationModel = (TtmAccessibilityController)
                            instance.setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                    // Only the first prompt writes to the input box; the later prompts do not
                    // write again.
                    operationModel.putToWechatEdit(content);
                }
                boolean b = PrefsUtil.getBoolean(astContext.getContext(),
                        "wechat_first_confirm", true);
                if (b) {
                    tts = "回复" + name + content + "," +
                            "确认一下就发送了，你也可以说重新输入。";
                    PrefsUtil.putBoolean(astContext.getContext(),
                            "wechat_first_confirm", false);
                } else tts = "回复" + name + content + "," +
                        "确认一下就发送了。";
                astContext.appendAnswer(new SilentAnswer());
            } else if (confirmCount == 1) {
                tts = "需要发送微信，请说“发送”，如要修改，请说“重新输入”";
                astContext.appendAnswer(new SilentAnswer());
                DialogTitleItem item = new DialogTitleItem(tts);
                item.put("isShowMode",
                        FloatWindowManager.getFloatWindowSync().windowMode == 0);
                astContext.appendAnswer(item);
            } else if (confirmCount == 2) {
                tts = "你难住我了，换个说法吧。";
                DialogTitleItem item = new DialogTitleItem(tts);
                item.put("isShowMode",
                        FloatWindowManager.getFloatWindowSync().windowMode == 0);
                astContext.appendAnswer(item);
            }
            // confirmCount advances only when a prompt finishes speaking, so a result that arrives
            // mid-speech still sees the old count.
            astContext.speak(tts, false, true, new SpeakCallback() {
                @Override
                public void onDone() {
                    Log.d(TAG, "onDone: " + confirmCount);
                    // After the third prompt the flow listens no more; it is cancelled and the
                    // window is closed.
                    if (confirmCount == 2) {
                        cancel(true);
                    } else {
                        if (!confirmDlgIsClick) {
                            astContext.startRecognize(false, false,
                                    false, "wechat_message_flow_asr_start");
                        }
                        confirmCount++;
                    }
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int err) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "messageFeedback error: ", e);
        }
    }

    /**
     * Starts one announcement round under a 120-second wake lock (120 × 1000 ms). It takes a
     * snapshot of the queue, groups the messages by sender in arrival order, and picks the
     * multi-sender or the single-sender path. isInKeyguardSecure, captured by the caller, decides
     * whether a reply may follow.
     */
    private void processMessage(final boolean isInKeyguardSecure) {
        try {
            Log.d(TAG, "processMessage: " + isInProcess);
            // The wake lock is taken on every call, even when a round is already running and
            // nothing else happens.
            TTMUtils.acquireWakeLock(AppContext.getAppContext(), 120 * 1000);
            Log.d(TAG, "acquireWakeLock");
            if (!isInProcess) {
                // For this round the float window keeps showing and sends its results to
                // asrListener.
                RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
                if (floatWindow != null) {
                    floatWindow.setNeedContinueShow(true);
                    floatWindow.setAsrListener(asrListener);
                }
                astContext.setIsLaunchedByVoiceCommand(true);
                // Per-round reset; errorRetryCount is not part of it.
                name = null;
                isInProcess = true;
                isNeedPlayAudio = false;
                hasRetry = false;
                confirmCount = 0;
                errorConfirmCount = 0;
                errorContentCount = 0;
                replyContent = "";
                Log.d(TAG, "currentStatus: " + currentStatus);
                // Only a NORMAL or PROCESSING_MESSAGE status gets past this point; in any other
                // status nothing is announced after the reset.
                if (currentStatus == LVTTMProcessWechatSms.STATUS.NORMAL) {
                    currentStatus = STATUS.PROCESSING_MESSAGE;
                }
                if (currentStatus == LVTTMProcessWechatSms.STATUS.PROCESSING_MESSAGE) {
                    // The ids are copied into a list so that removals from the queue during the
                    // round do not disturb this loop; keys starts out holding every id.
                    Set<Long> keySet = messageBeans.keySet();
                    ArrayList<Long> ids = new ArrayList<>(keySet);
                    LinkedHashMap<String, List<LVTTMMessageBean>> beanHashMap = new LinkedHashMap<>();
                    List<String> names = new ArrayList<>();
                    List<Long> keys = new ArrayList<>();
                    for (long id : ids) {
                        keys.add(id);
                        LVTTMMessageBean messageBean = messageBeans.get(id);
                        String name = messageBean.getName();
                        // names keeps senders in the order they first appear, and beanHashMap
                        // holds each sender's messages. Example: ids from A, B, A give names [A,
                        // B], and A's list holds 2 messages.
                        if (beanHashMap.containsKey(name)) {
                            beanHashMap.get(name).add(messageBean);
                        } else {
                            names.add(name);
                            List<LVTTMMessageBean> beanList = new ArrayList<>();
                            beanList.add(messageBean);
                            beanHashMap.put(name, beanList);
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    int size = names.size();
                    Log.d(TAG, "size: " + size);
                    // With several senders only the first three names in queue order are spoken
                    // and counted, and only their ids stay in keys to be removed after the
                    // speech. Example: senders A(2), B(1), C(3) and D(1) are announced as 6
                    // messages from A, B and C, and D's message is read in the next round. No
                    // reply is offered on this path.
                    if (size > 1) {
                        String firstName = null;
                        String secondName = null;
                        String thirdName = null;
                        int totalMessageCount = 0;
                        List<LVTTMMessageBean> firstCollection = null;
                        List<LVTTMMessageBean> secondCollection = null;
                        List<LVTTMMessageBean> thirdCollection = null;
                        if (names.size() >= 3) {
                            firstName = names.get(0);
                            secondName = names.get(1);
                            thirdName = names.get(2);
                            firstCollection = beanHashMap.get(firstName);
                            secondCollection = beanHashMap.get(secondName);
                            thirdCollection = beanHashMap.get(thirdName);
                            totalMessageCount = totalMessageCount + firstCollection.size() +
                                    secondCollection.size() + thirdCollection.size();
                            sb.append(firstName).append("、").append(secondName).
                                    append("、").append(thirdName).append("、");
                            for (int i = 3; i < names.size(); i++) {
                                for (LVTTMMessageBean bean : beanHashMap.get(names.get(i))) {
                                    keys.remove(Long.valueOf(bean.getId()));
                                }
                            }
                        } else {
                            for (int i = 0; i < names.size(); i++) {
                                String name = names.get(i);
                                sb.append(name).append("、");
                                if (i == 0) {
                                    firstName = name;
                                    firstCollection = beanHashMap.get(firstName);
                                    totalMessageCount = totalMessageCount + firstCollection.size();
                                } else {
                                    secondName = name;
                                    secondCollection = beanHashMap.get(secondName);
                                    totalMessageCount = totalMessageCount + secondCollection.size();
                                }
                            }
                        }
                        // The count covers the spoken senders only. Totals above 3 add "最新3条消息,"
                        // (latest 3 messages); otherwise the total itself is used, e.g. 2 gives
                        // "最新2条消息" with no comma.
                        sb.append("发来").append(totalMessageCount).append("条新微信,");
                        if (totalMessageCount > 3) {
                            sb.append("最新3条消息,");
                        } else {
                            sb.append("最新").append(totalMessageCount).append("条消息");
                        }
                        // Each spoken sender contributes only the first entry of their list. Link
                        // and music contents get a prefix word, and types not listed get "消息"
                        // (message) appended.
                        if (firstName != null) {
                            sb.append(firstName).append("说：");
                            LVTTMMessageBean messageBean = firstCollection.get(0);
                            LVTTMMessageBean.TYPE type = messageBean.getType();
                            String content = messageBean.getContent();
                            switch (type) {
                                case SHORT_MESSAGE:
                                case EMJOY:
                                    sb.append(content).append(",");
                                    break;
                                case MIXED_LINK:
                                    sb.append("链接").append(content).append(",");
                                    break;
                                case MUSIC:
                                    sb.append("音乐").append(content).append(",");
                                    break;
                                default:
                                    sb.append(content).append("消息");
                            }
                        }
                        if (secondName != null) {
                            sb.append(secondName).append("说：");
                            LVTTMMessageBean messageBean = secondCollection.get(0);
                            LVTTMMessageBean.TYPE type = messageBean.getType();
                            String content = messageBean.getContent();
                            switch (type) {
                                case SHORT_MESSAGE:
                                case EMJOY:
                                    sb.append(content).append(",");
                                    break;
                                case MIXED_LINK:
                                    sb.append("链接").append(content).append(",");
                                    break;
                                case MUSIC:
                                    sb.append("音乐").append(content).append(",");
                                    break;
                                default:
                                    sb.append(content).append("消息");
                            }
                        }
                        if (thirdName != null) {
                            sb.append(thirdName).append("说：");
                            LVTTMMessageBean messageBean = thirdCollection.get(0);
                            LVTTMMessageBean.TYPE type = messageBean.getType();
                            String content = messageBean.getContent();
                            switch (type) {
                                case SHORT_MESSAGE:
                                case EMJOY:
                                    sb.append(content).append(",");
                                    break;
                                case MIXED_LINK:
                                    sb.append("链接").append(content).append(",");
                                    break;
                                case MUSIC:
                                    sb.append("音乐").append(content).append(",");
                                    break;
                                default:
                                    sb.append(content).append("消息");
                            }
                        }
                        if (currentStatus == LVTTMProcessWechatSms.STATUS.PROCESSING_MESSAGE) {
                            currentStatus = STATUS.BROADCAST_MESSAGE;
                        }
                        if (currentStatus == STATUS.BROADCAST_MESSAGE) {
                            String tts = sb.toString();
                            Log.d(TAG, "tts: " + tts);
                            astContext.appendAnswer(new DialogTitleItem(tts));
                            astContext.speak(tts, false, true, new SpeakCallback() {
                                @Override
                                public void onDone() {
                                    Log.d(TAG, "onDone: ");
                                    // When the summary ends, the ids of the spoken senders leave
                                    // the queue. If anything is left, the next round starts at
                                    // once; otherwise monitoring stops and the window closes.
                                    for (long id : keys) {
                                        messageBeans.remove(id);
                                    }
                                    currentStatus = STATUS.NORMAL;
                                    isInProcess = false;
                                    if (messageBeans.size() > 0) {
                                        processMessage(isInKeyguardSecure);
                                    } else {
                                        stopMonitorBackPress();
                                        finishRecognitionWindow();
                                    }
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onError(int err) {

                                }
                            });
                        } else Log.d(TAG, "currentStatus is not BROADCAST_MESSAGE,"
                                + "no tts: " + currentStatus);
                    } else {
                        String sender = "";
                        for (String from : names) {
                            sender = from;
                        }
                        name = sender;
                        // names holds at most one entry here, so the loop leaves that name in
                        // sender. An empty queue leaves sender empty and nothing is spoken.
                        if (!StringUtil.isEmpty(sender)) {
                            List<LVTTMMessageBean> beanList = beanHashMap.get(sender);
                            int count = beanList.size();
                            LVTTMMessageBean messageBean = beanList.get(0);
                            Log.i(TAG, "messageBean: " + messageBean.toString());
                            // The first message's intent is the one used to open the chat.
                            jumpIntent = messageBean.getJumpIntent();
                            boolean isNeedReply = false;
                            StringBuilder builder = new StringBuilder();
                            // With three or more messages only entries 0 to 2 are read, but the
                            // full count is spoken. Three text messages offer a reply outright;
                            // three voice messages name no content and mark playback; mixed types
                            // read the three contents. Example: 4 texts from A give
                            // "A发来4条新微信，最新的三条是,t1,t2,t3" with a reply offered.
                            if (count >= 3) {
                                LVTTMMessageBean messageBean2 = beanList.get(1);
                                LVTTMMessageBean messageBean3 = beanList.get(2);
                                LVTTMMessageBean.TYPE type1 = messageBean.getType();
                                LVTTMMessageBean.TYPE type2 = messageBean2.getType();
                                LVTTMMessageBean.TYPE type3 = messageBean3.getType();
                                if (type1 == LVTTMMessageBean.TYPE.SHORT_MESSAGE
                                        && type2 == LVTTMMessageBean.TYPE.SHORT_MESSAGE
                                        && type3 == LVTTMMessageBean.TYPE.SHORT_MESSAGE) {
                                    builder.append(sender)
                                            .append("发来").append(count).append("条新微信，最新的三条是,")
                                            .append(messageBean.getContent()).append(",")
                                            .append(messageBean2.getContent()).append(",")
                                            .append(messageBean3.getContent());
                                    isNeedReply = true;
                                } else if (type1 == LVTTMMessageBean.TYPE.AUDIO &&
                                        type2 == LVTTMMessageBean.TYPE.AUDIO &&
                                        type3 == LVTTMMessageBean.TYPE.AUDIO) {
                                    builder.append(sender).append("发来").append(count).append("条新微信，最新的三条是");
                                    isNeedReply = messageBean.isReply() || messageBean2.isReply()
                                            || messageBean3.isReply();
                                    isNeedPlayAudio = true;
                                } else {
                                    builder.append(sender).append("发来").append(count)
                                            .append("条新微信，最新的三条是");
                                    builder.append(messageBean.getContent()).append(",")
                                            .append(messageBean2.getContent()).append(",")
                                            .append(messageBean3.getContent());
                                    isNeedReply = messageBean.isReply() || messageBean2.isReply()
                                            || messageBean3.isReply();
                                }
                            } else if (count == 2) {
                                // For two text messages, the reply decision comes from the second
                                // message's isReply alone; for the other pairs, either message can
                                // set it.
                                LVTTMMessageBean messageBean2 = beanList.get(1);
                                LVTTMMessageBean.TYPE type1 = messageBean.getType();
                                LVTTMMessageBean.TYPE type2 = messageBean2.getType();
                                if (type1 == LVTTMMessageBean.TYPE.SHORT_MESSAGE && type2 ==
                                        LVTTMMessageBean.TYPE.SHORT_MESSAGE) {
                                    builder.append(sender).append("发来").append(count).append("条新微信，内容是");
                                    for (LVTTMMessageBean bean : beanList) {
                                        builder.append(bean.getContent()).append(",");
                                    }
                                    // Removes the comma after the last content.
                                    builder.delete(builder.length() - 1, builder.length());
                                    isNeedReply = messageBean2.isReply();
                                } else if (type1 == LVTTMMessageBean.TYPE.AUDIO &&
                                        type2 == LVTTMMessageBean.TYPE.AUDIO) {
                                    builder.append(sender).append("发来").append(count).append("条新微信，内容是");
                                    isNeedReply = messageBean.isReply() || messageBean2.isReply();
                                    isNeedPlayAudio = true;
                                } else {
                                    builder.append(sender).append("发来").append(count).append("条新微信，内容是");
                                    builder.append(messageBean.getContent()).append(",")
                                            .append(messageBean2.getContent());
                                    isNeedReply = messageBean.isReply() || messageBean2.isReply();
                                }

                            } else {
                                // With one message, its type picks the phrasing. A voice message
                                // adds "听一下吧" (listen to it) only when the device is not securely
                                // locked, and it marks playback.
                                LVTTMMessageBean.TYPE type = messageBean.getType();
                                switch (type) {
                                    case SHORT_MESSAGE:
                                        builder.append(sender)
                                                .append("发来1条新微信，内容是").append(messageBean.getContent());
                                        break;
                                    case EMJOY:
                                        builder.append(sender)
                                                .append("微信发来表情，").append(messageBean.getContent());
                                        break;
                                    case MIXED_LINK:
                                        builder.append(sender)
                                                .append("微信发来链接，内容是").append(messageBean.getContent());
                                        break;
                                    case MUSIC:
                                        builder.append(sender).append("微信发来音乐")
                                                .append(messageBean.getContent()).append(",").append("看一下吧");
                                        break;
                                    case AUDIO:
                                        builder.append(sender).append("微信发来").append(messageBean.getContent());
                                        boolean b = SystemStateUtil.isKeyguardSecureAndLocked
                                                (astContext.getContext());
                                        if (!b) builder.append(",").append("听一下吧");
                                        isNeedPlayAudio = true;
                                        break;
                                    default:
                                        builder.append(sender).append("微信发来").append(messageBean.
                                                getContent()).append(",").append("看一下吧");
                                }
                                isNeedReply = messageBean.isReply();
                            }
                            final String tts = builder.toString();
                            boolean finalIsNeedReply;
                            // The delayed task captures finalIsNeedReply; it is false under a
                            // secure lock whatever the messages ask for.
                            if (!isInKeyguardSecure) {
                                finalIsNeedReply = isNeedReply;
                            } else
                                finalIsNeedReply = false;

                            Log.d(TAG, "tts: " + tts);
                            tryClearCards();
                            if (currentStatus == LVTTMProcessWechatSms.STATUS.PROCESSING_MESSAGE) {
                                currentStatus = STATUS.BROADCAST_MESSAGE;
                            }
                            if (currentStatus == STATUS.BROADCAST_MESSAGE) {
                                // The question "，需要回复什么？" (what would you like to reply?) is added
                                // only when dictation follows directly. For voice messages the
                                // question comes later, from startAudioReply after playback.
                                final String showText = finalIsNeedReply && !isNeedPlayAudio
                                        ? tts + "，需要回复什么？" : tts;
                                DialogTitleItem titleItem = new DialogTitleItem(showText);
                                astContext.appendAnswer(titleItem);
                                // The speech starts 100 ms later on a Handler of the current
                                // thread, while the chat is opened just below without waiting. The
                                // last speak argument is true when no reply follows.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        astContext.speak(showText, false, true, new SpeakCallback() {
                                            @Override
                                            public void onDone() {
                                                try {
                                                    // Under a secure lock no reply follows the broadcast.
                                                    // This round's messages are removed and the
                                                    // window is closed.
                                                    if (!isInKeyguardSecure) {
                                                        Log.d(TAG, "onDone1: ");
                                                        appendSpeak(finalIsNeedReply, keys);
                                                    } else if (currentStatus == STATUS.BROADCAST_MESSAGE) {
                                                        for (long id : keys) {
                                                            messageBeans.remove(id);
                                                        }
                                                        currentStatus = STATUS.NORMAL;
                                                        isInProcess = false;
                                                        stopMonitorBackPress();
                                                        finishRecognitionWindow();
                                                    }
                                                } catch (Exception e) {
                                                    Log.e(TAG, "onDone: " + e);
                                                }
                                            }

                                            @Override
                                            public void onCancelled() {

                                            }

                                            @Override
                                            public void onError(int err) {

                                            }
                                        }, !finalIsNeedReply);
                                    }
                                }, 100);
                                // The lock state is read again at this moment instead of using
                                // isInKeyguardSecure; the chat opens only when the device is not
                                // securely locked.
                                boolean b = SystemStateUtil.isKeyguardSecureAndLocked
                                        (astContext.getContext());
                                if (!b) jumpIntent.send();
                                // The back-press monitor runs only when a reply follows and the
                                // screen is in portrait.
                                if (finalIsNeedReply && SystemStateUtil.isPortraitScreen()) {
                                    startMonitorBackPress();
                                }
                            } else Log.d(TAG, "currentStatus is : " + currentStatus);
                        } else Log.d(TAG, "no message to process: ");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "processMessage error: ", e);
        }
    }

    /**
     * Posts the card clear to the main looper. astContext is checked when the task runs, because
     * the window may have been finished by then.
     */
    private void tryClearCards() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (astContext != null) {
                astContext.clearCards();
            }
        });
    }

    /**
     * Ends the flow. It stops monitoring, resets the status and counters, and empties the whole
     * queue, unannounced messages included. It also detaches the listener and stops speech and
     * recognition. finishDialog decides whether the window and the wake lock are released too.
     */
    public void cancel(boolean finishDialog) {
        try {
            Log.d(TAG, "cancel: ");
            stopMonitorBackPress();
            currentStatus = STATUS.NORMAL;
            isInProcess = false;
            isNeedPlayAudio = false;
            name = "";
            confirmCount = 0;
            errorConfirmCount = 0;
            errorContentCount = 0;
            messageBeans.clear();
            RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
            if (floatWindow != null) {
                floatWindow.setAsrListener(null);
            }
            if (astContext != null) {
                astContext.stopTts();
                astContext.cancelRecognize("cancel_wechat_msg_cancel");
            }
            if (finishDialog) {
                finishRecognitionWindow();
            }
        } catch (Exception e) {
            Log.e(TAG, "cancel: error" + e);
        }
    }

    /**
     * Returns the live queue itself, so changes made through it affect what later rounds announce.
     */
    public Map<Long, LVTTMMessageBean> getMessageBeans() {
        return messageBeans;
    }

    public boolean isInProcess() {
        return isInProcess;
    }

    /**
     * A touch on the UI ends the flow the same way as a spoken cancel.
     */
    @Override
    public void isTouched() {
        cancel(true);
    }

    /**
     * Entry point once the window is ready; with an empty queue it only stores the controller.
     * Otherwise it checks the secure lock once and asks the controller to unlock only when the
     * device is not securely locked. It then posts processMessage to the main looper with that
     * result.
     */
    public void onUIReady(ChatController controller) {
        try {
            Log.d(TAG, "onUIReady");
            astContext = controller;
            if (messageBeans != null && messageBeans.size() > 0) {
                final boolean isInKeyguardSecure = SystemStateUtil.isKeyguardSecureAndLocked
                        (controller.getContext());
                if (!isInKeyguardSecure) {
                    controller.unlockScreen();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            processMessage(isInKeyguardSecure);
                        } catch (Exception e) {
                            Log.w(TAG, e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Starts the dictation over. It clears the counters and sets hasRetry, so later no-match and
     * timeout errors use errorRetryProcess. The status is set to RECOGNITION_REPLY before the
     * guide text is spoken, so a result during the guide is already taken as the reply. Unlike the
     * confirmation prompts, its onDone listens even after a click.
     */
    public void retry(boolean isClick) {
        try {
            confirmDlgIsClick = isClick;
            confirmCount = 0;
            errorConfirmCount = 0;
            errorContentCount = 0;
            errorRetryCount = 0;
            hasRetry = true;
            astContext.stopTts();
            currentStatus = STATUS.RECOGNITION_REPLY;
            Context context = astContext.getContext();
            String tts = context.getString(R.string.dictate_guide_text);
            tryClearCards();
            DialogTitleItem item = new DialogTitleItem(tts);
            item.put("isShowMode",
                    FloatWindowManager.getFloatWindowSync().windowMode == 0);
            astContext.appendAnswer(item);
            astContext.speak(tts, false, true, new SpeakCallback() {
                @Override
                public void onDone() {
                    Log.d(TAG, "retry onDone1: ");
                    astContext.startRecognize(false, false,
                            false, "wechat_message_flow_asr_start");
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int err) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, "retry error: ", e);
        }
    }

    /**
     * Speaks "已发送。" (sent) and at the same time asks the accessibility service to send the WeChat
     * message. The counters are cleared and the listener detached right away. The status and
     * isInProcess are reset only when the speech ends, which then starts the next round with no
     * secure lock assumed, or closes the window.
     */
    public void send(boolean isClick) {
        try {
            confirmDlgIsClick = isClick;
            tryClearCards();
            String tts = "已发送。";
            DialogTitleItem item = new DialogTitleItem(tts);
            item.put("isShowMode",
                    FloatWindowManager.getFloatWindowSync().windowMode == 0);
            astContext.appendAnswer(item);
            astContext.speak(tts, false, true, new SpeakCallback() {
                @Override
                public void onDone() {
                    Log.d(TAG, "onDone: ");
                    currentStatus = STATUS.NORMAL;
                    isInProcess = false;
                    if (messageBeans.size() > 0) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                processMessage(false);
                            }
                        });
                    } else finishRecognitionWindow();
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(int err) {

                }
            });
            LVAccessibilityService instance = LVAccessibilityService.getServiceInstance();
            Log.d(TAG, "instance: " + instance);
            if (instance != null) {
                TtmAccessibilityController operationModel = (TtmAccessibilityController)
                        instance.setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                operationModel.sendWechatMessage();
            }
            stopMonitorBackPress();
            confirmCount = 0;
            errorConfirmCount = 0;
            errorContentCount = 0;
            RecognitionView floatWindow = FloatWindowManager.getFloatWindowSync();
            if (floatWindow != null) {
                floatWindow.setAsrListener(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "send error: ", e);
        }
    }

    /**
     * synchronized guards only this write. A message with an id already queued replaces the stored
     * bean and keeps its original place in the LinkedHashMap order. A null bean throws in the log
     * call and is only logged.
     */
    public synchronized void setMessageBean(LVTTMMessageBean bean) {
        try {
            Log.d(TAG, "setMessageBean: " + bean.toString());
            if (messageBeans != null) {
                messageBeans.put(bean.getId(), bean);
            }
        } catch (Exception e) {
            Log.e(TAG, "setMessageBean error: ", e);
        }
    }

    /**
     * Continues after voice playback and acts only in PLAY_WECHAT_AUDIO. It takes audio focus,
     * asks "需要回复什么？" (what would you like to reply?) and listens. The status becomes
     * RECOGNITION_REPLY as soon as speak is called, before the question finishes.
     */
    public void startAudioReply() {
        try {
            if (currentStatus == LVTTMProcessWechatSms.STATUS.PLAY_WECHAT_AUDIO) {
                Log.d(TAG, "startAudioReply: ");
                astContext.clearCards();
                astContext.requestAudioFocus();
                DialogTitleItem titleItem = new DialogTitleItem("需要回复什么？");
                titleItem.put("isShowMode",
                        FloatWindowManager.getFloatWindowSync().windowMode == 0);
                astContext.appendAnswer(titleItem);
                astContext.speak("需要回复什么？", false, true, new SpeakCallback() {
                    @Override
                    public void onDone() {
                        Log.d(TAG, "onDone: ");
                        astContext.startRecognize(false, false, false,
                                "wechat_message_flow_asr_start");
                    }

                    @Override
                    public void onCancelled() {
                        Log.d(TAG, "onCancelled: ");
                    }

                    @Override
                    public void onError(int err) {

                    }
                });
                currentStatus = STATUS.RECOGNITION_REPLY;
            } else {
                Log.d(TAG, "not in right status,do nothing: " + currentStatus);
            }
        } catch (Exception e) {
            Log.e(TAG, "startAudioReply: " + e.getMessage());
        }
    }

    /**
     * On the Timer's own thread, checks every 1000 ms, after a first delay of 4000 ms, whether the
     * WeChat chat screen is still shown. Once it is not, the task stops itself and the full cancel
     * is posted to the main looper.
     */
    public void startMonitorBackPress() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    LVAccessibilityService instance = LVAccessibilityService.getServiceInstance();
                    if (instance != null) {
                        TtmAccessibilityController operationModel = (TtmAccessibilityController)
                                instance.setOperationModel(ActionConstants.FeatureType.TTM_FEATURES);
                        boolean isExitChat = operationModel.isInChatInterface();
                        if (!isExitChat) {
                            // Inside the TimerTask, cancel() resolves to TimerTask.cancel, which
                            // stops this task; the flow's own cancel has to be reached through
                            // LVTTMProcessWechatSms.this.
                            cancel();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (astContext != null) {
                                    astContext.stopTts();
                                }
                                LVTTMProcessWechatSms.this.cancel(true);
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "startMonitorBackPress error: " + e);
                }
            }
        }, 4000, 1000);
    }

    /**
     * A call when no timer is running only logs.
     */
    public void stopMonitorBackPress() {
        if (timer != null) {
            Log.d(TAG, "stopMonitorBackPress: ");
            timer.cancel();
            timer = null;
        } else Log.d(TAG, "already stopMonitorBackPress: ");
    }

    /**
     * Flow: NORMAL, then PROCESSING_MESSAGE, then BROADCAST_MESSAGE. A single-sender reply then
     * moves to RECOGNITION_REPLY, passing through PLAY_WECHAT_AUDIO first for voice messages. A
     * recognized reply moves to CONFIRM, and cancel or the end of a round returns to NORMAL.
     */
    public enum STATUS {NORMAL, PROCESSING_MESSAGE, BROADCAST_MESSAGE, RECOGNITION_REPLY, PLAY_WECHAT_AUDIO, CONFIRM}
}
