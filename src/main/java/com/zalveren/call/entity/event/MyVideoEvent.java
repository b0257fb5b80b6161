package com.zalveren.call.entity.event;

/**
 * Tells the "my videos" page that its list changed (type 1: a video was published).
 */
public class MyVideoEvent {

    private int type;

    public MyVideoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
