/*
 * Holds the fields of one push notification: title and text, flags for clearable, ring and
 * vibrate, a type string, a custom content string and a user idx.
 */
package com.zalveren.call.entity;

public class PushContent {
    private String title;
    private String content;
    /**
     * The accessors keep these field names, which gives getters such as isIs_ring.
     */
    private boolean is_clearable;
    private boolean is_ring;
    private boolean is_vibrate;
    private String type;
    /**
     * custom_content and userIdx have getters but no setters in this class, so code using the
     * class can only read them.
     */
    private String custom_content;
    private long userIdx;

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

    public String getCustom_content() {
        return custom_content;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_ring() {
        return is_ring;
    }

    public void setIs_ring(boolean is_ring) {
        this.is_ring = is_ring;
    }

    public boolean isIs_vibrate() {
        return is_vibrate;
    }

    public void setIs_vibrate(boolean is_vibrate) {
        this.is_vibrate = is_vibrate;
    }

    public boolean isIs_clearable() {
        return is_clearable;
    }

    public void setIs_clearable(boolean is_clearable) {
        this.is_clearable = is_clearable;
    }

    public long getUserIdx(){
        return  userIdx;
    }
}
