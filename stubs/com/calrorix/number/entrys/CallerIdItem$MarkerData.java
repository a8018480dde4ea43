package com.calrorix.number.entrys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the caller-identity app's marker (a label that users gave a number, such as
 * 骚扰电话) with the count of users who marked it. getMarkerType maps a label to its type; 0 for a
 * label that is no known marker.
 */
public class CallerIdItem$MarkerData implements Parcelable {
    private static final String[] MARKERS = {"骚扰电话", "诈骗电话", "广告推销", "房产中介", "快递送餐", "出租车", "保险理财", "招聘猎头"};

    public String markerName;
    public int markerCount;

    public CallerIdItem$MarkerData(String markerName, int markerCount) {
        this.markerName = markerName;
        this.markerCount = markerCount;
    }

    public CallerIdItem$MarkerData(Parcel in) {
        markerName = in.readString();
        markerCount = in.readInt();
    }

    public String getMarkerName() {
        return markerName;
    }

    public static int getMarkerType(String name) {
        for (int i = 0; i < MARKERS.length; i++) {
            if (MARKERS[i].equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(markerName);
        dest.writeInt(markerCount);
    }

    public static final Creator<CallerIdItem$MarkerData> CREATOR = new Creator<CallerIdItem$MarkerData>() {
        @Override
        public CallerIdItem$MarkerData createFromParcel(Parcel in) {
            return new CallerIdItem$MarkerData(in);
        }

        @Override
        public CallerIdItem$MarkerData[] newArray(int size) {
            return new CallerIdItem$MarkerData[size];
        }
    };
}
