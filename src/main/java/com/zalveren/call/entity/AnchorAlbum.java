/*
 * Describes one album image of a user with its id, owner, image address and two int status values,
 * and can be sent through a Parcel. getImgUrl never returns null, and isHttp builds on it to tell
 * remote addresses from others.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AnchorAlbum implements Parcelable {
    private long id;
    private long useridx;
    private String imgUrl;
    /**
     * Defaults to 1 for new instances; the Parcel constructor overwrites it with the written
     * value.
     */
    private int state = 1;
    private int isShow;

    public AnchorAlbum() {
    }

    public AnchorAlbum(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUseridx() {
        return useridx;
    }

    public void setUseridx(long useridx) {
        this.useridx = useridx;
    }

    public String getImgUrl() {
        // Maps a null address to an empty string, so isHttp and AnchorDetail.getAnchorAlbumUrl
        // never see null.
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public boolean isHttp() {
        return getImgUrl().startsWith("http");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.useridx);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.state);
        dest.writeInt(this.isShow);
    }

    /**
     * Read order matches writeToParcel: two longs, the string, then two ints.
     */
    protected AnchorAlbum(Parcel in) {
        this.id = in.readLong();
        this.useridx = in.readLong();
        this.imgUrl = in.readString();
        this.state = in.readInt();
        this.isShow = in.readInt();
    }

    public static final Creator<AnchorAlbum> CREATOR = new Creator<AnchorAlbum>() {
        @Override
        public AnchorAlbum createFromParcel(Parcel source) {
            return new AnchorAlbum(source);
        }

        @Override
        public AnchorAlbum[] newArray(int size) {
            return new AnchorAlbum[size];
        }
    };
}
