package com.zalveren.call.entity.event;

/**
 * Video/anchor detail event: 1 carries a PurchaseVideo, 2 an UpdateFollowEvent, 3 clears the share state.
 */
public class VideoDetailEvent {

    private int type;
    /**
     * Untyped payload, may be null. Receivers cast it by type.
     */
    private Object data;

    public VideoDetailEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
