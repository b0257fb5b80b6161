package com.zalveren.call.entity;

import com.google.gson.annotations.SerializedName;
import com.zalveren.call.util.CommonUtils;

/**
 * A message as read by Gson or made with Builder. Several fields accept alternate keys, so
 * payloads naming the parties differently still fill the same from/to fields.
 */
public class DetailMessage {

    @SerializedName("Type")
    private int type;
    /**
     * No annotation here, so the JSON keys must match the Java names exactly, such as "groupID"
     * and "timeRubs".
     */
    private long groupID;
    private String time;

    /**
     * When a payload carries more than one of these keys, Gson keeps whichever it reads last; this
     * holds for every alternate below.
     */
    @SerializedName(value = "ContentType", alternate = {"operationType"})
    private long contentType;

    /**
     * Sender id. detailIsLegal requires it to be above 0.
     */
    @SerializedName(value = "fromIdx", alternate = {"inviteId", "userIdx"})
    private long fromIdx;
    @SerializedName(value = "fromNickname", alternate = {"inviteName"})
    private String fromNickname;
    private String fromPhoto;
    /**
     * Receiver id; ChatDetailInfo copies it into both toIdx and its receiver user info.
     */
    @SerializedName(value = "toIdx", alternate = {"acceptId", "toId", "deleteId"})
    private long toIdx;
    @SerializedName(value = "toNickname", alternate = {"acceptName"})
    private String toNickname;
    private String toPhoto;

    @SerializedName("AudioLen")
    private long audioLen;
    private long timeRubs;
    private String groupName;
    //发送的消息
    @SerializedName(value = "Content", alternate = {"AudioUrl", "PicUrl"})
    private String content;
    
    /**
     * Filled only by Gson; Builder has no matching setter, so built messages keep 0.
     */
    @SerializedName("SerialNumber")
    private int serialNumber;

