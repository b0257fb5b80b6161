/*
 * Models one message from a support bot: a text, a type code and a list of ArrayEntity parts. Each
 * part gives a text range, its own type and a LinkEntity holding a url, a user's idx, name and
 * avatar, and a question id. Both nested classes are inner, not static, so each part or link
 * instance is tied to an enclosing object.
 */
package com.zalveren.call.entity;

import java.util.List;

/**
 * 智能客服消息
 */
public class SmallServiceMessage {

    private String context;
    private int type;
    /**
     * Null until set; getArray returns this list itself, not a copy.
     */
    private List<ArrayEntity> array;

    public void setArray(List<ArrayEntity> array) {
        this.array = array;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ArrayEntity> getArray() {
        return array;
    }

    public String getContext() {
        return context;
    }

    public int getType() {
        return type;
    }


    /**
     * Creating one outside SmallServiceMessage needs an enclosing instance, as in message.new
     * ArrayEntity().
     */
    public class ArrayEntity {
        private String rangeString;
        private int type;
        private LinkEntity link;

        public void setRangeString(String rangeString) {
            this.rangeString = rangeString;
        }

        public void setLink(LinkEntity link) {
            this.link = link;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRangeString() {
            return rangeString;
        }

        public LinkEntity getLink() {
            return link;
        }

        public int getType() {
            return type;
        }


        /**
         * Tied to an enclosing ArrayEntity in the same way; questionid has a getter but no setter.
         */
        public class LinkEntity {
            private String url;
            private long useridx;
            private String username;
            private String avator;
            private int questionid;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public long getUseridx() {
                return useridx;
            }

            public void setUseridx(long useridx) {
                this.useridx = useridx;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getAvator() {
                return avator;
            }

            public void setAvator(String avator) {
                this.avator = avator;
            }

            public int getQuestionid() {
                return questionid;
            }
        }

    }
}
