/*
 * Holds a count and a list of entries, each carrying a user's name, avatar, state, coin and index
 * fields, and lets both pass between Android components as a Parcelable. Writing and reading are
 * mirrored: writeToParcel emits the count, then the list, whose elements write themselves field by
 * field. The Parcel constructors, reached through each CREATOR, read the same values back in the
 * same order.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoTalkBespeak implements Parcelable {

    /**
     * Stored independently of the list; nothing here derives it from the list size or keeps the
     * two equal.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first because the Parcel constructor reads an int before the list;
        // swapping these two lines on one side only would misread both.
        dest.writeInt(this.count);
        // writeList stores the size and then each element with its type, so a null list is written
        // as a size of -1.
        dest.writeList(this.list);
    }

    /**
     * Leaves count at 0 and list null until the setters are called.
     */
    public VideoTalkBespeak() {
    }

    protected VideoTalkBespeak(Parcel in) {
        this.count = in.readInt();
        // readList appends into an existing list, so a fresh ArrayList is created first; a null
        // list written by writeToParcel comes back as this empty list.
        this.list = new ArrayList<ListEntity>();
        // The ListEntity class loader lets the Parcel find the element class to rebuild each
        // Parcelable entry.
        in.readList(this.list, ListEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The framework uses this field to rebuild instances; it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<VideoTalkBespeak> CREATOR = new Parcelable.Creator<VideoTalkBespeak>() {
        @Override
        public VideoTalkBespeak createFromParcel(Parcel source) {
            return new VideoTalkBespeak(source);
        }

        @Override
        public VideoTalkBespeak[] newArray(int size) {
            return new VideoTalkBespeak[size];
        }
    };

    /**
     * One entry of the list, serialized as eleven values: three strings, seven ints and one long.
     */
    public static class ListEntity implements Parcelable {

        private String addtime;
        private int useridx;
        private String myName;
        private int consumeSum;
        private String avatar;
        private int state;
        private int disturbSwitch;
        private int coin;

        private int grade;

        private int onlineState;
        /**
         * Unlike the int user index, this is a long and is written and read as a 64-bit value.
         */
        private long anchoridx;

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public void setMyName(String myName) {
            this.myName = myName;
        }

        public void setConsumeSum(int consumeSum) {
            this.consumeSum = consumeSum;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setDisturbSwitch(int disturbSwitch) {
            this.disturbSwitch = disturbSwitch;
        }

        public long getAnchoridx() {
            return anchoridx;
        }

        public void setAnchoridx(long anchoridx) {
            this.anchoridx = anchoridx;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setOnlineState(int onlineState) {
            this.onlineState = onlineState;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getUseridx() {
            return useridx;
        }

        public String getMyName() {
            return myName;
        }

        public int getConsumeSum() {
            return consumeSum;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getState() {
            return state;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getDisturbSwitch() {
            return disturbSwitch;
        }

        public int getCoin() {
            return coin;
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
            // Order here must match the Parcel constructor below exactly, since values carry no
            // names; adding a field on one side only shifts every later read, e.g. grade would be
            // read into onlineState.
            dest.writeString(this.addtime);
            dest.writeInt(this.useridx);
            dest.writeString(this.myName);
            dest.writeInt(this.consumeSum);
            dest.writeString(this.avatar);
            dest.writeInt(this.state);
            dest.writeInt(this.disturbSwitch);
            dest.writeInt(this.coin);
            dest.writeInt(this.grade);
            dest.writeInt(this.onlineState);
            dest.writeLong(this.anchoridx);
        }

        public ListEntity() {
        }

        protected ListEntity(Parcel in) {
            this.addtime = in.readString();
            this.useridx = in.readInt();
            this.myName = in.readString();
            this.consumeSum = in.readInt();
            this.avatar = in.readString();
            this.state = in.readInt();
            this.disturbSwitch = in.readInt();
            this.coin = in.readInt();
            this.grade = in.readInt();
            this.onlineState = in.readInt();
            this.anchoridx = in.readLong();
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