    /**
     * Private, so instances come only from Builder or Gson. Every builder field is copied through
     * its setter; serialNumber stays 0.
     */
    private DetailMessage(Builder builder) {
        setType(builder.type);
        setContentType(builder.contentType);
        setContent(builder.content);
        setFromIdx(builder.fromIdx);
        setFromNickname(builder.fromNickname);
        setFromPhoto(builder.fromPhoto);
        setToIdx(builder.toIdx);
        setToNickname(builder.toNickname);
        setToPhoto(builder.toPhoto);
        setGroupID(builder.groupID);
        setGroupName(builder.groupName);
        setTime(builder.time);
        setTimeRubs(builder.timeRubs);
        setAudioLen(builder.audioLen);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getContentType() {
        return contentType;
    }

    public void setContentType(long contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromIdx() {
        return fromIdx;
    }

    public void setFromIdx(long fromIdx) {
        this.fromIdx = fromIdx;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getFromPhoto() {
        return fromPhoto;
    }

    public void setFromPhoto(String fromPhoto) {
        this.fromPhoto = fromPhoto;
    }

    public long getToIdx() {
        return toIdx;
    }

    public void setToIdx(long toIdx) {
        this.toIdx = toIdx;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToPhoto() {
        return toPhoto;
    }

    public void setToPhoto(String toPhoto) {
        this.toPhoto = toPhoto;
    }

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeRubs() {
        return timeRubs;
    }

    public void setTimeRubs(long timeRubs) {
        this.timeRubs = timeRubs;
    }

    public long getAudioLen() {
        return audioLen;
    }

    public void setAudioLen(long audioLen) {
        this.audioLen = audioLen;
    }

    /**
     * True only when the sender id is above 0 and both sender photo and nickname are non-empty;
     * receiver fields and content are not checked.
     */
    public boolean detailIsLegal() {
        return fromIdx > 0 && CommonUtils.isNotEmpty(fromPhoto) &&
                CommonUtils.isNotEmpty(fromNickname);
    }

    public int getSerialNumber(){
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber){

    }

    /**
     * {@code DetailMessage} builder static inner class.
     */
    public static final class Builder {
        /**
         * Unset builder fields leave the message at 0 or null.
         */
        private int type;
        private long contentType;
        private String content;
        private long fromIdx;
        private String fromNickname;
        private String fromPhoto;
        private long toIdx;
        private String toNickname;
        private String toPhoto;
        private long groupID;
        private String groupName;
        private String time;
        private long timeRubs;
        private long audioLen;


        /**
         * Sets the {@code type} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code type} to set
         * @return a reference to this Builder
         */
        public Builder type(int val) {
            type = val;
            return this;
        }

        /**
         * Sets the {@code contentType} and returns a reference to this Builder so that the methods
         * can be chained together.
         *
         * @param val the {@code contentType} to set
         * @return a reference to this Builder
         */
        public Builder contentType(long val) {
            contentType = val;
            return this;
        }

        /**
         * Sets the {@code content} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code content} to set
         * @return a reference to this Builder
         */
        public Builder content(String val) {
            content = val;
            return this;
        }

        /**
         * Sets the {@code fromIdx} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code fromIdx} to set
         * @return a reference to this Builder
         */
        public Builder fromIdx(long val) {
            fromIdx = val;
            return this;
        }

        /**
         * Sets the {@code fromNickname} and returns a reference to this Builder so that the methods
         * can be chained together.
         *
         * @param val the {@code fromNickname} to set
         * @return a reference to this Builder
         */
        public Builder fromNickname(String val) {
            fromNickname = val;
            return this;
        }

        /**
         * Sets the {@code fromPhoto} and returns a reference to this Builder so that the methods
         * can be chained together.
         *
         * @param val the {@code fromPhoto} to set
         * @return a reference to this Builder
         */
        public Builder fromPhoto(String val) {
            fromPhoto = val;
            return this;
        }

        /**
         * Sets the {@code toIdx} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code toIdx} to set
         * @return a reference to this Builder
         */
        public Builder toIdx(long val) {
            toIdx = val;
            return this;
        }

        /**
         * Sets the {@code toNickname} and returns a reference to this Builder so that the methods
         * can be chained together.
         *
         * @param val the {@code toNickname} to set
         * @return a reference to this Builder
         */
        public Builder toNickname(String val) {
            toNickname = val;
            return this;
        }

        /**
         * Sets the {@code toPhoto} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code toPhoto} to set
         * @return a reference to this Builder
         */
        public Builder toPhoto(String val) {
            toPhoto = val;
            return this;
        }

        /**
         * Sets the {@code groupID} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code groupID} to set
         * @return a reference to this Builder
         */
        public Builder groupID(long val) {
            groupID = val;
            return this;
        }

        /**
         * Sets the {@code groupName} and returns a reference to this Builder so that the methods
         * can be chained together.
         *
         * @param val the {@code groupName} to set
         * @return a reference to this Builder
         */
        public Builder groupName(String val) {
            groupName = val;
            return this;
        }

        /**
         * Sets the {@code time} and returns a reference to this Builder so that the methods can be
         * chained together.
         *
         * @param val the {@code time} to set
         * @return a reference to this Builder
         */
        public Builder time(String val) {
            time = val;
            return this;
        }

        /**
         * Sets the {@code timeRubs} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code timeRubs} to set
         * @return a reference to this Builder
         */
        public Builder timeRubs(long val) {
            timeRubs = val;
            return this;
        }

        /**
         * Sets the {@code audioLen} and returns a reference to this Builder so that the methods can
         * be chained together.
         *
         * @param val the {@code audioLen} to set
         * @return a reference to this Builder
         */
        public Builder audioLen(long val) {
            audioLen = val;
            return this;
        }

        /**
         * Returns a {@code DetailMessage} built from the parameters previously set.
         *
         * @return a {@code DetailMessage} built with parameters of this {@code DetailMessage.Builder}
         */
        public DetailMessage build() {
            // The builder is not reset, so it can build several messages with the same values.
            return new DetailMessage(this);
        }
    }
}
