/*
 * Work category record that can be passed between Android components as a Parcelable. The two
 * category names fall back to each other when one is empty. The parcel holds the four strings in
 * declaration order.
 */
package com.calneza.kuke.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WorkCat implements Parcelable{
    private String workCatId;
    private String categoryName;
    private String categoryCName;
    private String genreId;

    public String getWorkCatId() {
        return workCatId;
    }

    public void setWorkCatId(String workCatId) {
        this.workCatId = workCatId;
    }

    /**
     * Returns categoryCName when categoryName is null or empty. Example: categoryName "" and
     * categoryCName "X" gives "X".
     */
    public String getCategoryName() {
        if (TextUtils.isEmpty(categoryName)) {
            return categoryCName;
        }
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Mirror of getCategoryName, with categoryCName preferred and categoryName as the fallback.
     */
    public String getCategoryCName() {
        if (TextUtils.isEmpty(categoryCName)) {
            return categoryName;
        }
        return categoryCName;
    }

    public void setCategoryCName(String categoryCName) {
        this.categoryCName = categoryCName;
    }

    public String getGenreId() {
        return genreId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the fallback values. The order must stay in step with the Parcel
     * constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.workCatId);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryCName);
        dest.writeString(this.genreId);
    }

    public WorkCat() {
    }

    protected WorkCat(Parcel in) {
        this.workCatId = in.readString();
        this.categoryName = in.readString();
        this.categoryCName = in.readString();
        this.genreId = in.readString();
    }

    /**
     * Lets Android rebuild WorkCat objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<WorkCat> CREATOR = new Parcelable.Creator<WorkCat>() {
        @Override
        public WorkCat createFromParcel(Parcel source) {
            return new WorkCat(source);
        }

        @Override
        public WorkCat[] newArray(int size) {
            return new WorkCat[size];
        }
    };
}
