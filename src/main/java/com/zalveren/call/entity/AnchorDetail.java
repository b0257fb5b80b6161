/*
 * Gathers what is shown about one anchor: main info, a nested block of dynamic statistics, album
 * images, feature tags, an audio clip and several counters. The whole tree is Parcelable:
 * writeToParcel writes nested Parcelables and typed lists, and the protected constructor reads
 * them back in the same order using the matching class loaders and CREATORs. The nested
 * AnchorDynamicInfoBean caps three rate getters at 100 and replaces empty text with an empty
 * string.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalveren.call.util.CommonUtils;

import java.util.List;

public class AnchorDetail implements Parcelable {

    private AnchorMainInfo anchorInfo;
    private int fansNum;
    private AnchorDynamicInfoBean anchorDynamicInfo;
    private int catfood;
    private List<AnchorAlbum> anchorAlbumList;
    private List<FeatureTag> featureTagsNumList;
    private String LastLoginTime;
    private int elCount;
    private int giftNums;
    private boolean isFollow;
    private String talkImgUrl;
    private AnchorAudioInfo anchorAudio;

    public AnchorMainInfo getAnchorInfo() {
        return anchorInfo;
    }

    public AnchorDynamicInfoBean getAnchorDynamicInfo() {
        return anchorDynamicInfo;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getElCount() {
        return elCount;
    }

    public List<AnchorAlbum> getAnchorAlbumList() {
        return anchorAlbumList;
    }


    public int getCatfood() {
        return catfood;
    }

    public int getGiftNums() {
        return giftNums;
    }

    public String getTalkImgUrl() {
        return talkImgUrl;
    }

    public String getAnchorAlbumUrl() {
        // Returns the first album's address when CommonUtils.isNotEmptyList accepts the list, and
        // an empty string otherwise; AnchorAlbum.getImgUrl already turns a null address into an
        // empty string.
        if (CommonUtils.isNotEmptyList(anchorAlbumList)) {
            return anchorAlbumList.get(0).getImgUrl();
        }
        return "";
    }

    public List<FeatureTag> getFeatureTagsNumList() {
        return featureTagsNumList;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public AnchorAudioInfo getAnchorAudioInfo() {
        return anchorAudio;
    }


    /**
     * Statistics and prices for the anchor, parcelled on its own so AnchorDetail can nest it with
     * writeParcelable.
     */
    public static class AnchorDynamicInfoBean implements Parcelable {
        private long useridx;
        private long incomeSum;
        private int videoCallPrice;
        private int prvideoCallPrice;
        private int rate;
        private int like; //点赞数
        private int onlineState; //在线状态
        private int dislike; //拍砖数
        private int starLevel; //等级
        private int likeRate; //点赞率
        private int dialBackRate; //回拨率
        private String videoTalkExp;
        private String videoTalkExpColor;


        public long getUseridx() {
            return useridx;
        }

        /**
         * Takes an int and widens it into the long field.
         */
        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public long getIncomeSum() {
            return incomeSum;
        }

        public int getVideoCallPrice() {
            return videoCallPrice;
        }

        public int getPrvideoCallPrice() {
            return prvideoCallPrice;
        }

        public void setPrvideoCallPrice(int prvideoCallPrice) {
            this.prvideoCallPrice = prvideoCallPrice;
        }

        public int getRate() {
            // Caps the value at 100, so a stored 130 reads as 100; values at or below 100,
            // negatives included, pass through unchanged.
            return rate > 100 ? 100 : rate;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public int getDislike() {
            return dislike;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public int getDialBackRate() {
            // Same cap at 100 as getRate: 250 reads as 100, 40 as 40.
            return dialBackRate > 100 ? 100 : dialBackRate;
        }

        public int getLikeRate() {
            // Same cap at 100 as getRate.
            return likeRate > 100 ? 100 : likeRate;
        }

        public String getVideoTalkExp() {
            return TextUtils.isEmpty(videoTalkExp) ? "" : videoTalkExp;
        }

        public String getVideoTalkExpColor() {
            return TextUtils.isEmpty(videoTalkExpColor) ? "" : videoTalkExpColor;
        }

        public AnchorDynamicInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.useridx);
            dest.writeLong(this.incomeSum);
            dest.writeInt(this.videoCallPrice);
            dest.writeInt(this.prvideoCallPrice);
            dest.writeInt(this.rate);
            dest.writeInt(this.like);
            dest.writeInt(this.onlineState);
            dest.writeInt(this.dislike);
            dest.writeInt(this.starLevel);
            dest.writeInt(this.likeRate);
            dest.writeInt(this.dialBackRate);
            dest.writeString(this.videoTalkExp);
            dest.writeString(this.videoTalkExpColor);
        }

        /**
         * Read order must match writeToParcel: two longs, nine ints, then two strings.
         */
        protected AnchorDynamicInfoBean(Parcel in) {
            this.useridx = in.readLong();
            this.incomeSum = in.readLong();
            this.videoCallPrice = in.readInt();
            this.prvideoCallPrice = in.readInt();
            this.rate = in.readInt();
            this.like = in.readInt();
            this.onlineState = in.readInt();
            this.dislike = in.readInt();
            this.starLevel = in.readInt();
            this.likeRate = in.readInt();
            this.dialBackRate = in.readInt();
            this.videoTalkExp = in.readString();
            this.videoTalkExpColor = in.readString();
        }

        public static final Creator<AnchorDynamicInfoBean> CREATOR = new Creator<AnchorDynamicInfoBean>() {
            @Override
            public AnchorDynamicInfoBean createFromParcel(Parcel source) {
                return new AnchorDynamicInfoBean(source);
            }

            @Override
            public AnchorDynamicInfoBean[] newArray(int size) {
                return new AnchorDynamicInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here differs from the field declaration order; the Parcel constructor
        // follows this order, so both must be changed together.
        dest.writeParcelable(this.anchorInfo, flags);
        dest.writeParcelable(this.anchorDynamicInfo, flags);
        dest.writeString(this.LastLoginTime);
        dest.writeParcelable(this.anchorAudio, flags);
        dest.writeString(this.talkImgUrl);
        dest.writeInt(this.fansNum);
        dest.writeInt(this.elCount);
        // Typed lists record a length first, with a marker for a null list that reads back as
        // null; the reader rebuilds each element with its type's CREATOR.
        dest.writeTypedList(this.anchorAlbumList);
        dest.writeTypedList(this.featureTagsNumList);
        // isFollow travels as one byte, 1 or 0.
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.giftNums);
        dest.writeInt(this.catfood);
    }

    public AnchorDetail() {
    }

    protected AnchorDetail(Parcel in) {
        // A nested Parcelable needs a class loader that can find its class, so each read passes
        // the loader of the expected type.
        this.anchorInfo = in.readParcelable(AnchorMainInfo.class.getClassLoader());
        this.anchorDynamicInfo = in.readParcelable(AnchorDynamicInfoBean.class.getClassLoader());
        this.LastLoginTime = in.readString();
        this.anchorAudio = in.readParcelable(AnchorAudioInfo.class.getClassLoader());
        this.talkImgUrl = in.readString();
        this.fansNum = in.readInt();
        this.elCount = in.readInt();
        this.anchorAlbumList = in.createTypedArrayList(AnchorAlbum.CREATOR);
        this.featureTagsNumList = in.createTypedArrayList(FeatureTag.CREATOR);
        this.isFollow = in.readByte() != 0;
        this.giftNums = in.readInt();
        this.catfood = in.readInt();
    }

    public static final Creator<AnchorDetail> CREATOR = new Creator<AnchorDetail>() {
        @Override
        public AnchorDetail createFromParcel(Parcel source) {
            return new AnchorDetail(source);
        }

        @Override
        public AnchorDetail[] newArray(int size) {
            return new AnchorDetail[size];
        }
    };
}
