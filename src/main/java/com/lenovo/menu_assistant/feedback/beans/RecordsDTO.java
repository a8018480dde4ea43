/*
 * One feedback history record: its id, question type as code and name, status as code and name, an
 * unread flag, a note, and create, reply and update times kept as strings. Boxed fields are null
 * when absent, so unboxing them needs a null check.
 */
package com.lenovo.menu_assistant.feedback.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordsDTO implements Serializable {
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("id")
    public Integer id;
    @SerializedName("note")
    public String note;
    @SerializedName(value = "quesType")
    public Integer quesType;
    @SerializedName("quesTypeName")
    public String quesTypeName;
    @SerializedName("replyTime")
    public String replyTime;
    @SerializedName(value = "status")
    public Integer status;
    @SerializedName("statusName")
    public String statusName;
    @SerializedName(value = "unread")
    public Boolean unread;
    @SerializedName("updateTime")
    public String updateTime;

}
