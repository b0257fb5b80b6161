/*
 * Holds a total count and a list of Bean entries, each a user's id, name, avatar, consume sum,
 * online state and disturb switch. No constructors or setters exist, so only reflection, such as a
 * JSON parser, can fill the fields; otherwise they stay 0 or null.
 */
package com.zalveren.call.entity;

import java.util.List;

public class Follow {

    private int count;
    private List<Bean> list;

    public int getCount() {
        return count;
    }

    public List<Bean> getList() {
        return list;
    }

    public static class Bean {

        private long useridx;

        private String myName;
        private String avatar;
        private long consumeSum;
        private int onlineState;
        private int disturbSwitch;

        public long getUseridx() {
            return useridx;
        }

        public String getMyName() {
            return myName;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getConsumeSum() {
            return consumeSum;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public int getDisturbSwitch() {
            return disturbSwitch;
        }
    }
}
