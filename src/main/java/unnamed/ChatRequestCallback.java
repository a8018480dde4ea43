package unnamed;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.request.AIGCRequest;

/**
 * Gets the security token and then opens the streaming chat request for ruleRaw. httpCall is
 * stored so cancel can abort it. A token error is ignored, so neither an answer nor the fallback
 * follows.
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
    }

    @Override
    public void onBackToken(String token) {
        Log.d("MdCompanionAIGC", " cur thread:" + Thread.currentThread());
        AIGCRequest request = (new AIGCRequest(this.chatController.getContext(), this.controller.ruleRaw)).build();
        this.controller.httpCall = HttpClient.request(AsrTokenBiz.getServerUrl() + "/cloud-ai-core/commercial/v1/chat/completion").addHeader("Authorization", request.getHeader(token)).setParams(request.getParams()).setJsonContentType().useJsonParams();
        this.controller.httpCall.executeStream(new ChatResponseCallback(this, String.class));
    }
}
