/*
 * Handles the streamed chat completion response opened by ChatRequestCallback. onSuccess parses
 * each chunk with fastjson and routes it by code. For code 10000, reasoning text goes to the
 * request's onSuccessThinkText and answer text to its onSuccess, and an energy payment starts when
 * the chunk has a consume serial number. For code 30201, EnergyEmptyRunnable is posted to the main
 * thread. Any other code goes through onError, which sets pendingFinish and sends the rule_text
 * fallback. onFinish speaks the whole answer when nothing has been spoken yet, then starts the
 * display worker.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.AIGCResultBean;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;

public class ChatResponseCallback extends JsonCallback<String> {
    public final ChatRequestCallback requestCallback;

    public ChatResponseCallback(ChatRequestCallback requestCallback, Class clz) {
        super(clz);
        this.requestCallback = requestCallback;
    }

    @Override
    public void onError(HttpResponse<String> response) {
        // The parent handler runs first; after it, pendingFinish lets the worker finish the answer
        // once the fallback text from parseRuleText has been displayed.
        super.onError(response);
        Log.d("MdCompanionAIGC", "onError--->onAIAnswerFinish");
        this.requestCallback.controller.pendingFinish = true;
        this.requestCallback.controller.parseRuleText(this.requestCallback.callback);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        Log.d("MdCompanionAIGC", " AIGC_URL:" + result);

        try {
            // A chunk that fails to parse reaches the catch below and is only printed, so it
            // neither adds text nor ends the answer.
            AIGCResultBean resultBean = JSON.parseObject(result, AIGCResultBean.class);
            if (resultBean != null) {
                // 10000 carries content, and 30201 is handled on the main looper by
                // EnergyEmptyRunnable; every other code is treated like a failed request.
                if (resultBean.code == 10000) {
                    // isEnd is compared as the string "true", so any other value, or a missing
                    // one, leaves the answer open.
                    if (resultBean.data != null && TextUtils.equals("true", resultBean.data.isEnd)) {
                        this.requestCallback.controller.pendingFinish = true;
                    }

                    if (resultBean.data != null && !TextUtils.isEmpty(resultBean.data.reasoningContent)) {
                        this.requestCallback.callback.onSuccessThinkText(resultBean.data.reasoningContent, resultBean.data.llmName);
                    }

                    if (resultBean.data != null && !TextUtils.isEmpty(resultBean.data.result)) {
                        // When the server asks to clear history, the session is reset and the
                        // change_talk_tips string is shown in place of the result, and the answer
                        // is marked to finish.
                        if (resultBean.data.needClearHistory) {
                            this.requestCallback.controller.pendingFinish = true;
                            WithAIBiz.INIT.restSession();
                            String text = this.requestCallback.chatController.getContext().getString(R.string.change_talk_tips);
                            this.requestCallback.callback.onSuccess(text);
                        } else {
                            this.requestCallback.callback.onSuccess(resultBean.data.result);
                        }

                        // Payment is requested only for chunks that carried answer text and a
                        // serial number; EnergyPayCallback receives the outcome.
                        if (!TextUtils.isEmpty(resultBean.data.consumeSerialNum)) {
                            EnergyBiz.INIT.payEnergyForAi(resultBean.data.consumeSerialNum, 1, new EnergyPayCallback(this, resultBean));
                        }
                    }
                } else if (resultBean.code == 30201) {
                    (new Handler(Looper.getMainLooper())).post(new EnergyEmptyRunnable(this, resultBean));
                } else {
                    this.onError(new HttpResponse());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish(HttpResponse<String> response) {
        super.onFinish(response);
        Log.d("MdCompanionAIGC", "onFinish--->");
        // After cancel nothing more is spoken or displayed here; cancel has already reported the
        // finish.
        if (!this.requestCallback.controller.cancelled) {
            if (this.requestCallback.controller.answerBuffer != null && this.requestCallback.controller.answerBuffer.length() > 0) {
                if (WithAIBiz.INIT.isVoice()) {
                    // An empty spokenText means appendAnswerText never spoke a first chunk, which
                    // happens when the answer stays at 20 characters or fewer. A 12-character
                    // answer is therefore spoken here in one piece.
                    if (TextUtils.isEmpty(this.requestCallback.controller.spokenText)) {
                        this.requestCallback.controller.speak(this.requestCallback.controller.answerBuffer.toString());
                    }
                }

                // In voice mode the worker starts only once 50 characters are buffered, so for
                // shorter answers this is its first start. It ends with finishAnswerIfReady when
                // pendingFinish is set.
                this.requestCallback.controller.startSpeakWorker();
            }

        }
    }
}
