package com.calrorix.number.entrys;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a parcelable entry of the caller-identity app (com.calrorix.number): carried, never read here. */
public class ContactItem$RelevantNumber implements Parcelable {
    public String number;
    public String label;

    public ContactItem$RelevantNumber(Parcel in) {
        number = in.readString();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(label);
    }

    public static final Creator<ContactItem$RelevantNumber> CREATOR = new Creator<ContactItem$RelevantNumber>() {
        @Override
        public ContactItem$RelevantNumber createFromParcel(Parcel in) {
            return new ContactItem$RelevantNumber(in);
        }

        @Override
        public ContactItem$RelevantNumber[] newArray(int size) {
            return new ContactItem$RelevantNumber[size];
        }
    };
}
