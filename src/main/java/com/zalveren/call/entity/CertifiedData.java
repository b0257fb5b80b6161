/*
 * Holds one certification entry: a title given as an int resource id plus optional content and
 * topic strings, with isLegal deciding whether the entry carries any text.
 */
package com.zalveren.call.entity;

import com.zalveren.call.util.CommonUtils;

public class CertifiedData {

    private int titleRes;
    private String content;
    private String topic;


    private CertifiedData() {
    }

    public CertifiedData(int titleRes) {
        this.titleRes = titleRes;
    }

    public CertifiedData(int titleRes, String content) {
        this.titleRes = titleRes;
        this.content = content;
    }

    public CertifiedData(int titleRes, String content, String topic) {
        this.titleRes = titleRes;
        this.content = content;
        this.topic = topic;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * True when content or topic is not blank by CommonUtils.isBlank; the title never counts, so
     * an entry built with only titleRes is not legal.
     */
    public boolean isLegal() {
        return !CommonUtils.isBlank(content) || !CommonUtils.isBlank(topic);
    }
}
