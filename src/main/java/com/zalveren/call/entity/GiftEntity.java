/*
 * Holds one gift that Gson fills from JSON, with @SerializedName mapping each JSON key onto a
 * field. It can also be passed through an Android Parcel. Two gifts are equal when their ids
 * match, and `hashCode` returns the id, so the object works as a key in hash-based collections.
 * The `type` code decides the gift's kind: `isCocosGift` checks for 2 and `isLuckGift` checks for
 * 3.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物数据模型
 */
public class GiftEntity implements Parcelable, Gift {
    @SerializedName("giftId")
    protected int id;
    @SerializedName("tabId")
    protected int tabId;
    /**
     * Gson fills this field from either the "giftType" key or the "type" key.
     */
    @SerializedName(value = "giftType", alternate = {"type"})
    protected int type;
    private int price;
    private String name;
    private String unit;
    @SerializedName("content")
    private String desc;
    private String icon;
    @SerializedName("iconCartoon")
    private String webpIcon;
    @SerializedName("giftCartoon")
    private String cocoAnimZip;
    private String giftCartoonURL;
    private boolean autoSelect;

    /**
     * Rebuilds a gift through the protected Parcel constructor, which reads the fields in the
     * order `writeToParcel` wrote them.
     */
    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel source) {
            return new GiftEntity(source);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };


    public GiftEntity() {

    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getWebpIcon() {
        return webpIcon;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * True only for type 2. Every other value, including 0 when the key is absent, gives false.
     */
    public boolean isCocosGift() {
        return type == 2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGiftCartoonURL(String giftCartoonURL) {
        this.giftCartoonURL = giftCartoonURL;
    }

    /**
     * True only for type 3, so a gift can never be both a Cocos gift and a luck gift.
     */
    public boolean isLuckGift() {
        return type == 3;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public String getCocoAnimZip() {
        return cocoAnimZip;
    }

    public String getGiftCartoonURL() {
        return giftCartoonURL;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean automatic) {
        this.autoSelect = automatic;
    }

    /**
     * Only `id` is compared. Two gifts with the same id but a different name or price are still
     * equal, and a null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof GiftEntity && id == ((GiftEntity) o).getId();
    }

    @Override
    public int hashCode() {
        // Returns the id so that equal gifts always give the same hash, as `equals` requires.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reads in the Parcel constructor must follow this write order exactly. Adding a field
        // means inserting it at the same position in both places. `autoSelect` is sent as a single
        // byte, 1 or 0.
        dest.writeInt(this.id);
        dest.writeInt(this.tabId);
        dest.writeInt(this.type);
        dest.writeInt(this.price);
        dest.writeString(this.name);
        dest.writeString(this.unit);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.webpIcon);
        dest.writeString(this.cocoAnimZip);
        dest.writeString(this.giftCartoonURL);
        dest.writeByte(this.autoSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order `writeToParcel` wrote them. `autoSelect` becomes true for any
     * byte other than 0.
     */
    protected GiftEntity(Parcel in) {
        this.id = in.readInt();
        this.tabId = in.readInt();
        this.type = in.readInt();
        this.price = in.readInt();
        this.name = in.readString();
        this.unit = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.webpIcon = in.readString();
        this.cocoAnimZip = in.readString();
        this.giftCartoonURL = in.readString();
        this.autoSelect = in.readByte() != 0;
    }
}
