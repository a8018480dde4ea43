/*
 * Builds the signed, streamed chat request for one user query. build first checks whether the
 * context is a CompanionActivity, and that choice selects the chat-history source, the session ID
 * and whether the reasoner flag may be set. getQueryHisJson joins the stored history and the new
 * query into the JSON messages string. The sign entry goes in last and is computed over all fields
 * already put.
 */
package com.lenovo.menu_assistant.request;

import android.app.Activity;
import android.content.Context;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.LenovoIDSdkBiz;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.menu_assistant.companion.CompanionActivity;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ParamUtils;
import unnamed.HttpRequestParams;
import unnamed.RomUtils;

public class AIGCRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private Context context;
    private String query;
    public HttpRequestParams params = null;

    public AIGCRequest(Context context, String query) {
        this.context = context;
        this.query = query;

        if (this.params == null) {
            this.params = new HttpRequestParams();
        }
    }

    /**
     * Returns the history with the query appended as the last user turn. For example, history [A]
     * and query "hi" on a phone give [A,{"content":"hi","role":"user","from":"Phone"}]. A null
     * history yields just that one turn.
     */
    private String getQueryHisJson(boolean isWith) {
        // Fallback returned if anything below throws; it carries the query but no from field.
        String ret = "[{\"content\":" + JSONObject.quote(query) + ",\"role\":\"user\"}]";
        try {
            JSONArray jsonArray = isWith ? WithNluBiz.INIT.getChatHisJson() : AsrNluManager.INIT.getHisStoryJson();
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", query);
            jsonObject.put("role", "user");
            jsonObject.put("from", RomUtils.isPadDevice() ? "Pad" : "Phone");
            jsonArray.put(jsonObject);
            ret = jsonArray.toString();
            // Takes the appended turn back off, so the array handed back by the history source
            // keeps its original length after serialization.
            jsonArray.remove(jsonArray.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public AIGCRequest build() {
        // Companion mode is decided once here and reused for the history source, the session ID,
        // the reasoner check and the analytics tag.
        boolean isWith = context instanceof Activity && context instanceof CompanionActivity;
        String trueQuery = getQueryHisJson(isWith);
        Log.d("MdAIGC", " doShowText build trueQuery:" + trueQuery);
        this.params.put(Key.appId, "YOUR_APP_ID");
        // The reasoner flag is sent only outside the companion screen and only when the model type
        // is 1; otherwise the key is absent rather than set to "false".
        if (!isWith && AsrNluManager.INIT.getModelType() == 1) {
            this.params.put(Key.enableReasoner, "true");
        }
        this.params.put(Key.merchantId, "YOUR_MERCHANT_ID");
        this.params.put(Key.messages, trueQuery);
        // The session ID follows the same branch as the history, so messages and session come from
        // the same conversation source.
        this.params.put(Key.sessionId, isWith ? WithAIBiz.INIT.getCID() : AsrNluManager.INIT.getCID());
        this.params.put(Key.sign_type, "RSA2");
        this.params.put(Key.stream, "true");
        this.params.put(Key.timestamp, "" + System.currentTimeMillis());
        this.params.put(Key.user, LenovoIDSdkBiz.INIT.getUserId(this.context));
        // Signing comes last so the signature covers every field put above, including the messages
        // JSON and the user ID.
        this.params.put(Key.sign, ParamUtils.getParam(this.params.map, "YOUR_RSA_PRIVATE_KEY"));
        // An analytics event is recorded on every build, tagged with whether the companion path
        // was taken.
        AvatarHelper.trackEvent("User_interaction", "SmallTalk", EventData.Param.smallTalk(isWith));
        return this;
    }

    /**
     * Prefixes the token with the lowercase scheme word, e.g. token abc gives "bearer abc".
     */
    public String getHeader(String token) {
        return "bearer " + token;
    }

    public HttpRequestParams getParams() {
        return params;
    }

    public void put(String key, String val) {
        this.params.put(key, val);
    }

    public class Key {
        // 公共参数
        public static final String Authorization = "Authorization";
        public static final String appId = "appId";
        public static final String timestamp = "timestamp";
        public static final String sign_type = "sign_type";
        public static final String sign = "sign";
        public static final String sessionId = "sessionId";
        public static final String enableReasoner = "enableReasoner";

        public static final String stream = "stream";
        public static final String merchantId = "merchantId";
        public static final String user = "user";
        public static final String messages = "messages";
    }
}
