package com.zalveren.call.entity;

import java.util.List;

/**
 * All gifts and the tabs they are grouped under (GiftEntity.getTabId() matches Tab.getTabId()).
 */
public class GiftData {

    private List<GiftEntity> giftList;
    private List<Tab> tabList;

    public List<GiftEntity> getGiftList() {
        return giftList;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    public static class Tab {
        private int tabId;
        private String tabName;

        public int getTabId() {
            return tabId;
        }

        public String getTabName() {
            return tabName;
        }
    }
}
