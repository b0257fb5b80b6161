/*
 * Wraps a single API name string so it can be passed in a Parcel; the getter is its only accessor.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * APi name
 */
public class ApiName implements Parcelable {

    private String apiName;

    public String getApiName() {
        return apiName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the one string; a null name is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apiName);
    }

    public ApiName() {
    }

    /**
     * Called through CREATOR; reads back the single string that writeToParcel wrote.
     */
    protected ApiName(Parcel in) {
        this.apiName = in.readString();
    }

    public static final Parcelable.Creator<ApiName> CREATOR = new Parcelable.Creator<ApiName>() {
        @Override
        public ApiName createFromParcel(Parcel source) {
            return new ApiName(source);
        }

        @Override
        public ApiName[] newArray(int size) {
            return new ApiName[size];
        }
    };
}
