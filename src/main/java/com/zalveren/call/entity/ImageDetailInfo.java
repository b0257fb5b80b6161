/*
 * Detail data for one image album. It has one summary object (follow and like state, counts,
 * online state) and a list of image entries. The list is created lazily, so callers that go
 * through `getAtlasList` never get null, even after `setAtlasList(null)` or reading from a Parcel
 * whose list was null. The outer object and both nested types implement Parcelable. The summary is
 * written as a nested Parcelable and the list as a typed list, each rebuilt with the matching
 * class loader or CREATOR.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情数据
 */
public class ImageDetailInfo implements Parcelable {

    /**
     * Starts with an empty list so that `setFirstAtlasList` can append to it straight away.
     */
    public ImageDetailInfo() {
        atlasList = new ArrayList<>();
    }

    private AtlasInfoEntity atlasInfo;
    /**
     * small image list
     */
    private List<AtlasListEntity> atlasList;


    public void setAtlasInfo(AtlasInfoEntity atlasInfo) {
        this.atlasInfo = atlasInfo;
    }

    public void setAtlasList(List<AtlasListEntity> atlasList) {
        this.atlasList = atlasList;
    }

    /***
     * 追加一张图片到图集列表
     */
    public void setFirstAtlasList(AtlasListEntity first) {
        // Despite its name, this appends to the end of the list. It goes through `getAtlasList`,
        // so it works even when the list field is null.
        getAtlasList().add(first);
    }

    public AtlasInfoEntity getAtlasInfo() {
        return atlasInfo;
    }

    /**
     * Recreates an empty list whenever the field is null. Appends made through the returned list
     * are therefore kept on this object.
     */
    public List<AtlasListEntity> getAtlasList() {
        if (atlasList == null) {
            atlasList = new ArrayList<>();
        }
        return atlasList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // `writeParcelable` also writes the class name, so a null `atlasInfo` comes back as null.
        // The constructor must read these two values back in this same order.
        dest.writeParcelable(this.atlasInfo, flags);
        dest.writeTypedList(this.atlasList);
    }

    protected ImageDetailInfo(Parcel in) {
        this.atlasInfo = in.readParcelable(AtlasInfoEntity.class.getClassLoader());
        // When a null list was written this gives null, and `getAtlasList` later replaces it with
        // an empty list.
        this.atlasList = in.createTypedArrayList(AtlasListEntity.CREATOR);
    }

    public static final Parcelable.Creator<ImageDetailInfo> CREATOR = new Parcelable.Creator<ImageDetailInfo>() {
        @Override
        public ImageDetailInfo createFromParcel(Parcel source) {
            return new ImageDetailInfo(source);
        }

        @Override
        public ImageDetailInfo[] newArray(int size) {
            return new ImageDetailInfo[size];
        }
    };

    /**
     * Album summary. Several flags are stored as ints and turned into booleans by the getters.
     */
    public static class AtlasInfoEntity implements Parcelable {
        /**
         * 是否已经关注
         */
        private int isFollow;
        /**
         * 用户编号
         */
        private long useridx;
        /**
         * 看过人数
         */
        private int watchNum;
        /**
         * 点赞人数
         */
        private int praiseNum;
        /**
         * 是否点过赞（1已点赞）
         */
        private int isPraise;
        /**
         * 图集张数
         */
        private int totalCount;
        /**
         * 分享次数
         */
        private int shareNum;
        /**
         * 在线状态
         */
        private int onlineState;

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * Takes an int and widens it into the long field. Setting the value this way cannot store
         * ids beyond the int range.
         */
        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public void setWatchNum(int watchNum) {
            this.watchNum = watchNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public void setOnlineState(int onlineState) {
            this.onlineState = onlineState;
        }


        /**
         * Only 0 means not followed. Any other value is treated as followed.
         */
        public boolean isNotFollowed() {
            return isFollow == 0;
        }

        public long getUseridx() {
            return useridx;
        }

        public int getWatchNum() {
            return watchNum;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        /**
         * True only when the value is exactly 1, as the field's comment says.
         */
        public boolean getIsPraise() {
            return isPraise == 1;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getShareNum() {
            return shareNum;
        }

        public int getOnlineState() {
            return onlineState;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // `useridx` is written as a long. The constructor reads it with `readLong` at the same
            // position.
            dest.writeInt(this.isFollow);
            dest.writeLong(this.useridx);
            dest.writeInt(this.watchNum);
            dest.writeInt(this.praiseNum);
            dest.writeInt(this.isPraise);
            dest.writeInt(this.totalCount);
            dest.writeInt(this.shareNum);
            dest.writeInt(this.onlineState);
        }

        public AtlasInfoEntity() {
        }

        /**
         * Reads the eight fields in the same order and with the same widths as `writeToParcel`.
         */
        protected AtlasInfoEntity(Parcel in) {
            this.isFollow = in.readInt();
            this.useridx = in.readLong();
            this.watchNum = in.readInt();
            this.praiseNum = in.readInt();
            this.isPraise = in.readInt();
            this.totalCount = in.readInt();
            this.shareNum = in.readInt();
            this.onlineState = in.readInt();
        }

        public static final Parcelable.Creator<AtlasInfoEntity> CREATOR = new Parcelable.Creator<AtlasInfoEntity>() {
            @Override
            public AtlasInfoEntity createFromParcel(Parcel source) {
                return new AtlasInfoEntity(source);
            }

            @Override
            public AtlasInfoEntity[] newArray(int size) {
                return new AtlasInfoEntity[size];
            }
        };
    }

    /**
     * One image in an album. It holds the image link, the owning user, the album id and two int
     * flags whose meanings are set by the data.
     */
    public static class AtlasListEntity implements Parcelable {
        /**
         * 图集列表的图片链接
         */
        private String imgUrl;
        /**
         * 用户编号
         */
        private long useridx;
        /**
         * 图集编号
         */
        private int id;
        private int state;
        private int isShow;


        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Like the summary's setter, this takes an int and widens it into the long field.
         */
        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getUseridx() {
            return useridx;
        }

        public int getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public int getIsShow() {
            return isShow;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order and widths here (String, long, int, int, int) must match the Parcel
            // constructor.
            dest.writeString(this.imgUrl);
            dest.writeLong(this.useridx);
            dest.writeInt(this.id);
            dest.writeInt(this.state);
            dest.writeInt(this.isShow);
        }

        public AtlasListEntity() {
        }

        protected AtlasListEntity(Parcel in) {
            this.imgUrl = in.readString();
            this.useridx = in.readLong();
            this.id = in.readInt();
            this.state = in.readInt();
            this.isShow = in.readInt();
        }

        public static final Parcelable.Creator<AtlasListEntity> CREATOR = new Parcelable.Creator<AtlasListEntity>() {
            @Override
            public AtlasListEntity createFromParcel(Parcel source) {
                return new AtlasListEntity(source);
            }

            @Override
            public AtlasListEntity[] newArray(int size) {
                return new AtlasListEntity[size];
            }
        };
    }
}
