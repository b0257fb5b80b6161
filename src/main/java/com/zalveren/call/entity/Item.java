package com.zalveren.call.entity;

/**
 * One row of a plain settings-style list: the type says what a tap opens.
 */
public class Item {

    private int type;
    private String title;

    public Item(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
