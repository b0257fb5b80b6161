/*
 * Carries one share's data from the caller into a share dialog's arguments. It is built once
 * through ShareParamsBuilder, written out by writeToParcel and read back by the Parcel constructor
 * through CREATOR. Afterwards only the url and the bitmap can change.
 */
package com.zalveren.third.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share: a web link with title, description and image, for a user (the anchor shared, or
 * the sharer). type 1 is a web page link. The thumbnail bitmap is set after the image has loaded
 * and is not parcelled.
 */
public class ShareParams implements Parcelable {

    private int type;
    private String url;
    private String imageUrl;
    private String title;
    private String description;
    private long userIdx;
    /**
     * writeToParcel leaves this out, so a copy read back from a Parcel has a null bitmap until
     * setBitmap is called on that copy. shareToWeChat then sends no thumbnail.
     */
    private transient Bitmap bitmap;

    /**
     * Copies the builder's values, so later builder calls do not reach this object.
     */
    private ShareParams(ShareParamsBuilder builder) {
        this.type = builder.type;
        this.url = builder.url;
        this.imageUrl = builder.imageUrl;
        this.title = builder.title;
        this.description = builder.description;
        this.userIdx = builder.userIdx;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getUserIdx() {
        return userIdx;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. A Parcel carries no field
        // names, so swapping two writeString calls would read url into imageUrl.
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeLong(this.userIdx);
    }

    protected ShareParams(Parcel in) {
        // Reads in the same order as writeToParcel.
        this.type = in.readInt();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.userIdx = in.readLong();
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    /**
     * Every field is optional: unset strings stay null, and type and userIdx stay 0.
     */
    public static class ShareParamsBuilder {
        private int type;
        private String url;
        private String imageUrl;
        private String title;
        private String description;
        private long userIdx;

        public ShareParamsBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ShareParamsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareParamsBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareParamsBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareParamsBuilder setUserIdx(long userIdx) {
            this.userIdx = userIdx;
            return this;
        }

        public ShareParams build() {
            // Each call makes a new ShareParams from the builder's current values.
            return new ShareParams(this);
        }
    }
}
