package com.zalveren.call.entity.event;

/**
 * Chat page event: type 1 carries a new ChatDetailInfo.
 */
public class ChatDetailEvent {

    private int type;
    /**
     * Untyped payload, may be null. Receivers cast it by type.
     */
    private Object data;

    public ChatDetailEvent(int type, Object data) {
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
