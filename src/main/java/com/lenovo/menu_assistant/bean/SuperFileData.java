/*
 * Search response bound by fastjson. It holds a result flag, an error code and message, and a
 * public data block with a count, a keywords string, and separate file and image lists of
 * SuperFileItemBean.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SuperFileData{
    @JSONField(name = "data")
    public DataDTO data;
    @JSONField(name = "errorCode")
    private String errorCode;
    @JSONField(name = "errorMessage")
    private String errorMessage;
    @JSONField(name = "result")
    private boolean result;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Named getResult rather than isResult. It returns false when the key is absent.
     */
    public boolean getResult() {
        return result;
    }

    public static class DataDTO {
        @JSONField(name = "count")
        public int count;
        @JSONField(name = "files")
        public List<SuperFileItemBean> files;
        @JSONField(name = "images")
        public List<SuperFileItemBean> images;
        @JSONField(name = "keywords")
        public String keywords;

    }
}
