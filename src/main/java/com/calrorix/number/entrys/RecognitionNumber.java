/*
 * Parcelable result for one recognized number: three strings, a shop id, marker data, and four
 * typed lists of related numbers, contact menus, message menus and deal items. writeToParcel and
 * readFromParcel must move these fields in the same order, with shopId last, and the Parcel
 * constructor reads through readFromParcel. The lists go through typed-list calls. The single
 * marker object is wrapped in a one-element array on the way out and unwrapped on the way in.
 */
package com.calrorix.number.entrys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecognitionNumber implements Parcelable {
    public String name;
    public String logo;
    public String address;
    public String shopId;
    public List<ContactItem$RelevantNumber> otherTels;
    public List<ContactItem$ContactMenu> contactMenus;

    public List<MessageMenuItem$MessageMenu> messageMenus;
    public List<ContactItem$DealItem> dealItems;
    public CallerIdItem$MarkerData markerData;

    public RecognitionNumber(){
        super();
    }

    public RecognitionNumber(Parcel in) {
        readFromParcel(in);
    }

    public CallerIdItem$MarkerData getMarkerData() {
        return markerData;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(address);
        // Wrapping the value in a one-element array lets a null markerData be written as a null
        // element, which the matching createTypedArray returns as null at index 0.
        dest.writeTypedArray(new CallerIdItem$MarkerData[] {markerData}, 0);
        dest.writeTypedList(otherTels);
        dest.writeTypedList(contactMenus);
        dest.writeTypedList(messageMenus);
        dest.writeTypedList(dealItems);
        dest.writeString(shopId);
    }

    /**
     * Final, so the constructor's call to this method cannot be overridden by a subclass.
     */
    public final void readFromParcel(Parcel in) {
        name = in.readString();
        logo = in.readString();
        address = in.readString();
        // Index 0 matches the one-element array that writeToParcel always writes.
        markerData = in.createTypedArray(CallerIdItem$MarkerData.CREATOR)[0];
        otherTels = in.createTypedArrayList(ContactItem$RelevantNumber.CREATOR);
        contactMenus = in.createTypedArrayList(ContactItem$ContactMenu.CREATOR);
        messageMenus = in.createTypedArrayList(MessageMenuItem$MessageMenu.CREATOR);
        dealItems = in.createTypedArrayList(ContactItem$DealItem.CREATOR);
        shopId = in.readString();
    }

    public static final Creator<RecognitionNumber> CREATOR = new Creator<RecognitionNumber>() {
        @Override
        public RecognitionNumber createFromParcel(Parcel in) {
            return new RecognitionNumber(in);
        }

        @Override
        public RecognitionNumber[] newArray(int size) {
            return new RecognitionNumber[size];
        }
    };

    /**
     * Defers to Object, so two instances are equal only when they are the same object, and
     * hashCode agrees with that.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "RecognitionNumber{" +
                "name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", address='" + address + '\'' +
                ", shopId='" + shopId + '\'' +
                ", otherTels=" + otherTels +
                ", contactMenus=" + contactMenus +
                ", messageMenus=" + messageMenus +
                ", dealItems=" + dealItems +
                ", markerData=" + markerData +
                '}';
    }
}
