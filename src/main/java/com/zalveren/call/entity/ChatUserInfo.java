package com.zalveren.call.entity;

/**
 * A chat partner's name and photo, stored in CHAT_USER_INFO keyed by the user's idx (greenDAO
 * entity, see db/ChatUserInfoDao).
 */
public class ChatUserInfo {

    private long idx;
    private String nickname;
    private String photo;

    public ChatUserInfo(long idx, String nickname, String photo) {
        this.idx = idx;
        this.nickname = nickname;
        this.photo = photo;
    }

    public ChatUserInfo() {
    }

    public long getIdx() {
        return idx;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
