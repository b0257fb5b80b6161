/*
 * Carries one red packet gift from a user to an anchor: the ids, names and head strings of both
 * sides, plus a cash amount. It is built either from a fixed-layout byte body or from a Parcel.
 * writeToParcel writes the same seven fields in the order the Parcel constructor reads them.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveren.call.util.ByteUtils;

/**
 * 红包
 */
public class RedPacketDonate implements Parcelable {
    private long userIdx;
    private String userName;
    private String userHead;
    private long anchorIdx;
    private String anchorName;
    private String anchorHead;
    private int cash;

    /**
     * Fixed offsets: userIdx at 0, userName at 8 (64 bytes, ending at 72), userHead at 72 (256
     * bytes, ending at 328), anchorIdx at 328, anchorName at 336, anchorHead at 400 (ending at
     * 656) and cash at 656. The body must therefore hold at least 660 bytes.
     */
    public RedPacketDonate(byte[] body) {
        userIdx = ByteUtils.readLong(body, 0);
        userName = ByteUtils.bytesToString(body, 8, 64);
        userHead = ByteUtils.bytesToString(body, 72, 256);
        anchorIdx = ByteUtils.readLong(body, 328);
        anchorName = ByteUtils.bytesToString(body, 336, 64);
        anchorHead = ByteUtils.bytesToString(body, 400, 256);
        cash = ByteUtils.readInt(body, 656);
    }

    protected RedPacketDonate(Parcel in) {
        userIdx = in.readLong();
        userName = in.readString();
        userHead = in.readString();
        anchorIdx = in.readLong();
        anchorName = in.readString();
        anchorHead = in.readString();
        cash = in.readInt();
    }

    public static final Creator<RedPacketDonate> CREATOR = new Creator<RedPacketDonate>() {
        @Override
        public RedPacketDonate createFromParcel(Parcel in) {
            return new RedPacketDonate(in);
        }

        @Override
        public RedPacketDonate[] newArray(int size) {
            return new RedPacketDonate[size];
        }
    };

    /**
     * anchorName and both head strings have no getters and appear only in toString and the Parcel.
     */
    public String getUserName() {
        return userName;
    }

    public int getCash() {
        return cash;
    }

    @Override
    public String toString() {
        return "RedPacketDonate{" +
                "userIdx=" + userIdx +
                ", userName='" + userName + '\'' +
                ", userHead='" + userHead + '\'' +
                ", anchorIdx=" + anchorIdx +
                ", anchorName='" + anchorName + '\'' +
                ", anchorHead='" + anchorHead + '\'' +
                ", cash=" + cash +
                '}';
    }

    public long getUserIdx() {
        return userIdx;
    }

    public void setUserIdx(long userIdx) {
        this.userIdx = userIdx;
    }

    public long getAnchorIdx() {
        return anchorIdx;
    }

    public void setAnchorIdx(long anchorIdx) {
        this.anchorIdx = anchorIdx;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types must mirror the Parcel constructor; swapping two strings here would swap
        // the names and heads on the reading side.
        dest.writeLong(userIdx);
        dest.writeString(userName);
        dest.writeString(userHead);
        dest.writeLong(anchorIdx);
        dest.writeString(anchorName);
        dest.writeString(anchorHead);
        dest.writeInt(cash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
