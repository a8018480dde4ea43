/*
 * Holds one forecast entry as public fields and carries it between Android components as a Parcel.
 * CREATOR rebuilds an entry through the Parcel constructor, which reads the fields in exactly the
 * order writeToParcel writes them.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Forecast implements Parcelable {
  
  public String forecastId;
  public long forecastDate;
  /**
   * Unlike forecastDate and the other times, publishTime is text, so it is written and read with
   * the String Parcel calls.
   */
  public String publishTime;
  public long updateTime;
  public long expireTime;
  
  public int maxTemp;
  public int minTemp;
  public int avgTemp;
  
  public int humidity; 
  public double windSpeed; // 风速
  public int windLevel; // 风力级别
  public int weatherCode;
  public String weatherDesc;
  public double rainfall;
  public String iconUrl;
  
  public int sortIndex;
  
  public long createTime;

  /**
   * Only entries built in code start with sortIndex -1; one rebuilt from a Parcel takes whatever
   * value was written.
   */
  public Forecast() {
    sortIndex= -1;
  }
  
  @Override
  public String toString() {
    return "id = " + forecastId + " / forcastDate = " + forecastDate 
        + " / publish time = " + publishTime;
  }

  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(forecastId);
    dest.writeLong(forecastDate);
    dest.writeString(publishTime);
    dest.writeLong(updateTime);
    dest.writeLong(expireTime);
    dest.writeInt(maxTemp);
    dest.writeInt(minTemp);
    dest.writeInt(avgTemp);
    dest.writeInt(humidity);
    dest.writeInt(windLevel);
    dest.writeDouble(windSpeed);
    dest.writeInt(weatherCode);
    dest.writeDouble(rainfall);
    dest.writeInt(sortIndex);
    dest.writeString(weatherDesc);
    dest.writeString(iconUrl);
    dest.writeLong(createTime);
  }

  public Forecast(Parcel in) {
    forecastId = in.readString();
    forecastDate = in.readLong();
    publishTime = in.readString();
    updateTime = in.readLong();
    expireTime = in.readLong();
    maxTemp = in.readInt();
    minTemp = in.readInt();
    avgTemp = in.readInt();
    humidity = in.readInt();
    windLevel = in.readInt();
    windSpeed = in.readDouble();
    weatherCode = in.readInt();
    rainfall = in.readDouble();
    sortIndex = in.readInt();
    weatherDesc = in.readString();
    iconUrl = in.readString();
    createTime = in.readLong();
  }

  /**
   * Android reads this static field to create Forecast objects and arrays from a Parcel.
   */
  public final static Creator<Forecast> CREATOR = new Creator<Forecast>() {
    @Override
    public Forecast createFromParcel(Parcel source) {
      return new Forecast(source);
    }

    @Override
    public Forecast[] newArray(int size) {
      return new Forecast[size];
    }
  };
}
