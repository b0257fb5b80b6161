/*
 * Holds one row of the chat list: either a conversation with another user (TYPE_NORMAL) or a fixed
 * system entry identified by one of the TYPE constants. The short constructor builds system
 * entries, taking the title from string resources and the login id from User, while the full
 * constructor restores every column as stored.
 */
package com.zalveren.call.entity;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;

public class ChatListInfo {
    public static final int TYPE_NORMAL = 0;                //普通消息
    public static final int TYPE_CALL = 11;                 //我的来电
    public static final int TYPE_FOOD = 12;                 //我的币量(主播)
    public static final int TYPE_CASH = 13;                 //我的币量(用户充币)
    public static final int TYPE_RESERVATION = 14;          //约定消息
    public static final int TYPE_TASK = 15;                 //任务消息
    public static final int TYPE_EVALUATION = 16;           //评语消息

    /**
     * Boxed so it can stay null until the row is given an id.
     */
    private Long id;
    private long loginIdx;
    private int type;
    private long otherIdx;
    private String otherPhoto;
    private String title;
    private String content;
    private long unread;
    private long time;
    private int serialNumber;


    /**
     * For system entries otherIdx is set to the type itself, so a TYPE_CALL entry gets otherIdx
     * 11; time starts at 0 and unread, id and otherPhoto stay at defaults.
     */
    public ChatListInfo(int type, String content) {
        this.type = type;
        this.title = getTitleType(type);
        this.content = content;
        otherIdx = type;
        // Takes User.getIdx() at construction time; a later change there does not update this
        // entry.
        loginIdx = User.getIdx();
        this.time = 0;
    }

    /**
     * Resolves the localized title through AppHolder's string resources; TYPE_NORMAL, TYPE_TASK
     * and any unknown value fall to the default and give an empty string.
     */
    public String getTitleType(int type) {
        switch (type) {
            case TYPE_CALL:
                return AppHolder.getInstance().getString(R.string.my_telphone);
            case TYPE_FOOD:
                return AppHolder.getInstance().getString(R.string.my_coin_anchor);
            case TYPE_CASH:
                return AppHolder.getInstance().getString(R.string.my_coin_user);
            case TYPE_RESERVATION:
                return AppHolder.getInstance().getString(R.string.my_agree);
            case TYPE_EVALUATION:
                return AppHolder.getInstance().getString(R.string.title_anchor_evaluate);

            default:
                return "";
        }
    }

    /**
     * Parameter names differ from the fields: loginuserIdx goes to loginIdx, otheruserIdx to
     * otherIdx and usericon to otherPhoto; the title is taken as given, not from getTitleType.
     */
    public ChatListInfo(Long id, long loginuserIdx, int type, long otheruserIdx, String usericon, String title, String content,
                        long unread, long time, int serialNumber) {
        this.id = id;
        this.loginIdx = loginuserIdx;
        this.type = type;
        this.otherIdx = otheruserIdx;
        this.otherPhoto = usericon;
        this.title = title;
        this.content = content;
        this.unread = unread;
        this.time = time;
        this.serialNumber = serialNumber;
    }


    public ChatListInfo() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLoginIdx() {
        return loginIdx;
    }

    public void setLoginIdx(long loginIdx) {
        this.loginIdx = loginIdx;
    }

    public long getOtherIdx() {
        return otherIdx;
    }

    public void setOtherIdx(long otherIdx) {
        this.otherIdx = otherIdx;
    }

    public String getOtherPhoto() {
        return otherPhoto;
    }

    public void setOtherPhoto(String otherPhoto) {
        this.otherPhoto = otherPhoto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUnread() {
        return unread;
    }

    public void setUnread(long unread) {
        this.unread = unread;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
