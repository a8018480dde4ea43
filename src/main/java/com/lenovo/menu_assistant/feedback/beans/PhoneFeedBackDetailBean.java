/*
 * One entry of a feedback thread as Gson maps it: up to three attachment paths, a creation time, a
 * note, and an infoType that is null when absent.
 */
package com.lenovo.menu_assistant.feedback.beans;

import com.google.gson.annotations.SerializedName;

public class PhoneFeedBackDetailBean {
    @SerializedName("attach1Path")
    public String attach1Path;
    @SerializedName("attach2Path")
    public String attach2Path;
    @SerializedName("attach3Path")
    public String attach3Path;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName(value = "infoType")
    public Integer infoType;
    @SerializedName("note")
    public String note;

}
