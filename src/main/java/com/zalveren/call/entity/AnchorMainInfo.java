/*
 * Holds one anchor's profile as plain fields and lets it move between Android components as a
 * Parcelable. Getters and setters only copy values. The one piece of logic turns the integer
 * new-anchor flag into a boolean. writeToParcel writes all sixteen fields in a fixed order, and
 * the Parcel constructor (called through CREATOR) reads them back in that same order, so the two
 * must always be changed together.
 */
package com.zalveren.call.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主播个人详情页信息
 */

public class AnchorMainInfo implements Parcelable {
    private int id;                 //记录id
    private long useridx;           //主播用户id
    private String myName;          //主播昵称
    private String topic;           //发布的主题
    private String signatures;      //个性签名
    private int height;             //身高
    private int weight;             //体重
    private String constellation;   //星座
    private String telNum;          //电话
    private String introduce;       //介绍
    private String country;         //国籍
    private String province;        //所属省份
    private String city;            //所属城市
    /**
     * Kept as a String even though its codes are numbers, so comparisons must use string values
     * such as "1", not integers.
     */
    private String labelType;       //标签，1:推荐主播; 2:排行榜主播; 3:活跃主播
    /**
     * Has no getter or setter of its own; it is exposed only as a boolean through isAnchorNew(),
     * and in this class only the Parcel constructor assigns it.
     */
    private int isAnchorNew;        //0 非新主播 1，新主播
    private int anchorType;         //1:视频通话主播; 2:语音通话主播; 3:留言主播

    /**
     * True only when the flag is exactly 1; 0, any other value, or an unset field all give false.
     */
    public boolean isAnchorNew() {
        return isAnchorNew == 1;
    }

    public String getLabelType() {
        return labelType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUseridx() {
        return useridx;
    }

    public void setUseridx(long useridx) {
        this.useridx = useridx;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSignatures() {
        return signatures;
    }

    public void setSignatures(String signatures) {
        this.signatures = signatures;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Read-only here: no setter exists, so in this class only the Parcel constructor assigns
     * anchorType.
     */
    public int getAnchorType() {
        return anchorType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel; it delegates to the
     * protected constructor, which mirrors writeToParcel.
     */
    public static final Creator<AnchorMainInfo> CREATOR = new Creator<AnchorMainInfo>() {
        @Override
        public AnchorMainInfo createFromParcel(Parcel source) {
            return new AnchorMainInfo(source);
        }

        @Override
        public AnchorMainInfo[] newArray(int size) {
            return new AnchorMainInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so each write must line up with one read in the Parcel
     * constructor; adding, removing or reordering one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.useridx);
        dest.writeString(this.myName);
        dest.writeString(this.topic);
        dest.writeString(this.signatures);
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeString(this.constellation);
        dest.writeString(this.telNum);
        dest.writeString(this.introduce);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        // isAnchorNew is written before labelType, which differs from the declaration order; the
        // read side follows this order, not the declarations.
        dest.writeInt(this.isAnchorNew);
        dest.writeString(this.labelType);
        dest.writeInt(this.anchorType);
    }

    /**
     * Leaves numbers at 0 and strings at null, so isAnchorNew() is false until the flag is set.
     */
    public AnchorMainInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a string written as null comes back as
     * null.
     */
    protected AnchorMainInfo(Parcel in) {
        this.id = in.readInt();
        this.useridx = in.readLong();
        this.myName = in.readString();
        this.topic = in.readString();
        this.signatures = in.readString();
        this.height = in.readInt();
        this.weight = in.readInt();
        this.constellation = in.readString();
        this.telNum = in.readString();
        this.introduce = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.isAnchorNew = in.readInt();
        this.labelType = in.readString();
        this.anchorType = in.readInt();
    }
}
