/*
 * Wraps one text barrage as a Parcelable Barrage. The content is set once in the constructor and
 * has no setter, and getId always returns 0.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开心玩拉麻
 */
public class BarrageHappyChat implements Parcelable, Barrage {

    private String content;

    /**
     * The only public way to build one; content is kept as given, including null.
     */
    public BarrageHappyChat(String content) {
        this.content = content;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    /**
     * Rebuilds the object from the one string that writeToParcel wrote.
     */
    protected BarrageHappyChat(Parcel in) {
        this.content = in.readString();
    }

    public static final Parcelable.Creator<BarrageHappyChat> CREATOR = new Parcelable.Creator<BarrageHappyChat>() {
        @Override
        public BarrageHappyChat createFromParcel(Parcel source) {
            return new BarrageHappyChat(source);
        }

        @Override
        public BarrageHappyChat[] newArray(int size) {
            return new BarrageHappyChat[size];
        }
    };
}
