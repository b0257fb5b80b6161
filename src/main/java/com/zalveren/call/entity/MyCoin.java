/*
 * Holds a page of coin records: a count, a running sum and a list of ListEntity rows. Each row
 * describes one trade with its time, users, trade type and coin amount.
 */
package com.zalveren.call.entity;

import java.util.List;

public class MyCoin {
    private int count;
    private long sum;
    /**
     * Null until set; getList hands back this reference, not a copy.
     */
    private List<ListEntity> list;

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public long getSum() {
        return sum;
    }

/**
 * Declared without static, so each instance belongs to an enclosing MyCoin object.
 */
public class ListEntity {
    private String addtime;
    private long useridx;
    private String myName;
    private String avatar;
    private int paramId;
    private int tradeType;
    private int coin;
    private long toUseridx;
    /**
     * Kept as a long; isAnchor() turns it into a flag that is true for any positive value, so 0
     * and negative values both read as false.
     */
    private long isAnchor;
    /**
     * Starts at 1 and has no setter in this class, unlike most other fields here.
     */
    private int tranType = 1;
    private String trade;

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setUseridx(long useridx) {
        this.useridx = useridx;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setParamId(int paramId) {
        this.paramId = paramId;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getAddtime() {
        return addtime;
    }

    public long getUseridx() {
        return useridx;
    }

    public String getMyName() {
        return myName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getParamId() {
        return paramId;
    }

    public int getTradeType() {
        return tradeType;
    }

    public int getCoin() {
        return coin;
    }

    public long getToUseridx() {
        return toUseridx;
    }

    public void setToUseridx(long toUseridx) {
        this.toUseridx = toUseridx;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public boolean isAnchor() {
        return isAnchor > 0;
    }

    public int getTranType() {
        return tranType;
    }
}

}
