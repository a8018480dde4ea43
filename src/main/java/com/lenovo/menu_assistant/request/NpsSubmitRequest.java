/*
 * Builds the JSON body that submits NPS survey answers: a business key plus an ordered list of
 * question/answer pairs, serialised by toJson with fastjson.
 */
package com.lenovo.menu_assistant.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * nps结果提交请求
 */
public class NpsSubmitRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * "bizKey": 业务key,
     * "surveyResult": [{"question":..., "answer":...}, ...]
     */
    @JSONField(name = "bizKey")
    public String bizKey;

    @JSONField(name = "surveyResult")
    public List<QAInfo> surveyResult;

    /**
     * Produces exactly two pairs in this order: the given question with its answer, then a pair
     * labelled score that carries the score.
     */
    public NpsSubmitRequest(String bizKey, String score, String question, String answer) {

        this.bizKey = bizKey;
        surveyResult = new ArrayList<>();
        surveyResult.add(new QAInfo(question, answer));
        surveyResult.add(new QAInfo("score", score));

    }

    /**
     * Returns "" when serialisation throws.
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

    public static class QAInfo {

        @JSONField(name = "question")
        public String question;
        @JSONField(name = "answer")
        public String answer;

        public QAInfo(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }
    }

    /**
     * Pairs are added in this order: the satisfaction label with question, then the optional tag
     * pair, then favDis mapped to suggest. The tag pair is skipped when mark is null or empty, so
     * those cases yield two pairs. For mark ["a","b"] a third pair is added whose answer is the
     * JSON text ["a","b"].
     */
    public NpsSubmitRequest(String bizKey, String question, List<String> mark, String favDis, String suggest) {
        this.bizKey = bizKey;
        try {
            surveyResult = new ArrayList<>();
            surveyResult.add(new QAInfo("满意度", question));
            if (mark != null && mark.size() > 0) {
                surveyResult.add(new QAInfo("标签", JSON.toJSONString(mark)));
            }
            surveyResult.add(new QAInfo(favDis, suggest));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
