/*
 * Stand-in for the IndexBar library's BaseIndexPinyinBean (com.mcxtzhang.indexlib), written from
 * this app's callers: a list row that IndexBar sorts and groups under an index tag. No pinyin is
 * computed: the tag is the first letter of getTarget() (A-Z, else "#"), or what a subclass
 * returns from getSuspensionTag().
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {

    private String baseIndexTag;

    /**
     * The text the row is sorted and tagged by.
     */
    public abstract String getTarget();

    /**
     * false keeps the row out of IndexBar's sorting and tagging (it stays in front, with the tag
     * it supplies itself).
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * The section title the row is grouped under.
     */
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
