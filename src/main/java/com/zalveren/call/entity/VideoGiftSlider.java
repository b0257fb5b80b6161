/*
 * Holds a list of gift entries parsed from JSON by Gson. Each entry carries the gift, its count
 * and total price, and the sender's profile. The entries are read-only except for vipLevel, whose
 * JSON key is VipLevel.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoGiftSlider {

    /**
     * Null when the JSON has no giftSlider key, so callers must check it before iterating.
     */
    private List<GiftSliderBean> giftSlider;

    public List<GiftSliderBean> getGiftSlider() {
        return giftSlider;
    }

    public void setGiftSlider(List<GiftSliderBean> giftSlider) {
        this.giftSlider = giftSlider;
    }


    public static class GiftSliderBean {

        private int giftid;
        private String icon;
        private String name;
        private int rowNo;
        private int useridx;
        private int giftNums;
        private int totalPrice;
        private int grade;
        private String myname;
        private String avatar;
        /**
         * Maps the capitalized JSON key VipLevel onto this lowercase field. Without it, the field
         * would stay 0.
         */
        @SerializedName("VipLevel")
        private int vipLevel;

        public int getGiftid() {
            return giftid;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getRowNo() {
            return rowNo;
        }

        public int getUseridx() {
            return useridx;
        }

        public int getGiftNums() {
            return giftNums;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public int getGrade() {
            return grade;
        }

        public String getMyname() {
            return myname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }
    }
}
