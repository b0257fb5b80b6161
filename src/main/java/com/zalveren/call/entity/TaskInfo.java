package com.zalveren.call.entity;

import java.util.List;

/**
 * The user's tasks. Each task rewards a chat card; doneNum is 0 open, 1 reward ready, 2 collected.
 */
public class TaskInfo {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String explain;
        private String showStiem;
        private String showEtiem;
        private String cardName;
        private int cardTime;
        private String color;
        private int doneNum;
        /**
         * What a tap on an open task leads to (1 a web page at resultUrl, 2-4 a home tab, ...).
         */
        private int resultType;
        private String resultUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getExplain() {
            return explain;
        }

        public String getShowStiem() {
            return showStiem;
        }

        public String getShowEtiem() {
            return showEtiem;
        }

        public String getCardName() {
            return cardName;
        }

        public int getCardTime() {
            return cardTime;
        }

        public String getColor() {
            return color;
        }

        public int getDoneNum() {
            return doneNum;
        }

        public void setDoneNum(int doneNum) {
            this.doneNum = doneNum;
        }

        public int getResultType() {
            return resultType;
        }

        public String getResultUrl() {
            return resultUrl;
        }
    }
}
