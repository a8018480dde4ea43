/*
 * Streams an answer about an image from a server, types it into an AigcDialog character by
 * character, can speak it aloud, and saves the exchange as a chat record. execute builds the
 * dialog and calls requestAnswer, which fetches a token and then a streaming request; each parsed
 * chunk reaches appendAnswer. appendAnswer queues the chunk in pendingSegments for a background
 * typing thread that appends one character every 40 ms to displayText and posts it to the dialog.
 * Once the server has flagged the end and the queue is empty, finishAnswer saves the record.
 * cancelTask, resetState and requestAnswer share these fields, so reload must call them in that
 * order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.ImageAnalyseActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.AIGCResultBean;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.menu_assistant.biz.ImageAnalyseBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.menu_assistant.request.ImageAnalyseRequest;
import com.lenovo.oaid.ServerReportBiz;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageAnalyseModule extends BaseSkill {
    private static final String TAG = "MdImageAnalyse";
    private ChatController chatView;
    private HttpRequest requestTask;
    private LiveData<List<ChatMessageBean>> messages;
    private boolean isTyping;
    /**
     * Read by the typing thread and the stream callbacks. Only cancelTask sets it and only
     * resetState clears it.
     */
    private volatile boolean cancelled;
    /**
     * Text typed so far. finishAnswer saves this, so on a cancel it holds only the part already
     * shown.
     */
    private StringBuffer displayText;
    private AigcDialog chatDialog;
    private Thread speakThread;
    /**
     * Set once finishAnswer has saved the answer, so later calls neither notify the view nor save
     * again until resetState.
     */
    private volatile boolean finished;
    private String utteranceId;
    private ChatRecord chatHistory;
    private List<ChatRecord> chatHistories;
    private String ruleRaw = "";
    private String ruleText;
    private String imageId = "";
    /**
     * Chunks received but not typed yet. A concurrent queue because stream callbacks offer while
     * the typing thread polls.
     */
    private Queue<String> pendingSegments = new ConcurrentLinkedQueue<>();
    /**
     * Every chunk received, in order. Used to find the first sentence to speak and the text still
     * unspoken.
     */
    private StringBuffer fullAnswer = new StringBuffer();
    /**
     * Prefix of fullAnswer already sent to speech. Empty means nothing has been spoken for this
     * answer yet.
     */
    private String lastSpokenText = "";
    /**
     * Lets appendAnswer speak only the first sentence found. Later text is sent from
     * ttsListener.onRequest.
     */
    private boolean sentenceSent;
    /**
     * Message list sent with the request. saveImageAnswer extends it and saveChat stores it.
     */
    private String historyJson;
    /**
     * Set when a chunk carries isEnd "true". The typing thread finishes the answer only after
     * this.
     */
    private volatile boolean isEnd = false;


    public ImageAnalyseModule(LiveData<List<ChatMessageBean>> data, List<ChatRecord> chatHistories) {
        super.tag = TAG;
        this.messages = data;
        this.chatHistories = chatHistories;

        displayText = new StringBuffer();
    }

    /**
     * Runs when the dialog is cancelled. It dereferences chatDialog, so execute must have run
     * first.
     */
    public void release() {
        chatDialog.clearSkipRefresh();
        cancelTask();
    }

    private void finishAnswer() {
        if (chatView == null || chatDialog == null || finished) {
            return;
        }

        // Runs on every call while finished is false. The save below also needs a question and
        // typed text.
        chatView.onAIAnswerFinish(chatDialog.createTime);
        if (!TextUtils.isEmpty(ruleRaw) && displayText != null && displayText.length() > 0) {
            chatDialog.archiveCurrentAnswer();
            saveImageAnswer(displayText.toString());
            // The first save has no record yet and takes the activity's image path. Later saves
            // reuse the path stored in the record.
            if (chatHistory == null) {
                saveChat(ruleRaw, chatDialog.getAnswersJson(), chatDialog.getQaIdsJson(), chatDialog.getFeedback(), historyJson, imageId, ImageAnalyseActivity.imagePath, true);
            } else {
                saveChat(ruleRaw, chatDialog.getAnswersJson(), chatDialog.getQaIdsJson(), chatDialog.getFeedback(), historyJson, imageId, chatHistory.getFilePath(), true);
            }

            AsrNluManager.INIT.putQAHistory(ruleRaw, displayText.toString());
            finished = true;
        }
    }


    /**
     * Stops the network first so no new chunks arrive. Then it stops speech, drops untyped chunks
     * and interrupts the typing thread. Finally finishAnswer saves whatever was typed.
     */
    private void cancelTask() {
        if (cancelled) return;
        // Makes repeated calls no-ops until resetState clears the flag.
        cancelled = true;
        if (requestTask != null) {
            requestTask.cancel(true);
        }

        Log.d(TAG, "cancelTask--->stopSpeak");
        stopSpeak();
        if (speakThread != null) {
            pendingSegments.clear();
            // Interrupting ends the 40 ms sleep. The loop then sees cancelled and stops typing.
            speakThread.interrupt();
            speakThread = null;
        }

        if (chatDialog != null) {
            finishAnswer();
            chatDialog.applyShowAnswer(true);
        }
    }

    /**
     * Synchronized so at most one typing thread runs. If one is alive it returns, and that thread
     * will poll newly queued chunks.
     */
    private synchronized void startShowingText() {
        if (speakThread != null && speakThread.isAlive()) {
            return;
        }

        speakThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AsrNluManager.INIT.setAIGCScroll(true);
                while (pendingSegments.size() > 0 && !isTyping) {
                    String segment = pendingSegments.poll();
                    isTyping = true;
                    if (!TextUtils.isEmpty(segment)) {
                        for (int i = 0; i < segment.length(); i++) {
                            if (cancelled) {
                                break;
                            }
                            // One character every 40 ms, so a 100-character chunk takes about 4
                            // seconds to show.
                            String substring = segment.substring(i, i + 1);
                            displayText.append(substring);
                            if (chatDialog != null) {
                                chatDialog.postResultText(displayText.toString());
                            }
                            try {
                                Thread.sleep(40);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    isTyping = false;
                }

                // After a 100 ms pause, the lock is taken to catch chunks that arrived while this
                // thread was still alive. startShowingText returned early for those chunks.
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (ImageAnalyseModule.this) {
                    // Clears the field only if it still points to this thread, since cancelTask
                    // may already have nulled it.
                    if (speakThread == Thread.currentThread()) {
                        speakThread = null;
                    }
                    // The recursive call holds the same reentrant lock, sees speakThread null and
                    // starts a fresh thread for the remaining chunks.
                    if (pendingSegments.size() > 0 && !cancelled) {
                        startShowingText();
                        return;
                    }
                }
                Log.d(TAG, "doShowText--->before finish:" + chatDialog + " isFinished:" + finished);
                // Without the end flag, the next chunk's appendAnswer starts typing again, and the
                // answer is finished later.
                if (isEnd) {
                    finishAnswer();
                    NpsBiz.getInstance().imageAnalysisFinished();
                }
            }
        });
        speakThread.start();
    }

    /**
     * Replaces the queue and buffers with new empty ones and clears every flag. Clearing cancelled
     * lets cancelTask work again, and clearing finished lets the next answer be saved.
     */
    private void resetState() {
        pendingSegments = new ConcurrentLinkedQueue<>();
        fullAnswer = new StringBuffer();
        lastSpokenText = "";
        sentenceSent = false;
        isTyping = false;
        displayText = new StringBuffer();
        cancelled = false;
        finished = false;
        isEnd = false;
    }

    private void requestAnswer() {
        if (chatView == null) return;

        // Each successful chunk's text, or the clear-history message, is routed into appendAnswer.
        queryAnswer(chatView, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                appendAnswer(result);
            }
        });
    }

    /**
     * Reads the question, its text and the image id from extras. It then creates the dialog with
     * callbacks wired to this module, registers the dialog and starts the request. The dialog is
     * returned at once and filled in asynchronously.
     */
    @Override
    public SkillResult execute(final ChatController chatController) throws Exception {
        this.chatView = chatController;
        AsrNluManager.INIT.resetChatAbsDialog();
        ruleRaw = extras.getStringExtra("rule_raw");
        ruleText = extras.getStringExtra("rule_text");
        imageId = extras.getStringExtra("imageId");

        chatDialog = new AigcDialog(new AigcDialog.ResultCallback() {
            @Override
            public void onAttached() {
                chatController.onAIAnswering(chatDialog.createTime);
            }

            @Override
            public void onCancel() {
                release();
            }

            @Override
            public void stopTTS() {
                Log.d(TAG, "stopTTS--->stopSpeak");
                stopSpeak();
            }

            @Override
            public void onFeedbackChanged() {
                if (chatDialog != null) {
                    if (chatHistory == null) {
                        saveChat(ruleRaw, chatDialog.getAnswersJson(), chatDialog.getQaIdsJson(), chatDialog.getFeedback(), historyJson, imageId, ImageAnalyseActivity.imagePath, true);
                    } else {
                        saveChat(ruleRaw, chatDialog.getAnswersJson(), chatDialog.getQaIdsJson(), chatDialog.getFeedback(), historyJson, imageId, chatHistory.getFilePath(), false);
                    }
                }
            }

            // Replays the dialog's full text. When nothing is being typed, the state is reset
            // first, so fullAnswer is empty and onRequest has nothing more to send.
            @Override
            public void startTts() {
                if (!isTyping){
                    resetState();
                }
                lastSpokenText = chatDialog.getFullText();
                speak(chatDialog.getFullText());
            }

            // Cancel comes first so the old answer is saved and the old request stopped. Reset
            // clears cancelled, which would otherwise make the new stream and typing thread ignore
            // their work.
            @Override
            public void reload() {
                cancelTask();
                resetState();
                requestAnswer();
            }
        }, chatController, 2, this);

        AsrNluManager.INIT.setChatAbsDialog(chatDialog);
        requestAnswer();
        return chatDialog;
    }

    private void queryAnswer(final ChatController chatController, final JsonCallback<String> callback) {
        // Reports the query and asks for a token. If the token is empty or the token call fails,
        // nothing further happens and the dialog gets no answer.
        ServerReportBiz.INIT.reportQuery("image", System.currentTimeMillis(), ruleRaw);
        AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
            @Override
            public void onBackToken(String token) {
                if (TextUtils.isEmpty(token)) return;
                // Built from the question, the image id and the current message list, and kept for
                // saving later.
                historyJson = ImageAnalyseRequest.getMessages(ruleRaw, imageId, messages.getValue());
                Log.d(TAG, "requestQuery messagesJson:" + historyJson);
                requestTask = ImageAnalyseBiz.INIT.analyseImageRequest(token, ruleRaw, imageId, historyJson);
                requestTask.executeStream(new JsonCallback<String>(String.class) {
                    // Runs when the stream ends. If text arrived and no sentence has been spoken
                    // yet in voice mode, the whole answer is spoken now, for example when it was
                    // 20 characters or fewer. Typing is restarted to flush the queue.
                    @Override
                    public void onFinish(HttpResponse response) {
                        super.onFinish(response);
                        Log.d(TAG, "onFinish--->");
                        if (cancelled) {
                            return;
                        }

                        if (fullAnswer != null && fullAnswer.length() > 0) {
                            if (AsrNluManager.INIT.isVoice() && TextUtils.isEmpty(lastSpokenText)) {
                                speak(fullAnswer.toString());
                            }
                            startShowingText();
                        }
                    }

                    @Override
                    public void onSuccess(final String result) {
                        super.onSuccess(result);
                        Log.e(TAG, result);
                        try {
                            final AIGCResultBean bean = JSON.parseObject(result, AIGCResultBean.class);
                            if (bean != null) {
                                // Code 10000 carries a chunk. Text is delivered only when result
                                // is non-empty, so a chunk with needClearHistory but no result
                                // shows nothing.
                                if (bean.code == 10000) {
                                    if (null != bean.data && TextUtils.equals("true", bean.data.isEnd)) {
                                        isEnd = true;
                                    }
                                    if (null != bean.data && !TextUtils.isEmpty(bean.data.result)) {
                                        if (bean.data.needClearHistory) {
                                            AsrNluManager.INIT.restSession();
                                            String clearhistoryMsg = chatController.getContext().getString(R.string.aigc_clear_history_msg);
                                            callback.onSuccess(clearhistoryMsg);
                                        } else {
                                            callback.onSuccess(bean.data.result);
                                        }
                                    }

                                } else if (bean.code == 30201) {
                                    // For code 30201 the last message is replaced by the server's
                                    // message and a prompt, on the main thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AsrNluManager.INIT.removeLastMessage();
                                            AsrNluManager.INIT.appendAnswer(new DialogTitleItem(bean.message));
                                            EnergyBiz.INIT.showEnergyEmpty(chatController.getContext());
                                            finishAnswer();
                                        }
                                    });
                                } else {
                                    // Any other code goes through the same path as a network
                                    // error.
                                    this.onError(new HttpResponse<String>());
                                }

                            }

                        } catch (Exception e) {
                            // A chunk that fails to parse is dropped, and the stream continues.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        super.onError(response);
                        Log.d(TAG, "onError--->onAIAnswerFinish");
                        // Posted to the main looper because the last message is replaced with a
                        // retry prompt.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AsrNluManager.INIT.removeLastMessage();
                                AsrNluManager.INIT.appendAnswer(new DialogTitleItem(chatController.getContext().getString(R.string.error_network_retry)));
                                finishAnswer();
                            }
                        });

                    }
                });
            }

            @Override
            public void onBackError(String s) {

            }
        });
    }


    public void saveChat(String title, String content, String qaIdsJson, int feedback, String msgJson, String imageId, String imagePath, boolean refreshTime) {
        // The first call creates the record, with id and time from the current millis and type 2,
        // and adds it to chatHistories once. Later calls update the same object.
        if (chatHistory == null) {
            String cid = AsrNluManager.INIT.getCID();
            chatHistory = new ChatRecord();
            chatHistory.setCid(cid);
            chatHistory.setId(System.currentTimeMillis() + "");
            chatHistory.setType(2);
            chatHistory.setAskText(title);
            chatHistory.setTime(System.currentTimeMillis());
            chatHistory.setFileId(imageId);
            chatHistory.setFilePath(imagePath);
            chatHistories.add(chatHistory);
        }
        // A feedback change on an existing record passes false, so the record's time is kept.
        if (refreshTime)
            chatHistory.setTime(System.currentTimeMillis());
        chatHistory.setAnswerText(content);
        chatHistory.setFeedback(feedback);
        chatHistory.setQaIds(qaIdsJson);
        Log.d(TAG, "saveChat hisJson:" + msgJson);
        chatHistory.setHistoryJson(msgJson);

        HistoryManager.INIT.saveRecord(chatHistory);
    }

    public void saveImageAnswer(String answer) {
        try {
            // Appends the assistant answer and then the question to the stored message list. If
            // parsing fails, historyJson is left unchanged.
            if (!TextUtils.isEmpty(historyJson)) {
                JSONArray imageHisJson = new JSONArray(historyJson);
                JSONObject assistantMessage = new JSONObject();
                assistantMessage.put("content", answer);
                assistantMessage.put("role", "assistant");
                imageHisJson.put(assistantMessage);
                JSONObject userMessage = new JSONObject();
                userMessage.put("content", ruleRaw);
                userMessage.put("role", "user");
                imageHisJson.put(userMessage);
                historyJson = imageHisJson.toString();
                Log.d(TAG, "saveImageAnswer imageHisJson:" + historyJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 unless the answer is longer than 20 characters. The checks run in a fixed order
     * and each later match overwrites the earlier one.
     */
    private int findSentenceEnd() {
        int sentenceEnd = -1;
        if (fullAnswer != null && fullAnswer.length() > 20) {

            if (fullAnswer.toString().contains("。")) {
                sentenceEnd = fullAnswer.toString().lastIndexOf("。");
            }

            if (fullAnswer.toString().contains("：")) {
                sentenceEnd = fullAnswer.toString().lastIndexOf("：");
            }

            // So '.' wins over '：', and '：' over '。', regardless of position. For example, with
            // '。' at 15 and '.' at 3, the result is 3.
            if (fullAnswer.toString().contains(".")) {
                sentenceEnd = fullAnswer.toString().lastIndexOf(".");
            }
        }

        return sentenceEnd;
    }

    /**
     * Stores the chunk for speech and typing, then starts the typing thread.
     */
    private void appendAnswer(String result) {
        fullAnswer.append(result);
        pendingSegments.offer(result);
        if (fullAnswer.length() > 0) {
            startShowingText();
        }

        if (AsrNluManager.INIT.isVoice()) {
            int sentenceEnd = findSentenceEnd();
            // Speaks the prefix through the boundary only once per answer. A boundary at index 22
            // sends characters 0 to 22.
            if (!sentenceSent && sentenceEnd > -1) {
                lastSpokenText = fullAnswer.toString().substring(0, sentenceEnd + 1);
                speak(lastSpokenText);
                sentenceSent = true;
            }

        }

    }

    /**
     * Runs the base speak first. This module's speech then needs a view, non-empty content, an
     * Activity context with window focus, and a dialog.
     */
    @Override
    public void speak(String content) {
        super.speak(content);

        if (chatView == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        Context context = chatView.getContext();
        if (context == null || !(context instanceof Activity) || !((Activity) context).hasWindowFocus()) {
            return;
        }

        if (chatDialog == null) {
            return;
        }

        // Other modules' speech is paused first so only this dialog plays.
        AsrNluManager.INIT.pauseLastModuleTTS(chatDialog);
        chatView.speak(content, true, ttsListener);
        chatDialog.setTtsPlaying(true);
    }

    @Override
    public void stopSpeak() {
        if (chatDialog != null) {
            chatDialog.setTtsPlaying(false);
        }
        Log.d(TAG, "stopSpeak");
        if (chatView != null) {
            chatView.stopTts();
        }
    }

    /**
     * onError and onCancelled act only for the utterance most recently requested.
     */
    private UtteranceSpeakCallback ttsListener = new UtteranceSpeakCallback() {
        @Override
        public void onError(String s, int i) {
            Log.d(TAG, "onError--->stopSpeak");
            if (TextUtils.equals(s, utteranceId)) {
                stopSpeak();
            }
        }

        @Override
        public void onDone(String s) {
            Log.d(TAG, "onDone--->null");
        }

        @Override
        public void onRequest(String s) {
            Log.d(TAG, "onRequest--->speak");
            utteranceId = s;
            // Speak the part of the answer that has not been spoken yet, at most 400 characters at a time
            if (fullAnswer.length() > 0) {
                // When nothing was spoken yet, for example before the first sentence boundary, the
                // request sends nothing.
                if (!TextUtils.isEmpty(lastSpokenText)) {
                    synchronized (lastSpokenText) {
                        // The spoken prefix is cut off the answer. lastSpokenText then
                        // grows by the part sent, so each request continues after it.
                        String replaceAfter = unspokenPart(fullAnswer.toString(), lastSpokenText);

                        // A 1000-character remainder goes out as 400 characters now, then 400 and
                        // 200 on later requests.
                        if (replaceAfter.length() > 400) {
                            replaceAfter = replaceAfter.substring(0, 400);
                        }
                        if(!TextUtils.isEmpty(replaceAfter)){
                            speak(replaceAfter);
                            lastSpokenText += replaceAfter;
                        }
                    }
                }
            }
        }

        // Besides stopping speech, this tells the view that speaking ended.
        @Override
        public void onCancelled(String s) {
            Log.d(TAG, "onCancelled--->stopSpeak");
            if (TextUtils.equals(s, utteranceId)) {
                stopSpeak();
                if (chatView != null) {
                    chatView.onAISpeakDone();
                }
            }
        }

        @Override
        public void onDone() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(int i) {

        }

    };
}
