/*
 * UserInfo bundles three flags with the last Effect and offers both a Bundle form, used by
 * CommandUserInfo, and a Parcel form. Both forms nest the Effect as a parcelable, so each reader
 * supplies Effect's class loader before the Effect is rebuilt.
 */
package com.syteza.game.service.aidl.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public boolean isLogin;
    public boolean isVip;
    public boolean canTrial;
    public Effect last;

    public UserInfo(boolean isLogin, boolean isVip, boolean canTrial, Effect last) {
        this.isLogin = isLogin;
        this.isVip = isVip;
        this.canTrial = canTrial;
        this.last = last;
    }

    public static UserInfo from(Bundle bundle){
        // Without this loader the nested Effect under "last" may not be resolved when the Bundle
        // is unparcelled; missing flags read as false and a missing Effect as null.
        bundle.setClassLoader(Effect.class.getClassLoader());
        return new UserInfo(
                bundle.getBoolean("isLogin", false),
                bundle.getBoolean("isVip", false),
                bundle.getBoolean("canTrial", false),
                (Effect) bundle.getParcelable("last")
        );
    }

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", isLogin);
        bundle.putBoolean("isVip", isVip);
        bundle.putBoolean("canTrial", canTrial);
        bundle.putParcelable("last", last);
        return bundle;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "isLogin=" + isLogin +
                ", isVip=" + isVip +
                ", canTrial=" + canTrial +
                ", last=" + last +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and the Parcel constructor treats any
        // nonzero byte as true, so the three bytes must stay in this order.
        dest.writeByte((byte) (isLogin ? 1 : 0));
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeByte((byte) (canTrial ? 1 : 0));
        // writeParcelable records the Effect's class name so readParcelable can find its CREATOR;
        // a null last is written as null and read back as null.
        dest.writeParcelable(this.last, flags);
    }

    public UserInfo(Parcel in) {
        this.isLogin = in.readByte() != 0;
        this.isVip = in.readByte() != 0;
        this.canTrial = in.readByte() != 0;
        this.last = in.readParcelable(Effect.class.getClassLoader());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
