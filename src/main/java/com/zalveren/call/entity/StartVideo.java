package com.zalveren.call.entity;

/**
 * Where the video detail page starts: list type, anchor, tab, position and paging of the list it
 * was opened from.
 */
public class StartVideo {

    private int type;
    private long anchorIdx;
    private int tabid;
    private int postion;
    private int page;
    private int pageCount;

    public StartVideo(int type, long anchorIdx, int tabid, int postion, int page, int pageCount) {
        this.type = type;
        this.anchorIdx = anchorIdx;
        this.tabid = tabid;
        this.postion = postion;
        this.page = page;
        this.pageCount = pageCount;
    }

    public int getType() {
        return type;
    }

    public long getAnchorIdx() {
        return anchorIdx;
    }

    public int getTabid() {
        return tabid;
    }

    public int getPostion() {
        return postion;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }
}
