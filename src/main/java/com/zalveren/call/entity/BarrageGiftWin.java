/*
 * Carries a prize-win barrage with a type, a star index and text, parcelled in the order type,
 * startId, content. It satisfies Barrage with a constant id of 0, so ids cannot tell two such
 * messages apart.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 中奖礼物弹幕
 */
public class BarrageGiftWin implements Parcelable, Barrage {

    private int type;
    /**
     * Filled from the JSON key staridx; the Java name is spelled differently, so the annotation
     * must stay for Gson to map it.
     */
    @SerializedName(value = "staridx")
    private int startId;
    private String content;

    public int getType() {
        return type;
    }

    public int getStartId() {
        return startId;
    }

    @Override
    public String getContent() {
        return content;
    }

    /**
     * Always 0 because this type holds no id field.
     */
    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.startId);
        dest.writeString(this.content);
    }

    public BarrageGiftWin() {
    }

    protected BarrageGiftWin(Parcel in) {
        this.type = in.readInt();
        this.startId = in.readInt();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<BarrageGiftWin> CREATOR = new Parcelable.Creator<BarrageGiftWin>() {
        @Override
        public BarrageGiftWin createFromParcel(Parcel source) {
            return new BarrageGiftWin(source);
        }

        @Override
        public BarrageGiftWin[] newArray(int size) {
            return new BarrageGiftWin[size];
        }
    };
}
