/*
 * Parcelable item that holds a name, a value, a Bundle of extras and a Carrier, with the carrier
 * sent through the Parcel as its ordinal.
 */
package com.calrorix.number.entrys;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MessageMenuItem$SpItem implements Parcelable {

    public String name;
    public String value;
    public Bundle extras = new Bundle();

    /**
     * Constants are parcelled by ordinal, so reordering them or inserting one changes how stored
     * numbers map back to constants.
     */
    public enum Carrier {
        NONE,
        CM,
        CU,
        CE;

        /**
         * Returns a new array in declaration order on each call, so a caller may change it without
         * touching other callers' copies.
         */
        public static Carrier[] allValues() {
            return new Carrier[] {
                    NONE,
                    CM,
                    CU,
                    CE
            };
        }
    }

    public Carrier carrier;

    public MessageMenuItem$SpItem(Parcel in) {
        name = in.readString();
        value = in.readString();
        extras = in.readBundle();
        // Maps the stored int back through values(), so a number outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        carrier = Carrier.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeBundle(extras);
        dest.writeInt(carrier.ordinal());
    }

    public static final Creator<MessageMenuItem$SpItem> CREATOR = new Creator<MessageMenuItem$SpItem>() {
        @Override
        public MessageMenuItem$SpItem createFromParcel(Parcel in) {
            return new MessageMenuItem$SpItem(in);
        }

        @Override
        public MessageMenuItem$SpItem[] newArray(int size) {
            return new MessageMenuItem$SpItem[size];
        }
    };
}
