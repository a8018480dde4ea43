package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the weather app's (com.lenovo.weathercenter) air-quality parcelable: the AQI value. */
public class Air implements Parcelable {
    public int aqi;

    public Air(Parcel in) {
        aqi = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aqi);
    }

    public static final Creator<Air> CREATOR = new Creator<Air>() {
        @Override
        public Air createFromParcel(Parcel in) {
            return new Air(in);
        }

        @Override
        public Air[] newArray(int size) {
            return new Air[size];
        }
    };
}
