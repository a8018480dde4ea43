package com.calrorix.number.entrys;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a parcelable entry of the caller-identity app (com.calrorix.number): carried, never read here. */
public class ContactItem$DealItem implements Parcelable {
    public String title;
    public String url;

    public ContactItem$DealItem(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<ContactItem$DealItem> CREATOR = new Creator<ContactItem$DealItem>() {
        @Override
        public ContactItem$DealItem createFromParcel(Parcel in) {
            return new ContactItem$DealItem(in);
        }

        @Override
        public ContactItem$DealItem[] newArray(int size) {
            return new ContactItem$DealItem[size];
        }
    };
}
