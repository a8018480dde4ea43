/*
 * Prepares requests for an image-understanding service. getUploadParams signs the fields for an
 * upload that carry the signed-in user's id and name. getImageAnalyseParams signs the fields for a
 * streamed analysis call, taking as input the JSON string built by getMessages. getMessages turns
 * the chat history plus the current question into a role-tagged message array, and only the first
 * message gets the image path. getHeader builds the bearer value sent with the token.
 */
package com.lenovo.menu_assistant.request;

import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.bean.ChatMessageBean;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AigcDialog;
import unnamed.ParamUtils;
import unnamed.HttpRequestParams;

public class ImageAnalyseRequest implements Serializable {

    /**
     * Each call builds a new map with a fresh timestamp. Unlike the analysis params, it has no
     * nonce or version but adds clientId and user identity.
     */
    public static HttpRequestParams getUploadParams() {
        HttpRequestParams params = new HttpRequestParams();
        params.put(ImageAnalyseRequest.Key.appId, "YOUR_APP_ID");
        params.put(ImageAnalyseRequest.Key.clientId, "YOUR_APP_ID");
        params.put(ImageAnalyseRequest.Key.merchantId, "YOUR_MERCHANT_ID");
        params.put(ImageAnalyseRequest.Key.sign_type, "RSA2");
        params.put(ImageAnalyseRequest.Key.timestamp, System.currentTimeMillis() + "");
        LenovoIDSdkBiz biz = LenovoIDSdkBiz.INIT;
        // The user id and name are read from the shared LenovoIDSdkBiz instance with the
        // application-wide context, and both are put before the signature so they are passed to
        // it.
        params.put(Key.userId, biz.getUserId(App.instance));
        params.put(Key.username, biz.getUserName(App.instance));
        params.put(ImageAnalyseRequest.Key.sign, ParamUtils.getParam(params.map, "YOUR_PRIVATE_KEY"));
        return params;
    }

    /**
     * messages should be the string returned by getMessages. It is put before sign, so the signing
     * call receives the whole conversation along with the other fields.
     */
    public static HttpRequestParams getImageAnalyseParams(String messages) {
        HttpRequestParams params = new HttpRequestParams();
        params.put(ImageAnalyseRequest.Key.appId, "YOUR_APP_ID");
        params.put(ImageAnalyseRequest.Key.merchantId, "YOUR_MERCHANT_ID");
        params.put(ImageAnalyseRequest.Key.sign_type, "RSA2");
        params.put(ImageAnalyseRequest.Key.timestamp, System.currentTimeMillis() + "");
        params.put(ImageAnalyseRequest.Key.version, "1.0");
        params.put(ImageAnalyseRequest.Key.nonce, System.currentTimeMillis() + "");
        params.put(ImageAnalyseRequest.Key.stream, "true");
        params.put(ImageAnalyseRequest.Key.messages, messages);
        params.put(ImageAnalyseRequest.Key.bizName, "imageunderstand-phone");
        // The signature is put last so the map it receives already holds every other field,
        // including messages and bizName.
        params.put(ImageAnalyseRequest.Key.sign, ParamUtils.getParam(params.map, "YOUR_PRIVATE_KEY"));
        return params;
    }

    public static String getHeader(String token){
        return "bearer " + token;
    }

    public class Key {
        public static final String messages = "messages";
        public static final String appId = "appId";
        public static final String bizName = "bizName";
        public static final String merchantId = "merchantId";
        public static final String positionId = "positionId";
        public static final String userId = "userId";
        public static final String sign_type = "sign_type";
        public static final String timestamp = "timestamp";
        public static final String version = "version";
        public static final String nonce = "nonce";
        public static final String enableSimCard = "enableSimCard";
        public static final String stream = "stream";
        public static final String clientId = "clientId";
        public static final String username = "username";
        public static final String sn = "sn";
        public static final String Authorization = "Authorization";
        public static final String os = "os";
        public static final String spec = "spec";
        public static final String clientVersion = "clientVersion";
        public static final String channel = "channel";
        public static final String mt = "mt";
        public static final String deviceType = "deviceType";
        public static final String sign = "sign";
    }

    /**
     * 获取问答参数
     */
    public static String getMessages(String questions, String path, List<ChatMessageBean> dialogs) {
        try {
            JSONArray messages = new JSONArray();

            /*
             * 构建对话数组：历史对话，加上用户本次提问，以及图片地址
             */
            if(dialogs != null){
                // Entries are read in list order, so the JSON keeps the conversation order. Type 0
                // marks a user turn.
                int sizes = dialogs.size();
                for (int i = 0; i < sizes; i++) {
                    ChatMessageBean dialog = dialogs.get(i);
                    if(dialog.getType() == 0){
                        JSONObject userMessage = new JSONObject();
                        userMessage.put("content", dialog.getContent());
                        userMessage.put("role", "user");
                        // The image path is attached only while the array is still empty. If the
                        // first dialog is a user turn, it carries the file. If the history starts
                        // with an assistant turn, no message gets the file.
                        if(messages.length() == 0){ // 第一张图片保留上下文
                            JSONArray files = new JSONArray();
                            files.put(path);
                            userMessage.put("file", files);
                        }
                        messages.put(userMessage);
                    } else if(dialog.getAbsDialog() instanceof AigcDialog){
                        JSONObject aiMessage = new JSONObject();
                        aiMessage.put("content", ((AigcDialog) dialog.getAbsDialog()).getFullText());
                        aiMessage.put("role", "assistant");
                        messages.put(aiMessage);
                    }
                }
            }

            // If the history already ends with a user turn, that turn is taken as the current
            // question and questions is not appended. History [user "hi"] returns one message
            // holding "hi" and the file.
            if(messages.length() > 0){
                JSONObject lastMessage = messages.getJSONObject(messages.length() - 1);
                if("user".equals(lastMessage.getString("role"))){
                    return messages.toString();
                }
            }
            // Otherwise the question is appended. For example, [user "hi", ai "hello"] with
            // question "why" gives user hi (with file), then assistant hello, then user why.
            JSONObject message = new JSONObject();
            message.put("content", questions);
            message.put("role", "user");
            // With null or empty history this is the only message, so it carries the image path.
            if(messages.length() == 0){ // 第一张图片保留上下文
                JSONArray files = new JSONArray();
                files.put(path);
                message.put("file", files);
            }
            messages.put(message);
            return messages.toString();

        } catch (JSONException e) {
            // JSON errors are rethrown unchecked, so callers need no checked-exception handling.
            throw new RuntimeException(e);
        }
    }
}
