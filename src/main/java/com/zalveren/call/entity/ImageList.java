/*
 * A page of album cards: a count and a list of entries filled by Gson. Each `ListEntity` also
 * holds two transient fields: its album detail and a finished-loading flag. Gson skips these, but
 * this class writes them into its Parcel form. Entries are equal when their album ids match, so
 * list lookups and removals find an entry by id alone.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Not Parcelable itself. Only its entries can be sent through a Parcel.
 */
public class ImageList {

    /**
     * Gson fills this from the JSON. Nothing here ties it to the size of `list`.
     */
    private int count;
    private List<ListEntity> list;

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One album card with its cover image, album id, owner, watch count, avatar and signature.
     */
    public static class ListEntity implements Parcelable {
        /**
         * 封面图
         */
        private String imgURL;
        /**
         * 图集id
         */
        private int atlasid;
        private long useridx;
        private String myName;
        /**
         * 看过人数
         */
        private int watchNum;
        /**
         * 头像
         */
        private String avatar;
        /**
         * 个性签名
         */
        private String signatures;

        /**
         * 图集详情数据，不参与JSON序列化
         */
        private transient ImageDetailInfo mImageDetailInfo;

        public void setImgURL(String imgURL) {
            this.imgURL = imgURL;
        }

        public void setAtlasid(int atlasid) {
            this.atlasid = atlasid;
        }

        public void setUseridx(long useridx) {
            this.useridx = useridx;
        }

        public void setMyName(String myName) {
            this.myName = myName;
        }

        public void setWatchNum(int watchNum) {
            this.watchNum = watchNum;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setSignatures(String signatures) {
            this.signatures = signatures;
        }

        public String getImgURL() {
            return imgURL;
        }

        public int getAtlasid() {
            return atlasid;
        }

        public long getUseridx() {
            return useridx;
        }

        public String getMyName() {
            return myName;
        }

        public int getWatchNum() {
            return watchNum;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSignatures() {
            return signatures;
        }

        /**
         * Returns the transient loading flag. It starts as false and is never set from JSON.
         */
        public boolean isLoadOver() {
            return loadOver;
        }

        public void setLoadOver(boolean loadOver) {
            this.loadOver = loadOver;
        }

        /**
         * 是否加载结束
         */
        private transient boolean loadOver = false;

        /**
         * Creates an empty detail object on first access, so callers can fill in or append to it
         * without checking for null. The result is still not part of the JSON.
         */
        public ImageDetailInfo getImageDetailInfo() {
            if (mImageDetailInfo == null) {
                mImageDetailInfo = new ImageDetailInfo();
            }
            return mImageDetailInfo;
        }

        public void setImageDetailInfo(ImageDetailInfo pImageDetailInfo) {
            mImageDetailInfo = pImageDetailInfo;
        }

        /**
         * Compares only the album id. A null argument fails the instanceof check and gives false.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListEntity)) {
                return false;
            }
            ListEntity another = (ListEntity) o;
            return getAtlasid() == another.getAtlasid();
        }

        @Override
        public int hashCode() {
            // Uses the album id, matching `equals`, so entries behave consistently in hash sets
            // and maps.
            return getAtlasid();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgURL);
            dest.writeInt(this.atlasid);
            dest.writeLong(this.useridx);
            dest.writeString(this.myName);
            dest.writeInt(this.watchNum);
            dest.writeString(this.avatar);
            dest.writeString(this.signatures);
            // Unlike Gson, the Parcel form includes the transient detail and loading flag. A null
            // detail is written as null, because this line reads the field directly rather than
            // calling the lazy getter.
            dest.writeParcelable(this.mImageDetailInfo, flags);
            dest.writeByte(this.loadOver ? (byte) 1 : (byte) 0);
        }

        public ListEntity() {
        }

        /**
         * Reads fields in the same order as `writeToParcel`. The nested detail is rebuilt through
         * `ImageDetailInfo`'s class loader.
         */
        protected ListEntity(Parcel in) {
            this.imgURL = in.readString();
            this.atlasid = in.readInt();
            this.useridx = in.readLong();
            this.myName = in.readString();
            this.watchNum = in.readInt();
            this.avatar = in.readString();
            this.signatures = in.readString();
            this.mImageDetailInfo = in.readParcelable(ImageDetailInfo.class.getClassLoader());
            this.loadOver = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ListEntity> CREATOR = new Parcelable.Creator<ListEntity>() {
            @Override
            public ListEntity createFromParcel(Parcel source) {
                return new ListEntity(source);
            }

            @Override
            public ListEntity[] newArray(int size) {
                return new ListEntity[size];
            }
        };
    }
}
