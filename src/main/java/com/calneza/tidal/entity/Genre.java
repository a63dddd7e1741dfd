/*
 * Holds a music genre for the genre list and can be passed as a Parcel. Its path is used in the
 * album request for that genre, and hasAlbums tells whether the genre lists albums. Fields are
 * written and read back in the same order: name, path, hasAlbums.
 */
package com.calneza.tidal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Genre implements Parcelable {
    private String name;
    private String path;
    private boolean hasAlbums;

    public String getName() {
        return name;
    }

    /**
     * This value fills the {path} segment of the genres/{path}/albums request.
     */
    public String getPath() {
        return path;
    }

    public boolean isHasAlbums() {
        return hasAlbums;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        // The boolean is written as one byte, 1 or 0, and the constructor reads any non-zero byte
        // back as true.
        dest.writeByte(this.hasAlbums ? (byte) 1 : (byte) 0);
    }

    public Genre() {
    }

    protected Genre(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.hasAlbums = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Genre> CREATOR = new Parcelable.Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel source) {
            return new Genre(source);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
