package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次打赏礼物的实体类
 */

public class GiftDonateEntity extends GiftEntity {

    /**
     * Gift quantity from "num"; addCount and mergeGift increase it when repeated sends are
     * combined.
     */
    @SerializedName("num")
    private int count;
    @SerializedName("giftName")
    private String name;

    @SerializedName("giftIcon")
    private String icon;
    //总计价格
    private long amount;
    /* 送礼方信息*/
    @SerializedName("fromidx")
    private long fromIdx;
    @SerializedName("fromNickname")
    private String fromName;
    @SerializedName("fromHeadpic")
    private String fromHeadPic;
    private int fromVipLevel;
    private int fromGradeLevel;

    /* 收礼方信息*/
    @SerializedName("toidx")
    private long toIdx;
    @SerializedName("toNickname")
    private String toName;
    @SerializedName("toHeadpic")
    private String toHeadPic;
    private int toVipLevel;
    private int toGradeLevel;
    //本地头像路径
    private String localHeadPath;
    private String toLocalHeadPath;
    //最后一次播放动画的时间
    private long lastShowTime;
    //幸运礼物的中奖结果
    private List<LuckyWin> luckyWinList;

    @SerializedName("VipLevel")
    private int vipLevel;//vip等级


    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Any non-zero level counts, negative values included.
     */
    public boolean isVip() {
        return vipLevel != 0;
    }


    @Override
    public String getName() {
        return name;
    }


    @Override
    public String getIcon() {
        return icon;
    }


    public long getAmount() {
        return amount;
    }

    public long getFromIdx() {
        return fromIdx;
    }


    public String getFromName() {
        return fromName;
    }

    public String getFromHeadPic() {
        return fromHeadPic;
    }

    public long getToIdx() {
        return toIdx;
    }

    public String getToName() {
        return toName;
    }


    public String getToHeadPic() {
        return toHeadPic;
    }


    public int getCount() {
        return count;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    /**
     * Adds to the current count; the int sum wraps on overflow, and negative input lowers the
     * count.
     */
    public void addCount(int count) {
        this.count += count;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }


    /**
     * Folds another send into this one: counts add, wins merge through addWins. Amount, names and
     * lastShowTime stay as this object's. Reading the other's win list gives it an empty list if
     * it had none.
     */
    public void mergeGift(GiftDonateEntity other) {
        addCount(other.getCount());
        addWins(other.getLuckyWinList());
    }

    /**
     * 设置中奖礼物
     *
     * @param luckyWinList
     */
    public void setLuckyWinList(List<LuckyWin> luckyWinList) {
        this.luckyWinList = luckyWinList;
    }

    /**
     * Never returns null: a missing list is replaced by a stored empty one, so callers may add to
     * the result.
     */
    public List<LuckyWin> getLuckyWinList() {
        if (luckyWinList == null) {
            luckyWinList = new ArrayList<>();
        }
        return luckyWinList;
    }

    /**
     * 添加中奖的收益
     *
     * @param list
     */
    public void addWins(List<LuckyWin> list) {
        // Null or empty input changes nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        if (luckyWinList == null) {
            luckyWinList = new ArrayList<>();
        }
        // An empty list takes all the given entries as they are, the same objects.
        if (luckyWinList.size() == 0) {
            luckyWinList.addAll(list);
        } else {
            // Otherwise each incoming win is merged into the last entry. It becomes a new entry
            // only when both counts are under 500 and their sum reaches 500. Example: 300 then 250
            // gives entries 300 and 250; 300 then 100 gives 400; 600 then 100 gives 700.
            LuckyWin last = luckyWinList.get(luckyWinList.size() - 1);
            for (LuckyWin w : list) {
                if (last.getWinCount() < 500 && w.getWinCount() < 500 && last.getWinCount() +
                        w.getWinCount() >= 500) {
                    luckyWinList.add(w);
                    last = w;
                } else {
                    // Counts are added in place, so a LuckyWin object shared with another list
                    // changes there too.
                    last.setWinCount(last.getWinCount() + w.getWinCount());
                }
            }
        }
    }

