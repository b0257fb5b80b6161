/*
 * Carries the result of an update check as three int flags and two strings, and can move between
 * Android components as a Parcelable. The getters turn the ints into booleans: updateStatus and
 * isForceUpdate count as true only when they equal 1, while isChecking is true only when ml is 0.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Update implements Parcelable {

    private int ml;
    private int updateStatus;
    private int isForceUpdate;
    private String updateURL;
    private String updateInfo;

    /**
     * A fresh instance has ml at 0, so this returns true until a different value is read in from a
     * parcel.
     */
    public boolean isChecking() {
        return ml == 0;
    }

    public boolean isForceUpdate() {
        return isForceUpdate == 1;
    }

    public String getUpdateUrl() {
        return updateURL;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public boolean hasUpdate() {
        return updateStatus == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Update(Parcel), which is three ints and
        // then two strings. Swapping any pair would give each field its neighbour's value.
        dest.writeInt(this.ml);
        dest.writeInt(this.updateStatus);
        dest.writeInt(this.isForceUpdate);
        dest.writeString(this.updateURL);
        dest.writeString(this.updateInfo);
    }

    public Update() {
    }

    protected Update(Parcel in) {
        this.ml = in.readInt();
        this.updateStatus = in.readInt();
        this.isForceUpdate = in.readInt();
        this.updateURL = in.readString();
        this.updateInfo = in.readString();
    }

    public static final Parcelable.Creator<Update> CREATOR = new Parcelable.Creator<Update>() {
        @Override
        public Update createFromParcel(Parcel source) {
            return new Update(source);
        }

        @Override
        public Update[] newArray(int size) {
            return new Update[size];
        }
    };
}
