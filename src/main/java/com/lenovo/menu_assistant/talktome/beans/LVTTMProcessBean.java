/*
 * Value object for one talk-to-me process step, handed back through
 * LVTTMProcessFlowCallBack.processFinish. Priority and scenes code are fixed at construction and
 * have no setters. The three source strings start as "", so their getters return a non-null value
 * unless a setter stores null.
 */
package com.lenovo.menu_assistant.talktome.beans;

/**
 * for process bean
 */
public class LVTTMProcessBean
{
    private String sourceName = "";
    private String sourceNumber = "";
    private String sourceContent = "";
    private int priority;
    private int scenesCode;
    /**
     * Starts false, and only setProcessHasFinish changes it.
     */
    private boolean processHasFinish = false;
    public LVTTMProcessBean(int priority_, int scenes_Code)
    {
        priority = priority_;
        scenesCode = scenes_Code;
    }

    public int getPriority()
    {
        return priority;
    }

    public int getScenesCode()
    {
        return scenesCode;
    }

    public String getSourceContent()
    {
        return sourceContent;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public String getSourceNumber()
    {
        return sourceNumber;
    }

    public boolean isProcessHasFinish() {
        return processHasFinish;
    }

    public void setProcessHasFinish(boolean processHasFinish) {
        this.processHasFinish = processHasFinish;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }
}
