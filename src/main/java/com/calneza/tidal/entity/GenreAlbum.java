/*
 * Holds an album from a genre's album list, with its nested Artist, and can be passed as a Parcel.
 * writeToParcel and GenreAlbum(Parcel) must handle the fields in the same order: id, title,
 * releaseDate, type, cover, then the artist. The artist is stored as its own Parcelable inside the
 * album's parcel. cover is carried along in the parcel even though no getter returns it.
 */
package com.calneza.tidal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GenreAlbum implements Parcelable {
    private int id;
    private String title;
    private String releaseDate;
    private String type;
    private String cover;
    private Artist artist;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getType() {
        return type;
    }

    public Artist getArtist() {
        return artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.releaseDate);
        dest.writeString(this.type);
        dest.writeString(this.cover);
        // Writes the artist as a nested Parcelable, including its class name, so that the read can
        // rebuild it with Artist.CREATOR.
        dest.writeParcelable(this.artist, flags);
    }

    public GenreAlbum() {
    }

    protected GenreAlbum(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.releaseDate = in.readString();
        this.type = in.readString();
        this.cover = in.readString();
        // Passes Artist's class loader so that the class named in the parcel can be found when the
        // album is rebuilt.
        this.artist = in.readParcelable(Artist.class.getClassLoader());
    }

    public static final Parcelable.Creator<GenreAlbum> CREATOR = new Parcelable.Creator<GenreAlbum>() {
        @Override
        public GenreAlbum createFromParcel(Parcel source) {
            return new GenreAlbum(source);
        }

        @Override
        public GenreAlbum[] newArray(int size) {
            return new GenreAlbum[size];
        }
    };
}
