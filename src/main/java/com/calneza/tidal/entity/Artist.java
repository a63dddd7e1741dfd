/*
 * Holds an artist's id and name and can pass them between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: id first,
 * then name.
 */
package com.calneza.tidal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist implements Parcelable {
    private int id;
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in Artist(Parcel), or the fields are read
        // back shifted.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public Artist() {
    }

    protected Artist(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
