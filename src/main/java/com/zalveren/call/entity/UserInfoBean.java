/*
 * Describes one row of a multi-type list. The adapter library reads getItemType to choose a row
 * layout, and the constants below are the available types. The tag-based constructors fix their
 * own type: IMPRESSION for the title-and-tags form and EVALUATION_CONTENT for the form with head
 * image and VIP flag.
 */
package com.zalveren.call.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class UserInfoBean implements MultiItemEntity {
    /**
     * Each row type needs its own value, because the adapter tells layouts apart by this number
     * alone.
     */
    public static final int TITLE = 1;
    public static final int IMPRESSION = 2;
    public static final int INFO = 3;
    public static final int EVALUATION_TITLE = 4;
    public static final int EVALUATION_CONTENT = 5;
    public static final int EMPTY = 6;
    public static final int RATE = 7;

    private String title;
    private int itemType;
    private boolean isVip;
    private String headUrl;
    private String[] content;
    private List<FeatureTag> tags;

    public UserInfoBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String... content) {
        this.content = content;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String[] getContent() {
        // Replaces a null array with an empty one on first read, so callers can loop without a
        // null check.
        if (content == null) content = new String[0];
        return content;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public List<FeatureTag> getTags() {
        return tags;
    }

    public void setTags(List<FeatureTag> tags) {
        this.tags = tags;
    }

    /**
     * content is varargs, so passing only a type and a title stores a zero-length array rather
     * than null.
     */
    public UserInfoBean(int itemType, String title, String... content) {
        setItemType(itemType);
        setTitle(title);
        setContent(content);
    }

    public UserInfoBean(String title, List<FeatureTag> tags) {
        setItemType(IMPRESSION);
        setTitle(title);
        setTags(tags);
    }

    public UserInfoBean(String headUrl, String title, List<FeatureTag> tags, boolean isVip) {
        setItemType(EVALUATION_CONTENT);
        setHeadUrl(headUrl);
        setTitle(title);
        setTags(tags);
        setVip(isVip);
    }

}