    /**
     * Equal when sender, receiver and getId() match; count, wins and names are ignored, so two
     * sends of the same gift between the same pair compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GiftDonateEntity)) {
            return false;
        }
        GiftDonateEntity toCompare = (GiftDonateEntity) obj;
        return this.fromIdx == toCompare.getFromIdx() && this.toIdx == toCompare.getToIdx()
                && this.getId() == toCompare.getId();
    }


    /**
     * Write order must match the Parcel constructor field for field, after the superclass part; a
     * field added here must be read there in the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.count);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeLong(this.amount);
        dest.writeLong(this.fromIdx);
        dest.writeString(this.fromName);
        dest.writeString(this.fromHeadPic);
        dest.writeInt(this.fromVipLevel);
        dest.writeInt(this.fromGradeLevel);
        dest.writeLong(this.toIdx);
        dest.writeString(this.toName);
        dest.writeString(this.toHeadPic);
        dest.writeInt(this.toVipLevel);
        dest.writeInt(this.toGradeLevel);
        dest.writeString(this.localHeadPath);
        dest.writeString(this.toLocalHeadPath);
        dest.writeLong(this.lastShowTime);
        dest.writeList(this.luckyWinList);
        dest.writeInt(this.vipLevel);
    }

    public static final Parcelable.Creator<GiftDonateEntity> CREATOR = new Parcelable.Creator<GiftDonateEntity>() {
        @Override
        public GiftDonateEntity createFromParcel(Parcel source) {
            return new GiftDonateEntity(source);
        }

        @Override
        public GiftDonateEntity[] newArray(int size) {
            return new GiftDonateEntity[size];
        }
    };

    /**
     * luckyWinList is always a new list here, never null.
     */
    protected GiftDonateEntity(Parcel in) {
        super(in);
        this.count = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.amount = in.readLong();
        this.fromIdx = in.readLong();
        this.fromName = in.readString();
        this.fromHeadPic = in.readString();
        this.fromVipLevel = in.readInt();
        this.fromGradeLevel = in.readInt();
        this.toIdx = in.readLong();
        this.toName = in.readString();
        this.toHeadPic = in.readString();
        this.toVipLevel = in.readInt();
        this.toGradeLevel = in.readInt();
        this.localHeadPath = in.readString();
        this.toLocalHeadPath = in.readString();
        this.lastShowTime = in.readLong();
        this.luckyWinList = new ArrayList<LuckyWin>();
        // LuckyWin's class loader lets readList recreate its entries.
        in.readList(this.luckyWinList, LuckyWin.class.getClassLoader());
        this.vipLevel = in.readInt();
    }


    /**
     * {@code GiftDonateEntity} builder static inner class.
     */
    public static final class Builder {
        /**
         * The builder covers only these fields; amount, sender and receiver levels, local paths,
         * lastShowTime and wins stay at defaults.
         */
        private int id;
        private int count;
        private String name;
        private String icon;
        private long fromIdx;
        private String fromName;
        private String fromHeadPic;
        private long toIdx;
        private String toName;
        private String toHeadPic;
        private int vipLevel;

        public Builder() {
        }

        /**
         * Sets the {@code id} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code id} to set
         * @return a reference to this Builder
         */
        public Builder id(int val) {
            id = val;
            return this;
        }

        /**
         * Sets the {@code count} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code count} to set
         * @return a reference to this Builder
         */
        public Builder count(int val) {
            count = val;
            return this;
        }

        /**
         * Sets the {@code name} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code name} to set
         * @return a reference to this Builder
         */
        public Builder name(String val) {
            name = val;
            return this;
        }

        /**
         * Sets the {@code icon} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code icon} to set
         * @return a reference to this Builder
         */
        public Builder icon(String val) {
            icon = val;
            return this;
        }

        /**
         * Sets the {@code fromIdx} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code fromIdx} to set
         * @return a reference to this Builder
         */
        public Builder fromIdx(long val) {
            fromIdx = val;
            return this;
        }

        /**
         * Sets the {@code fromName} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code fromName} to set
         * @return a reference to this Builder
         */
        public Builder fromName(String val) {
            fromName = val;
            return this;
        }

        /**
         * Sets the {@code fromHeadPic} and returns a reference to this Builder so that the methods
         * can be chained together.
         *
         * @param val the {@code fromHeadPic} to set
         * @return a reference to this Builder
         */
        public Builder fromHeadPic(String val) {
            fromHeadPic = val;
            return this;
        }

        /**
         * Sets the {@code toIdx} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code toIdx} to set
         * @return a reference to this Builder
         */
        public Builder toIdx(long val) {
            toIdx = val;
            return this;
        }

        /**
         * Sets the {@code toName} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code toName} to set
         * @return a reference to this Builder
         */
        public Builder toName(String val) {
            toName = val;
            return this;
        }

        /**
         * Sets the {@code toHeadPic} and returns a reference to this Builder so that the methods
         * can be chained together.
         *
         * @param val the {@code toHeadPic} to set
         * @return a reference to this Builder
         */
        public Builder toHeadPic(String val) {
            toHeadPic = val;
            return this;
        }

        /**
         * Sets the {@code vipLevel} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code vipLevel} to set
         * @return a reference to this Builder
         */
        public Builder vipLevel(int val) {
            vipLevel = val;
            return this;
        }

        /**
         * Returns a {@code GiftDonateEntity} built from the parameters previously set.
         *
         * @return a {@code GiftDonateEntity} built with parameters of this {@code GiftDonateEntity.Builder}
         */
        public GiftDonateEntity build() {
            return new GiftDonateEntity(this);
        }
    }

    /**
     * id is not declared in this class; it is set on the inherited field.
     */
    private GiftDonateEntity(Builder builder) {
        id = builder.id;
        count = builder.count;
        name = builder.name;
        icon = builder.icon;
        fromIdx = builder.fromIdx;
        fromName = builder.fromName;
        fromHeadPic = builder.fromHeadPic;
        toIdx = builder.toIdx;
        toName = builder.toName;
        toHeadPic = builder.toHeadPic;
        vipLevel = builder.vipLevel;
    }
}
