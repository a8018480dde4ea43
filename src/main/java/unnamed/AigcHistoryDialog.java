/*
 * Rebuilds an AI answer bubble from a saved chat record and can request that answer again,
 * streaming the reply into a typewriter display and into speech. The constructor copies the
 * record's query, type, attachments and image data, then builds a panel whose callbacks drive
 * speaking, feedback saving, cancel and reload. A reload resets state, gets a token and picks a
 * request path by type; streamed chunks pass through onStreamText into answerBuffer for speech and
 * pendingText for display. A single print thread drains pendingText into displayedText one
 * character every 40 ms. When the stream is marked complete and the queue drains, or on cancel,
 * error or the 30201 code, finishAnswer archives the answer and saves the history record, with the
 * finished flag stopping a second save.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.bean.AIGCResultBean;
import com.lenovo.menu_assistant.bean.ShopOperation;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.DocFileBiz;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.menu_assistant.biz.ImageAnalyseBiz;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.menu_assistant.biz.with.net.WithNluNetBiz;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.menu_assistant.request.AIGCRequest;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.ServerReportBiz;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A skill result that overrides flushView, refresh, stopSpeak and setTtsActive, passing each on to
 * its panel.
 */
public class AigcHistoryDialog extends SkillResult {

    private static final String TAG = "DlgAigcHistory";
    /**
     * Controller used for speech, context lookup and finish notices; the constructor and
     * requestChat dereference it without a null check.
     */
    public ChatController chatView;
    public String query;
    public Context context;
    public String imageUrl;

    /**
     * Starts empty and is replaced by the record's list only when that list is non-null.
     */
    public List<String> imageList = new ArrayList<>();
    /**
     * JSON array of earlier image-chat messages; saveImageAnswer appends to it and
     * requestImageAnalyse sends it with each request.
     */
    public String imageHistoryJson;

    /**
     * Picks the request path in requestWithToken (2, 3, 4, 5 or 6); flushView also tests 5 and 6,
     * and saveImageAnswer acts only on 2.
     */
    public int type;
    /**
     * Passed to the panel's showAttachments together with imageList and attachments.
     */
    public int mode;

    /**
     * Sent as the file argument of requestDocAction when type is 3.
     */
    public String filePath;

    public AigcDialog chatPanel;
    /**
     * Replaced in the constructor by the record's own list.
     */
    public List<String> attachments = new ArrayList<>();

    /**
     * 重试的标记
     */
    public boolean needReload;

    /**
     * 是否展示重试的标记
     */
    public boolean needShowReload;

    /**
     * 待展示的流字符队列
     */
    public Queue<String> pendingText = new ConcurrentLinkedQueue<>();

    /**
     * 全文缓存，不止是tts的那部分文本
     */
    public StringBuffer answerBuffer = new StringBuffer();
    /**
     * 正在打印的线程
     */
    public volatile Thread printThread;
    /**
     * 是否正在打印
     */
    public volatile boolean isPrinting;
    /**
     * Prefix of answerBuffer already handed to speech; speakListener.onRequest continues from its
     * end, and the onFinish handlers speak the whole buffer while it is still empty.
     */
    public String spokenText = "";
    /**
     * Set once the first sentence-cut part is spoken, so later chunks do not start speech again;
     * resetState clears it.
     */
    public boolean ttsStarted;
    /**
     * 是否经被取消了
     */
    public volatile boolean cancelled;
    /**
     * 是否被结束了
     */
    public volatile boolean finished;
    /**
     * Text actually typed so far; each new character re-posts all of it to the panel, and
     * finishAnswer saves it as the answer.
     */
    public StringBuffer displayedText = new StringBuffer();

    /**
     * Request currently streaming; requestChat, requestImageAnalyse and requestDocAction each
     * replace it, and cancelTask cancels it.
     */
    public HttpRequest call;
    /**
     * 接口是否已成功结束
     */
    public boolean answerComplete = false;
    /**
     * Record that saveHistory fills from the panel and writes back through HistoryManager.
     */
    public ChatRecord historyItem;

