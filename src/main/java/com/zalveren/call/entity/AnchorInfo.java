/*
 * Models a page of anchor list results: a count and a list of ListEntity rows. Each row is
 * Parcelable and also a MultiItemEntity whose item type is its anchorType, so a multi-type list
 * adapter can choose a layout per row. Rows compare equal and hash alike when their useridx values
 * match, which lets collections deduplicate or look up rows by user. Album entries belong to an
 * inner class that is not Parcelable, so the row's writeToParcel and Parcel constructor handle
 * them field by field after a leading count.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AnchorInfo {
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

    public static class ListEntity implements Parcelable, MultiItemEntity {
        private List<AlbumListEntity> AlbumList;
        private int videocallprice;
        private int prvideoCallPrice;
        private int useridx;
        private String myname;
        private int starLevel;
        private String signatures;
        private int onlineState;
        private int isAnchorNew;
        private String labelType;
        private String videoTalkExp;
        private String videoTalkExpColor;
        private int anchorType;
        private AnchorAudioInfo anchorAudio;
        private int selectPostion;

        public void setAlbumList(List<AlbumListEntity> AlbumList) {
            this.AlbumList = AlbumList;
        }

        public void setVideocallprice(int videocallprice) {
            this.videocallprice = videocallprice;
        }

        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public void setMyname(String myname) {
            this.myname = myname;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public void setSignatures(String signatures) {
            this.signatures = signatures;
        }

        /**
         * Only the stored value 1 counts as new; 0, 2 or any other value gives false.
         */
        public boolean isAnchorNew() {
            return isAnchorNew == 1;
        }

        public void setIsAnchorNew(int isAnchorNew) {
            this.isAnchorNew = isAnchorNew;
        }

        public int getPrvideoCallPrice() {
            return prvideoCallPrice;
        }

        public void setPrvideoCallPrice(int prvideoCallPrice) {
            this.prvideoCallPrice = prvideoCallPrice;
        }

        public String getLabelType() {
            return labelType;
        }

        public void setLabelType(String labelType) {
            this.labelType = labelType;
        }

        public void setOnlineState(int onlineState) {
            this.onlineState = onlineState;
        }

        public List<AlbumListEntity> getAlbumList() {
            return AlbumList;
        }

        public int getVideocallprice() {
            return videocallprice;
        }

        public int getSelectPostion() {
            return selectPostion;
        }

        public void setSelectPostion(int selectPostion) {
            this.selectPostion = selectPostion;
        }

        public int getUseridx() {
            return useridx;
        }

        public String getMyname() {
            return myname;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public String getSignatures() {
            return signatures;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public int getAnchorType() {
            return anchorType;
        }

        public void setAnchorType(int anchorType) {
            this.anchorType = anchorType;
        }

        public String getVideoTalkExp() {
            return TextUtils.isEmpty(videoTalkExp) ? "" : videoTalkExp;
        }

        public String getVideoTalkExpColor() {
            return TextUtils.isEmpty(videoTalkExpColor) ? "" : videoTalkExpColor;
        }

        @Override
        public boolean equals(Object obj) {
            // Identity rests only on useridx: two rows with the same id but different names or
            // prices are equal, and any other type, null included, gives false.
            if (obj instanceof ListEntity) {
                ListEntity entity = (ListEntity) obj;
                return getUseridx() == entity.getUseridx();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Returns useridx directly, so equal rows share a hash code as equals requires.
            return getUseridx();
        }

        @Override
        public int getItemType() {
            return anchorType;
        }

        public boolean isAnchor() {
            // Strictly greater than 10000: 10001 gives true, 10000 gives false.
            return useridx > 10000;
        }

        public String getAlbum() {
            // Null and empty lists both yield an empty string; otherwise the first entry's imgUrl
            // is returned, and it may be null because AlbumListEntity supplies no default.
            if (getAlbumList() == null || getAlbumList().isEmpty()) {
                return "";
            }
            return getAlbumList().get(0).getImgUrl();
        }

        public AnchorAudioInfo getAnchorAudio() {
            return anchorAudio;
        }

        public ListEntity() {
        }

        /**
         * A non-static inner class, so each instance is tied to an enclosing ListEntity and can be
         * made with plain new AlbumListEntity() only from a ListEntity instance context, as the
         * Parcel constructor does.
         */
        public class AlbumListEntity {
            private String imgUrl;
            private String addtime;
            private int useridx;
            private int state;
            private int isShow;

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setUseridx(int useridx) {
                this.useridx = useridx;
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

            public String getAddtime() {
                return addtime;
            }

            public int getUseridx() {
                return useridx;
            }

            public int getState() {
                return state;
            }

            public int getIsShow() {
                return isShow;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // -1 marks a null list; otherwise the size is written and each album follows as two
            // strings and three ints, since AlbumListEntity cannot be parcelled on its own.
            if (this.AlbumList == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(this.AlbumList.size());
                for (AlbumListEntity album : this.AlbumList) {
                    // The album's private fields are reachable here because the inner class is
                    // nested in ListEntity.
                    dest.writeString(album.imgUrl);
                    dest.writeString(album.addtime);
                    dest.writeInt(album.useridx);
                    dest.writeInt(album.state);
                    dest.writeInt(album.isShow);
                }
            }
            dest.writeInt(this.videocallprice);
            dest.writeInt(this.prvideoCallPrice);
            dest.writeInt(this.useridx);
            dest.writeString(this.myname);
            dest.writeInt(this.starLevel);
            dest.writeString(this.signatures);
            dest.writeInt(this.onlineState);
            dest.writeInt(this.isAnchorNew);
            dest.writeString(this.labelType);
            dest.writeString(this.videoTalkExp);
            dest.writeString(this.videoTalkExpColor);
            dest.writeInt(this.anchorType);
            // writeParcelable also accepts a null anchorAudio; the reader passes AnchorAudioInfo's
            // class loader to get it back.
            dest.writeParcelable(this.anchorAudio, flags);
            dest.writeInt(this.selectPostion);
        }

        protected ListEntity(Parcel in) {
            // The list is created first and filled entry by entry. A null list
            // written earlier still reads back as an empty list.
            this.AlbumList = new ArrayList<AlbumListEntity>();
            int albumCount = in.readInt();
            for (int i = 0; i < albumCount; i++) {
                // Each album reads back in the writer's order: imgUrl, addtime, useridx, state,
                // isShow.
                AlbumListEntity album = new AlbumListEntity();
                album.imgUrl = in.readString();
                album.addtime = in.readString();
                album.useridx = in.readInt();
                album.state = in.readInt();
                album.isShow = in.readInt();
                this.AlbumList.add(album);
            }
            // The remaining fields follow the same order as writeToParcel; shifting one read would
            // misalign every value after it.
            this.videocallprice = in.readInt();
            this.prvideoCallPrice = in.readInt();
            this.useridx = in.readInt();
            this.myname = in.readString();
            this.starLevel = in.readInt();
            this.signatures = in.readString();
            this.onlineState = in.readInt();
            this.isAnchorNew = in.readInt();
            this.labelType = in.readString();
            this.videoTalkExp = in.readString();
            this.videoTalkExpColor = in.readString();
            this.anchorType = in.readInt();
            this.anchorAudio = in.readParcelable(AnchorAudioInfo.class.getClassLoader());
            this.selectPostion = in.readInt();
        }

        public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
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
