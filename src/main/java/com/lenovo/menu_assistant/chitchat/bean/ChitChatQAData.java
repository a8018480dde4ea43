/*
 * Holds one question and its answer. The ChatPairRecord accessors getAskText and getAnswerText
 * return the same two fields as getQuestion and getAnswer.
 */
package com.lenovo.menu_assistant.chitchat.bean;

import unnamed.ChatPairRecord;

public class ChitChatQAData implements ChatPairRecord {
    private String question;
    private String answer;

    /**
     * Both flags start false. Of the two, only playFinished is read here, by isFinished.
     */
    private boolean answerFinished = false;
    private boolean playFinished = false;

    public String getAnswer() {
        return answer;
    }

    @Override
    public String getAnswerText() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public String getAskText() {
        return question;
    }

    public boolean isFinished() {
        return playFinished;
    }

    /**
     * Setting the answer also changes getAnswerText, since both getters read this one field.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public String toString() {
        return "ChitChatQAData{" +
                "question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                '}';
    }
}
