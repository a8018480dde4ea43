/*
 * Runs one picture-description answer. Text from onStreamText is queued, and a background playback
 * thread shows it one character at a time. In voice mode speech starts at the first break point,
 * and the TTS engine pulls more text through speakCallback. setImageList marks the image results
 * as arrived, and the playback thread finishes and saves the answer only once its queue is empty
 * and those results are in. execute must run first because it sets the listener and view that the
 * other methods check, cancel stops speech and playback, and onQueryChanged also resets the
 * buffers and asks for a new result.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.ShopOperation;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.WithAstContext;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.menu_assistant.biz.with.net.WithNluNetBiz;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.oaid.ServerReportBiz;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CompanionPictureSession extends BaseSkill {
    /**
     * Set by execute and null until then, so speak, saveAnswer and reloadNluResult do nothing
     * before it runs.
     */
    public ChatController answerListener;
    public CompanionImageView answerController;
    public String ruleText = "";
    /**
     * Set by stopSpeak and cleared by playTts and reloadNluResult; while it is true, speak does
     * nothing.
     */
    public boolean speakStopped;
    /**
     * Chunks wait here for the playback thread in arrival order, and each chunk is also appended
     * to fullText.
     */
    public Queue<String> pendingText = new ConcurrentLinkedQueue<>();
    /**
     * Volatile so a playback thread sees when it has been replaced or cleared, because both of its
     * loops compare this field with the current thread.
     */
    public volatile Thread playbackThread;
    public StringBuffer fullText = new StringBuffer();
    /**
     * Text already handed to TTS, seeded by the first break-point chunk and grown by each
     * onRequest.
     */
    public String spokenText = "";
    /**
     * True once the first break-point chunk has been spoken, after which further speech comes only
     * through onRequest.
     */
    public boolean ttsStarted;
    /**
     * True only while the playback thread is showing a chunk, and playTts checks it before
     * resetting the text.
     */
    public boolean replyFinished;
    public StringBuffer displayText = new StringBuffer();
    public String utteranceId;
    /**
     * Set by cancel to stop the character loop and to make repeat cancels return early; only
     * clearState clears it.
     */
    public volatile boolean cancelled;
    public volatile boolean imagesReady = false;
    public String imagePath;
    public String imageSource;
    /**
     * saveChat reuses this record while the ask text stays the same, so repeated saves update one
     * record.
     */
    public ChatRecord currentChat;
    public List<ShopOperation> shopOperations;
    /**
     * Turns true after the first image open, so later opens pass false for the context flag.
     */
    public boolean contextSent;
    /**
     * Only the callbacks that carry an id do anything, and stopping applies only to the latest
     * requested utterance id.
     */
    public UtteranceSpeakCallback speakCallback = new UtteranceSpeakCallback() {
        @Override
        public void onCancelled(String id) {
            Log.d("MdCompanionPictureDescription", "onCancelled--->stopSpeak");
            if (TextUtils.equals(id, utteranceId)) {
                stopSpeak();
            }
        }

        @Override
        public void onDone(String id) {
            Log.d("MdCompanionPictureDescription", "onDone--->null");
        }

        @Override
        public void onError(String id, int errorCode) {
            Log.d("MdCompanionPictureDescription", "onError--->stopSpeak");
            if (TextUtils.equals(id, utteranceId)) {
                stopSpeak();
            }
        }

        @Override
        public void onRequest(String id) {
            Log.d("MdCompanionPictureDescription", "onRequest--->speak");
            utteranceId = id;
            // Nothing is pulled until appendStreamText has spoken the first chunk and set
            // spokenText.
            if (fullText.length() > 0 && !TextUtils.isEmpty(spokenText)) {
                synchronized (spokenText) {
                    String speakText = unspokenPart(fullText.toString(), spokenText);
                    // Each request speaks at most 400 characters, and spokenText grows only by
                    // what was spoken, so the rest is left for the next request.
                    if (speakText.length() > 400) {
                        speakText = speakText.substring(0, 400);
                    }
                    if (!TextUtils.isEmpty(speakText)) {
                        speak(speakText);
                        spokenText += speakText;
                    }
                }
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onDone() {
        }
    };

    public CompanionPictureSession(){
        super.tag="MdCompanionPictureDescription";
    }

    @Override
    public void setImageList(List<ShopOperation> operations, String imagePath, String imageSource) {
        this.imageSource = imageSource;
        this.imagePath = imagePath;
        // Operations are shown only after execute has built the view, but the path and source are
        // recorded either way.
        if (operations != null && answerController != null) {
            Log.d("MdCompanionPictureDescription", "setImageListAppends appends:" + operations.size());
            if (shopOperations != null) {
                shopOperations.clear();
            }
            shopOperations = operations;
            answerController.showShopOperations(operations);
        }
        // This is set even when operations is null. The playback thread checks it to decide
        // whether to save the answer once the queue runs dry. If no playback thread is running,
        // one is started for the text received so far.
        synchronized (this) {
            boolean wasReady = imagesReady;
            imagesReady = true;
            if (!wasReady && fullText.length() > 0) {
                startTextPlayback();
            }
        }
    }

    @Override
    public void onStreamText(String text) {
        Log.d("MdCompanionPictureDescription", "setImageStream text:" + text);
        appendStreamText(text);
    }

    public boolean supportsImage() {
        return true;
    }

    @Override
    public SkillResult execute(ChatController chatController) throws Exception {
        this.answerListener = chatController;
        // The query text is read from the extras under rule_raw and becomes the ask text of every
        // record this session saves.
        this.ruleText = extras.getStringExtra("rule_raw");
        this.answerController = new CompanionImageView(new CompanionImageView.ChatActions() {
            @Override
            public void playTts() {
                // Re-enables speech that stopSpeak blocked. A finished answer keeps what it shows;
                // only its text left to speak is dropped. The whole shown answer is recorded as
                // spoken before it is read, so onRequest only adds text beyond it.
                speakStopped = false;
                if (!replyFinished) {
                    if (imagesReady) {
                        fullText = new StringBuffer();
                    } else {
                        clearState();
                    }
                }
                spokenText = answerController.getAnswerContent();
                speak(answerController.getAnswerContent());
            }

            @Override
            public void onAttached() {
                chatController.onAIAnswering(answerController.createTime);
            }

            @Override
            public void submitFeedback() {
                if (answerController != null) {
                    saveChat(ruleText, answerController.getAnswersJson(), answerController.getQaIdsJson(), answerController.getFeedbackState(), imageSource, imagePath, false);
                }
            }

            @Override
            public void stopAnswer() {
                cancel();
                if (chatController != null) {
                    chatController.onAISpeakDone();
                }
            }

            @Override
            public void onShopOperationClick(ShopOperation shopOperation) {

                if ("query".equals(shopOperation.action)) {
                    sendQuery(shopOperation.text);
                } else {
                    // Opening needs both an image path and a context, and contextSent makes only
                    // the first open pass true.
                    if (!(TextUtils.isEmpty(imagePath) || chatController.getContext() == null)) {
                        openImage(chatController.getContext(), chatController, imagePath, !contextSent);
                        contextSent = true;
                    }
                }
            }

            @Override
            public void reload() {
                // Stops speech without setting speakStopped, then clears the state and asks for
                // the result again.
                stopSpeaking();
                clearState();
                reloadNluResult();
            }

            @Override
            public void stopTTS() {
                Log.d("MdCompanionPictureDescription", "stopTTS--->stopSpeak");
                stopSpeak();
                if (chatController != null) {
                    chatController.onAISpeakDone();
                }

            }
        }, chatController, 2);
        return this.answerController;
    }

    public final void saveChat(String rawText, String answersJson, String qaIdsJson, int feedbackState, String imageSource, String imagePath, boolean updateTime) {
        // A new record is made when none exists or the ask text has changed, and its id is the
        // current time in milliseconds as text.
        if (currentChat == null || !TextUtils.equals(rawText, currentChat.getAskText())) {
            String cid = WithAIBiz.INIT.getCID();
            currentChat = new ChatRecord();
            currentChat.setCid(cid);
            currentChat.setId(System.currentTimeMillis() + "");
            currentChat.setType(6);
            currentChat.setAskText(rawText);
            currentChat.setTime(System.currentTimeMillis());
            currentChat.setFileId(imageSource);
            currentChat.setFilePath(imagePath);
        }
        // A reused record keeps its first time unless updateTime is true.
        if (updateTime) {
            currentChat.setTime(System.currentTimeMillis());
        }
        currentChat.setAnswerText(answersJson);
        currentChat.setFeedback(feedbackState);
        currentChat.setQaIds(qaIdsJson);
        // Image history is attached only when it exists; otherwise the record keeps any history
        // JSON set by an earlier save.
        JSONArray jsonArray = WithNluBiz.INIT.getImageJsonArray();
        if (jsonArray != null) {
            String hisJson = jsonArray.toString();
            Log.d("MdCompanionPictureDescription", "saveChat hisJson:" + hisJson);
            currentChat.setHistoryJson(hisJson);
        }
        HistoryManager.INIT.saveRecord(currentChat);
    }

    // Index of the last punctuation mark in the text so far, or 19 when there is none
    public final int findSpeakBreakIndex() {
        Pattern p;
        Matcher m;
        int ttsFlagIndex = -1;
        // With 20 characters or fewer the method returns -1 and nothing is spoken yet. Example:
        // "Hello world, this is a test" has 27 characters and its only mark is the comma at index
        // 11, so the method returns 11 and the first spoken chunk is "Hello world,".
        if (fullText != null && fullText.length() > 20) {
            String content = fullText.toString();
            p = Pattern.compile("[。：；？！、’”）】》.,:;?!\'\")\\]}>\\-_+=|~]");
            m = p.matcher(content);
            while (m.find()) {
                // Each match is one character, so m.end() - 1 is its index, and a later match
                // overwrites an earlier one.
                ttsFlagIndex = m.end() - 1;
            }
            if (ttsFlagIndex <= -1) {
                ttsFlagIndex = 19;
            }
            Log.d("MdCompanionPictureDescription", "ttsFlagIndex--->ttsFlagIndex:" + ttsFlagIndex);
        }
        return ttsFlagIndex;
    }

    // Shows the queued text one character at a time
    public final synchronized void startTextPlayback() {
        // At most one playback thread runs at a time, so a call while one is alive returns, and
        // that thread or the restart at its end takes up the newly queued text.
        if (playbackThread != null && playbackThread.isAlive()) {
            return;
        }
        playbackThread = new Thread(new Runnable() {
            public void run() {
                String text;
                // The loop ends when this thread has been replaced, when the queue is empty, or
                // when replyFinished is already set.
                while (playbackThread == Thread.currentThread() && pendingText.size() > 0 && !replyFinished) {
                    text = pendingText.poll();
                    replyFinished = true;
                    if (!TextUtils.isEmpty(text)) {
                        int index = 0;
                        while (index < text.length() && !CompanionPictureSession.this.cancelled && CompanionPictureSession.this.playbackThread == Thread.currentThread()) {
                            // Takes the character at index, then moves index on by one.
                            String word = text.substring(index, index++ + 1);
                            displayText.append(word);
                            if (CompanionPictureSession.this.answerController != null) {
                                CompanionPictureSession.this.answerController.postAnswerText(displayText.toString());
                                Log.d("MdCompanionPictureDescription", "updateText--->showText:" + displayText.toString());

                            }
                            // The interrupt from cancelTask lands here. The loop then exits
                            // because cancelled is already true or this thread is no longer
                            // playbackThread.
                            try {
                                // At 40 ms per character, a 50-character chunk takes about two
                                // seconds to appear.
                                Thread.sleep(40);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    replyFinished = false;
                }
                // The answer is saved only once the image results have arrived. Text queued while
                // this thread finishes is handed to a new playback thread.
                boolean save = false;
                synchronized (CompanionPictureSession.this) {
                    // Runs under the session lock so it cannot interleave with cancel or another
                    // start, and a thread that another one has replaced does nothing here.
                    if (playbackThread == Thread.currentThread() || playbackThread == null) {
                        playbackThread = null;
                        if (pendingText.size() > 0) {
                            startTextPlayback();
                        } else {
                            save = imagesReady;
                        }
                    }
                }
                if (save) {
                    saveAnswer();
                }
            }
        });
        playbackThread.start();
    }

    public final void appendStreamText(String text) {
        fullText.append(text);
        pendingText.offer(text);
        boolean voice = WithAIBiz.INIT.isVoice();
        // In voice mode only the first chunk up to the break index is spoken here, and later text
        // reaches TTS through onRequest.
        if (voice) {
            if (!ttsStarted) {
                int breakIndex = findSpeakBreakIndex();
                if (breakIndex > -1) {
                    // With a break index of 11, characters 0 to 11 are spoken.
                    spokenText = fullText.toString().substring(0, breakIndex + 1);
                    Log.d("MdCompanionPictureDescription", "startSpeak--->ttsFlagIndex:" + breakIndex);
                    speak(spokenText);
                    ttsStarted = true;
                }
            }
        }
        // Without voice the threshold is 0, so every chunk starts or feeds playback at once. With
        // voice, display waits for 50 characters: chunks of 20, 20 and 15 characters start it on
        // the third, at 55.
        if (fullText.length() >= (voice ? 50 : 0)) {
            startTextPlayback();
        }
    }

    public final void saveAnswer() {
        if (answerListener != null && answerController != null) {
            answerListener.onAIAnswerFinish(answerController.createTime);
            answerController.finishAnswer();
            // The answer is always marked finished, but nothing is shown or saved when no text was
            // displayed.
            if (displayText != null && displayText.length() > 0) {
                answerController.showShopOperations(shopOperations);
                //存储图片解析结果到多轮历史问题
                WithNluBiz.INIT.putImageHistory(displayText.toString());
                // A path containing crop_ is compressed first, and the record is saved with the
                // path that the compressor returns; any other path is saved as given.
                if (!TextUtils.isEmpty(imagePath) && imagePath.contains("crop_")) {
                    FileHelper.compressImage(imagePath, new JsonCallback<String>(String.class) {
                        @Override
                        public void onSuccess(String path) {
                            saveChat(ruleText, answerController.getAnswersJson(), answerController.getQaIdsJson(), answerController.getFeedbackState(), imageSource, path, false);
                        }
                    });
                } else {
                    saveChat(ruleText, answerController.getAnswersJson(), answerController.getQaIdsJson(), answerController.getFeedbackState(), imageSource, imagePath, false);
                }
            }
        }
    }

    public final void reloadNluResult() {
        if (answerListener != null) {
            // Clearing speakStopped here lets the reloaded answer be spoken.
            speakStopped = false;
            WithNluNetBiz.INIT.reLoadNluResult(ruleText);
        }
    }

    public final void stopSpeaking() {
        if (answerController != null) {
            answerController.updateTtsState(false);
        }
        Log.d("MdCompanionPictureDescription", "stopSpeak");
        if (answerListener != null) {
            answerListener.stopTts();
        }
    }

    /**
     * Resets every text buffer and flag, including cancelled and imagesReady, but leaves a running
     * playback thread alone; onQueryChanged calls cancel first to stop it.
     */
    public final void clearState() {
        pendingText = new ConcurrentLinkedQueue<>();
        fullText = new StringBuffer();
        spokenText = "";
        ttsStarted = false;
        replyFinished = false;
        displayText = new StringBuffer();
        cancelled = false;
        imagesReady = false;
        if (answerController != null) {
            answerController.clearShopOperations();
        }
    }

    @Override
    public void cancel() {
        // Further calls do nothing until clearState resets cancelled.
        if (cancelled) {
            return;
        }
        super.cancel();
        cancelled = true;
        stopSpeak();
        synchronized (this) {
            if (playbackThread != null) {
                // Emptying the queue and clearing the field make the interrupted thread leave both
                // of its loops.
                pendingText.clear();
                playbackThread.interrupt();
                playbackThread = null;
            }
        }
        Log.d("MdCompanionPictureDescription", "cancelTask stopEventSteam--->stopSpeak-->onAIAnswerFinish-->answerFinish");
        if (answerController != null) {
            answerListener.onAIAnswerFinish(answerController.createTime);
            answerController.finishAnswer();
            answerController.showAnswerOrHint(true);
        }
    }

    @Override
    public void onQueryChanged(String ruleText) {
        cancel();
        clearState();
        // The shown answers are cleared only when the query text actually differs.
        if (!TextUtils.equals(this.ruleText, ruleText)) {
            answerController.clearAnswers();
        }
        this.ruleText = ruleText;
        if (!TextUtils.isEmpty(ruleText) && answerListener instanceof WithAstContext) {
            ((WithAstContext) answerListener).replaceAsk(ruleText);
        }
        if (answerController != null) {
            answerController.startAnswering();
            answerController.resetFeedback();
        }
        reloadNluResult();
        ServerReportBiz.INIT.reportQuery("companion_image", System.currentTimeMillis(), this.ruleText);
    }
    @Override
    public void speak(String answerText) {
        // Nothing is spoken before execute, for empty text, or after stopSpeak until playTts or
        // reloadNluResult clears speakStopped.
        if (answerListener != null && !TextUtils.isEmpty(answerText) && !speakStopped) {
            if (answerController != null) {
                answerListener.speak(answerText, true, speakCallback);
                answerController.updateTtsState(true);
            }
        }
    }

    @Override
    public void stopSpeak() {
        // Unlike stopSpeaking, this blocks later speak calls and also reports the end of speech to
        // the listener.
        speakStopped = true;
        if (answerController != null) {
            answerController.updateTtsState(false);
        }
        Log.d("MdCompanionPictureDescription", "stopSpeak");
        if (answerListener != null) {
            answerListener.stopTts();
            answerListener.onAISpeakDone();
        }
    }
}
