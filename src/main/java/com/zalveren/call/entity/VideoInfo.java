/*
 * Holds one page of a video listing together with paging counts and the detail of one selected
 * video. VideoDetailBean keeps its flags as ints and turns several of them into booleans by
 * comparing against 0 or 1. VideoListBean holds each list entry and is Parcelable, so a single
 * entry can be passed between Android components; it writes and reads its fields in one fixed
 * order. Both nested types compute isEncryVideo the same way, from isPay and isBought.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
    private int payNumAll;
    private int freeNum;
    private int payNum;
    private int count;
    /**
     * pageCount and pageSize are taken from the payload as they are. Nothing here checks them
     * against the list length.
     */
    private int pageCount;
    private VideoDetailBean mVideoDetail;
    /**
     * The JSON key is spelled pageSie. The annotation binds it to pageSize, and without it the
     * field would stay 0.
     */
    @SerializedName("pageSie")
    private int pageSize;
    /**
     * Null when the payload has no list. Unlike getGiftRank, getVideoList returns it as it is.
     */
    private List<VideoListBean> videoList;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public VideoDetailBean getVideoDetail() {
        return mVideoDetail;
    }

    public int getPayNumAll() {
        return payNumAll;
    }

    public void setPayNumAll(int payNumAll) {
        this.payNumAll = payNumAll;
    }

    public void setVideoDetail(VideoDetailBean videoDetail) {
        mVideoDetail = videoDetail;
    }

    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    /**
     * Detail of one video. Its result code, counters and flags all arrive as ints.
     */
    public static class VideoDetailBean {

        private int result;
        private int vid;
        private int isFollow;
        private int isPay;
        private int shareNum;
        private int watchCoin;
        private int playNum;
        private int isPraise;
        private int isBought;
        private String videoURL;
        private int onlineState;
        private List<GiftRank.RankListBean> giftRank;

        public void setResult(int result) {
            this.result = result;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public void setVideoURL(String videoURL) {
            this.videoURL = videoURL;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public void setIsBought(int isBought) {
            this.isBought = isBought;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public int getResult() {
            return result;
        }

        public int getVid() {
            return vid;
        }

        /**
         * True only for 0, so any other isFollow value counts as followed.
         */
        public boolean isNotFollowed() {
            return isFollow == 0;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsPay() {
            return isPay;
        }

        public String getVideoURL() {
            return videoURL;
        }

        /**
         * Only 1 counts as praised. Every other value reads as false.
         */
        public boolean getIsPraise() {
            return isPraise == 1;
        }

        public int getIsBought() {
            return isBought;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public void setOnlineState(int onlineState) {
            this.onlineState = onlineState;
        }

        public int getWatchCoin() {
            return watchCoin;
        }

        /**
         * True when the video is paid and not yet bought. For example, isPay 1 with isBought 0
         * gives true, while isBought 1 or isPay 0 gives false.
         */
        public boolean isEncryVideo() {
            return isPay == 1 && isBought == 0;
        }

        public void setWatchCoin(int watchCoin) {
            this.watchCoin = watchCoin;
        }

        public int getPlayNum() {
            return playNum;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        /**
         * Returns a fresh empty list when giftRank is null, without storing it. Items added to
         * that list are therefore lost, and later calls get another empty list.
         */
        public List<GiftRank.RankListBean> getGiftRank() {
            return giftRank == null ? new ArrayList<>() : giftRank;
        }
    }

    /**
     * One entry of videoList. It implements Parcelable so it can be placed in Intents or Bundles.
     */
    public static class VideoListBean implements Parcelable {
        private long uidx;
        private int videoStatus;

        public long getUidx() {
            return uidx;
        }

        /**
         * getVideoStatus and getVideostatus return the same field, and setVideostatus is the only
         * setter for it.
         */
        public int getVideoStatus() {
            return videoStatus;
        }

        public void setUidx(long uidx) {
            this.uidx = uidx;
        }

        public String getMyName() {
            return myName;
        }

        public void setMyName(String myName) {
            this.myName = myName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getVideoURL() {
            return videoURL;
        }

        public void setVideoURL(String videoURL) {
            this.videoURL = videoURL;
        }

        public String getVideoCoverURL() {
            return videoCoverURL;
        }

        public void setVideoCoverURL(String videoCoverURL) {
            this.videoCoverURL = videoCoverURL;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public void setDescriptions(String descriptions) {
            this.descriptions = descriptions;
        }

        public int getIsPay() {
            return isPay;
        }

        public boolean isPay() {
            return isPay == 1;
        }

        /**
         * Follows the same rule as VideoDetailBean.isEncryVideo: the video is paid (isPay 1) and
         * not yet bought (isBought 0).
         */
        public boolean isEncryVideo() {
            return isPay == 1 && isBought == 0;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public int getVideostatus() {
            return videoStatus;
        }

        /**
         * True only when videoStatus equals 1.
         */
        public boolean isVideostatus() {
            return getVideostatus() == 1;
        }

        public void setVideostatus(int videostatus) {
            videoStatus = videostatus;
        }

        public int getIsBought() {
            return isBought;
        }

        public boolean isBought() {
            return isBought == 1;
        }

        public void setIsBought(int isBought) {
            this.isBought = isBought;
        }

        public int getWatchCoin() {
            return watchCoin;
        }

        public void setWatchCoin(int watchCoin) {
            this.watchCoin = watchCoin;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getPlayNum() {
            return playNum;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        /**
         * These fields, together with uidx and videoStatus, are all written to the parcel and read
         * back from it.
         */
        private String myName;
        private String avatar;
        private int vid;
        private String videoURL;
        private String videoCoverURL;
        private String descriptions;
        private int isPay;
        private int isBought;
        private int watchCoin;
        private int shareNum;
        private int praiseNum;
        private int playNum;

        public VideoListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.uidx);
            dest.writeString(this.myName);
            dest.writeString(this.avatar);
            dest.writeInt(this.vid);
            dest.writeString(this.videoURL);
            dest.writeString(this.videoCoverURL);
            dest.writeString(this.descriptions);
            dest.writeInt(this.isPay);
            dest.writeInt(this.isBought);
            dest.writeInt(this.watchCoin);
            dest.writeInt(this.shareNum);
            dest.writeInt(this.praiseNum);
            dest.writeInt(this.playNum);
            dest.writeInt(this.videoStatus);
        }

        /**
         * Mirrors writeToParcel field for field. Adding a field means adding it at the same
         * position in both methods.
         */
        protected VideoListBean(Parcel in) {
            this.uidx = in.readLong();
            this.myName = in.readString();
            this.avatar = in.readString();
            this.vid = in.readInt();
            this.videoURL = in.readString();
            this.videoCoverURL = in.readString();
            this.descriptions = in.readString();
            this.isPay = in.readInt();
            this.isBought = in.readInt();
            this.watchCoin = in.readInt();
            this.shareNum = in.readInt();
            this.praiseNum = in.readInt();
            this.playNum = in.readInt();
            this.videoStatus = in.readInt();
        }

        /**
         * Android looks up this static CREATOR by name to rebuild entries from a parcel, including
         * arrays through newArray.
         */
        public static final Parcelable.Creator<VideoListBean> CREATOR = new Parcelable.Creator<VideoListBean>() {
            @Override
            public VideoListBean createFromParcel(Parcel source) {
                return new VideoListBean(source);
            }

            @Override
            public VideoListBean[] newArray(int size) {
                return new VideoListBean[size];
            }
        };
    }
}
