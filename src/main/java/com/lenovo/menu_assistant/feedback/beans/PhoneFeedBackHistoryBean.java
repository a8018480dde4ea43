/*
 * One page of feedback history as Gson maps it: the records plus the paging counters current,
 * size, pages and total. Every counter and flag is boxed, so each one is null when the JSON omits
 * it.
 */
package com.lenovo.menu_assistant.feedback.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhoneFeedBackHistoryBean implements Serializable {
    @SerializedName(value = "current")
    public Integer current;
    @SerializedName(value = "hitCount")
    public Boolean hitCount;
    @SerializedName(value = "pages")
    public Integer pages;
    @SerializedName("records")
    public List<RecordsDTO> records;
    @SerializedName(value = "searchCount")
    public Boolean searchCount;
    @SerializedName(value = "size")
    public Integer size;
    @SerializedName(value = "total")
    public Integer total;

}
