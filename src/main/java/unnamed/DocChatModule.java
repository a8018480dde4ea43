/*
 * Runs one document action, such as summary, translation or continuation, as a server request and
 * presents the answer with a typewriter effect, optional speech and a saved history record.
 * execute either returns a document-selection dialog (skillMode) or sends the request and builds
 * the answer dialog. Each successful response passes its text to appendAnswerText, which appends
 * it to answerBuffer and queues it in pendingText. A single typing thread drains that queue into
 * typedText one character at a time. When the server has flagged the end and the thread finds the
 * queue empty, commitAnswerIfReady saves history. Speech starts from the first sentence break and
 * is continued by speechListener, and clearSession resets all per-answer flags before a new
 * request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.AIGCResultBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.ServerReportBiz;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

public class DocChatModule extends BaseSkill {

    /**
     * Controller set in execute; commit, speech and request sending all skip their work while it
     * is null.
     */
    public ChatController chatHost;
    public AigcDialog answerView;
    public ChatRecord chatRecord;
    /**
     * True while the typing thread is printing one queued piece; hasPendingText hands out no
     * further piece while it is set.
     */
    public boolean typing;
    public Thread typingThread;
    /**
     * Response pieces waiting to be typed: appendAnswerText offers them and the typing thread
     * polls them, so a concurrent queue lets network callbacks and the thread share it.
     */
    public Queue<String> pendingText = new ConcurrentLinkedQueue<>();
    /**
     * 所有响应的文字流
     */
    public StringBuffer answerBuffer = new StringBuffer();
    /**
     * 需要播报的文字
     */
    public String spokenText = "";
    /**
     * Set once the first sentence-bounded prefix has been spoken, so appendAnswerText starts
     * speech at most once per session.
     */
    public boolean punctuationSent;
    /**
     * 当前语音合成ID
     */
    public String currentSpeechId;
    public String filePath;
    public String actionType;
    public HttpRequest fileTask;
    /**
     * Checked by the typing loop before every character and by onFinish; only clearSession sets it
     * back to false.
     */
    public volatile boolean cancelled;
    /**
     * Guards commitAnswerIfReady so history is saved and the QA pair is pushed at most once per
     * session.
     */
    public volatile boolean answerCommitted;
    /**
     * Characters already shown on screen; this, not answerBuffer, is what gets pushed as QA
     * history.
     */
    public StringBuffer typedText = new StringBuffer();
    /**
     * Set when a response has isEnd equal to "true"; the typing thread commits only if this holds
     * when it finds the queue empty.
     */
    public volatile boolean answerEnded;
    /**
     * 是否多技能处理，即选择文档后继续处理
     */
    public boolean skillMode = false;
    public String sceneId = "";
    public String question;
    /**
     * Makes sure chatFinished is counted only once per session.
     */
    public volatile boolean npsReported = false;

    /**
     * @param filePath   文件路径
     * @param actionType 文件执行类型
     * @param question   用户问题
     */
    public DocChatModule(String filePath, String actionType, String question, String iSceneId) {
        // Direct-request form: skillMode stays false, so execute sends the request at once for the
        // given file and action.
        tag = "MdDoc";
        this.filePath = filePath;
        this.actionType = actionType;
        this.question = question;
        this.sceneId = iSceneId;
    }

    public DocChatModule() {
        // Form used before a document is chosen; skillMode makes execute return a selection dialog
        // instead of sending a request.
        tag = "MdDoc";
        skillMode = true;
    }

    public final void commitAnswerIfReady() {
        // The host is told the answer finished on every call until commit, but history is saved
        // and the flag set only with a question and at least one typed character, so an empty
        // answer lets a later call try again.
        if (chatHost != null && answerView != null && !answerCommitted) {
            chatHost.onAIAnswerFinish(answerView.createTime);
            if (!TextUtils.isEmpty(question) && typedText != null && typedText.length() > 0) {
                answerView.archiveCurrentAnswer();
                saveHistory(question,
                        answerView.getAnswersJson(), answerView.getQaIdsJson(), answerView.getFeedback(), actionType, sceneId, true);
                AsrNluManager.INIT.putQAHistory(question, typedText.toString());
                answerCommitted = true;
            }
        }
    }


    public final void stopAndCancel() {
        // Set first so the typing loop stops at its next character check, before speech and the
        // queue are torn down.
        cancelled = true;
        if (fileTask != null) {
            fileTask.cancel(true);
        }
        Log.d("MdDoc", "cancelTask--->stopSpeak");

        stopSpeak();
        if (typingThread != null) {
            // The queue is emptied before the interrupt so the thread cannot pick up another piece
            // on its way out.
            pendingText.clear();
            typingThread.interrupt();
            typingThread = null;
        }
        DocFileBiz.INIT.setGeneration(false);
        // Commits whatever has been typed so far, so a stopped answer is still saved when it has
        // text.
        commitAnswerIfReady();
        if (answerView != null) {
            answerView.applyShowAnswer(true);
        }
    }

    /**
     * Synchronized with hasPendingText so a new thread is not created while the old one is
     * deciding to exit; a live thread is reused because it will poll newly queued pieces.
     */
    public final synchronized void startTypingThread() {
        if (typingThread == null || !typingThread.isAlive()) {
            typingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AsrNluManager.INIT.setAIGCScroll(true);
                    // The loop ends when interrupted or when hasPendingText returns false, which
                    // also clears typingThread.
                    while (!Thread.currentThread().isInterrupted() && hasPendingText()) {
                        String newPiece = pendingText.poll();
                        typing = true;
                        // Each step appends one character and reposts the whole typed text; at 40
                        // ms per character a 50-character piece takes about 2 seconds to appear.
                        for (int i = 0; i < newPiece.length() && !cancelled && !Thread.currentThread().isInterrupted(); i++) {
                            String append = newPiece.substring(i, i + 1);
                            typedText.append(append);
                            if (answerView != null) {
                                answerView.postResultText(typedText.toString());
                            }
                            try {
                                Thread.sleep(40);
                            } catch (Exception e) {
                                // Restores the interrupt flag so both loop conditions see it and
                                // the thread exits.
                                Thread.currentThread().interrupt();
                                e.printStackTrace();
                            }
                        }
                        typing = false;
                    }
                    // A null typingThread here means the queue was found empty (or the thread was
                    // stopped), so the answer is complete only if the end flag has also arrived.
                    if (answerEnded && typingThread == null) {
                        commitAnswerIfReady();
                        if (!npsReported) {
                            npsReported = true;
                            NpsBiz.getInstance().chatFinished();
                            Log.i("NpsBiz", "mddoc chat finished : " +
                                    NpsBiz.getInstance().chatFinishedCount);
                        }
                    }
                }
            });
            typingThread.start();
        }
    }

    private synchronized boolean hasPendingText() {
        // Returns true only when a piece is waiting and none is being typed; otherwise, if the
        // caller is the typing thread, it clears the field so the next startTypingThread creates a
        // fresh thread.
        if (pendingText.size() > 0 && !typing) {
            return true;
        }
        if (typingThread == Thread.currentThread()) {
            typingThread = null;
        }
        return false;
    }

    @Override
    public void cancel() {
        // Expects execute to have created answerView before cancel is called.
        super.cancel();
        answerView.clearSkipRefresh();
        stopAndCancel();
    }

    public final void clearSession() {
        // Resets per-answer state for a resend or replay; chatRecord is kept, so a reload updates
        // the same history record.
        pendingText = new ConcurrentLinkedQueue<>();
        answerBuffer = new StringBuffer();
        spokenText = "";
        punctuationSent = false;

        typing = false;
        typedText = new StringBuffer();
        cancelled = false;
        answerCommitted = false;
        answerEnded = false;
        npsReported = false;
    }

    public final void sendDocRequest() {
        // Without a host nothing is reported or sent; the returned task is kept in fileTask so
        // stopAndCancel can cancel it.
        if (chatHost == null) {
            return;
        }
        ServerReportBiz.INIT.reportQuery("doc", System.currentTimeMillis(), question);
        AvatarHelper.trackEvent("report","File_handle_req", EventData.Param
                .fileRequest(2,0));
        fileTask = DocFileBiz.INIT.requestAction(filePath, actionType, sceneId,
                new JsonCallback<String>(String.class) {


                    @Override
                    public void onError(HttpResponse<String> response) {
                        super.onError(response);
                        Log.d("MdDoc", "onError------");
                        // Saves any partial answer, then replaces the last message with a retry
                        // prompt.
                        commitAnswerIfReady();
                        AsrNluManager.INIT.removeLastMessage();
                        String content = App.instance.getString(R.string.m_op_package_receive_error_try_again);
                        AsrNluManager.INIT.appendAnswer(new DialogTitleItem(content));
                    }

                    @Override
                    public void onFinish(HttpResponse<String> response) {
                        super.onFinish(response);
                        // After a cancel nothing more is spoken or typed.
                        if (cancelled) {
                            return;
                        }
                        if (answerBuffer != null && answerBuffer.length() > 0) {
                            if (AsrNluManager.INIT.isVoice()) {
                                //完成时如果之前还没有播报过，则将整段文字作为TTS播报
                                if (TextUtils.isEmpty(spokenText)) {
                                    speak(answerBuffer.toString());
                                }
                            }
                            // Restarts typing in case the thread already exited before the last
                            // pieces were queued.
                            startTypingThread();
                        }
                        DocFileBiz.INIT.setGeneration(false);
                    }

                    @Override
                    public void onSuccess(String s1) {
                        super.onSuccess(s1);
                        try {
                            final AIGCResultBean response = JSON.parseObject(s1, AIGCResultBean.class);
                            if (response != null) {
                                // Code 10000 carries answer text; 30201 shows the server message
                                // with the energy-empty dialog; any other code goes to onError.
                                if (response.code == 10000) {
                                    if (response.data != null && TextUtils.equals("true", response.data.isEnd)) {
                                        answerEnded = true;
                                    }
                                    if (response.data != null) {
                                        if (!TextUtils.isEmpty(response.data.result)) {
                                            appendAnswerText(response.data.result);
                                            if (response.data.needClearHistory) {
                                                AsrNluManager.INIT.restSession();
                                            }
                                            if (!TextUtils.isEmpty(response.data.consumeSerialNum)) {
                                                // Action id for the energy charge: summary 3,
                                                // translation 4, continuation 5, any other action 6;
                                                // a charge is made only when a serial number is
                                                // present.
                                                int actId = 6;
                                                if ("doc_summary".equals(actionType)) {
                                                    actId = 3;
                                                } else if ("doc_translation".equals(actionType)) {
                                                    actId = 4;
                                                } else if ("doc_continue".equals(actionType)) {
                                                    actId = 5;
                                                }
                                                EnergyBiz.INIT.payEnergyForAi(response.data.consumeSerialNum, actId, new EnergyBiz.EnergyFeedBack() {
                                                    @Override
                                                    public void onEnergyUse(int amount) {
                                                        org.greenrobot.eventbus.EventBus.getDefault().post(new EnergyEvent(amount,
                                                                3));
                                                        AvatarHelper.trackEvent("User_interaction",
                                                                "Information_output_order",
                                                                EventData.Param.chatOutputOrder("1",
                                                                        response.data.consumeSerialNum));
                                                        AvatarHelper.trackEvent("report",
                                                                "File_processing_successful",
                                                                EventData.Param.chatOutputOrderDoc(response.data.consumeSerialNum));
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } else if (response.code == 30201) {
                                    // The message list and dialog are changed on the main thread.
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AsrNluManager.INIT.removeLastMessage();
                                            AsrNluManager.INIT.appendAnswer(new DialogTitleItem(response.message));
                                            EnergyBiz.INIT.showEnergyEmpty(chatHost.getContext());//能量不足弹窗
                                            commitAnswerIfReady();
                                        }
                                    });
                                } else {
                                    onError(new HttpResponse<>());
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is treated the same as an error response.
                            onError(new HttpResponse<>());
                            e.printStackTrace();
                        }
                    }
                });
    }

    public final void saveHistory(String question, String answer, String vision, int feedback, String actionType, String iSceneId, boolean isResult) {
        // The first call creates the record with type 3 and the current time as its id; later
        // calls update that same record. The vision argument is stored as the QA ids.
        if (chatRecord == null) {
            String cid = AsrNluManager.INIT.getCID();
            chatRecord = new ChatRecord();
            chatRecord.setCid(cid);
            chatRecord.setId("" + System.currentTimeMillis());
            chatRecord.setType(3);
            chatRecord.setAskText(question);
            chatRecord.setTime(System.currentTimeMillis());
        }
        // Result saves refresh the record time; feedback updates pass false and keep it.
        if (isResult) {
            chatRecord.setTime(System.currentTimeMillis());
        }
        chatRecord.setAnswerText(answer);
        chatRecord.setFeedback(feedback);
        chatRecord.setQaIds(vision);
        chatRecord.setActionType(actionType);
        chatRecord.setSceneId(iSceneId);
        HistoryManager.INIT.saveRecord(chatRecord);
    }

    /**
     * Continues speech in chunks: each new utterance request speaks the next not-yet-spoken text.
     */
    public UtteranceSpeakCallback speechListener = new UtteranceSpeakCallback() {
        @Override
        public void onDone() {}

        @Override
        public void onDone(String s) {

        }

        @Override
        public void onError(int i) {

        }

        @Override
        public void onRequest(String id) {
            currentSpeechId = id;
            // 在连续说的时候，(完整的回复再说一遍需要做一个判断)
            if (answerBuffer.length() > 0 && !TextUtils.isEmpty(spokenText)) {
                synchronized (spokenText) {
                    String s = unspokenPart(answerBuffer.toString(), spokenText);
                    // For example, if unspokenPart returns 1000 characters, only the first 400 are
                    // spoken and added to spokenText, and the next request continues from there.
                    if (s.length() > 400) {
                        // 截取最大字符数，如果播报超出最大字符数则直接截取，无法完全播报
                        s = s.substring(0, 400);
                    }
                    if (!TextUtils.isEmpty(s)) {
                        speak(s);
                        spokenText = spokenText + s;
                    }
                }
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onCancelled(String id) {
            // Reacts only to the current utterance id, so cancelling an older one does not end the
            // current speech.
            if (TextUtils.equals(id, currentSpeechId)) {
                if (chatHost != null) {
                    chatHost.onAISpeakDone();
                }
                stopSpeak();
            }
        }

        @Override
        public void onError(String id, int code) {
            Log.d("MdDoc", "onError--->stopSpeak");

            if (TextUtils.equals(id, currentSpeechId)) {
                stopSpeak();
            }
        }
    };

    public final int findSentenceBreak() {
        int index = -1;
        // Gives -1 unless the buffer holds more than 20 characters; each later check overwrites
        // the index, so a '.' anywhere wins over '：', which wins over '。'. For example, a buffer
        // with '：' then '。' yields the index of the last '：'.
        if (answerBuffer != null && answerBuffer.length() > 20) {
            if (answerBuffer.toString().contains("。")) {
                index = answerBuffer.toString().lastIndexOf("。");
            }
            if (answerBuffer.toString().contains("：")) {
                index = answerBuffer.toString().lastIndexOf("：");
            }
            if (answerBuffer.toString().contains(".")) {
                index = answerBuffer.toString().lastIndexOf(".");
            }
        }
        return index;
    }

    public final void appendAnswerText(String delta) {
        answerBuffer.append(delta);
        pendingText.offer(delta);
        if (answerBuffer.length() > 0) {
            startTypingThread();
        }

        if (AsrNluManager.INIT.isVoice()) {
            int index = findSentenceBreak();
            // The spoken prefix includes the break character; a break at index 24 speaks
            // characters 0 to 24.
            if (!punctuationSent && index > -1) {
                String s = answerBuffer.toString().substring(0, index + 1);
                spokenText = s;
                speak(spokenText);
                punctuationSent = true;
            }
        }
    }

    @Override
    public SkillResult execute(final ChatController controller) throws Exception {
        // In skillMode the reply handler opens the multi-file picker only when the host context is
        // an Activity.
        AsrNluManager.INIT.resetChatAbsDialog();

        controller.disableAutoChatListen();

        chatHost = controller;

        if (skillMode) {
            String ruleTip = extras.getStringExtra("rule_raw");
            AvatarHelper.trackEvent("System_file_function","Trigger_file_skill",
                    EventData.Param.fileSkill(DocFileBiz.eventFileType,ruleTip));
            return new DocSelectDialog(new DocSelectDialog.ReplyListener() {
                @Override
                public void onReply() {
                    if (controller != null && controller.getContext() != null) {
                        if (controller.getContext() instanceof Activity) {
                            DocFileBiz.INIT.setCmdSelect(true);
                            DocFileBiz.INIT.intentMulti((Activity) controller.getContext());
                        }
                    }
                }
            });
        }

        // The request is sent before answerView exists; the typing thread checks the view for null
        // before posting text.
        sendDocRequest();


        answerView = new AigcDialog(new AigcDialog.ResultCallback() {
            @Override
            public void stopTTS() {
                Log.d("MdDoc", "stopTTS--->stopSpeak");

                stopSpeak();
            }

            @Override
            public void onCancel() {
                cancel();
            }

            @Override
            public void reload() {
                // Stops the old thread, request and speech before the reset, so stale pieces are
                // not typed into the new session.
                stopAndCancel();
                clearSession();
                sendDocRequest();
            }

            @Override
            public void startTts() {
                // State is reset only when nothing is being typed, so a replay during typing keeps
                // the answer in progress.
                if (!typing) {
                    clearSession();
                }
                spokenText = answerView.getFullText();
                speak(answerView.getFullText());
            }

            @Override
            public void onFeedbackChanged() {
                if (answerView != null) {
                    //更新反馈信息
                    saveHistory(question, answerView.getAnswersJson(),
                            answerView.getQaIdsJson(), answerView.getFeedback(), actionType, sceneId, false);
                }
            }

            @Override
            public void onAttached() {
                controller.onAIAnswering(answerView.createTime);
            }
        }, controller, 3, this);


        AsrNluManager.INIT.setChatAbsDialog(answerView);
        return answerView;
    }

    @Override
    public void speak(String text) {
        super.speak(text);
        // Speaks only when the host activity has window focus and the answer view exists, pausing
        // the previous module's speech first.
        if (chatHost != null && !TextUtils.isEmpty(text)) {
            Context context = chatHost.getContext();
            if (context != null && context instanceof Activity && ((Activity) context).hasWindowFocus()) {
                if (answerView != null) {
                    //播放前暂停上一个TTS
                    AsrNluManager.INIT.pauseLastModuleTTS(answerView);
                    chatHost.speak(text, true, speechListener);
                    answerView.setTtsPlaying(true);
                }
            }
        }
    }

    @Override
    public void stopSpeak() {
        if (answerView != null) {
            // The playing flag is cleared even when there is no host to stop speech on.
            answerView.setTtsPlaying(false);
        }
        Log.d("MdDoc", "stopSpeak");
        if (chatHost != null) {
            chatHost.stopTts();
        }
    }

}
