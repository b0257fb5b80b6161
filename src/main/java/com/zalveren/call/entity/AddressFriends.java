/*
 * Holds one row of a contact or friend list: display names, phone number, avatar string, follow
 * and selection flags, plus an itemType that marks the row as ordinary content or as one of three
 * special entries. Four constructors fill different subsets of the fields. The name and phone
 * getters substitute placeholder strings when the stored value is null or empty, so callers can
 * bind them to text without null checks. setTop and setItemType return the instance so they can be
 * chained after construction.
 */
package com.zalveren.call.entity;

import android.text.TextUtils;

public class AddressFriends {

    private String pinyin;
    private int rownum;
    private int useridx;
    private String memo_name;
    private String telnum;
    private String nickName;
    private int sex;
    private String headphoto;
    private String apply_content;
    private int isFollow;
    private String localName;
    /**
     * Row kind, one of the four constants declared below; it stays CONTENT unless the int
     * constructor or setItemType changes it.
     */
    private int itemType = CONTENT;
    private boolean isSelected;
    private boolean isTop;
    /**
     * Starts true for every new instance; only setClick changes it.
     */
    private boolean isClick = true;

    public static final int CONTENT = 0;
    public static final int MY_TELPHONE = 1;
    public static final int MY_COIN = 2;
    public static final int MY_AGREE = 3;

    public AddressFriends(String nickName, String telnum, int headphoto) {
        this.nickName = nickName;
        this.telnum = telnum;
        this.headphoto = "res:///" + headphoto;
    }

    /**
     * The memo_name argument is stored in nickName, not in memo_name, so getNickName returns it
     * while getMemo_name still gives the single-space placeholder.
     */
    public AddressFriends(int useridx, String memo_name, String telnum, String headphoto) {
        this.nickName = memo_name;
        this.telnum = telnum;
        this.useridx = useridx;
        this.headphoto = headphoto;
    }

    /**
     * Sets itemType to CONTENT explicitly, stores the second argument in localName rather than
     * telnum, and gives headphoto a fixed remote image address; telnum stays null, so getTelnum
     * returns an empty string.
     */
    public AddressFriends(String nickName, String telnum) {
        this.itemType = CONTENT;
        this.nickName = nickName;
        this.localName = telnum;
        headphoto = "http://img.example/live/10000001/100000000000000001.jpg";
    }

    public AddressFriends(int itemType) {
        this.itemType = itemType;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public int getUseridx() {
        return useridx;
    }

    public void setUseridx(int useridx) {
        this.useridx = useridx;
    }

    public String getMemo_name() {
        // A null or empty memo name comes back as a single space, not as an empty string.
        return TextUtils.isEmpty(memo_name) ? " " : memo_name;
    }

    public void setMemo_name(String memo_name) {
        this.memo_name = memo_name;
    }

    public String getTelnum() {
        // Unlike the two name getters, a null or empty number comes back as an empty string.
        return TextUtils.isEmpty(telnum) ? "" : telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? " " : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getApply_content() {
        return apply_content;
    }

    public void setApply_content(String apply_content) {
        this.apply_content = apply_content;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this so the call can be chained, for example new
     * AddressFriends(MY_COIN).setTop(true).
     */
    public AddressFriends setTop(boolean top) {
        isTop = top;
        return this;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    @Override
    public String toString() {
        return "AddressFriends{" +
                "pinyin='" + pinyin + '\'' +
                ", rownum=" + rownum +
                ", useridx=" + useridx +
                ", memo_name='" + memo_name + '\'' +
                ", telnum='" + telnum + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", headphoto='" + headphoto + '\'' +
                ", apply_content='" + apply_content + '\'' +
                ", isFollow=" + isFollow +
                ", localName='" + localName + '\'' +
                ", itemType=" + itemType +
                ", isSelected=" + isSelected +
                ", isClick=" + isClick +
                ", isTop=" + isTop +
                '}';
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getItemType() {
        return itemType;
    }

    public AddressFriends setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }
}
