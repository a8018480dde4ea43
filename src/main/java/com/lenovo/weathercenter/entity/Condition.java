/*
 * Holds one set of current weather readings as public fields and lets Android pass it between
 * components as a Parcel. writeToParcel writes all thirteen fields in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence, so the two
 * must always change together.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Condition implements Parcelable {
  public String description; // 描述

  public int humidity; // 湿度
  public int pressure; // 气压
  public double windSpeed; // 风速
  public int windLevel; // 风力级别
  
  public int weatherType; // 天气条件代码
  public String conditionText; // 天气代码描述
  
  public int temperature; // 温度
  public int uvIndex; // 紫外线指数
  public int visibility; //能见度
  
  public long publishTime;
  public long updateTime;
  public long createTime;

  public Condition() {}

  public int getHumidity() {
    return humidity;
  }

  /**
   * Returns weatherType; no separate condition id field exists.
   */
  public int getConditionId() {
    return weatherType;
  }

  public int getTemperature() {
    return temperature;
  }

  public int getWindLevel() {
    return windLevel;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(description);
    dest.writeLong(updateTime);
    dest.writeLong(publishTime);
    dest.writeInt(humidity);
    dest.writeInt(weatherType);
    dest.writeInt(pressure);
    dest.writeDouble(windSpeed);
    dest.writeInt(windLevel);
    dest.writeInt(visibility);
    dest.writeInt(uvIndex);
    dest.writeString(conditionText);
    dest.writeLong(createTime);
    dest.writeInt(temperature);
  }

  /**
   * Android looks up this static field to rebuild Condition objects and arrays from a Parcel.
   */
  public final static Creator<Condition> CREATOR = new Creator<Condition>() {
    @Override
    public Condition createFromParcel(Parcel source) {
      return new Condition(source);
    }

    @Override
    public Condition[] newArray(int size) {
      return new Condition[size];
    }
  };

  /**
   * A Parcel carries no field names, so position alone decides which value goes where.
   */
  public Condition(Parcel in) {
    description = in.readString();
    updateTime = in. readLong();
    publishTime = in.readLong();
    humidity = in.readInt();
    weatherType = in.readInt();
    pressure = in.readInt();
    windSpeed = in.readDouble();
    windLevel = in.readInt();
    visibility = in.readInt();
    uvIndex = in.readInt();
    conditionText = in.readString();
    createTime = in.readLong();
    temperature = in.readInt();
  }
}
