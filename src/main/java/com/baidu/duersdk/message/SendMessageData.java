/*
 * Holds the values of one outgoing message as mutable fields with plain getters and setters. No
 * setter validates its input, and only getQueryType adds logic on the way out. Callers fill an
 * instance field by field and read it back when the request is built, so the defaults below decide
 * what an unset field yields.
 */
package com.baidu.duersdk.message;

import android.text.TextUtils;

import java.util.HashMap;

public class SendMessageData {
    
    /**
     * Text fields with an initializer start as empty strings rather than null, so their getters
     * return "" until set.
     */
    private String query = "";
    
    /**
     * Defaults to "1"; getQueryType describes what an emptied value returns.
     */
    private String queryType = "1";
    
    private String hintId = "";
    
    private String speechId = "";
    
    private String localSystemName = "";
    
    /**
     * Both coordinates stay 0 until set, and no range is checked.
     */
    private float localLongitude = 0;
    
    private float localLatitude = 0;
    
    /**
     * This field and the image URL, IM type, content type and intent fields have no initializer,
     * so their getters return null until set.
     */
    private String request_from;
    
    private String imgsearch_result = "";
    
    private String oriImageUrl;
    
    private String thumbnailImgUrl;
    
    private String remoteImgUrl;
    
    private String imMessageType;
    
    /**
     * Created eagerly, so getExtraParamMap returns null only after setExtraParamMap(null).
     */
    private HashMap<String, Object> extraParamMap = new HashMap<String, Object>();

    private String contentType;

    private String client_query_intent;

    /**
     * Defaults to false until setIswisecall is called.
     */
    private boolean iswisecall;
    
    private String serviceName = "";

    /**
     * Starts at 0 and is stored exactly as given.
     */
    private int aisSwitch = 0;
    
    public int getAisSwitch() {
        return aisSwitch;
    }

    public String getClient_query_intent() {
        return client_query_intent;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the held map itself, so entries a caller puts into it become part of this message.
     */
    public HashMap<String, Object> getExtraParamMap() {
        return extraParamMap;
    }

    public String getHintId() {
        return hintId;
    }

    public String getImMessageType() {
        return imMessageType;
    }

    public String getImgsearch_result() {
        return imgsearch_result;
    }

    public float getLocalLatitude() {
        return localLatitude;
    }

    public float getLocalLongitude() {
        return localLongitude;
    }

    public String getLocalSystemName() {
        return localSystemName;
    }

    public String getOriImageUrl() {
        return oriImageUrl;
    }

    public String getQuery() {
        return query;
    }

    public String getQueryType() {
        // A null or empty value falls back to "11": setQueryType("") or setQueryType(null) makes
        // this return "11", while the default "1" comes back unchanged.
        return TextUtils.isEmpty(queryType)?"11":queryType;
    }

    public String getRemoteImgUrl() {
        return remoteImgUrl;
    }

    public String getRequest_from() {
        return request_from;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public boolean iswisecall() {
        return iswisecall;
    }

    public void setAisSwitch(int aisSwitch) {
        this.aisSwitch = aisSwitch;
    }

    public void setClient_query_intent(String client_query_intent) {
        this.client_query_intent = client_query_intent;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Stores the reference passed in, so later changes to that map show through getExtraParamMap.
     */
    public void setExtraParamMap(HashMap<String, Object> extraParamMap) {
        this.extraParamMap = extraParamMap;
    }

    public void setHintId(String hintId) {
        this.hintId = hintId;
    }

    public void setImMessageType(String imMessageType) {
        this.imMessageType = imMessageType;
    }

    public void setImgsearch_result(String imgsearch_result) {
        this.imgsearch_result = imgsearch_result;
    }

    public void setIswisecall(boolean iswisecall) {
        this.iswisecall = iswisecall;
    }

    public void setLocalLatitude(float localLatitude) {
        this.localLatitude = localLatitude;
    }

    public void setLocalLongitude(float localLongitude) {
        this.localLongitude = localLongitude;
    }

    public void setLocalSystemName(String localSystemName) {
        this.localSystemName = localSystemName;
    }

    public void setOriImageUrl(String oriImageUrl) {
        this.oriImageUrl = oriImageUrl;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setRemoteImgUrl(String remoteImgUrl) {
        this.remoteImgUrl = remoteImgUrl;
    }

    public void setRequest_from(String request_from) {
        this.request_from = request_from;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public void setThumbnailImgUrl(String thumbnailImgUrl) {
        this.thumbnailImgUrl = thumbnailImgUrl;
    }
    
}
