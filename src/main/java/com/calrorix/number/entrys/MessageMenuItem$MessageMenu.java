/*
 * Carries one menu entry, with its item list and any nested sub-menus, across an Android Parcel.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and subMenus
 * go through this class's own CREATOR, so a whole menu tree travels in one pass.
 */
package com.calrorix.number.entrys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageMenuItem$MessageMenu implements Parcelable {
    public String extra;

    public final int id;

    public final String title;

    public final int type;

    public final String action;

    public String content;

    public List<MessageMenuItem$SpItem> spItems;

    public List<MessageMenuItem$MessageMenu> subMenus;

    /**
     * Reads fields in exactly the order writeToParcel writes them. extra comes last even though it
     * is declared first, so moving it on only one side shifts every later read.
     */
    public MessageMenuItem$MessageMenu(Parcel in) {
        id = in.readInt();
        title = in.readString();
        type = in.readInt();
        action = in.readString();
        content = in.readString();
        spItems = in.createTypedArrayList(MessageMenuItem$SpItem.CREATOR);
        subMenus = in.createTypedArrayList(CREATOR);
        extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(action);
        dest.writeString(content);
        dest.writeTypedList(spItems);
        dest.writeTypedList(subMenus);
        dest.writeString(extra);
    }

    public static final Creator<MessageMenuItem$MessageMenu> CREATOR = new Creator<MessageMenuItem$MessageMenu>() {
        @Override
        public MessageMenuItem$MessageMenu createFromParcel(Parcel in) {
            return new MessageMenuItem$MessageMenu(in);
        }

        @Override
        public MessageMenuItem$MessageMenu[] newArray(int size) {
            return new MessageMenuItem$MessageMenu[size];
        }
    };
}
