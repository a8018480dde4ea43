/*
 * Holds the signed telemetry report request and the JSON payload types used for reporting. The
 * outer constructor encrypts a payload string and stores it under event or qa, depending on the
 * event code. It then adds the nonce, timestamp and version and signs the map last. The nested
 * EventInfo, QueryInfo and IntentInfo classes each fill their own fields plus the shared
 * CommonInfo fields. CommonInfo.build pulls session and dialogue ids from either the companion
 * managers or the regular dialogue manager.
 */
package com.lenovo.menu_assistant.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.with.WithAIBiz;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.oaid.DecryptParamUtil;
import com.lenovo.oaid.ServerReportBiz;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.ParamUtils;
import unnamed.HttpRequestParams;
import unnamed.RomUtils;

public class ServerReportRequest implements Serializable {

    /**
     * event selects the parameter name: 0 stores the encrypted config under event, 1 stores it
     * under qa, and any other value adds no payload. The clock is read twice, once for nonce and
     * once for timestamp.
     */
    public ServerReportRequest(int event, String config) {

        httpParams = new HttpRequestParams();
        // APPID
        httpParams.put("appId", "YOUR_APP_ID");
        // 加密后传输
        String dec = DecryptParamUtil.encryption(config);

        if (event == 0) {
            // event
            httpParams.put("event", dec);
        }
        if (event == 1) {
            // qa
            httpParams.put("qa", dec);
        }

        // 当前时间，保证请求不复用
        httpParams.put("nonce", (System.currentTimeMillis() + ""));

        // 签名方法
        httpParams.put("sign_type", "RSA2");
        // 客户端访问接口的时间戳
        httpParams.put("timestamp", (System.currentTimeMillis() + ""));

        // 接口版本号
        httpParams.put("version", "1.0");
        // 根据以上参数生成sign
        httpParams.put("sign", ParamUtils.getParam(httpParams.map, "YOUR_RSA_PRIVATE_KEY"));

    }

    /**
     * Filled entirely by the constructor. The sign entry goes in last because it is computed from
     * whatever the map already holds, so anything put in afterwards is outside the signature.
     */
    public HttpRequestParams httpParams;


    /**
     * （report）
     * "module": 产品模式,
     * "dataFrom": 数据来源终端,
     * "reportDate": 上报时间
     * "qaId":对话uuid
     * "sessionId": 会话id
     * "clientVersion":客户端版本
     */

    public static class CommonInfo {

        @JSONField(name = "uuid")
        public String uuid;
        //产品模式
        @JSONField(name = "module")
        public String module;
        //客户端版本
        @JSONField(name = "clientVersion")
        public String clientVersion;
        //数据来源终端
        @JSONField(name = "dataFrom")
        public String dataFrom;
        //上报时间
        @JSONField(name = "reportDate")
        public long reportDate;
        //本轮对话id
        @JSONField(name = "qaId")
        public String qaId;
        //会话id
        @JSONField(name = "sessionId")
        public String sessionId;

        /**
         * Fills every shared field except module, which each subclass sets itself. A module
         * starting with companion_ takes its session and qa ids from the companion managers;
         * anything else, including null, uses AsrNluManager. For example, module companion_chat
         * reads WithAIBiz's id, while a null module reads AsrNluManager's.
         */
        public void build(String module) {
            boolean isWith = (module != null && module.startsWith("companion_"));
            this.sessionId = isWith ? WithAIBiz.INIT.getCID() : AsrNluManager.INIT.getCID();
            this.qaId = isWith ? WithNluBiz.INIT.getDlgAigcCurQaId() : AsrNluManager.INIT.getDlgAigcCurQaId();
            this.uuid = ServerReportBiz.INIT.getReportUuid();
            this.clientVersion = AppUtil.getVersionName(App.instance);
            // Report time in epoch milliseconds, taken when build runs rather than when the JSON
            // is produced.
            this.reportDate = System.currentTimeMillis();
            // PHONE when RomUtils' brand check is true, otherwise PAD; no other value is sent.
            this.dataFrom = RomUtils.isMotoBrand() ? "PHONE" : "PAD";
        }
    }

    /**
     * client member-------------- EventInfo --------------
     * uuid、sessionId、qaId、module、clientVersion、event、time、type、
     * reportDate、dataFrom
     */
    public static class EventInfo extends CommonInfo {

