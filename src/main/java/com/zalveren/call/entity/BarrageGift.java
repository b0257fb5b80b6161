/*
 * Carries one gift barrage: sender and receiver ids, the gift id and icon, and text. It is filled
 * from JSON and passed between components as a Parcelable. Of the barrage types here, it is the
 * only one whose getId returns a stored value instead of a fixed 0.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物弹幕
 */
public class BarrageGift implements Parcelable,Barrage {

    private int id;
    /**
     * The JSON keys fromidx and toidx are lowercase while the fields are camel case; fromIdx has
     * no getter, so in this class only writeToParcel reads it.
     */
    @SerializedName(value = "fromidx")
    private long fromIdx;
    @SerializedName(value = "toidx")
    private long toIdx;
    private int giftId;
    private String giftIcon;
    private String content;

    @Override
    public int getId() {
        return id;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public long getToIdx() {
        return toIdx;
    }

    @Override
    public String getContent() {
        return content;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: int id, the two longs, int giftId, then the two
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.fromIdx);
        dest.writeLong(this.toIdx);
        dest.writeInt(this.giftId);
        dest.writeString(this.giftIcon);
        dest.writeString(this.content);
    }

    /**
     * Gives zero ids and null strings until Gson or the Parcel constructor fills them.
     */
    public BarrageGift() {
    }

    protected BarrageGift(Parcel in) {
        this.id = in.readInt();
        this.fromIdx = in.readLong();
        this.toIdx = in.readLong();
        this.giftId = in.readInt();
        this.giftIcon = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<BarrageGift> CREATOR = new Parcelable.Creator<BarrageGift>() {
        @Override
        public BarrageGift createFromParcel(Parcel source) {
            return new BarrageGift(source);
        }

        @Override
        public BarrageGift[] newArray(int size) {
            return new BarrageGift[size];
        }
    };
}
