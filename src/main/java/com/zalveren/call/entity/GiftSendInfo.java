/*
 * Bundles a receiver and a gift for sending. The constructor copies the receiver's idx, name and
 * head and the gift's id, name, icon and luck flag. videoId, giftCount and oppIdx start at 0 and
 * are the only values settable later.
 */
package com.zalveren.call.entity;

/**
 * A gift chosen in the gift panel, with its receiver, to be sent (again) from the call screen.
 */
public class GiftSendInfo {

    private int videoId;
    private long toIdx;
    private String toName;
    private String toHead;
    private int giftId;
    private int giftCount;
    private String giftName;
    private String giftIcon;
    private boolean luckGift;
    private long oppIdx;

    /**
     * Both arguments must be non-null; a null one throws NullPointerException on its first getter
     * call.
     */
    public GiftSendInfo(ToUser toUser, GiftEntity gift) {
        this.toIdx = toUser.getIdx();
        this.toName = toUser.getName();
        this.toHead = toUser.getHead();
        this.giftId = gift.getId();
        this.giftName = gift.getName();
        this.giftIcon = gift.getIcon();
        // The flag is copied as a value, so later changes to the GiftEntity do not reach this
        // object.
        this.luckGift = gift.isLuckGift();
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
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

    public int getGiftId() {
        return giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public boolean isLuckGift() {
        return luckGift;
    }

    public long getOppIdx() {
        return oppIdx;
    }

    public void setOppIdx(long oppIdx) {
        this.oppIdx = oppIdx;
    }
}
