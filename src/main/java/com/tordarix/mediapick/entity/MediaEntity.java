package com.tordarix.mediapick.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** One picture or video of the device's media store, as the media picker lists and returns it. */
public class MediaEntity implements Parcelable {
    private String name;
    private String path;
    private Uri uri;
    private long size;
    private String mimeType;
    private long addTime;
    private int width;
    private int height;
    private long duration;
    /** Position in the user's selection, 1-based; 0 when not selected. */
    private int index;

    public MediaEntity() {
    }

    protected MediaEntity(Parcel in) {
        name = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        size = in.readLong();
        mimeType = in.readString();
        addTime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeString(mimeType);
        dest.writeLong(addTime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getAddTime() { return addTime; }
    public void setAddTime(long addTime) { this.addTime = addTime; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
