package com.lenovo.menu_assistant.bean;

import java.util.List;

/** The image-question tips the server suggests for an uploaded picture ("这是什么", "翻译一下"...). */
public class ImgAnalyseTipsBean {
    private int code;
    private String message;
    private List<ImgAnalyseDataItem> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ImgAnalyseDataItem> getData() {
        return data;
    }
}
