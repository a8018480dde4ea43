/*
 * Produces one companion chat answer. execute stores the ChatController, reads rule_raw and
 * rule_text, builds the CompanionAigcDialog and calls beginAnswering. beginAnswering gets a token
 * through sendAiRequest and streams the reply. Streamed text accumulates in answerBuffer and is
 * queued in pendingTexts, and one worker thread copies queued text into displayBuffer one
 * character every 40 ms. In voice mode the start of the answer up to its last punctuation mark is
 * spoken, and TTS onRequest events add later parts. The network callbacks, the worker and the TTS
 * listener share the volatile flags, which cancel, reload and clearState reset, and
 * finishAnswerIfReady reports the end and saves the record.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.oaid.ServerReportBiz;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CompanionChatController extends BaseSkill {
    public ChatController speaker;
    public CompanionAigcDialog chatSession;
    /**
     * Question text from rule_raw; while it is empty, finishAnswerIfReady reports the end but
     * saves nothing.
     */
    public String ruleRaw = "";
    /**
     * JSON from rule_text, read by parseRuleText as a fallback answer when the request fails.
     */
    public String ruleText;
    /**
     * Checked by the worker before each character, so a cancel stops the output mid-text; only
     * clearState sets it back to false.
     */
    public volatile boolean cancelled;
    public boolean ttsStarted;
    /**
     * True while the worker is emitting one dequeued text; playTts skips clearState while it is
     * set.
     */
    public volatile boolean speaking;
    /**
     * Set only when finishAnswerIfReady actually saves, so while nothing was saved the finish
     * report can be sent again.
     */
    public volatile boolean answerFinished;
    /**
     * Blocks speak after the user stops TTS; sendAiRequest and playTts clear it.
     */
    public boolean speakStopped;
    /**
     * ID from the latest onRequest; cancel and error events for other utterances are ignored.
     */
    public String utteranceId;
    public Queue<String> pendingTexts = new ConcurrentLinkedQueue<String>();
    public Thread workerThread;
    public StringBuffer answerBuffer = new StringBuffer();
    /**
     * Part of the answer already sent to TTS. An empty value means speaking has not started, which
     * the onRequest and finish paths rely on.
     */
    public String spokenText = "";
    public HttpRequest httpCall;
    public ChatRecord chatRecord;
    /**
     * Everything shown so far; finishAnswerIfReady saves history only when it is non-empty.
     */
    public StringBuffer displayBuffer = new StringBuffer();
    /**
     * Set by the response callbacks when the stream ends or fails; the worker finishes the answer
     * only after its queue is empty.
     */
    public volatile boolean pendingFinish = false;
    public UtteranceSpeakCallback speakListener;

    public CompanionChatController() {
        super.tag = "MdCompanionAIGC";
        this.speakListener = new UtteranceSpeakCallback() {
            @Override
            public void onRequest(String utteranceId) {
                Log.d("MdCompanionAIGC", "onRequest--->speak");
                CompanionChatController.this.utteranceId = utteranceId;
                // Runs only after appendAnswerText has spoken a first chunk, because until then
                // spokenText is empty.
                if (CompanionChatController.this.answerBuffer.length() > 0 && !TextUtils.isEmpty(CompanionChatController.this.spokenText)) {
                    synchronized(CompanionChatController.this.spokenText) {
                        // Speak the part of the answer not spoken yet, at most 400 chars
                        String spokenText = unspokenPart(CompanionChatController.this.answerBuffer.toString(), CompanionChatController.this.spokenText);
                        // With 650 unspoken characters, 400 are spoken, and spokenText grows by
                        // exactly what was sent.
                        if (spokenText.length() > 400) {
                            spokenText = spokenText.substring(0, 400);
                        }

                        if (!TextUtils.isEmpty(spokenText)) {
                            CompanionChatController.this.speak(spokenText);
                            CompanionChatController.this.spokenText = CompanionChatController.this.spokenText + spokenText;
                        }
                    }
                }

            }

            @Override
            public void onDone(String utteranceId) {
                Log.d("MdCompanionAIGC", "onDone--->null");
            }

            @Override
            public void onCancelled(String utteranceId) {
                Log.d("MdCompanionAIGC", "onCancelled--->stopSpeak");
                // A stale utterance's cancel must not stop the speech that is currently active.
                if (TextUtils.equals(utteranceId, CompanionChatController.this.utteranceId)) {
                    CompanionChatController.this.cancelSpeech();
                    if (CompanionChatController.this.speaker != null) {
                        CompanionChatController.this.speaker.onAISpeakDone();
                    }
                }

            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                Log.d("MdCompanionAIGC", "onError--->stopSpeak");
                if (TextUtils.equals(utteranceId, CompanionChatController.this.utteranceId)) {
                    CompanionChatController.this.cancelSpeech();
                }

            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onDone() {
            }

            @Override
            public void onError(int errorCode) {
            }
        };
    }

    @Override
    public boolean requiresSpeech() {
        return true;
    }

    @Override
    public void cancel() {
        // Runs once per answer because of the cancelled check; a second call does nothing until
        // clearState resets the flag.
        Log.d("MdCompanionAIGC", "cancelTTS isCancel:" + this.cancelled);
        if (!this.cancelled) {
            super.cancel();
            this.cancelled = true;
            // Aborting the stream first stops further chunks from queuing text or setting
            // pendingFinish.
            if (this.httpCall != null) {
                this.httpCall.cancel(true);
            }

            this.cancelSpeech();
            if (this.workerThread != null) {
                this.pendingTexts.clear();
                // The interrupt breaks the worker out of its 40 ms sleep, and the cancelled flag
                // then ends its character loop.
                this.workerThread.interrupt();
                this.workerThread = null;
            }

            Log.d("MdCompanionAIGC", "cancelTask stopEventSteam--->stopSpeak-->onAIAnswerFinish-->answerFinish");
            // Reports the end with whatever has been displayed so far.
            this.finishAnswerIfReady();
            if (this.chatSession != null) {
                this.chatSession.stopSpeak();
            }

        }
    }

    /**
     * Synchronized because the worker, cancel and the main-thread EnergyEmptyRunnable can all call
     * it.
     */
    public final synchronized void finishAnswerIfReady() {
        if (this.speaker != null && this.chatSession != null && !this.answerFinished) {
            String key = this.ruleRaw;
            this.speaker.onAIAnswerFinish(this.chatSession.createTime);
            // History and the record are saved only when there is a question and displayed text,
            // so an answer cancelled before its first character is reported but not stored.
            if (!TextUtils.isEmpty(this.ruleRaw) && this.displayBuffer != null && this.displayBuffer.length() > 0) {
                this.chatSession.saveAnswer();
                this.saveChatRecord(key, this.chatSession.getAnswerHistoryJson(), this.chatSession.getQuestionIdsJson(), this.chatSession.getFeedbackValue(), true);
                WithNluBiz.INIT.putChatHistory(key, this.displayBuffer.toString());
                this.answerFinished = true;

            }
        }
    }

    /**
     * Only one worker runs at a time. While it is in its loop, new text simply joins the queue. The
     * loop ends when the queue is empty, and pendingFinish is checked only after that, so the
     * finish comes after all queued text is shown.
     */
    public final synchronized void startSpeakWorker() {
        // The isAlive check also lets a new worker start when the field still holds a thread that
        // has ended.
        if (this.workerThread == null || !this.workerThread.isAlive()) {
            // Feeds the queued answer text to the dialog one character at a time
            this.workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while(CompanionChatController.this.hasPendingText()) {
                        String text = CompanionChatController.this.pendingTexts.poll();
                        CompanionChatController.this.speaking = true;
                        if (!TextUtils.isEmpty(text)) {
                            for(int i = 0; i < text.length() && !CompanionChatController.this.cancelled; ++i) {
                                // For the text "Hi", the dialog first gets "H" and then "Hi",
                                // because each step passes the whole displayBuffer.
                                String start = text.substring(i, i + 1);
                                CompanionChatController.this.displayBuffer.append(start);
                                if (CompanionChatController.this.chatSession != null) {
                                    CompanionChatController.this.chatSession.showAnswerAsync(CompanionChatController.this.displayBuffer.toString());
                                }

                                try {
                                    // At 40 ms per character, a 100-character answer takes about 4
                                    // s to appear; an interrupt lands here and is only printed.
                                    Thread.sleep(40L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        CompanionChatController.this.speaking = false;
                    }

                    // A null field means this thread cleared it in hasPendingText, or cancel or
                    // stopWorker did; stopWorker also clears pendingFinish so no finish follows.
                    if (CompanionChatController.this.pendingFinish && CompanionChatController.this.workerThread == null) {
                        CompanionChatController.this.finishAnswerIfReady();
                    }

                }
            });
            this.workerThread.start();
        }
    }

    /**
     * Shares the monitor with startSpeakWorker. Text offered before a startSpeakWorker call is
     * therefore either picked up by this worker or gets a fresh one.
     */
    private synchronized boolean hasPendingText() {
        if (this.pendingTexts.size() > 0 && !this.speaking) {
            return true;
        }
        // Only the worker itself clears the field, so a later start check sees no live worker.
        if (this.workerThread == Thread.currentThread()) {
            this.workerThread = null;
        }
        return false;
    }

    /**
     * Reads object.speechReply, then object.displayReply, or the string value of object itself
     * when it is not a JSON object. For example, {"object":{"speechReply":"","displayReply":"OK"}}
     * yields "OK", which the listener then treats like streamed text. Invalid JSON is only
     * printed, and then no fallback appears.
     */
    public final void parseRuleText(JsonCallback listener) {
        try {
            if (!TextUtils.isEmpty(this.ruleText)) {
                String text = "";
                JSONObject object = new JSONObject(this.ruleText);
                JSONObject speechReplyObj = object.optJSONObject("object");
                if (null != speechReplyObj) {
                    text = speechReplyObj.optString("speechReply");
                    if (TextUtils.isEmpty(text)) {
                        text = speechReplyObj.optString("displayReply");
                    }
                } else {
                    text = object.optString("object");
                }

                if (!TextUtils.isEmpty(text)) {
                    listener.onSuccess(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike cancelSpeech, this leaves speakStopped alone, so later speak calls still go through.
     */
    public final void stopSpeak() {
        if (this.chatSession != null) {
            this.chatSession.setTtsActive(false);
        }

        Log.d("MdCompanionAIGC", "stopSpeak");
        if (this.speaker != null) {
            this.speaker.stopTts();
        }

    }

    /**
     * workerThread, httpCall, speakStopped and chatRecord are left as they are, so a reload keeps
     * updating the same record.
     */
    public final void clearState() {
        this.pendingTexts = new ConcurrentLinkedQueue<String>();
        this.answerBuffer = new StringBuffer();
        this.spokenText = "";
        this.ttsStarted = false;
        this.speaking = false;
        this.displayBuffer = new StringBuffer();
        this.cancelled = false;
        this.answerFinished = false;
        this.pendingFinish = false;
    }

    /**
     * Blocks in join until the worker exits, so it must not run on the worker thread itself.
     * Setting cancelled and clearing the queue make the worker exit promptly, and clearing
     * pendingFinish stops it from finishing the answer.
     */
    private void stopWorker() {
        Thread worker = this.workerThread;
        if (worker != null) {
            this.cancelled = true;
            this.pendingFinish = false;
            this.pendingTexts.clear();
            worker.interrupt();
            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.workerThread = null;
        }
    }

    /**
     * Needs the speaker and dialog that execute sets up. The listener sends answer text to
     * appendAnswerText and reasoning text to appendWithThink.
     */
    public final void beginAnswering() {
        if (this.speaker != null && this.chatSession != null) {
            this.speaker.onAIAnswering(this.chatSession.createTime);
            this.sendAiRequest(this.speaker, new JsonCallback<String>(String.class) {
                @Override
                public void onSuccess(String answer) {
                    super.onSuccess(answer);
                    CompanionChatController.this.appendAnswerText(answer);
                }

                @Override
                public void onSuccessThinkText(String answer, String title) {
                    super.onSuccessThinkText(answer, title);
                    CompanionChatController.this.appendWithThink(answer, title);
                }
            });
        }
    }

    /**
     * speakStopped is cleared so the new answer can be spoken even if the previous one was
     * stopped.
     */
    public final void sendAiRequest(final ChatController controller, final JsonCallback listener) {
        this.speakStopped = false;
        ServerReportBiz.INIT.reportQuery("companion_chat", System.currentTimeMillis(), this.ruleRaw);
        AsrTokenBiz.INIT.getSecurityToken(new ChatRequestCallback(this, controller, listener));
    }

    /**
     * The first call creates the record with a cid, a millisecond id, type 4 and the question.
     * Later calls reuse that record and ignore ruleRaw. modify is true on finish, which refreshes
     * the time; feedback changes pass false and keep the time.
     */
    public final void saveChatRecord(String ruleRaw, String answerText, String questionIds, int type, boolean modify) {
        String cid;
        if (this.chatRecord == null) {
            cid = WithAIBiz.INIT.getCID();
            this.chatRecord = new ChatRecord();
            this.chatRecord.setCid(cid);
            this.chatRecord.setId(System.currentTimeMillis()+"");
            this.chatRecord.setType(4);
            this.chatRecord.setAskText(ruleRaw);
            this.chatRecord.setTime(System.currentTimeMillis());
        }

        if (modify) {
            this.chatRecord.setTime(System.currentTimeMillis());
        }

        this.chatRecord.setQaIds(questionIds);
        this.chatRecord.setAnswerText(answerText);
        this.chatRecord.setFeedback(type);
        HistoryManager.INIT.saveRecord(this.chatRecord);
    }

    public final void appendAnswerText(String text) {
        this.answerBuffer.append(text);
        this.pendingTexts.offer(text);
        int index = 0;
        if (WithAIBiz.INIT.isVoice()) {
            // In voice mode the worker waits until 50 characters are buffered; with 20-character
            // chunks it starts on the third chunk, at 60 characters. In text mode the threshold is
            // 0, so every chunk starts or joins the worker.
            index = 50;
            if (!this.ttsStarted) {
                int spokeIndex = this.findTtsFlagIndex();
                if (spokeIndex > -1) {
                    // The first spoken part includes the mark itself, which is why the end index
                    // is spokeIndex + 1.
                    this.spokenText = this.answerBuffer.toString().substring(0, spokeIndex + 1);
                    Log.d("MdCompanionAIGC", "startSpeak--->ttsFlagIndex:" + spokeIndex);
                    this.speak(this.spokenText);
                    this.ttsStarted = true;
                }
            }
        }

        if (this.answerBuffer.length() >= index) {
            this.startSpeakWorker();
        }

    }

    // Index of the last punctuation mark, where the first chunk for TTS is cut
    public final int findTtsFlagIndex() {
        // Returns -1 until the buffer passes 20 characters. For "Hello there, how are you today"
        // (30 characters), the only mark is the comma at index 11, so "Hello there," is spoken
        // first. Without any mark the cut is at 19, which gives the first 20 characters.
        int ttsFlagIndex = -1;
        if (this.answerBuffer != null && this.answerBuffer.length() > 20) {
            String answerString = this.answerBuffer.toString();
            Pattern pattern = Pattern.compile("[。：；？！、’”）】》.,:;?!'\")\\]}>\\-_+=|~]");
            Matcher matcher = pattern.matcher(answerString);

            while(matcher.find()) {
                // Each match is one character, so end() - 1 is that character's index; the loop
                // keeps the last one.
                ttsFlagIndex = matcher.end() - 1;
            }

            if (ttsFlagIndex <= -1) {
                ttsFlagIndex = 19;
            }

            Log.d("MdCompanionAIGC", "ttsFlagIndex--->ttsFlagIndex:" + ttsFlagIndex);
            return ttsFlagIndex;
        } else {
            return ttsFlagIndex;
        }
    }

    /**
     * Reasoning text is added to answerBuffer and can start TTS, but it is not queued for the
     * worker; the dialog shows it through appendAnswerAsync with its title.
     */
    public final void appendWithThink(String answer, String title) {
        this.answerBuffer.append(answer);
        if (WithAIBiz.INIT.isVoice()) {
            if (!this.ttsStarted) {
                int ttsFlagIndex = this.findTtsFlagIndex();
                if (ttsFlagIndex > -1) {
                    this.spokenText = this.answerBuffer.toString().substring(0, ttsFlagIndex + 1);
                    this.speak(this.spokenText);
                    this.ttsStarted = true;
                }
            }
        }

        if (this.chatSession != null) {
            this.chatSession.appendAnswerAsync(answer, title);
        }

    }

    @Override
    public void speak(String ttsText) {
        // Does nothing once cancelSpeech has set speakStopped, or when there is no dialog to mark
        // TTS as active.
        if (this.speaker != null && !TextUtils.isEmpty(ttsText) && !this.speakStopped && this.chatSession != null) {
            this.speaker.speak(ttsText, true, this.speakListener);
            this.chatSession.setTtsActive(true);
        }
    }

    public void cancelSpeech() {
        // From here on, speak calls from onRequest, onFinish or the first chunk are ignored until
        // sendAiRequest or playTts clears the flag.
        this.speakStopped = true;
        if (this.chatSession != null) {
            this.chatSession.setTtsActive(false);
        }

        Log.d("MdCompanionAIGC", "stopSpeak");
        if (this.speaker != null) {
            this.speaker.stopTts();
            this.speaker.onAISpeakDone();
        }

    }

    @Override
    public SkillResult execute(ChatController controller) throws Exception {
        this.speaker = controller;
        this.ruleRaw = this.extras.getStringExtra("rule_raw");
        this.ruleText = this.extras.getStringExtra("rule_text");
        this.chatSession = new CompanionAigcDialog(new CompanionAigcDialog.CompanionActions() {
            @Override
            public void stopTTS() {
                Log.d("MdCompanionAIGC", "stopTTS--->stopSpeak");
                CompanionChatController.this.cancelSpeech();
                if (controller != null) {
                    controller.onAISpeakDone();
                }

            }

            @Override
            public void playTts() {
                // playTts replays the current answer. State is reset only when the worker is not
                // mid-text, and spokenText is set to the full answer so that onRequest finds
                // nothing left to add.
                CompanionChatController.this.speakStopped = false;
                if (!CompanionChatController.this.speaking) {
                    CompanionChatController.this.clearState();
                }

                CompanionChatController.this.spokenText = CompanionChatController.this.chatSession.getCurrentAnswer();
                CompanionChatController.this.speak(CompanionChatController.this.chatSession.getCurrentAnswer());
            }

            @Override
            public void onViewAttached() {
                controller.onAIAnswering(CompanionChatController.this.chatSession.createTime);
            }

            @Override
            public void onRefresh() {
                CompanionChatController.this.cancel();
            }

            // stopWorker sets cancelled, so clearState has to follow it before the new request
            // starts; otherwise the new worker would print nothing.
            @Override
            public void reload() {
                CompanionChatController.this.stopSpeak();
                CompanionChatController.this.stopWorker();
                CompanionChatController.this.clearState();
                CompanionChatController.this.beginAnswering();
            }

            @Override
            public void onFeedbackChanged() {
                if (CompanionChatController.this.chatSession != null) {
                    // Feedback changes rewrite the record without touching its time, because
                    // modify is false.
                    CompanionChatController.this.saveChatRecord(CompanionChatController.this.ruleRaw, CompanionChatController.this.chatSession.getAnswerHistoryJson(), CompanionChatController.this.chatSession.getQuestionIdsJson(), CompanionChatController.this.chatSession.getFeedbackValue(), false);
                }

            }
        }, controller);
        this.beginAnswering();
        // The dialog is returned at once while the answer keeps streaming into it.
        return this.chatSession;
    }
}
