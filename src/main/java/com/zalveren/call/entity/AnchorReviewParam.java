/*
 * Collects the fields of an anchor certification request through setters; only country, province
 * and city have getters, so the location is the only part that can be read back from the object.
 */
package com.zalveren.call.entity;

/**
 * The anchor certification form, sent as JSON (encrypted) to the review endpoint.
 */
public class AnchorReviewParam {

    private long useridx;
    private String myname;
    /**
     * Unset int fields stay 0 and unset strings stay null, so a form sent before a setter is
     * called carries those defaults.
     */
    private int height;
    private int weight;
    private String constellation;
    private String introduce;
    private String topic;
    private String signatures;
    private String country;
    private String province;
    private String city;
    private int state;
    /**
     * 0 video anchor, 1 voice anchor.
     */
    private int anchorType;

    public void setUseridx(long useridx) {
        this.useridx = useridx;
    }

    public void setMyname(String myname) {
        this.myname = myname;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setSignatures(String signatures) {
        this.signatures = signatures;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }
}
