/*
 * Holds a server reply for a mini-program order, filled through Gson, which maps the JSON key
 * orderid to orderId.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 获取微信小程序 orderid 临时对象
 */

public class MiniprogramOrder {
    @SerializedName("orderid")
    private String orderId;
    private String code;
    private String path;
    private String userName;
    private int amount;

    /**
     * Exact, case-sensitive match on code; a null code gives false.
     */
    public boolean isOk() {
        return "ok".equals(code);
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    public int getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }
}
