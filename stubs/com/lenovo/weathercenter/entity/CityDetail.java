package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the weather app's (com.lenovo.weathercenter) city parcelable: its name and the name it shows. */
public class CityDetail implements Parcelable {
    public String cityName;
    public String displayName;

    public CityDetail(String cityName, String displayName) {
        this.cityName = cityName;
        this.displayName = displayName;
    }

    public CityDetail(Parcel in) {
        cityName = in.readString();
        displayName = in.readString();
    }

    public String getCityName() {
        return cityName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(displayName);
    }

    public static final Creator<CityDetail> CREATOR = new Creator<CityDetail>() {
        @Override
        public CityDetail createFromParcel(Parcel in) {
            return new CityDetail(in);
        }

        @Override
        public CityDetail[] newArray(int size) {
            return new CityDetail[size];
        }
    };
}
