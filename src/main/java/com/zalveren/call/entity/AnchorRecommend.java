/*
 * Holds a recommended anchor's id, name and avatar, filled by Gson and exposed through read-only
 * getters.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐主播信息
 */
public class AnchorRecommend {

    /**
     * Gson maps the JSON keys useridx, myName and avatar onto these differently named fields; the
     * id is an int here.
     */
    @SerializedName(value = "useridx")
    private int userIdx;

    @SerializedName(value = "myName")
    private String name;

    @SerializedName(value = "avatar")
    private String head;

    public int getUserIdx() {
        return userIdx;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }
}
