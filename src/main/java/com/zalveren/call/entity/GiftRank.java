/*
 * Gson model for a gift leaderboard response. It is a list of rows, each giving a user's rank
 * number, id, name, avatar, grade, gift count, total gift price and VIP level. Nothing here sorts
 * or checks the rows, so they keep the order the JSON gives.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 礼物排行榜
 */
public class GiftRank {

    /**
     * Stays null when the JSON has no "rankList" key, so callers must check for null before
     * iterating.
     */
    private List<RankListBean> rankList;

    public List<RankListBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<RankListBean> rankList) {
        this.rankList = rankList;
    }

    /**
     * One leaderboard row. Gson maps the JSON keys onto fields of the same name, except for the
     * VIP level.
     */
    public static class RankListBean {

        private int rowNo;
        private int useridx;
        private int giftNums;
        private int grade;
        private String myname;
        private String avatar;
        private int totalPrice;
        /**
         * The JSON key starts with a capital letter ("VipLevel"), so without this annotation Gson
         * would leave the field at 0.
         */
        @SerializedName("VipLevel")
        private int vipLevel;

        public int getRowNo() {
            return rowNo;
        }

        public void setRowNo(int rowNo) {
            this.rowNo = rowNo;
        }

        public int getUseridx() {
            return useridx;
        }

        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public int getGiftNums() {
            return giftNums;
        }

        public void setGiftNums(int giftNums) {
            this.giftNums = giftNums;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getMyname() {
            return myname;
        }

        public void setMyname(String myname) {
            this.myname = myname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(int totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        /**
         * Any non-zero level counts as VIP. A missing key leaves the level at 0, which reads as
         * not VIP.
         */
        public boolean isVip() {
            return vipLevel != 0;
        }
    }
}
