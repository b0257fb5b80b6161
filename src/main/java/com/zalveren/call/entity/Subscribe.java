/*
 * Holds an anchor's idx, name and head string, decoded from a 328-byte body or restored from a
 * Parcel.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveren.call.util.ByteUtils;

public class Subscribe implements Parcelable {
    private long anchorIdx;
    /**
     * Has no getter; this value leaves the object only through the Parcel.
     */
    private String anchorName;
    private String anchorHead;

    /**
     * Offsets: idx at 0 (8 bytes), name at 8 (64 bytes, to 72), head at 72 (256 bytes, to 328).
     */
    public Subscribe(byte[] body) {
        anchorIdx = ByteUtils.readLong(body, 0);
        anchorName = ByteUtils.bytesToString(body, 8, 64);
        anchorHead = ByteUtils.bytesToString(body, 72, 256);
    }

    public long getAnchorIdx() {
        return anchorIdx;
    }

    public String getAnchorHead() {
        return anchorHead;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order idx, name, head must match the Parcel constructor below, which reads the
        // fields back in that same sequence.
        dest.writeLong(anchorIdx);
        dest.writeString(anchorName);
        dest.writeString(anchorHead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Subscribe(Parcel in) {
        anchorIdx = in.readLong();
        anchorName = in.readString();
        anchorHead = in.readString();
    }

    public static final Creator<Subscribe> CREATOR = new Creator<Subscribe>() {
        @Override
        public Subscribe createFromParcel(Parcel in) {
            return new Subscribe(in);
        }

        @Override
        public Subscribe[] newArray(int size) {
            return new Subscribe[size];
        }
    };
}
