/*
 * Streams an AI answer to an image or shopping query into a CompanionImageView, types it out and,
 * in voice mode, speaks it. Text fragments from onStreamText go into both a full-text buffer and a
 * queue. In voice mode speech starts once more than 20 characters have arrived, and the TTS
 * listener's onRequest then speaks the next unspoken part, up to 400 characters at a time. A
 * background typewriter thread shows queued fragments one character every 40 ms. When the queue is
 * empty and setImageList has marked the images ready, finishAnswer shows the shop operations and
 * saves the chat. execute wires in the controller and creates the view, and the view's actions
 * call back into cancel, reload and speech control here.
 */
package unnamed;

import android.content.Context;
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

public class CompanionShoppingHandler extends BaseSkill {
    /**
     * Operations shown under the answer by finishAnswer; replaced only when setImageList gets a
     * non-null list while the view exists.
     */
    public List<ShopOperation> shopImages;
    /**
     * Created by execute and returned as the skill result; most UI and speech steps are skipped
     * while it is null.
     */
    public CompanionImageView answerSession;
    public Context context;
    public ChatController answerCallback;
    public ChatRecord chatRecord;
    /**
     * Query text taken from the "rule_raw" extra and replaced by onQueryChanged; used for
     * reloading, saving the chat and the "query" action.
     */
    public String ruleRaw = "";
    /**
     * Fragments not yet typed; the stream side adds to it while the typewriter thread polls it,
     * hence a concurrent queue.
     */
    public Queue<String> pendingQueue = new ConcurrentLinkedQueue<String>();
    /**
     * Everything received for the current answer; the start of speech and each onRequest
     * continuation are cut from it.
     */
    public StringBuffer streamBuffer = new StringBuffer();
    /**
     * Set after the first speech chunk so appendStreamText starts speech only once per answer;
     * cleared by resetState.
     */
    public boolean ttsStarted;
    // Text already handed to TTS.
    public String pendingSpeak = "";
    /**
     * True while the typewriter thread is printing a fragment; playTts reads it to decide whether
     * state may be reset.
     */
    public boolean speaking;
    /**
     * Text shown so far; each typed character is appended and the whole string is posted again.
     */
    public StringBuffer showedText = new StringBuffer();
    /**
     * Volatile because the typewriter thread checks it before every character.
     */
    public volatile boolean cancelled;
    /**
     * Lets onShopOperationClick pass true to openImage only on the first open.
     */
    public boolean imageShown;
    /**
     * Target of the latest onRequest; cancel and error events for any other target are ignored.
     */
    public String speakTarget;

