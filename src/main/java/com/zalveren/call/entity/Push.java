package com.zalveren.call.entity;

/**
 * What a push notification or a vtalk://main link opens. type 0 an anchor (idx), 1 a chat, 2 the
 * anchor named in content, 3 the reservations, 4 a web page.
 */
public class Push {

    private int type;
    private long idx;
    private Url url;
    private Chat chat;
    private Content content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getIdx() {
        return idx;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public Url getUrl() {
        return url;
    }

    public Chat getChat() {
        return chat;
    }

    /**
     * The idx carried in content, 0 when there is no content.
     */
    public long contentGetIdx() {
        return content == null ? 0 : content.idx;
    }

    public static class Url {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Chat {
        private long idx;
        private String title;
        private String head;

        public long getIdx() {
            return idx;
        }

        public String getTitle() {
            return title;
        }

        public String getHead() {
            return head;
        }
    }

    public static class Content {
        private long idx;
    }
}
