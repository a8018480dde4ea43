package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The city a weather report is for, as the weather centre's service sends it.
 */
public class CityDetail implements Parcelable {
  public String cityId;
  public String cityName; // 城市名
  public String displayName; // 显示名称（如区县）

  public CityDetail() {}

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
    dest.writeString(cityId);
    dest.writeString(cityName);
    dest.writeString(displayName);
  }

  public final static Creator<CityDetail> CREATOR = new Creator<CityDetail>() {
    @Override
    public CityDetail createFromParcel(Parcel source) {
      return new CityDetail(source);
    }

    @Override
    public CityDetail[] newArray(int size) {
      return new CityDetail[size];
    }
  };

  public CityDetail(Parcel in) {
    cityId = in.readString();
    cityName = in.readString();
    displayName = in.readString();
  }
}
