/*
 * Holds a list of fan rows, each with idx, name, avatar, VIP flag, grade and spending total. No
 * setter or constructor fills the fields, so they are set from outside the class, and getList
 * returns null until then.
 */
package com.zalveren.call.entity;

import java.util.List;

/**
 * An anchor's fans, ranked by what they spent on the anchor.
 */
public class Fans {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long useridx;
        private String myName;
        private String avatar;
        private int isVip;
        private int grade;
        private int consumeSum;

        public long getUseridx() {
            return useridx;
        }

        public String getMyName() {
            return myName;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Only the value 1 counts as VIP.
         */
        public boolean isVip() {
            return isVip == 1;
        }

        public int getGrade() {
            return grade;
        }

        public int getConsumeSum() {
            return consumeSum;
        }
    }
}
