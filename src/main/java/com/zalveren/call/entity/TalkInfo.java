/*
 * Carries a count, a usable number, an anchor-new flag, an anchor type, an image url and a list of
 * ListBean cards, and passes them between Android components as a Parcelable. TalkInfo and each
 * ListBean write their fields in one fixed order and read them back in that same order, so adding
 * or moving a field means changing writeToParcel and the Parcel constructor together. The list is
 * written with writeTypedList and rebuilt with ListBean.CREATOR. ListBean also holds an isClicked
 * flag alongside its data fields.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TalkInfo implements Parcelable {


    private int count;
    private int usableNum;
    /**
     * Stored as an int; isAnchorNew() is true only for exactly 1, so values such as 2 or -1 read
     * as false.
     */
    private int isAnchorNew;
    private int anchorType;
    private String talkImgUrl;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAnchorNew() {
        return isAnchorNew == 1;
    }

    public void setIsAnchorNew(int isAnchorNew) {
        this.isAnchorNew = isAnchorNew;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public String getTalkImaUrl() {
        return talkImgUrl;
    }

    public int getUsableNum() {
        return usableNum;
    }

    public void setUsableNum(int usableNum) {
        this.usableNum = usableNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order count, list, usableNum, isAnchorNew, anchorType, talkImgUrl.
        // TalkInfo(Parcel) must read in exactly this order, because a Parcel carries no field
        // names.
        dest.writeInt(this.count);
        // writeTypedList writes each ListBean through its own writeToParcel; a null list is
        // written as length -1 and comes back as null.
        dest.writeTypedList(this.list);
        dest.writeInt(this.usableNum);
        dest.writeInt(this.isAnchorNew);
        dest.writeInt(this.anchorType);
        dest.writeString(this.talkImgUrl);
    }

    /**
     * Leaves every field at its default, with list null.
     */
    public TalkInfo() {
    }

    protected TalkInfo(Parcel in) {
        this.count = in.readInt();
        // Uses ListBean.CREATOR, so ListBean must keep its own read and write orders in step.
        this.list = in.createTypedArrayList(ListBean.CREATOR);
        this.usableNum = in.readInt();
        this.isAnchorNew = in.readInt();
        this.anchorType = in.readInt();
        this.talkImgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel readers rebuild a TalkInfo through the protected constructor.
     */
    public static final Parcelable.Creator<TalkInfo> CREATOR = new Parcelable.Creator<TalkInfo>() {
        @Override
        public TalkInfo createFromParcel(Parcel source) {
            return new TalkInfo(source);
        }

        @Override
        public TalkInfo[] newArray(int size) {
            return new TalkInfo[size];
        }
    };

    /**
     * Static nested, so it needs no TalkInfo instance; its only constructor reads from a Parcel.
     */
    public static class ListBean implements Parcelable {

        private int useridx;
        private String getTime;
        private String overdueTime;
        private String id;
        private int cardType;
        private String cardName;
        private int cardTime;
        private String color;
        private String explain;
        private int discount;
        private String addtime;
        /**
         * transient keeps this flag out of Java serialization and, by default, out of Gson.
         * writeToParcel still writes it as one byte, so it survives a Parcel round trip but not
         * JSON.
         */
        private transient boolean isClicked;

        public int getUseridx() {
            return useridx;
        }

        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public String getGetTime() {
            return getTime;
        }

        public void setGetTime(String getTime) {
            this.getTime = getTime;
        }

        public String getOverdueTime() {
            return overdueTime;
        }

        public void setOverdueTime(String overdueTime) {
            this.overdueTime = overdueTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public int getCardTime() {
            return cardTime;
        }

        public void setCardTime(int cardTime) {
            this.cardTime = cardTime;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public boolean isClicked() {
            return isClicked;
        }

        public void setClicked(boolean clicked) {
            isClicked = clicked;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Twelve values go out in a fixed order that ListBean(Parcel) reads back one to one; a
            // mismatch anywhere shifts every later field.
            dest.writeInt(this.useridx);
            dest.writeString(this.getTime);
            dest.writeString(this.overdueTime);
            dest.writeString(this.id);
            dest.writeInt(this.cardType);
            dest.writeString(this.cardName);
            dest.writeInt(this.cardTime);
            dest.writeString(this.color);
            dest.writeString(this.explain);
            dest.writeInt(this.discount);
            dest.writeString(this.addtime);
            // Booleans go out as a byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte(this.isClicked ? (byte) 1 : (byte) 0);
        }

        protected ListBean(Parcel in) {
            this.useridx = in.readInt();
            this.getTime = in.readString();
            this.overdueTime = in.readString();
            this.id = in.readString();
            this.cardType = in.readInt();
            this.cardName = in.readString();
            this.cardTime = in.readInt();
            this.color = in.readString();
            this.explain = in.readString();
            this.discount = in.readInt();
            this.addtime = in.readString();
            this.isClicked = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
