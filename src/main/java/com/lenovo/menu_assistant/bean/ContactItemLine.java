/*
 * One row in a list of phone numbers, built from an id, a name, a NumberType and a number.
 * Optional extras are filled in afterwards: call log time, logo, yellow page flag, primary flag,
 * weight, and two strings looked up through NumberRecognitionClient.
 */
package com.lenovo.menu_assistant.bean;

import android.content.Context;

import unnamed.NumberRecognitionClient;

public class ContactItemLine {
    public boolean isYellowPage;
    public String loaction;
    public String logo;
    public String operator;
    public long date;
    public String name;
    public ContactDataItem.NumberType type;
    public String number;
    public boolean isPrimaryNumber = false;//是否是主要号码
    public String id;
    /**
     * Starts at Integer.MAX_VALUE until a weight is assigned.
     */
    public int weight = Integer.MAX_VALUE;

    public ContactItemLine(String id, String name, ContactDataItem.NumberType numberType, String number) {
        this.id = id;
        this.name = name;
        this.type = numberType;
        this.number = number;
    }

    public boolean isPrimaryNumber() {
        return isPrimaryNumber;
    }

    /**
     * Despite its name this is a setter: it stores the flag and returns nothing.
     */
    public void isYellowPage(boolean isYellowPage) {
        this.isYellowPage = isYellowPage;
    }

    public void setCallLogTime(long calllogTime) {
        date = calllogTime;
    }

    /**
     * Gets the shared NumberRecognitionClient for the context and starts binding if it is not
     * connected. It then runs two queries on the stored number, passing 500L to each, and writes
     * their results into loaction and operator. number therefore has to be set before this call,
     * and each call overwrites the earlier results.
     */
    public void setContext(Context context) {
        NumberRecognitionClient rec = NumberRecognitionClient.getInstance(context);
        if (!rec.isConnected()) {
            rec.bindServiceAsync();
        }
        loaction = rec.queryString(number, 500L);
        operator = rec.queryStringOrDefault(number, 500L);
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPrimaryNumber(boolean isPrimaryNumber) {
        this.isPrimaryNumber = isPrimaryNumber;
    }

    public String toString() {
        return "ContactItemLine{name='" + this.name + "', type=" + this.type + ", number='" + this.number + "', isPrimaryNumber='" + this.isPrimaryNumber + "', id='" + this.id + "', weight=" + this.weight + ", loaction='" + this.loaction + "', operator='" + this.operator + "', logo='" + this.logo + "', isYellowPage=" + this.isYellowPage + "}";
    }
}
