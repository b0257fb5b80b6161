/*
 * Holds one block list: a count and a list of Bean entries, each with user id, name, avatar and
 * add time. Bean equality and hash depend only on useridx. Two entries for the same user with
 * different names or times therefore count as equal in sets, maps and List.remove.
 */
package com.zalveren.call.entity;

import java.util.List;

/**
 * 黑名单列表
 */
public class BlackList {

    /**
     * Kept apart from list; nothing here derives it from the list's size.
     */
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
        private String addtime;

        public long getUseridx() {
            return useridx;
        }

        public void setUseridx(long useridx) {
            this.useridx = useridx;
        }

        public String getMyName() {
            return myName;
        }

        public void setMyName(String myName) {
            this.myName = myName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass check means a subclass instance never equals a Bean, even with the same
            // id.
            if (o == null || getClass() != o.getClass()) return false;

            Bean bean = (Bean) o;

            return useridx == bean.useridx;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by XOR of its high and low halves, the same result
            // as Long.hashCode; e.g. useridx 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003,
            // which casts to int 3.
            return (int) (useridx ^ (useridx >>> 32));
        }
    }
}
