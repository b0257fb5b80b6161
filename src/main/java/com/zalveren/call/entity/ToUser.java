/*
 * Holds the idx, name and head string of a target user. It is built from three values, copied from
 * a User, or restored from a Parcel.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ToUser implements Parcelable {
    private long idx;
    private String name;
    private String head;

    public ToUser(long idx, String name, String head) {
        this.idx = idx;
        this.name = name;
        this.head = head;
    }

    /**
     * Copies userIdx, nickname and head at call time, so later changes to the User do not show
     * here; a null user throws NullPointerException.
     */
    public ToUser(User user) {
        this.idx = user.getUserIdx();
        this.name = user.getNickname();
        this.head = user.getHead();
    }

    public long getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order idx, name, head matches ToUser(Parcel).
        dest.writeLong(idx);
        dest.writeString(name);
        dest.writeString(head);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ToUser(Parcel in) {
        idx = in.readLong();
        name = in.readString();
        head = in.readString();
    }

    public static final Creator<ToUser> CREATOR = new Creator<ToUser>() {
        @Override
        public ToUser createFromParcel(Parcel in) {
            return new ToUser(in);
        }

        @Override
        public ToUser[] newArray(int size) {
            return new ToUser[size];
        }
    };
}
