/*
 * A category label that can be carried in a Parcel: four string fields written and read back in
 * the same order. Its display name prefers catlabelCname over catlabelName.
 */
package com.calneza.kuke.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CatLabel implements Parcelable {
    private String catlabelId;
    private String catlabelName;
    private String catlabelCname;
    private String origin;

    public String getCatlabelId() {
        return catlabelId;
    }

    public String getDisplayName() {
        // A null or empty catlabelCname falls back to catlabelName; for example, Cname "" and Name
        // "Piano" gives "Piano".
        if (TextUtils.isEmpty(catlabelCname)) {
            return catlabelName;
        }
        return catlabelCname;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catlabelId);
        dest.writeString(this.catlabelName);
        dest.writeString(this.catlabelCname);
        dest.writeString(this.origin);
    }

    public CatLabel() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, because Parcel strings
     * carry no names.
     */
    protected CatLabel(Parcel in) {
        this.catlabelId = in.readString();
        this.catlabelName = in.readString();
        this.catlabelCname = in.readString();
        this.origin = in.readString();
    }

    public static final Parcelable.Creator<CatLabel> CREATOR = new Parcelable.Creator<CatLabel>() {
        @Override
        public CatLabel createFromParcel(Parcel source) {
            return new CatLabel(source);
        }

        @Override
        public CatLabel[] newArray(int size) {
            return new CatLabel[size];
        }
    };
}
