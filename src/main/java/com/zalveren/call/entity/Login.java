/*
 * Gson model for a login response: a result code, the user id as a string, an area id, a token,
 * and an extra id from the "mbuidx" key. The id is a boxed Long, so it is null when the key is
 * absent, while the int fields fall back to 0.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 登录返回结果
 */
public class Login {

    private int result;

    @SerializedName("uidx")
    private String idx;

    @SerializedName("areaid")
    private int areaId;

    private String token;

    @SerializedName("mbuidx")
    private Long mbUserIdx;

    public int getResult() {
        return result;
    }

    public String getIdx() {
        return idx;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getToken() {
        return token;
    }

    public Long getMbUserIdx() {
        return mbUserIdx;
    }
}
