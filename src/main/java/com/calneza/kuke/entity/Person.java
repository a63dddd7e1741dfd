/*
 * A person record with an id, a type and two names, made parcelable by writing and reading its
 * four strings in one fixed order. getFullCname prefers fullCname and falls back to fullName.
 */
package com.calneza.kuke.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Person implements Parcelable {
    private String personId;
    private String personType;
    private String fullName;
    private String fullCname;

    public String getPersonId() {
        return personId;
    }

    public String getPersonType() {
        return personType;
    }

    public String getFullCname() {
        // TextUtils.isEmpty treats null and "" alike, so either case falls back to fullName.
        if (TextUtils.isEmpty(fullCname)) {
            return fullName;
        }
        return fullCname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.personId);
        dest.writeString(this.personType);
        dest.writeString(this.fullName);
        dest.writeString(this.fullCname);
    }

    public Person() {
    }

    /**
     * The order here must match writeToParcel field for field: id, type, name, Cname.
     */
    protected Person(Parcel in) {
        this.personId = in.readString();
        this.personType = in.readString();
        this.fullName = in.readString();
        this.fullCname = in.readString();
    }

    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