        @JSONField(name = "event")
        public Event event;

        /**
         * type and time go into a nested Event object, so they serialise under event rather than
         * at the top level.
         */
        public EventInfo(String module, int type, long time) {
            this.module = module;
            build(module);
            this.event = new Event();
            event.time = time;
            event.type = type;
        }

        /**
         * Returns "" if fastjson throws, like the other toJson methods here; the inherited
         * CommonInfo fields are serialised alongside event.
         */
        public String toJson() {
            String result = "";
            try {
                result = JSON.toJSONString(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public static class Event {
            @JSONField(name = "time")
            public long time;
            @JSONField(name = "type")
            public int type;
        }
    }

    /**
     * client member-------------- QueryInfo --------------
     * uuid、sessionId、qaId、module、clientVersion、ask、
     * time、question、reportDate、dataFrom
     */
    public static class QueryInfo extends CommonInfo {
        @JSONField(name = "ask")
        public AskDTO ask;

        /**
         * The question text and its time are wrapped in AskDTO so they appear under ask.
         */
        public QueryInfo(String module, long time, String question) {
            this.module = module;
            build(module);
            this.ask = new AskDTO(time, question);

        }

        public String toJson() {
            String result = "";
            try {
                result = JSON.toJSONString(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public static class AskDTO {
            @JSONField(name = "time")
            public long time;
            @JSONField(name = "question")
            public String question;

            public AskDTO(long time, String question) {
                this.time = time;
                this.question = question;
            }
        }
    }

    /**
     * client member -------------- IntentInfo --------------
     * uuid、sessionId、qaId、clientVersion、module 、ask、time、question、
     * answer、answerTime、intents、intend、intent、reportDate、dataFrom
     */
    public static class IntentInfo extends CommonInfo {
        @JSONField(name = "ask")
        public AskDTO ask;
        @JSONField(name = "answer")
        public AnswerDTO answer;

        /**
         * answerTime is set before intents are read, so it is kept even when intent extraction
         * fails.
         */
        public IntentInfo(String module, long time, String question, long answerTime) {
            this.module = module;
            build(module);
            this.ask = new AskDTO(time, question);
            this.answer = new AnswerDTO();
            this.answer.answerTime = answerTime;
            try {
                // The regular manager's NLP array is read first and replaced by the companion one
                // for companion_ modules. Any exception in this block is caught and printed, which
                // leaves intents null or holding only the entries added before the failure.
                JSONArray jsonArray = AsrNluManager.INIT.getNlpJsonArray();
                if (module != null && module.startsWith("companion_")) {
                    jsonArray = WithNluBiz.INIT.getNlpJsonArray();
                }

                // An empty array leaves intents null rather than an empty list, so fastjson's
                // default settings omit the field.
                if (jsonArray.length() > 0) {
                    this.answer.intents = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        AnswerDTO.IntentsDTO intentsDTO = new AnswerDTO.IntentsDTO();
                        // Each element maps operation to intent and its intend array to a list of
                        // strings. For example, {"operation":"open","intend":["x","y"]} becomes
                        // intent open with intend [x, y], while a missing or empty intend array
                        // leaves intend null.
                        intentsDTO.intent = jsonObject.optString("operation");
                        JSONArray dataArray = jsonObject.optJSONArray("intend");
                        if (dataArray != null && dataArray.length() > 0) {
                            intentsDTO.intend = new ArrayList<>();
                            for (int k = 0; k < dataArray.length(); k++) {
                                // optString turns each entry into text, so non-string items are
                                // stored in their string form.
                                intentsDTO.intend.add(dataArray.optString(k));
                            }
                        }
                        this.answer.intents.add(intentsDTO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String toJson() {
            String result = "";
            try {
                result = JSON.toJSONString(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public static class AskDTO {
            @JSONField(name = "time")
            public long time;
            @JSONField(name = "question")
            public String question;

            public AskDTO(long time, String question) {
                this.time = time;
                this.question = question;
            }

        }

        /**
         * answerTime and intents serialise together under answer.
         */
        public static class AnswerDTO {
            @JSONField(name = "answerTime")
            public long answerTime;
            @JSONField(name = "intents")
            public List<IntentsDTO> intents;

            public static class IntentsDTO {
                @JSONField(name = "intend")
                public List<String> intend;
                @JSONField(name = "intent")
                public String intent;
            }
        }
    }


}
