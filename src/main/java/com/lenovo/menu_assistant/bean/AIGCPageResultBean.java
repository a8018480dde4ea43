/*
 * Builds up one page of a generated answer: reasoning text that grows piece by piece through
 * appendThinkText, the final result text, and the list of search sources behind it.
 */
package com.lenovo.menu_assistant.bean;

import java.util.List;

public class AIGCPageResultBean {
    private String thinkText = "";
    private String resultText = "";
    private List<AigcSearchInfo> searchResults;

    /**
     * Pieces join in call order. thinkText starts empty, so the first append yields just that
     * piece, and a null piece adds the word null.
     */
    public void appendThinkText(String itemThinkText) {
        this.thinkText += itemThinkText;
    }

    public String getResultText() {
        return resultText;
    }

    public List<AigcSearchInfo> getSearchResults() {
        return searchResults;
    }

    public String getThinkText() {
        return thinkText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setSearchResults(List<AigcSearchInfo> searchResults) {
        this.searchResults = searchResults;
    }

    public void setThinkText(String thinkText) {
        this.thinkText = thinkText;
    }
}
