/*
 * Album record from the catalogue responses that can be passed between Android components as a
 * Parcelable. The getters return their fields directly, except the two names, which fall back to
 * each other when one is empty. The parcel holds the ten strings in declaration order.
 * writeToParcel writes them, and the protected constructor, called through CREATOR, reads them
 * back in the same order.
 */
package com.calneza.kuke.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Catalogue implements Parcelable{
    private String catalogueId;
    private String catlabelId;
    private String catalogueName;
    private String catalogueCname;
    private String discTotal;
    private String releaseDate;
    private String totalTime;
    private String cover200;
    private String cover500;
    private String origin;

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getCatlabelId() {
        return catlabelId;
    }

    public void setCatlabelId(String catlabelId) {
        this.catlabelId = catlabelId;
    }

    /**
     * Prefers catalogueName and falls back to catalogueCname when catalogueName is null or empty.
     * If both are empty, the catalogueCname value is returned as it is.
     */
    public String getCatalogueName() {
        if (TextUtils.isEmpty(catalogueName)) {
            return catalogueCname;
        }
        return catalogueName;
    }

    public void setCatalogueName(String catalogueName) {
        this.catalogueName = catalogueName;
    }

    /**
     * Mirror of getCatalogueName: catalogueCname comes first and catalogueName is the fallback.
     * The two getters therefore differ only when both fields are set.
     */
    public String getCatalogueCname() {
        if (TextUtils.isEmpty(catalogueCname)) {
            return catalogueName;
        }
        return catalogueCname;
    }

    public void setCatalogueCname(String catalogueCname) {
        this.catalogueCname = catalogueCname;
    }

    public String getDiscTotal() {
        return discTotal;
    }

    public void setDiscTotal(String discTotal) {
        this.discTotal = discTotal;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getCover200() {
        return cover200;
    }

    public void setCover200(String cover200) {
        this.cover200 = cover200;
    }

    public String getCover500() {
        return cover500;
    }

    public void setCover500(String cover500) {
        this.cover500 = cover500;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the getter fallbacks, so an empty name stays empty after
     * unparcelling. The order here must match the constructor below field for field, so a new
     * field has to go in the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catalogueId);
        dest.writeString(this.catlabelId);
        dest.writeString(this.catalogueName);
        dest.writeString(this.catalogueCname);
        dest.writeString(this.discTotal);
        dest.writeString(this.releaseDate);
        dest.writeString(this.totalTime);
        dest.writeString(this.cover200);
        dest.writeString(this.cover500);
        dest.writeString(this.origin);
    }

    /**
     * No-argument constructor for building an instance that is then filled through the setters.
     */
    public Catalogue() {
    }

    protected Catalogue(Parcel in) {
        this.catalogueId = in.readString();
        this.catlabelId = in.readString();
        this.catalogueName = in.readString();
        this.catalogueCname = in.readString();
        this.discTotal = in.readString();
        this.releaseDate = in.readString();
        this.totalTime = in.readString();
        this.cover200 = in.readString();
        this.cover500 = in.readString();
        this.origin = in.readString();
    }

    /**
     * Required by Parcelable. Android uses it to rebuild a Catalogue, or an array of them, from a
     * parcel.
     */
    public static final Parcelable.Creator<Catalogue> CREATOR = new Parcelable.Creator<Catalogue>() {
        @Override
        public Catalogue createFromParcel(Parcel source) {
            return new Catalogue(source);
        }

        @Override
        public Catalogue[] newArray(int size) {
            return new Catalogue[size];
        }
    };
}
