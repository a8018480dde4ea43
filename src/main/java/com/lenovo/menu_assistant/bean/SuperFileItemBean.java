/*
 * Describes one file or image from a search result, bound by fastjson, and can write itself back
 * out as JSON through org.json. toJsonString copies the public fields under their own key names
 * and adds remoteType only when it is 0 or more. It returns an empty string if building the JSON
 * throws.
 */
package com.lenovo.menu_assistant.bean;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;

public class SuperFileItemBean {
    /**
     * Private, and not written by toJsonString.
     */
    @JSONField(name = "documentType")
    private String documentType;
    @JSONField(name = "fileType")
    public int fileType = 0;
    @JSONField(name = "fileId")
    public String fileId;
    @JSONField(name = "fileName")
    public String fileName;
    @JSONField(name = "filePath")
    public String filePath;
    @JSONField(name = "fileSize")
    public long fileSize = 0;
    @JSONField(name = "modifiedTimeMillis")
    public long modifiedTimeMillis = 0;
    @JSONField(name = "thumbnailUrl")
    public String thumbnailUrl;
    @JSONField(name = "downloadId")
    public String downloadId;
    @JSONField(name = "previewType")
    public String previewType;
    @JSONField(name = "searchSource")
    public String searchSource;
    @JSONField(name = "deviceId")
    public String deviceId;
    @JSONField(name = "similarity")
    public String similarity;
    @JSONField(name = "extra")
    public String extra;
    /**
     * Starts at -1. toJsonString writes it only when it is 0 or higher, so -1 and every other
     * negative value are left out.
     */
    @JSONField(name = "remoteType")
    public int remoteType = -1;

    public String getDocumentType() {
        return documentType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String toJsonString() {

        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null string such as
            // thumbnailUrl is missing from the output rather than written as null.
            json.put("fileId", fileId);
            json.put("fileType", fileType);
            json.put("fileName", fileName);
            json.put("filePath", filePath);
            json.put("modifiedTimeMillis", modifiedTimeMillis);
            json.put("fileSize", fileSize);
            json.put("thumbnailUrl", thumbnailUrl);
            json.put("downloadId", downloadId);
            json.put("deviceId", deviceId);
            json.put("previewType", previewType);
            json.put("extra", extra);
            json.put("searchSource", searchSource);
            json.put("similarity", similarity);
            if (remoteType>=0){
                json.put("remoteType", remoteType);
            }
            return json.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Shows only filePath, fileType and fileName, under the label SuperFileImageBean.
     */
    @Override
    public String toString() {
        return "SuperFileImageBean{" +
                "filePath='" + filePath +
                "'fileType='" + fileType +
                "'fileName='" + fileName +
                "'}";
    }
}
