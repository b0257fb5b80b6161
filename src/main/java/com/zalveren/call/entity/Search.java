/*
 * Holds the list of matching users, each with idx, name, avatar and signature text. getDataList
 * returns null while the field is unset, so callers check it before iterating.
 */
package com.zalveren.call.entity;

import java.util.List;

/**
 * Users found by name.
 */
public class Search {

    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private long useridx;
        private String myName;
        private String avatar;
        private String signatures;

        public long getUseridx() {
            return useridx;
        }

        public String getMyName() {
            return myName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSignatures() {
            return signatures;
        }
    }
}