    /**
     * Passed with every speak call, so each request for more text comes back here to continue the
     * answer.
     */
    public UtteranceSpeakCallback speakListener = new UtteranceSpeakCallback() {

        @Override
        public void onRequest(String target) {
            Log.d("MdCompanionShopping", "onRequest--->speak");
            speakTarget = target;
            if (streamBuffer.length() > 0) {
                // No continuation until appendStreamText has set pendingSpeak to the first spoken
                // chunk.
                if (!TextUtils.isEmpty(pendingSpeak)) {
                    synchronized (pendingSpeak) {
                        // Cuts the already spoken prefix off the buffer, leaving what is still
                        // unspoken.
                        final String story = unspokenPart(streamBuffer.toString(), pendingSpeak);
                        // Caps each chunk at 400 characters; e.g. 470 unspoken characters give a
                        // 400-character chunk, and the remaining 70 wait for the next request.
                        final String remaining = story.length() > 400 ? story.substring(0, 400) : story;
                        if (!TextUtils.isEmpty(remaining)) {
                            speak(remaining);
                            // Grows the spoken prefix so the next request starts right after this
                            // chunk.
                            pendingSpeak += remaining;
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onDone() {

        }

        @Override
        public void onError(int code) {

        }

        @Override
        public void onCancelled(String target) {
            Log.d("MdCompanionShopping", "onCancelled--->stopSpeak");
            if (TextUtils.equals(target, speakTarget)) {
                stopSpeakAndNotify();
            }
        }

        @Override
        public void onError(String target, int code) {
            Log.d("MdCompanionShopping", "onError--->stopSpeak");
            if (TextUtils.equals(target, speakTarget)) {
                stopSpeakAndNotify();
            }
        }

        @Override
        public void onDone(String target) {
            Log.d("MdCompanionShopping", "onDone--->null");
        }
    };
    public Thread typewriterThread;
    public String imagePath;
    public String imageName;
    public volatile boolean imagesReady;

    public CompanionShoppingHandler() {
        tag = "MdCompanionShopping";
    }

    @Override
    public synchronized void setImageList(List<ShopOperation> answers, String path, String name) {
        // Set before the lock is released, so a typewriter thread that empties the queue now sees
        // finish as true and calls finishAnswer.
        imagesReady = true;
        // Shows text still waiting, e.g. a voice answer shorter than 50 characters.
        if (!cancelled && streamBuffer.length() > 0) {
            startTypewriter();
        }
        imagePath = path;
        imageName = name;
        // Path and name are stored even when answers is null, so saving and image clicks still
        // have them.
        if (answers == null || answerSession == null) {
            return;
        }
        if (shopImages != null) {
            shopImages.clear();
        }
        shopImages = answers;
        Log.d("MdCompanionShopping", "setImageListAppends appends:" + answers.size());
    }

    @Override
    public void onStreamText(String answer) {
        Log.d("MdCompanionShopping", "setImageStream text:" + answer);
        appendStreamText(answer);
    }

    @Override
    public void speak(String text) {
        // Silent when the controller or view is missing, when the text is empty, or after
        // stopSpeakAndNotify has set speakStopped; only reloadNluResult and playTts clear that
        // flag.
        if (answerCallback != null && !TextUtils.isEmpty(text) && !speakStopped && answerSession != null) {
            answerCallback.speak(text, true,speakListener);
            answerSession.updateTtsState(true);
        }
    }

    /**
     * Unlike stopSpeak, also sets speakStopped, so later onRequest continuations are dropped, and
     * reports speech as done to the controller.
     */
    public void stopSpeakAndNotify() {
        speakStopped = true;
        if (answerSession != null) {
            answerSession.updateTtsState(false);
        }
        Log.d("MdCompanionShopping", "stopSpeak");
        if (answerCallback != null) {
            answerCallback.stopTts();
            answerCallback.onAISpeakDone();
        }
    }

    public boolean isStreamSupported() {
        return true;
    }

    public boolean speakStopped;

    public final void appendStreamText(String text) {
        streamBuffer.append(text);
        pendingQueue.offer(text);
        // In voice mode the first chunk runs up to the index from findTtsFlagIndex; e.g. a period
        // at index 24 makes pendingSpeak the first 25 characters.
        boolean voice = WithAIBiz.INIT.isVoice();
        if (voice && !ttsStarted) {
            int ttsFlagIndex = findTtsFlagIndex();
            if (ttsFlagIndex > -1) {
                pendingSpeak = streamBuffer.toString().substring(0, ttsFlagIndex + 1);
                Log.d("MdCompanionShopping", "startSpeak--->ttsFlagIndex:" + ttsFlagIndex);
                speak(pendingSpeak);
                ttsStarted = true;
            }
        }
        // Voice mode waits for 50 buffered characters before typing, so speech can start first;
        // text mode types at once, since any length is at least 0.
        int showFragmentLength = voice ? 50 : 0;
        if (streamBuffer.length() >= showFragmentLength) {
            startTypewriter();
        }
    }

    // Shows the queued text one character at a time.
    public final synchronized void startTypewriter() {
        // Only one typewriter runs; a live thread picks up newly queued fragments on its next
        // loop.
        if (null != typewriterThread && typewriterThread.isAlive()) {
            return;
        }
        typewriterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (pendingQueue.size() > 0 && !speaking && !Thread.currentThread().isInterrupted()) {
                    String fragment = pendingQueue.poll();
                    speaking = true;
                    if (!TextUtils.isEmpty(fragment)) {
                        // Cancel or interrupt stops mid-fragment, and the rest of that fragment is
                        // never shown.
                        for (int i = 0; i < fragment.length() && !cancelled && !Thread.currentThread().isInterrupted(); i++) {
                            final String word = fragment.substring(i, i + 1);
                            showedText.append(word);
                            if (answerSession != null) {
                                answerSession.postAnswerText(showedText.toString());
                                Log.d("MdCompanionShopping", "updateText--->showText:" + showedText.toString());
                            }
                            try {
                                // At 40 ms per character, a 50-character answer takes about two
                                // seconds to type.
                                Thread.sleep(40);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (e instanceof InterruptedException) {
                                    // Restores the interrupt flag that sleep cleared, so both loop
                                    // conditions see it and the thread ends.
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                    speaking = false;
                }
                boolean finish;
                synchronized (CompanionShoppingHandler.this) {
                    // Clears the field only if it still points to this thread, since cancel may
                    // already have nulled it.
                    if (typewriterThread == Thread.currentThread()) {
                        typewriterThread = null;
                    }
                    // A fragment queued after the loop ended gets a new typewriter.
                    if (pendingQueue.size() > 0 && !cancelled) {
                        startTypewriter();
                        return;
                    }
                    // Read under the same lock as setImageList, so images arriving now either see
                    // this thread gone and start a new one, or are seen here.
                    finish = imagesReady;
                }
                if (finish) {
                    // Called outside the lock, so callbacks and saving do not block setImageList.
                    finishAnswer();
                }
            }
        });
        typewriterThread.start();
    }

    /**
     * Does nothing until execute has set the controller; otherwise re-enables speech and asks for
     * the NLU result of ruleRaw again.
     */
    public final void reloadNluResult() {
        if (answerCallback != null) {
            speakStopped = false;
            WithNluNetBiz.INIT.reLoadNluResult(ruleRaw);
        }
    }


    /**
     * Stops audio and the view's TTS state but leaves speakStopped alone and does not call
     * onAISpeakDone.
     */
    public final void stopSpeak() {
        if (answerSession != null) {
            answerSession.updateTtsState(false);
        }
        Log.d("MdCompanionShopping", "stopSpeak");
        if (answerCallback != null) {
            answerCallback.stopTts();
        }
    }

    /**
     * Gives the next answer fresh buffers and flags; it neither stops a running thread nor speech,
     * so callers cancel or stop first.
     */
    public final void resetState() {
        pendingQueue = new ConcurrentLinkedQueue<String>();
        streamBuffer = new StringBuffer();
        pendingSpeak = "";
        ttsStarted = false;
        speaking = false;
        showedText = new StringBuffer();
        cancelled = false;
        imagesReady = false;
        if (answerSession != null) {
            answerSession.clearShopOperations();
        }
    }

    /**
     * Keeps one record per ask text, so finishing and later feedback update the same entry; new
     * text makes a record of type 5 with the current millis as id, and reset only refreshes its
     * time.
     */
    public final void saveChat(String text, String answersJson, String qaIds, int state, String imageName, String imagePath, boolean reset) {
        if (chatRecord == null || !TextUtils.equals(text, chatRecord.getAskText())) {
            String cid = WithAIBiz.INIT.getCID();
            chatRecord = new ChatRecord();
            chatRecord.setCid(cid);
            chatRecord.setId(System.currentTimeMillis() + "");
            chatRecord.setType(5);
            chatRecord.setAskText(text);
            chatRecord.setTime(System.currentTimeMillis());
            chatRecord.setImageName(imageName);
            chatRecord.setFilePath(imagePath);
        }
        if (reset) {
            chatRecord.setTime(System.currentTimeMillis());
        }
        chatRecord.setAnswerText(answersJson);
        chatRecord.setFeedback(state);
        chatRecord.setQaIds(qaIds);
        // Attaches the image history as JSON when there is any.
        JSONArray hisJson = WithNluBiz.INIT.getImageJsonArray();
        if (hisJson != null) {
            String imageJson = hisJson.toString();
            Log.d("MdCompanionShopping", "saveChat hisJson:" + imageJson);
            chatRecord.setHistoryJson(imageJson);
        }
        HistoryManager.INIT.saveRecord(chatRecord);
    }


    /**
     * Needs both controller and view. With nothing shown it only closes the view; otherwise it
     * stores the history and saves the chat.
     */
    public final void finishAnswer() {
        if (null != answerCallback && answerSession != null) {
            answerCallback.onAIAnswerFinish(answerSession.createTime);
            answerSession.finishAnswer();
            if (null != showedText && showedText.length() > 0) {
                answerSession.showShopOperations(shopImages);
                WithNluBiz.INIT.putImageHistory(showedText.toString());
                // Paths containing "crop_" are compressed first, and the record is saved with the
                // compressed path.
                if (!TextUtils.isEmpty(imagePath) && imagePath.contains("crop_")) {
                    FileHelper.compressImage(imagePath, new JsonCallback<String>(String.class) {
                        @Override
                        public void onSuccess(String path) {
                            saveChat(ruleRaw, answerSession.getAnswersJson(), answerSession.getQaIdsJson(),
                                    answerSession.getFeedbackState(), imageName, path, false);
                        }

                    });
                } else {
                    saveChat(ruleRaw, answerSession.getAnswersJson(), answerSession.getQaIdsJson(),
                            answerSession.getFeedbackState(), imageName, imagePath, false);
                }

            }
        }
    }

    // Index of the last punctuation mark in the buffer, or 19 when there is none.
    public final int findTtsFlagIndex() {
        int ttsFlagIndex = -1;
        // Returns -1 while the buffer has 20 characters or fewer, so speech waits for more text.
        if (streamBuffer != null && streamBuffer.length() > 20) {
            final String content = streamBuffer.toString();
            Matcher m = Pattern.compile("[。：；？！、’”）】》.,:;?!'\")\\]}>\\-_+=|~]").matcher(content);
            while (m.find()) {
                // end() minus one is the index of the matched mark; the loop keeps the last one,
                // e.g. a comma at 12 and a period at 25 give 25.
                ttsFlagIndex = m.end() - 1;
            }
            if (ttsFlagIndex <= -1) {
                // With no mark at all, the first 20 characters are spoken.
                ttsFlagIndex = 19;
            }
            Log.d("MdCompanionShopping", "ttsFlagIndex--->ttsFlagIndex:" + ttsFlagIndex);
        }
        return ttsFlagIndex;
    }

    @Override
    public void cancel() {
        // Runs once per answer; resetState clears the flag again.
        if (cancelled) {
            return;
        }
        super.cancel();
        cancelled = true;
        stopSpeakAndNotify();
        if (typewriterThread != null) {
            // Empties the queue before interrupting so the thread's final check finds nothing to
            // restart on.
            pendingQueue.clear();
            typewriterThread.interrupt();
            typewriterThread = null;
        }
        Log.d("MdCompanionShopping", "cancelTask stopEventSteam--->stopSpeak-->onAIAnswerFinish-->answerFinish");
        if (answerSession != null) {
            answerCallback.onAIAnswerFinish(answerSession.createTime);
            answerSession.finishAnswer();
            answerSession.showAnswerOrHint(true);
        }
    }

    @Override
    public void onQueryChanged(String nluRaw) {
        // Stops the current answer and resets before the view is restarted for the new query.
        cancel();
        resetState();
        // Previous answers are cleared only when the query text actually changed.
        if (!TextUtils.equals(ruleRaw, nluRaw)) {
            answerSession.clearAnswers();
        }
        ruleRaw = nluRaw;
        if (!TextUtils.isEmpty(nluRaw) && answerCallback instanceof WithAstContext) {
            ((WithAstContext) answerCallback).replaceAsk(nluRaw);
        }
        if (answerSession != null) {
            answerSession.startAnswering();
            answerSession.resetFeedback();
        }
        reloadNluResult();
        // Reports the query under "companion_image" with the current time.
        ServerReportBiz.INIT.reportQuery("companion_image", System.currentTimeMillis(), ruleRaw);
    }

    @Override
    public SkillResult execute(final ChatController callback) throws Exception {
        // Stores the controller before the view is built, since view actions use it.
        this.answerCallback = callback;
        context = callback.getContext();
        ruleRaw = extras.getStringExtra("rule_raw");
        answerSession = new CompanionImageView(new CompanionImageView.ChatActions() {
            @Override
            public void reload() {
                stopSpeak();
                resetState();
                reloadNluResult();
            }


            @Override
            public void stopTTS() {
                Log.d("MdCompanionShopping", "stopTTS--->stopSpeak");
                stopSpeak();
                if (callback != null) {
                    callback.onAISpeakDone();
                }
            }


            @Override
            public void onShopOperationClick(ShopOperation shopImage) {
                // A "query" action resends the current query; any other action opens the stored
                // image.
                if ("query".equals(shopImage.action)) {
                    sendQuery(ruleRaw);
                    return;
                }
                if (!TextUtils.isEmpty(imagePath) && context != null) {
                    openImage(context, callback,
                            imagePath, !imageShown);
                    imageShown = true;
                }
            }

            @Override
            public void stopAnswer() {
                cancel();
                if (callback != null) {
                    callback.onAISpeakDone();
                }
            }

            @Override
            public void submitFeedback() {
                if (answerSession != null) {
                    saveChat(ruleRaw, answerSession.getAnswersJson(),
                            answerSession.getQaIdsJson(),
                            answerSession.getFeedbackState(),
                            imageName, imagePath, false);
                }
            }

            @Override
            public void onAttached() {
                callback.onAIAnswering(answerSession.createTime);
            }

            @Override
            public void playTts() {
                speakStopped = false;
                // State is reset only when no fragment is being typed. A finished answer keeps
                // what it shows; only its text left to speak is dropped.
                if (!speaking) {
                    // pendingSpeak is then set to the full answer, so onRequest continues only
                    // with text beyond what is already shown.
                    if (imagesReady) {
                        streamBuffer = new StringBuffer();
                    } else {
                        resetState();
                    }
                }
                pendingSpeak = answerSession.getAnswerContent();
                speak(answerSession.getAnswerContent());
            }


        }, callback, 5);
        return answerSession;
    }
}
