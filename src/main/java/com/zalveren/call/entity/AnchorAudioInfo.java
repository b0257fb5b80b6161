/*
 * Holds an audio clip address and an int time value that callers can only read. Within this class
 * the fields are assigned only by the Parcel constructor; the no-argument constructor leaves url
 * null and time 0.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AnchorAudioInfo implements Parcelable {

    private String url;
    private int time;

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.time);
    }

    public AnchorAudioInfo() {
    }

    /**
     * Reads the string before the int, matching writeToParcel.
     */
    protected AnchorAudioInfo(Parcel in) {
        this.url = in.readString();
        this.time = in.readInt();
    }

    public static final Creator<AnchorAudioInfo> CREATOR = new Creator<AnchorAudioInfo>() {
        @Override
        public AnchorAudioInfo createFromParcel(Parcel source) {
            return new AnchorAudioInfo(source);
        }

        @Override
        public AnchorAudioInfo[] newArray(int size) {
            return new AnchorAudioInfo[size];
        }
    };
}
