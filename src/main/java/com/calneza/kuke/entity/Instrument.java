/*
 * An instrument record that can be passed through a Parcel: three string fields written and read
 * in matching order. Its getter for the alternative name falls back to instrumentName.
 */
package com.calneza.kuke.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Instrument implements Parcelable {
    private String instrumentId;
    private String instrumentName;
    private String instrumentCname;

    public String getInstrumentId() {
        return instrumentId;
    }

    public String getInstrumentCname() {
        // A null or empty instrumentCname returns instrumentName instead; for example, Cname null
        // and name "Violin" gives "Violin".
        if (TextUtils.isEmpty(instrumentCname)) {
            return instrumentName;
        }
        return instrumentCname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.instrumentId);
        dest.writeString(this.instrumentName);
        dest.writeString(this.instrumentCname);
    }

    public Instrument() {
    }

    /**
     * Reads in writeToParcel's order: id, name, Cname. Changing one method without the other mixes
     * up the fields.
     */
    protected Instrument(Parcel in) {
        this.instrumentId = in.readString();
        this.instrumentName = in.readString();
        this.instrumentCname = in.readString();
    }

    public static final Parcelable.Creator<Instrument> CREATOR = new Parcelable.Creator<Instrument>() {
        @Override
        public Instrument createFromParcel(Parcel source) {
            return new Instrument(source);
        }

        @Override
        public Instrument[] newArray(int size) {
            return new Instrument[size];
        }
    };
}
