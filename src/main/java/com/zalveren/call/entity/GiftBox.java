/*
 * Holds a received-gift summary: a total gift count, a catfood figure and rows naming each gift
 * with its icon and own count. Nothing in the class sets the fields, so getters return 0 or null
 * until they are filled.
 */
package com.zalveren.call.entity;

import java.util.List;

/**
 * The gifts an anchor received: totals and one row per gift kind.
 */
public class GiftBox {

    private int giftNums;
    private int catfood;
    private List<RankListBean> rankList;

    public int getGiftNums() {
        return giftNums;
    }

    public int getCatfood() {
        return catfood;
    }

    public List<RankListBean> getRankList() {
        return rankList;
    }

    public static class RankListBean {
        private String name;
        private String icon;
        private int giftNums;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getGiftNums() {
            return giftNums;
        }
    }
}
