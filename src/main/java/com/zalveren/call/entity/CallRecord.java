/*
 * Represents one call log entry, built either by decoding a fixed binary record or from stored
 * values through the long constructor. The byte path also sets loginIdx from User.getIdx(), the
 * current time and a count of 1, none of which the bytes carry. isCallFromMe compares loginIdx
 * with fromIdx to find the call's direction. id, count and chatcardtime are boxed and may be null.
 * getCount and getChatcardtime turn null into 0, while getId returns null as is.
 */
package com.zalveren.call.entity;

import com.zalveren.call.util.ByteUtils;

/**
 * CallRecord
 */
public class CallRecord {

    /**
     * Boxed so it can be null; the byte constructor leaves it null.
     */
    private Long id;

    private long fromIdx;
    private String fromName;
    private String fromHead;
    private long toIdx;
    private String toName;
    private String toHead;

    /**
     * Compared with fromIdx in isCallFromMe to tell outgoing calls from incoming ones.
     */
    private long loginIdx;

    private int state;//0关闭 1开启
    private int duration;
    private int cash;

    /**
     * Read from the bytes as an int and widened to Long, so its values stay within int range.
     */
    private Long chatcardtime;

    private String date;

    /**
     * Milliseconds; 0 means unset, which getTime replaces with the current time.
     */
    private long time;
    private Long count;
    private int isVideo;//1视频 2语音

    /**
     * Layout: fromIdx 8 bytes at 0, fromName 64 at 8, fromHead 256 at 72, toIdx 8 at 328, toName
     * 64 at 336, toHead 256 at 400, then duration at 660, cash at 664, date 24 bytes at 668,
     * chatcardtime at 692, isVideo at 696 and state at 700, so the record needs 704 bytes.
     */
    public CallRecord(byte[] bytes) {
        this.fromIdx = ByteUtils.readLong(bytes, 0);
        this.fromName = ByteUtils.bytesToString(bytes, 8, 64);
        this.fromHead = ByteUtils.bytesToString(bytes, 8 + 64, 256);
        this.toIdx = ByteUtils.readLong(bytes, 8 + 64 + 256);
        this.toName = ByteUtils.bytesToString(bytes, 8 + 64 + 256 + 8, 64);
        this.toHead = ByteUtils.bytesToString(bytes, 8 + 64 + 256 + 8 + 64, 256);
        // 4 bytes after toHead are skipped
        this.duration = ByteUtils.readInt(bytes, 8 + 64 + 256 + 8 + 64 + 256 + 4);
        this.cash = ByteUtils.readInt(bytes, 8 + 64 + 256 + 8 + 64 + 256 + 4 * 2);
        this.date=ByteUtils.bytesToString(bytes,8+64+256+8+64+256+4*3,24);
        this.chatcardtime=(long)ByteUtils.readInt(bytes,8+64+256+8+64+256+4*3+24);
        this.isVideo=ByteUtils.readInt(bytes,8+64+256+8+64+256+4*3+24+4);
        this.state=ByteUtils.readInt(bytes,8+64+256+8+64+256+4*3+24+4*2);
        // Not in the bytes: taken from User.getIdx() at decode time, so the record is tied to
        // whatever idx that call returns then.
        this.loginIdx = User.getIdx();
        this.time = System.currentTimeMillis();
        // Each decoded record starts with a count of 1.
        this.count=1L;
    }

    /**
     * Takes every stored field, including a possibly null id, count and chatcardtime; count and
     * chatcardtime come just before isVideo in the argument list.
     */
    public CallRecord(Long id, long loginIdx, long fromIdx, String fromName, String fromHead, long toIdx,
                      String toName, String toHead, int state, int duration,
                      int cash, String date, long time, Long count,Long chatcardtime, int isVideo) {
        this.id = id;
        this.loginIdx = loginIdx;
        this.fromIdx = fromIdx;
        this.fromName = fromName;
        this.fromHead = fromHead;
        this.toIdx = toIdx;
        this.toName = toName;
        this.toHead = toHead;
        this.state = state;
        this.duration = duration;
        this.cash = cash;
        this.date = date;
        this.time = time;
        this.count=count;
        this.chatcardtime=chatcardtime;
        this.isVideo = isVideo;
    }

    public CallRecord() {
    }

    /**
     * Returns the stored time, or the current time when it is 0, so an unset time reads as now and
     * changes on each call.
     */
    public long getTime() {
        return time == 0 ? System.currentTimeMillis() : time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getFromIdx() {
        return fromIdx;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromHead() {
        return fromHead;
    }

    public long getToIdx() {
        return toIdx;
    }

    public String getToName() {
        return toName;
    }

    public String getToHead() {
        return toHead;
    }

    public int getState() {
        return state;
    }

    /**
     * True only when state is 1; 0 or any other value gives false.
     */
    public boolean isState() {
        return state == 1;
    }

    public int getDuration() {
        return duration;
    }

    public int getCash() {
        return cash;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "CallRecord{" +
                "fromIdx=" + fromIdx +
                ", fromName='" + fromName + '\'' +
                ", fromHead='" + fromHead + '\'' +
                ", toIdx=" + toIdx +
                ", toName='" + toName + '\'' +
                ", toHead='" + toHead + '\'' +
                ", state=" + state +
                ", duration=" + duration +
                ", cash=" + cash +
                ", date='" + date + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setFromIdx(long fromIdx) {
        this.fromIdx = fromIdx;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setFromHead(String fromHead) {
        this.fromHead = fromHead;
    }

    public void setToIdx(long toIdx) {
        this.toIdx = toIdx;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setToHead(String toHead) {
        this.toHead = toHead;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Null gives 0, so callers never get null from this getter.
     */
    public Long getChatcardtime() {
        return chatcardtime==null?0:chatcardtime;
    }

    public void setChatcardtime(Long chatcardtime) {
        this.chatcardtime = chatcardtime;
    }

    public long getLoginIdx() {
        return loginIdx;
    }

    public void setLoginIdx(long loginIdx) {
        this.loginIdx = loginIdx;
    }

    /**
     * Null gives 0, so callers never get null from this getter.
     */
    public Long getCount() {
        return count==null?0:count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Compares fromIdx with loginIdx; a record from the no-arg constructor has both at 0 and so
     * counts as from me.
     */
    public boolean isCallFromMe(){
        return fromIdx == loginIdx;
    }
}
