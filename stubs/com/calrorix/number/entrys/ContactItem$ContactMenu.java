package com.calrorix.number.entrys;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a parcelable entry of the caller-identity app (com.calrorix.number): carried, never read here. */
public class ContactItem$ContactMenu implements Parcelable {
    public String title;
    public String action;

    public ContactItem$ContactMenu(Parcel in) {
        title = in.readString();
        action = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(action);
    }

    public static final Creator<ContactItem$ContactMenu> CREATOR = new Creator<ContactItem$ContactMenu>() {
        @Override
        public ContactItem$ContactMenu createFromParcel(Parcel in) {
            return new ContactItem$ContactMenu(in);
        }

        @Override
        public ContactItem$ContactMenu[] newArray(int size) {
            return new ContactItem$ContactMenu[size];
        }
    };
}
