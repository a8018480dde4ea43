/*
 * fastjson maps a reply envelope onto these classes using the names in each JSONField annotation.
 * The envelope is a code and message around a data object holding one chunk of generated output,
 * its reasoning text, search sources and token usage. Each nested class only holds fields and has
 * no behaviour. A JSON key missing from a reply leaves its field at the Java default: null for
 * objects and wrappers, 0 for int.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AIGCResultBean {

    @JSONField(name = "code")
    public Integer code;
    @JSONField(name = "data")
    public AIGCResult data;
    @JSONField(name = "message")
    public String message;

    public static class AIGCResult {
        @JSONField(name = "banRound")
        public int banRound;
        @JSONField(name = "consumeSerialNum")
        public String consumeSerialNum;
        @JSONField(name = "created")
        public int created;
        @JSONField(name = "flag")
        public int flag;
        @JSONField(name = "id")
        public String id;
        /**
         * isEnd holds the text from the reply rather than a boolean, unlike AsrResult.isEnd.
         */
        @JSONField(name = "isEnd")
        public String isEnd;
        @JSONField(name = "llm")
        public String llm;
        @JSONField(name = "llmName")
        public String llmName;
        /**
         * The Boolean wrappers here stay null when the key is missing, so a check has to handle
         * null as well as true and false.
         */
        @JSONField(name = "needClearHistory")
        public Boolean needClearHistory;
        @JSONField(name = "reasoningContent")
        public String reasoningContent;
        @JSONField(name = "refused")
        public Boolean refused;
        @JSONField(name = "result")
        public String result;
        @JSONField(name = "searchInfo")
        public SearchInfo searchInfo;
        @JSONField(name = "sentenceId")
        public int sentenceId;
        @JSONField(name = "usage")
        public UsageToken usage;

        /**
         * Wraps the source list one level down to match the nesting under the searchInfo key; its
         * elements are the same AigcSearchInfo type that AIGCPageResultBean stores.
         */
        public static class SearchInfo {
            @JSONField(name = "searchResults")
            public List<AigcSearchInfo> searchResults;
        }

        /**
         * Each count falls back to 0 when absent, and nothing here checks that totalTokens equals
         * the sum of the other two.
         */
        public static class UsageToken {
            @JSONField(name = "completionTokens")
            public int completionTokens;
            @JSONField(name = "promptTokens")
            public int promptTokens;
            @JSONField(name = "totalTokens")
            public int totalTokens;
        }
    }
}
