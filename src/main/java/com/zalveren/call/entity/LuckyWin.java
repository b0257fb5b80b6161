/*
 * Details of a lucky gift win: sender, receiver, gift id, win multiple, cash amount and a message.
 * It can be built in two ways: by parsing a fixed-layout byte array, or by reading back from an
 * Android Parcel. The getters rename fields, so `getWinCount` returns the multiple.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveren.call.util.ByteUtils;

/**
 * 幸运礼物中奖信息
 */
public class LuckyWin implements Parcelable {

    private long fromIdx;
    private long toIdx;
    private int giftId;
    /**
     * 中奖倍数
     */
    private int multi;
    /**
     * 中奖金额
     */
    private long cash;
    private String winMsg;

    public LuckyWin() {

    }

    /**
     * 从字节数据按固定偏移解析
     */
    public LuckyWin(byte[] data) {
        fromIdx = ByteUtils.readLong(data, 0);
        toIdx = ByteUtils.readLong(data, 8);
        giftId = ByteUtils.readInt(data, 16);
        multi = ByteUtils.readInt(data, 20);
        cash = ByteUtils.readLong(data, 24);
        winMsg = ByteUtils.bytesToString(data, 32, 128 * 2);
    }

    public long getFromUserIdx() {
        return fromIdx;
    }

    /**
     * Returns the win multiple, not a count of wins.
     */
    public int getWinCount() {
        return multi;
    }

    public void setWinCount(int winCount) {
        multi = winCount;
    }

    public int getGiftId() {
        return giftId;
    }

    public long getToUserIdx() {
        return toIdx;
    }

    public String getWinMsg() {
        return winMsg;
    }

    public void setWinMsg(String winMsg) {
        this.winMsg = winMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back with the same widths and order. `cash` is
        // included even though no getter exposes it.
        dest.writeLong(this.fromIdx);
        dest.writeLong(this.toIdx);
        dest.writeInt(this.giftId);
        dest.writeInt(this.multi);
        dest.writeLong(this.cash);
        dest.writeString(this.winMsg);
    }

    protected LuckyWin(Parcel in) {
        this.fromIdx = in.readLong();
        this.toIdx = in.readLong();
        this.giftId = in.readInt();
        this.multi = in.readInt();
        this.cash = in.readLong();
        this.winMsg = in.readString();
    }

    public static final Creator<LuckyWin> CREATOR = new Creator<LuckyWin>() {
        @Override
        public LuckyWin createFromParcel(Parcel source) {
            return new LuckyWin(source);
        }

        @Override
        public LuckyWin[] newArray(int size) {
            return new LuckyWin[size];
        }
    };
}
