/*
 * Holds one chat message as stored for a login user: sender and receiver ids, content type, text
 * or media URL, timestamps, read flag and audio length. It is filled three ways: by Gson through
 * the SerializedName keys, by the full-column constructor, or by copying a DetailMessage, which is
 * the only path that also builds the two ChatUserInfo objects and the serial number.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

public class ChatDetailInfo {

    /**
     * Boxed so it can be null before the row is given an id.
     */
    private Long id;
    private long loginIdx;
    @SerializedName("ContentType")
    private long contentType;
    /**
     * Gson fills this one field from "Content", or from "AudioUrl" or "PicUrl" when those keys
     * appear instead, so it holds text or a media URL depending on contentType.
     */
    @SerializedName(value = "Content", alternate = {"AudioUrl", "PicUrl"})
    private String content;
    private long fromIdx;
    private long toIdx;
    private long timeRubs;
    private long tabTime;
    private long read;
    private String time;
    @SerializedName("AudioLen")
    private long audioLen;
    /**
     * Set only by the DetailMessage constructor or the setters; the other constructors leave both
     * null.
     */
    private ChatUserInfo fromUserInfo;
    private ChatUserInfo toUserInfo;
    private int serialNumber;


    /**
     * Fills every stored column but leaves time, both user infos and serialNumber at their
     * defaults (null or 0).
     */
    public ChatDetailInfo(Long id, long loginIdx, long contentType, String content, long fromIdx,
                          long toIdx,
                          long timeRubs, long tabTime, long read, long audioLen) {
        this.id = id;
        this.loginIdx = loginIdx;
        this.contentType = contentType;
        this.content = content;
        this.fromIdx = fromIdx;
        this.toIdx = toIdx;
        this.timeRubs = timeRubs;
        this.tabTime = tabTime;
        this.read = read;
        this.audioLen = audioLen;
    }

    public ChatDetailInfo() {
    }

    /**
     * Copies the message fields from detailMessage, which must not be null; id, loginIdx, tabTime,
     * read and time keep their defaults.
     */
    public ChatDetailInfo(DetailMessage detailMessage) {
        this.contentType = detailMessage.getContentType();
        this.content = detailMessage.getContent();
        this.fromIdx = detailMessage.getFromIdx();
        this.toIdx = detailMessage.getToIdx();
        this.timeRubs = detailMessage.getTimeRubs();
        this.audioLen = detailMessage.getAudioLen();
        this.serialNumber = detailMessage.getSerialNumber();
        // Each side's ChatUserInfo is built from that side's idx, nickname and photo taken from
        // the same message.
        ChatUserInfo formUser = new ChatUserInfo(detailMessage.getFromIdx(), detailMessage
                .getFromNickname(), detailMessage.getFromPhoto());
        ChatUserInfo toUser = new ChatUserInfo(detailMessage.getToIdx(), detailMessage
                .getToNickname(), detailMessage.getToPhoto());
        this.fromUserInfo = formUser;
        this.toUserInfo = toUser;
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

    public long getContentType() {
        return contentType;
    }

    public void setContentType(long contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromIdx() {
        return fromIdx;
    }

    public void setFromIdx(long fromIdx) {
        this.fromIdx = fromIdx;
    }

    public long getToIdx() {
        return toIdx;
    }

    public void setToIdx(long toIdx) {
        this.toIdx = toIdx;
    }

    public long getTimeRubs() {
        return timeRubs;
    }

    public void setTimeRubs(long timeRubs) {
        this.timeRubs = timeRubs;
    }

    public long getTabTime() {
        return tabTime;
    }

    public void setTabTime(long tabTime) {
        this.tabTime = tabTime;
    }

    public long getRead() {
        return read;
    }

    public void setRead(long read) {
        this.read = read;
    }

    public long getAudioLen() {
        return audioLen;
    }

    public void setAudioLen(long audioLen) {
        this.audioLen = audioLen;
    }

    public ChatUserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(ChatUserInfo fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    public ChatUserInfo getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(ChatUserInfo toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
