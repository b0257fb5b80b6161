package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An impression tag users give anchors. type is the tag group (1..3), anchorType the kind of
 * anchor it is for, num how often the anchor got it. Two tags are equal when their ids are, so a
 * tag that came through a parcel still matches the cached one.
 */
public class FeatureTag implements Parcelable {

    private int id;
    private String name;
    private String color;
    private int num;
    private int type;
    private int anchorType;
    private int enable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public int getAnchorType() {
        return anchorType;
    }

    /**
     * Only the value 1 counts as enabled.
     */
    public boolean isEnable() {
        return enable == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeatureTag)) return false;
        return id == ((FeatureTag) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.color);
        dest.writeInt(this.num);
        dest.writeInt(this.type);
        dest.writeInt(this.anchorType);
        dest.writeInt(this.enable);
    }

    public FeatureTag() {
    }

    protected FeatureTag(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.color = in.readString();
        this.num = in.readInt();
        this.type = in.readInt();
        this.anchorType = in.readInt();
        this.enable = in.readInt();
    }

    public static final Creator<FeatureTag> CREATOR = new Creator<FeatureTag>() {
        @Override
        public FeatureTag createFromParcel(Parcel source) {
            return new FeatureTag(source);
        }

        @Override
        public FeatureTag[] newArray(int size) {
            return new FeatureTag[size];
        }
    };
}
