/*
 * HandleSwitchResult pairs an int status with a message and travels as a Parcel; the Parcel
 * constructor, readFromParcel and CREATOR all read status then msg, matching the order
 * writeToParcel writes them.
 */
package com.syteza.game.service.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HandleSwitchResult implements Parcelable {
    public int status;
    /**
     * Every constructor replaces this empty default, and the Parcel paths set msg to null when a
     * null string was written.
     */
    public String msg = "";

    public HandleSwitchResult(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
    }

    public HandleSwitchResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * Refills an existing instance in place, reading the same two fields in the same order as
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.status = source.readInt();
        this.msg = source.readString();
    }

    @Override
    public String toString() {
        return "HandleSwitchResult{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    public static final Creator<HandleSwitchResult> CREATOR = new Creator<HandleSwitchResult>() {
        @Override
        public HandleSwitchResult createFromParcel(Parcel source) {
            return new HandleSwitchResult(source);
        }

        @Override
        public HandleSwitchResult[] newArray(int size) {
            return new HandleSwitchResult[size];
        }
    };
}
