package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The air quality of a city, as the weather centre's service sends it.
 */
public class Air implements Parcelable {
  public int aqi; // 空气质量指数
  public int pm25;
  public String quality; // 空气质量描述
  public long publishTime;

  public Air() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(aqi);
    dest.writeInt(pm25);
    dest.writeString(quality);
    dest.writeLong(publishTime);
  }

  public final static Creator<Air> CREATOR = new Creator<Air>() {
    @Override
    public Air createFromParcel(Parcel source) {
      return new Air(source);
    }

    @Override
    public Air[] newArray(int size) {
      return new Air[size];
    }
  };

  public Air(Parcel in) {
    aqi = in.readInt();
    pm25 = in.readInt();
    quality = in.readString();
    publishTime = in.readLong();
  }
}
