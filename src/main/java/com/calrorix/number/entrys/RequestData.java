/*
 * Describes one number lookup request and moves it across an Android Parcel. A Builder collects
 * settings with defaults (operationType 1, timeout 5000, network allowed), and its build passes
 * the builder to the constructor, which copies the values and stamps createTime with the current
 * clock. equals and hashCode key on num plus whether dataType is 1, so requests for the same
 * number collapse in hashed collections. writeToParcel and the Parcel constructor handle fourteen
 * fields in one fixed order.
 */
package com.calrorix.number.entrys;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.uw1;

public class RequestData implements Parcelable {

    public String num;
    public long timeout;
    public int dataType;
    public int operationType;
    public int duration;
    public String msgBody;
    public boolean networkAccessible = true;
    public long createTime;
    public float scale = 0.0f;
    public float offset = 0.0f;
    public String primaryPhone;
    public String shopId;

    public int ringTime;
    public long recordTime;

    /**
     * Copies the builder's values. primaryPhone and shopId are not on Builder, so they stay null
     * until they are set on the fields directly or read from a Parcel.
     */
    public RequestData(Builder builder){
        num = builder.num;
        dataType = builder.dataType;
        operationType = builder.operationType;
        duration = builder.duration;
        msgBody = builder.msgBody;
        timeout = builder.timeout;
        networkAccessible = builder.networkAccessible;
        scale = builder.scale;
        offset = builder.offset;
        ringTime = builder.ringTime;
        recordTime = builder.recordTime;
        // createTime is taken here rather than from the builder, so it records when build ran.
        createTime = System.currentTimeMillis();
        ringTime = builder.ringTime;
        recordTime = builder.recordTime;
    }

    /**
     * Fields are public, and only num and dataType have setters, so any other value is assigned on
     * the field before build.
     */
    public static class Builder {
        public String num;
        public int dataType = 0;
        public int operationType = 1;
        public int duration = 0;
        public String msgBody = "";
        public long timeout = 5000;

        public boolean networkAccessible = true;

        public float scale = 0.0f;
        public float offset = 0.0f;

        public int ringTime;
        public long recordTime;

        /**
         * Stores num after passing it through uw1.b, so num holds that call's result rather than
         * the raw argument.
         */
        public Builder setNum(String num) {
            this.num = uw1.b(num);
            return this;
        }

        public Builder setDataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        public RequestData build(){
            return new RequestData(this);
        }
    }


    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        RequestData requestData = (RequestData) obj;

        // Requests are compared by num. dataType matters only when either instance's dataType is 1.
        if ((dataType == 1) != (requestData.dataType == 1)) return false;
        return num.equals(requestData.num);
    }

    /**
     * Mirrors equals: the hash adds an extra step only for dataType 1. For num "a" (hash 97),
     * dataType 1 gives 97*31+1=3008, then 3008*31+2=93250. Any other dataType gives 97*31+2=3009.
     */
    @Override
    public int hashCode() {
        int result = num.hashCode();
        if(dataType == 1) {
            result = 31 * result + 1;
        }
        result = 31 * result + 2;
        return result;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("num:").append(num).append("|")
                .append("dataType:").append(dataType).append("|")
                .append("operationType:").append(operationType).append("|")
                .append("duration:").append(duration).append("|")
                .append("msgBody:").append(msgBody).append("|")
                .append("timeout:").append(timeout).append("|")
                .append("isNetworkAccessible:").append(networkAccessible).append("|")
                .append("primaryPhone:").append(primaryPhone).append("|")
                .append("shopId:").append(shopId).append("|")
                .append("ringTime:").append(ringTime).append("|")
                .append("recordTime:").append(recordTime);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num);
        dest.writeInt(dataType);
        dest.writeInt(operationType);
        dest.writeInt(duration);
        dest.writeString(msgBody);
        dest.writeLong(timeout);
        // The flag goes as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(networkAccessible ? (byte) 1 : (byte) 0);
        dest.writeLong(createTime);
        dest.writeFloat(scale);
        dest.writeFloat(offset);
        dest.writeString(primaryPhone);
        dest.writeString(shopId);
        dest.writeInt(ringTime);
        dest.writeLong(recordTime);
    }

    /**
     * Reads the same fourteen values in the same order writeToParcel writes them. createTime is
     * restored from the Parcel rather than stamped again.
     */
    public RequestData(Parcel in) {
        num = in.readString();
        dataType = in.readInt();
        operationType = in.readInt();
        duration = in.readInt();
        msgBody = in.readString();
        timeout = in.readLong();
        networkAccessible = in.readByte() != 0;
        createTime = in.readLong();
        scale = in.readFloat();
        offset = in.readFloat();
        primaryPhone = in.readString();
        shopId = in.readString();
        ringTime = in.readInt();
        recordTime = in.readLong();
    }

    public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
        @Override
        public RequestData createFromParcel(Parcel in) {
            return new RequestData(in);
        }

        @Override
        public RequestData[] newArray(int size) {
            return new RequestData[size];
        }
    };
}
