/*
 * Holds a count and a list of call rows, each with a user's idx, name, avatar and an add-time
 * string. No code in the class sets the fields, so getters return 0 or null until they are filled.
 */
package com.zalveren.call.entity;

import java.util.List;

/**
 * One page of the user's video call orders (User/getVideoTalkOredr).
 */
public class MyCall {

    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long useridx;
        private String myName;
        private String avatar;
        private String addtime;

        public long getUseridx() {
            return useridx;
        }

        public String getMyName() {
            return myName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
