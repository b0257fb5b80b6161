package com.zalveren.call.entity.event;

/**
 * Home page event: 1 refreshes the unread count, 2 carries a chat card id, 3 a reservation list.
 */
public class HomeEvent {

    private int type;
    /**
     * Untyped payload, may be null. Receivers cast it by type.
     */
    private Object data;

    public HomeEvent(int type, Object data) {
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