    /**
     * AI对话的tts监听
     */
    public UtteranceSpeakCallback speakListener = new UtteranceSpeakCallback() {
        // Keeps the utterance id so error and cancel callbacks can be matched to it. It returns
        // early when answerBuffer or spokenText is empty, so continuation speech only follows an
        // opening part that onStreamText or appendReasoning already spoke.
        @Override
        public void onRequest(String id) {
            Log.d(TAG, "onRequest--->speak");
            ttsId = id;
            if (answerBuffer.length() <= 0) {
                return;
            }
            if (TextUtils.isEmpty(spokenText)){
                return;
            }
            //接着朗读还没朗读过的文本
            synchronized (spokenText) {
                // The unspoken part is the full buffer after its spokenText prefix. At most 400
                // characters go out per request, and spokenText grows by exactly what was queued,
                // so the next request continues from there. With 1000 characters buffered and 100
                // spoken, 400 are queued and spokenText reaches 500.
                String buffered = answerBuffer.toString();
                // If answerBuffer no longer begins with spokenText, for example after resetState
                // replaced it, the unspoken part is taken as empty and nothing is queued.
                String spokenShow = buffered.startsWith(spokenText) ? buffered.substring(spokenText.length()) : "";
                if (spokenShow.length() > 400) {
                    spokenShow = spokenShow.substring(0, 400);
                }
                if (TextUtils.isEmpty(spokenShow)) {
                    return;
                }
                speakText(spokenShow);
                spokenText = spokenText + spokenShow;
            }
        }

        @Override
        public void onDone() {

        }

        // Only an error for the current utterance id stops speech; an error from an older
        // utterance leaves current playback alone.
        @Override
        public void onError(String ttsUtteranceId, int errorCode) {

            Log.d(TAG, "onError--->stopSpeak");
            if(TextUtils.equals(ttsUtteranceId,ttsId)){
                stopSpeak();
            }

        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onDone(String id) {
            Log.d(TAG, "onDone--->null");
        }

        // Besides stopping speech for the current utterance, tells the controller the AI finished
        // speaking so it can update its own state.
        @Override
        public void onCancelled(String id) {
            Log.d(TAG, "onCancelled--->stopSpeak");
            if (TextUtils.equals(id,ttsId)){
                stopSpeak();
                if (chatView != null) {
                    chatView.onAISpeakDone();
                }
            }
        }

        @Override
        public void onCancelled() {
        }
    };
    public String ttsId;

    /**
     * Both arguments must be non-null: the record is read at once and the controller is used at
     * the end. The panel is created with this object and the record's type, then the controller is
     * told at once that the answer with the panel's createTime has finished, since a restored
     * answer is not streaming.
     */
    public AigcHistoryDialog(ChatController chatController, ChatRecord chatRecord) {
        super();
        query = chatRecord.getAskText();
        type = chatRecord.getType();
        historyItem = chatRecord;
        attachments = chatRecord.getAttachments();
        needShowReload = chatRecord.isNeedShowReload();
        this.chatView = chatController;
        filePath = chatRecord.getFilePath();
        imageUrl = chatRecord.getImageUrl();
        mode= chatRecord.getMode();
        if (chatRecord.getImageList()!=null){
            imageList = chatRecord.getImageList();
        }
        imageHistoryJson = chatRecord.getHistoryJson();
        chatPanel = new AigcDialog(new AigcDialog.ResultCallback() {
            @Override
            public void startTts() {
                if (!isPrinting) {
                    resetState();
                }
                //朗读当前全文
                spokenText = chatPanel.getFullText();
                speakText(chatPanel.getFullText());
            }

            @Override
            public void onFeedbackChanged() {
                // Passes false so a feedback change saves the record without moving its time.
                saveHistory(false);
            }

            @Override
            public void onCancel() {
                cancelAnswer();
            }

            @Override
            public void reload() {
                cancelTask();
                resetState();
                needReload = true;
                reloadAnswer();
            }

            @Override
            public void stopTTS() {
                Log.d(TAG, "stopTTS--->stopSpeak");
                stopSpeak();
            }

            @Override
            public void onAttached() {
            }
        },chatView,type,this);
        chatPanel.setSource("history");
        chatView.onAIAnswerFinish(chatPanel.createTime);
    }

    @Override
    public void flushView(View view) {
        try {
            Log.i(TAG, "flushView: ");
            super.flushView(view);
            context = view.getContext();
            // Without a context nothing below is shown, including the panel's own flush.
            if (context == null) {
                return;
            }
            if (chatPanel!=null){
                chatPanel.flushView(view);
            }
            // During a reload the saved attachments are not shown again.
            if (!needReload){
                chatPanel.showAttachments(imageList,attachments,mode);
            }
            Log.i(TAG, "flushView: isNeedShowReload:" + needShowReload);
            // Returning here skips refresh, so the panel's regenerate button stays hidden only for
            // records that do not need it or whose type is 5 or 6.
            if (needShowReload && type != 5 && type != 6) {
                return;
            }
            refresh();

        } catch (Exception e) {
            Log.e(TAG, "catched exception:", e);
        }
    }

    /*** 外部取消逻辑（播报终止调用等）*/
    public final void cancelTask() {
        //已经取消过了不需要再取消
        if (cancelled) {
            return;
        }
        // Set first so the onFinish handlers return early and the typing loop stops at its next
        // check; the guard above makes repeated calls do nothing.
        cancelled = true;

        if (call != null) {
            call.cancel(true);
        }
        stopSpeak();
        // Clearing the queue and nulling printThread makes the running loop's identity check fail,
        // so it exits without calling finishAnswer itself; the interrupt only cuts its current 40
        // ms sleep short.
        if (printThread != null) {
            pendingText.clear();
            printThread.interrupt();
            printThread = null;
        }
        Log.d(TAG, "cancelTask stopEventSteam--->stopSpeak-->onAIAnswerFinish");
        // Finishes with whatever has been typed, so a cancelled answer is still saved if at least
        // one character was shown.
        finishAnswer();
        if (chatPanel != null) {
            if (chatPanel.thinkView != null) {
                chatPanel.thinkView.stopTyping();
            }
        }
    }

    /**
     * Returns the panel's current page, or 0 when there is no panel.
     */
    public int getProgress() {
        if (chatPanel != null) {
            return chatPanel.currentPage;
        }
        return 0;
    }

    /**
     * Each path that ends an answer (the typing loop, cancel, errors and the 30201 code) leads
     * here, and finished makes the save happen once.
     */
    public final void finishAnswer() {
        if (chatView == null || chatPanel == null) {
            return;
        }
        if (finished) {
            return;
        }
        // Runs before the query and buffer checks, so when either is empty finished stays false
        // and a later call notifies the controller again.
        chatView.onAIAnswerFinish(chatPanel.createTime);
        if (TextUtils.isEmpty(query)){
            return;
        }
        if (answerBuffer.toString().isEmpty()){
            return;
        }
        chatPanel.archiveCurrentAnswer();
        //写入历史
        if (displayedText != null && displayedText.length() > 0) {
            saveHistory(true);
            saveImageAnswer(displayedText.toString());
            AsrNluManager.INIT.putQAHistory(query,displayedText.toString());
        }
        finished = true;
        // Clearing answerComplete keeps a later print thread, started by a late chunk, from
        // finishing again.
        answerComplete = false;
        needReload = false;
    }

    /**
     * Ends the answer and replaces its row with the network-error message. finishAnswer runs
     * before the message is replaced, so the controller sees the finish first.
     */
    private void showNetworkError() {
        finishAnswer();
        AsrNluManager.INIT.removeLastMessage();
        AsrNluManager.INIT.appendAnswer(new DialogTitleItem(App.instance.getString(R.string.error_network_retry)));
    }

    /**
     * Copies feedback, full text and think text from the panel into the record and saves it; it
     * does nothing without a panel or record. resetTime is true when an answer finishes and false
     * for feedback changes, so feedback keeps the answer's time.
     */
    public final void saveHistory(boolean resetTime) {
        if (chatPanel == null ) {
            return;
        }
        if (historyItem ==null){
            return;
        }
        historyItem.setFeedback(chatPanel.getFeedback());
        historyItem.setAnswerText(chatPanel.getFullText());
        historyItem.setThinkText(chatPanel.currentResult == null ? null : chatPanel.currentResult.getThinkText());
        if (resetTime){
            historyItem.setTime(System.currentTimeMillis());
        }
        HistoryManager.INIT.saveRecord(historyItem);
    }


    /**
     * 打字机逻辑
     * 将返回的文本 打成一个一个字
     */
    public final void startPrinting() {
        // Only one printer runs at a time; while it is alive, new chunks just wait in pendingText
        // and the running loop picks them up.
        if (printThread != null && printThread.isAlive()) {
            return;
        }
        printThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AsrNluManager.INIT.setAIGCScroll(true);
                // The loop ends once the queue is empty or this thread is no longer printThread.
                // isPrinting is false at each check, so the test on it does not stop the loop
                // here; other code reads it, such as startTts, which skips its reset while a chunk
                // is typing.
                while (pendingText.size() > 0 && !isPrinting && Thread.currentThread() == printThread) {
                    String text = pendingText.poll();
                    isPrinting = true;
                    if (TextUtils.isEmpty(text)) {
                        isPrinting = false;
                        continue;
                    }
                    int i = 0;
                    while (i < text.length() && !cancelled && Thread.currentThread() == printThread) {
                        // Takes one UTF-16 unit per step, so a character outside the Basic
                        // Multilingual Plane appears over two steps.
                        String temp = text.substring(i, i + 1);
                        displayedText.append(temp);
                        if (chatPanel!=null){
                            // Posts the whole typed text each time, so the panel always holds the
                            // full answer so far rather than a single character.
                            chatPanel.postResultText(displayedText.toString());
                        }
                        // Each character waits 40 ms, so a 100-character chunk takes about 4
                        // seconds to appear. An interrupt from cancelTask only cuts the current
                        // sleep short; the loop ends through cancelled or once printThread no
                        // longer refers to this thread.
                        try {
                            //延迟
                            Thread.sleep(40L);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        i++;
                    }
                    isPrinting = false;
                }
                // Finishes only if the stream was marked complete and this thread is still
                // current. When the queue drains before the end frame, the request's onFinish
                // calls startPrinting again; the new thread finds an empty queue and runs this
                // check.
                if (answerComplete && Thread.currentThread() == printThread) {
                    Log.d(TAG, "doShowText--->onAIAnswerFinish");
                    //打字循环结束，并且接口返回了结束，正常结束
                    finishAnswer();

                }
            }
        });
        printThread.start();
    }

    /**
     * Reads the panel's full text without using it and always returns an empty string.
     */
    public String clearChatPanel() {
        if (chatPanel != null) {
            chatPanel.getFullText();
        }
        return "";
    }

    /**
     * Replaces the queue and buffers with new objects, so a running printer reads the new queue on
     * its next check. printThread, call, ttsId and needReload are left as they are.
     */
    public final void resetState() {
        pendingText = new ConcurrentLinkedQueue<>();
        answerBuffer = new StringBuffer();
        spokenText = "";
        ttsStarted = false;
        isPrinting = false;
        displayedText = new StringBuffer();
        cancelled = false;
        finished = false;
        answerComplete = false;
    }

    /**
     * Acts only for type 2 with a non-empty history. An array of two entries becomes four, with
     * the assistant answer added before the user query. A parse error is printed and the history
     * stays as it was.
     */
    public void saveImageAnswer(String answer) {
        try {
            //将多模态数据存入到缓存里
            if (!TextUtils.isEmpty(imageHistoryJson) && type == 2) {
                JSONArray jsonArray = new JSONArray(imageHistoryJson);
                JSONObject assistantObject = new JSONObject();
                assistantObject.put("content", answer);
                assistantObject.put("role", "assistant");
                jsonArray.put(assistantObject);
                JSONObject userObject = new JSONObject();
                userObject.put("content", query);
                userObject.put("role", "user");
                jsonArray.put(userObject);
                imageHistoryJson = jsonArray.toString();
                Log.d(TAG, "saveImageAnswer imageHisJson:" + imageHistoryJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs a controller. Answer text from the callback goes to onStreamText and reasoning text to
     * appendReasoning; requestChat and requestImageAnalyse use this callback, while the document
     * and types 5 and 6 paths feed results their own way.
     */
    public final void reloadAnswer() {
        if (chatView == null) {
            return;
        }
        JsonCallback callback = new JsonCallback<String>(String.class) {

            @Override
            public void onSuccess(String returnData) {
                super.onSuccess(returnData);
                onStreamText(returnData);
            }

            @Override
            public void onSuccessThinkText(String text,String thinkText) {
                super.onSuccessThinkText(text,thinkText);
                //深度思考文本
                appendReasoning(text,thinkText);
            }
        };
        //重新请求token  请求接口
        requestWithToken(chatView, callback);
    }

    /**
     * Fetches a token, then runs the one branch whose type matches; any other type does nothing
     * after the token arrives. Each branch reports the query first, with label chat for 4, image
     * for 2 and doc for 3, 5 and 6. Type 2 ignores this token because requestImageAnalyse fetches
     * its own. A token error ends the answer with the network-error row.
     */
    public final void requestWithToken(ChatController chatView, JsonCallback callback) {
        AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
            @Override
            public void onBackToken(String token) {
                if (type == 4) {
                    //历史点进来的，做上报
                    ServerReportBiz.INIT.reportQuery("chat", System.currentTimeMillis(),query);
                    requestChat(token, callback);
                }
                if (type == 2) {
                    //历史点进来的，做上报
                    ServerReportBiz.INIT.reportQuery("image", System.currentTimeMillis(),query);
                    requestImageAnalyse(imageUrl,callback);
                }
                if (type == 3){
                    //历史点进来的，做上报
                    ServerReportBiz.INIT.reportQuery("doc", System.currentTimeMillis(),query);
                    requestDocAction(token, historyItem.getActionType(), filePath);
                }
                if (type == 5){
                    //历史点进来的，做上报
                    ServerReportBiz.INIT.reportQuery("doc", System.currentTimeMillis(),query);
                    // Types 5 and 6 register a parsed skill for the query before reloading through
                    // WithNluNetBiz, which gets this object as its target.
                    WithNluBiz.INIT.putParsedSkill(query, MODULES.OPERATION_MODULES.device_assistant_mobile_describe_by_identify.getOperation());
                    WithNluNetBiz.INIT.reLoadNluResult(imageUrl,query,AigcHistoryDialog.this);
                }
                if (type == 6){
                    //历史点进来的，做上报
                    ServerReportBiz.INIT.reportQuery("doc", System.currentTimeMillis(),query);
                    WithNluBiz.INIT.putParsedSkill(query, MODULES.OPERATION_MODULES.device_assistant_mobile_navigation_set_route_by_picture.getOperation());
                    WithNluNetBiz.INIT.reLoadNluResult(imageUrl,query,AigcHistoryDialog.this);
                }
            }

            @Override
            public void onBackError(String errorMsg) {
                showNetworkError();
            }
        });
    }

    /**
     * Builds an authorised JSON request from the query and streams it; each frame is parsed into
     * an AIGCResultBean with fastjson. Code 10000 carries text, 30201 ends the answer with the
     * server message, and any other code or a parse failure goes to onError.
     */
    public final void requestChat(String token, JsonCallback callback) {
        AIGCRequest aigcRequest = new AIGCRequest(chatView.getContext(), query).build();
        call = HttpClient.request(AsrTokenBiz.getServerUrl() + "/cloud-ai-core/commercial/v1/chat/completion").
                addHeader("Authorization", aigcRequest.getHeader(token))
                .setParams(aigcRequest.getParams())
                .setJsonContentType()
                .useJsonParams();

        call.executeStream(new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String returnData) {
                super.onSuccess(returnData);
                try {
                    AIGCResultBean returnInfo = JSON.parseObject(returnData, AIGCResultBean.class);
                    if (returnInfo == null) {
                        return;
                    }
                    if (returnInfo.code == 10000) {
                        // An end frame marks completion; the typewriter finishes the answer once
                        // its queue drains.
                        if (returnInfo.data != null && TextUtils.equals("true", returnInfo.data.isEnd)) {
                            answerComplete = true;
                        }
                        //深度思考文本
                        if (returnInfo.data != null && !TextUtils.isEmpty(returnInfo.data.reasoningContent)) {
                            // Passes the reasoning text and the model name, which reloadAnswer's
                            // callback forwards to appendReasoning.
                            callback.onSuccessThinkText(returnInfo.data.reasoningContent,returnInfo.data.llmName);
                        }
                        if (returnInfo.data != null && !TextUtils.isEmpty(returnInfo.data.result)) {
                            // Instead of the result, the fallback string is shown, the session is
                            // reset and the answer is marked complete.
                            if (returnInfo.data.needClearHistory){
                                answerComplete = true;
                                AsrNluManager.INIT.restSession();
                                String aiGenerateFail = chatView.getContext().getString(R.string.ai_generate_fail);
                                callback.onSuccess(aiGenerateFail);
                            }else {
                                callback.onSuccess(returnInfo.data.result);
                            }

                            // A consume serial number triggers an energy charge with source 1;
                            // when it succeeds an EnergyEvent is posted on the default EventBus
                            // and the order is tracked.
                            if (!TextUtils.isEmpty(returnInfo.data.consumeSerialNum)) {
                                EnergyBiz.INIT.payEnergyForAi(returnInfo.data.consumeSerialNum, 1, new EnergyBiz.EnergyFeedBack() {
                                    @Override
                                    public void onEnergyUse(int energy) {
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new EnergyEvent(energy, 1));
                                        AvatarHelper.trackEvent("User_interaction", "Information_output_order", EventData.Param.chatOutputOrder("0", returnInfo.data.consumeSerialNum));
                                    }
                                });
                            }
                        }
                    } else if (returnInfo.code == 30201) {
                        // The row change, the energy-empty prompt and finishAnswer are posted to
                        // the main looper so they run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AsrNluManager.INIT.removeLastMessage();
                                AsrNluManager.INIT.appendAnswer(new DialogTitleItem(returnInfo.message));
                                EnergyBiz.INIT.showEnergyEmpty(chatView.getContext());
                                finishAnswer();
                            }
                        });

                    } else {
                        onError(new HttpResponse<>());
                    }

                } catch (Exception e) {
                    onError(new HttpResponse<>());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                super.onError(response);
                Log.d(TAG, "onError--->onAIAnswerFinish");
                showNetworkError();
            }

            // Runs when the stream closes. Without any partial speech, the whole buffer is spoken
            // at once, and startPrinting makes sure a printer exists to finish the answer once the
            // queue drains.
            @Override
            public void onFinish(HttpResponse<String> response) {
                super.onFinish(response);
                Log.d(TAG, "onFinish--->");
                //处理取消的时候接口结束后还会经过这里，拦截
                if (cancelled) {
                    return;
                }
                if (answerBuffer != null && answerBuffer.length() > 0) {
                    if (AsrNluManager.INIT.isVoice()) {
                        //没得到spokenText，这里就要跟上朗读全文
                        if (TextUtils.isEmpty(spokenText)) {
                            speakText(answerBuffer.toString());
                        }
                    }
                    startPrinting();
                }
            }
        });
    }

    /**
     * Speaks only when the controller's context is an Activity with window focus, so nothing is
     * said while the screen is in the background. Any previous module's speech is paused before
     * this text is queued, and without a panel nothing is spoken.
     */
    public void speakText(String tts) {
        if (chatView == null || TextUtils.isEmpty(tts)) {
            return;
        }
        Context context = chatView.getContext();
        if (context == null || !(context instanceof Activity) || !((Activity) context).hasWindowFocus()) {
            return;
        }
        if (chatPanel != null) {
            //暂停上一个已有的tts
            AsrNluManager.INIT.pauseLastModuleTTS(chatPanel);
            chatView.speak(tts, true, speakListener);
            chatPanel.setTtsPlaying(true);
        }
    }

    /**
     * Returns -1 until the buffer holds more than 20 characters. Later checks overwrite earlier
     * ones, so the last '.' wins over the last '：', which wins over the last '。', whatever their
     * positions. With '。' at 25 and '.' at 5, the result is 5.
     */
    public final int findTtsFlagIndex() {
        int ttsFlagIndex = -1;
        if (answerBuffer != null && answerBuffer.length() > 20) {
            if (answerBuffer.toString().contains("。")) {
                int lastTtsFlagIndexCom = answerBuffer.toString().lastIndexOf("。");
                ttsFlagIndex = lastTtsFlagIndexCom;
            }
            if (answerBuffer.toString().contains("：")) {
                int lastTtsFlagIndexComA = answerBuffer.toString().lastIndexOf("：");
                ttsFlagIndex = lastTtsFlagIndexComA;
            }
            if (answerBuffer.toString().contains(".")) {
                int lastTtsFlagIndexComA = answerBuffer.toString().lastIndexOf(".");
                ttsFlagIndex = lastTtsFlagIndexComA;
            }
        }
        return ttsFlagIndex;
    }

    /**
     * http流式输出
     */
    public final void onStreamText(String text) {
        // Every chunk is added to the speech buffer and queued for typing; the length test is
        // false only when both the chunk and the buffer are empty.
        answerBuffer.append(text);
        //显示在消息气泡区域
        pendingText.offer(text);
        if (answerBuffer.length() > 0) {
            startPrinting();
        }

        // In voice mode the first cut index found starts speech with everything up to and
        // including that mark. For a 30-character buffer whose cut mark is at 14, the first 15
        // characters are spoken, and the rest comes from speakListener.onRequest.
        if (AsrNluManager.INIT.isVoice()) {//语音才走tts
            int spokenEndIndex = findTtsFlagIndex();
            if (!ttsStarted) {
                if (spokenEndIndex > -1) {
                    spokenText = answerBuffer.toString().substring(0, spokenEndIndex + 1);
                    speakText(spokenText);
                    ttsStarted = true;
                }
            }
        }

    }

    /**
     * Reasoning text joins answerBuffer, so it counts toward the speech cut and the spoken text,
     * but it is not queued for typing; the panel shows it through postThinkText.
     */
    public final void appendReasoning(String text, String llmName) {
        answerBuffer.append(text);
        if (AsrNluManager.INIT.isVoice()) {
            if (!ttsStarted) {
                int ttsFlagIndex = findTtsFlagIndex();

                if (ttsFlagIndex > -1) {
                    spokenText = answerBuffer.toString().substring(0, ttsFlagIndex + 1);
                    Log.d(TAG, "startSpeak--->ttsFlagIndex:" + ttsFlagIndex);
                    speakText(spokenText);
                    ttsStarted = true;
                }
            }
        }
        if (chatPanel != null) {
            chatPanel.postThinkText(text, llmName);
        }
    }

    @Override
    public void stopSpeak() {
        Log.d(TAG, "stopSpeak");
        if (chatView != null) {
            chatView.stopTts();
        }
        if (chatPanel != null) {
            chatPanel.setTtsPlaying(false);
        }
    }

    @Override
    public void refresh() {
        // After the base refresh the regenerate button is hidden, which flushView reaches only
        // when the record does not need it or its type is 5 or 6.
        super.refresh();
        if (chatPanel != null) {
            chatPanel.hideRegenerateButton();
        }
    }

    @Override
    public void setTtsActive(boolean flag) {
        if (chatPanel != null) {
            chatPanel.setTtsPlaying(flag);
        }
    }

    /**
     * Fetches its own token and streams an image question with imageHistoryJson attached. An empty
     * token or a token error sends nothing and shows nothing.
     */
    public final void requestImageAnalyse(String imageUrl,JsonCallback callback) {
        AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
            @Override
            public void onBackToken(String token) {
                if (!TextUtils.isEmpty(token)) {
                    call = ImageAnalyseBiz.INIT.analyseImageRequest(token,query, imageUrl, imageHistoryJson);
                    call.executeStream(new JsonCallback<String>(String.class) {
                        @Override
                        public void onSuccess(String returnData) {
                            super.onSuccess(returnData);
                            Log.e(TAG, returnData);
                            try {
                                AIGCResultBean returnInfo = JSON.parseObject(returnData, AIGCResultBean.class);
                                if (returnInfo == null) {
                                    return;
                                }
                                if (returnInfo.code == 10000) {
                                    // An end frame marks completion even before any text is
                                    // shown.
                                    if (returnInfo.data != null && TextUtils.equals("true", returnInfo.data.isEnd)) {
                                        answerComplete = true;
                                    }
                                    // Unlike requestChat, the needClearHistory case here does not
                                    // mark the answer complete, and no energy is charged and no
                                    // reasoning text is passed on.
                                    if (returnInfo.data != null && !TextUtils.isEmpty(returnInfo.data.result)) {
                                        if (returnInfo.data.needClearHistory){
                                            AsrNluManager.INIT.restSession();
                                            String aiGenerateFail = chatView.getContext().getString(R.string.ai_generate_fail);
                                            callback.onSuccess(aiGenerateFail);
                                        }else {
                                            callback.onSuccess(returnInfo.data.result);
                                        }
                                    }
                                } else if (returnInfo.code == 30201) {
                                    // The UI work for code 30201 runs on the main looper, as in
                                    // requestChat.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AsrNluManager.INIT.removeLastMessage();
                                            AsrNluManager.INIT.appendAnswer(new DialogTitleItem(returnInfo.message));
                                            EnergyBiz.INIT.showEnergyEmpty(chatView.getContext());
                                            finishAnswer();
                                        }
                                    });

                                } else {
                                    onError(new HttpResponse<>());
                                }

                            } catch (Exception e) {
                                onError(new HttpResponse<>());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(HttpResponse<String> response) {
                            super.onError(response);
                            Log.d(TAG, "onError--->onAIAnswerFinish");
                            showNetworkError();
                        }

                        @Override
                        public void onFinish(HttpResponse<String> response) {
                            super.onFinish(response);
                            Log.d(TAG, "onFinish--->");
                            //处理取消的时候接口结束后还会经过这里，拦截
                            if (cancelled) {
                                return;
                            }
                            if (answerBuffer != null && answerBuffer.length() > 0) {
                                if (AsrNluManager.INIT.isVoice()) {
                                    //没得到spokenText，这里就要跟上朗读全文
                                    if (TextUtils.isEmpty(spokenText)) {
                                        speakText(answerBuffer.toString());
                                    }
                                }
                                startPrinting();

                            }
                        }
                    });

                }
            }

            @Override
            public void onBackError(String errorMsg) {

            }
        });
    }

    /**
     * Needs a controller. The record's action type and the file are sent to DocFileBiz, and each
     * result chunk goes straight to onStreamText rather than through a callback.
     */
    public final void requestDocAction(String token, String documentDealConstant, String fileUrl) {
        if (chatView == null) {
            return;
        }
        AvatarHelper.trackEvent("report", "File_handle_req", EventData.Param.fileRequest(2, 0));
        call = DocFileBiz.INIT.requestAction(token, documentDealConstant, fileUrl, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String returnData) {
                super.onSuccess(returnData);
                try {
                    AIGCResultBean returnInfo = JSON.parseObject(returnData, AIGCResultBean.class);
                    if (returnInfo == null) {
                        return;
                    }
                    if (returnInfo.code == 10000) {
                        if (returnInfo.data != null && TextUtils.equals("true", returnInfo.data.isEnd)) {
                            answerComplete = true;
                        }
                        if (returnInfo.data != null && !TextUtils.isEmpty(returnInfo.data.result)) {
                            onStreamText(returnInfo.data.result);
                            // The session is reset after the result was already queued, so unlike
                            // requestChat the text is still shown.
                            if (returnInfo.data.needClearHistory){
                                AsrNluManager.INIT.restSession();
                            }
                            if (!TextUtils.isEmpty(returnInfo.data.consumeSerialNum)) {
                                int energySource;
                                // Picks the energy source from the action: summary 3, translation
                                // 4, continue 5, anything else 6. The posted EnergyEvent always
                                // carries 3.
                                if ("doc_summary".equals(documentDealConstant)) {
                                    energySource = 3;
                                } else if ("doc_translation".equals(documentDealConstant)) {
                                    energySource = 4;
                                } else if ("doc_continue".equals(documentDealConstant)) {
                                    energySource = 5;
                                } else {
                                    energySource = 6;
                                }
                                EnergyBiz.INIT.payEnergyForAi(returnInfo.data.consumeSerialNum, energySource, new EnergyBiz.EnergyFeedBack() {
                                    @Override
                                    public void onEnergyUse(int energy) {
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new EnergyEvent(energy, 3));
                                        AvatarHelper.trackEvent("User_interaction", "Information_output_order", EventData.Param.chatOutputOrder("1", returnInfo.data.consumeSerialNum));
                                        AvatarHelper.trackEvent("report", "File_processing_successful", EventData.Param.chatOutputOrderDoc(returnInfo.data.consumeSerialNum));
                                    }
                                });
                            }
                        }
                    } else if (returnInfo.code == 30201) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AsrNluManager.INIT.removeLastMessage();
                                AsrNluManager.INIT.appendAnswer(new DialogTitleItem(returnInfo.message));
                                EnergyBiz.INIT.showEnergyEmpty(chatView.getContext());
                                finishAnswer();
                            }
                        });

                    } else {
                        onError(new HttpResponse<>());
                    }

                } catch (Exception e) {
                    onError(new HttpResponse<>());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                super.onError(response);
                Log.d(TAG, "onError------");
                showNetworkError();
            }

            @Override
            public void onFinish(HttpResponse<String> response) {
                super.onFinish(response);
                if (cancelled) {
                    return;
                }
                if (answerBuffer != null && answerBuffer.length() > 0) {
                    if (AsrNluManager.INIT.isVoice()) {
                        //没得到spokenText，这里就要跟上朗读全文
                        if (TextUtils.isEmpty(spokenText)) {
                            speakText(answerBuffer.toString());
                        }
                    }
                    startPrinting();

                }
                // Reached only when the request was not cancelled, since a cancel returns earlier.
                DocFileBiz.INIT.setGeneration(false);
            }
        });

    }

    /**
     * Feeds the message through onStreamText on the main thread, so it is typed and spoken like
     * streamed text.
     */
    public void showAnswerOnMainThread(String errorMeg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onStreamText(errorMeg);

            }
        });
    }

    /**
     * Only marks the answer complete; the list, tip and label are not used. The answer finishes
     * when the printer drains its queue.
     */
    public void onShopResult(List<ShopOperation> shopList,String tip,String label) {
        answerComplete = true;
    }

    /**
     * chatPanel must be non-null here; the panel's speech is stopped before cancelTask cancels the
     * request and printer and finishes the answer.
     */
    public void cancelAnswer() {
        chatPanel.stopSpeak();
        cancelTask();
    }
}
