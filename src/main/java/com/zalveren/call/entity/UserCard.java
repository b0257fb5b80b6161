/*
 * Holds a membership-card record: a member profile nested as MemberInfoBean plus two long totals.
 * The field names match the JSON keys that Gson reads, except vipLevel, which its annotation binds
 * to the key VipLevel. Apart from isVip, both types only store and return values.
 */
package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;

public class UserCard {

    /**
     * Null until it is set or deserialized, so callers must check it before reading nested fields.
     */
    private MemberInfoBean memberInfo;
    private long memberOwn;
    private long consumeSum;

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public long getMemberOwn() {
        return memberOwn;
    }

    public void setMemberOwn(long memberOwn) {
        this.memberOwn = memberOwn;
    }

    /**
     * consumeSum has no setter, so it stays 0 unless deserialization fills it.
     */
    public long getConsumeSum() {
        return consumeSum;
    }



    public static class MemberInfoBean {

        /**
         * useridx is an int here, while User keeps its own id as a long.
         */
        private int useridx;
        private String userid;
        private String myName;
        private String signatures;

        /**
         * onlineState is declared further down. Field order makes no difference to Gson or to this
         * getter.
         */
        public int getOnlineState() {
            return onlineState;
        }

        private int gender;
        private String avatar;
        private long curExp;
        private int grade;
        private int disturbSwitch;
        private int areaid;
        private String lastLoginTime;
        /**
         * Without this annotation, Gson would look for the key vipLevel and leave the field at 0
         * when the payload uses VipLevel.
         */
        @SerializedName("VipLevel")
        private int vipLevel;
        private int onlineState;

        public int getUseridx() {
            return useridx;
        }

        public void setUseridx(int useridx) {
            this.useridx = useridx;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getMyName() {
            return myName;
        }

        public void setMyName(String myName) {
            this.myName = myName;
        }

        public String getSignatures() {
            return signatures;
        }

        public void setSignatures(String signatures) {
            this.signatures = signatures;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getCurExp() {
            return curExp;
        }

        public void setCurExp(long curExp) {
            this.curExp = curExp;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getDisturbSwitch() {
            return disturbSwitch;
        }

        public void setDisturbSwitch(int disturbSwitch) {
            this.disturbSwitch = disturbSwitch;
        }

        public int getAreaid() {
            return areaid;
        }

        public void setAreaid(int areaid) {
            this.areaid = areaid;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        /**
         * Any nonzero level counts as VIP, so a level of 1 and a level of 5 both return true.
         */
        public boolean isVip() {
            return vipLevel != 0;
        }
    }
}
