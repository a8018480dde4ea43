/*
 * Effect holds an id, a gender and a name, and moves between processes in two forms: as a Bundle
 * with named keys through from and toBundle, or as a Parcel through writeToParcel and the Parcel
 * constructor that CREATOR calls.
 */
package com.syteza.game.service.aidl.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Effect implements Parcelable {
    public int id;
    public int gender;
    public String name;

    public Effect(int id, int gender, String name) {
        this.id = id;
        this.gender = gender;
        this.name = name;
    }

    public static Effect from(Bundle bundle){
        // Missing int keys default to -1, and a missing name stays null.
        return new Effect(
                bundle.getInt("id", -1),
                bundle.getInt("gender", -1),
                bundle.getString("name")
        );
    }

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("gender", gender);
        bundle.putString("name", name);
        return bundle;
    }

    @Override
    public String toString() {
        return "Effect{" +
                "id=" + id +
                ", gender=" + gender +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.gender);
        dest.writeString(this.name);
    }

    /**
     * Fields are read in the same order writeToParcel writes them (id, gender, name); changing one
     * side without the other would shift every later field.
     */
    public Effect(Parcel in) {
        this.id = in.readInt();
        this.gender = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel source) {
            return new Effect(source);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
