package unnamed;

import android.text.TextUtils;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.request.AIGCRequest;

/**
 * Gets the security token and then opens the streaming chat request for ruleRaw. httpCall is
 * stored so cancel can abort it. On a token error the rule_text fallback is the whole answer,
 * spoken and finished as ChatResponseCallback.onFinish does for a streamed one.
 */
public class ChatRequestCallback implements AsrTokenBiz.AsrTokenCallBack {
    public final CompanionChatController controller;
    public final ChatController chatController;
    public final JsonCallback callback;

    public ChatRequestCallback(CompanionChatController controller, ChatController chatController, JsonCallback callback) {
        this.controller = controller;
        this.chatController = chatController;
        this.callback = callback;
    }

    @Override
    public void onBackError(String error) {
        this.controller.pendingFinish = true;
        this.controller.parseRuleText(this.callback);
        if (!this.controller.cancelled) {
            if (WithAIBiz.INIT.isVoice() && TextUtils.isEmpty(this.controller.spokenText) && this.controller.answerBuffer.length() > 0) {
                this.controller.speak(this.controller.answerBuffer.toString());
            }

            this.controller.startSpeakWorker();
        }
    }

    @Override
    public void onBackToken(String token) {
        Log.d("MdCompanionAIGC", " cur thread:" + Thread.currentThread());
        AIGCRequest request = (new AIGCRequest(this.chatController.getContext(), this.controller.ruleRaw)).build();
        this.controller.httpCall = HttpClient.request(AsrTokenBiz.getServerUrl() + "/cloud-ai-core/commercial/v1/chat/completion").addHeader("Authorization", request.getHeader(token)).setParams(request.getParams()).setJsonContentType().useJsonParams();
        this.controller.httpCall.executeStream(new ChatResponseCallback(this, String.class));
    }
}
