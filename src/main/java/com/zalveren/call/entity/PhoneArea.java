/*
 * Represents one phone area, a name and a dialing number, as an entry for the indexlib pinyin
 * index list. Entries marked as top report that they need no pinyin, and any entry can carry its
 * own section tag.
 */
package com.zalveren.call.entity;

import android.text.TextUtils;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class PhoneArea extends BaseIndexPinyinBean {
    private String areaName;
    private String areaNumber;
    private String pinyin;
    private String suspensionTag;
    private boolean isTop;

    @Override
    public String getTarget() {
        // Either branch yields areaName, so the index target is always the area name.
        if (TextUtils.isEmpty(areaName)) {
            return getAreaName();
        }
        return areaName;
    }

    public PhoneArea(String areaName, String areaNumber) {
        this.areaName = areaName;
        this.areaNumber = areaNumber;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(String areaNumber) {
        this.areaNumber = areaNumber;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this so the flag can be set while the entry is being built.
     */
    public PhoneArea setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSuspensionTag(String suspensionTag) {
        this.suspensionTag = suspensionTag;
    }

    @Override
    public String getSuspensionTag() {
        // A null or empty custom tag falls back to the tag the base class derives.
        if (TextUtils.isEmpty(suspensionTag)) {
            return super.getSuspensionTag();
        } else {
            return suspensionTag;
        }
    }
}
