package com.zalveren.call.entity;

import java.util.List;

/**
 * One page of the evaluations users left for an anchor; count is the total over all pages.
 */
public class AnchorEvaluate {

    private int count;
    private List<UserEvaluate> list;

    public int getCount() {
        return count;
    }

    public List<UserEvaluate> getList() {
        return list;
    }

    public static class UserEvaluate {
        private long useridx;
        private String myName;
        private String avatar;
        private int isVip;
        /**
         * Call length text shown in the row.
         */
        private String time;
        /**
         * 0 = liked, otherwise not liked.
         */
        private int state;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        private String addtime;
        /**
         * Ids of the feature tags chosen with the evaluation.
         */
        private List<Integer> feList;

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

        public String getTime() {
            return time;
        }

        public int getState() {
            return state;
        }

        public String getAddtime() {
            return addtime;
        }

        public List<Integer> getFeList() {
            return feList;
        }
    }
}
