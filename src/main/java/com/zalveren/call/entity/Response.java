package com.zalveren.call.entity;

/**
 * The envelope every API answer comes in: {"code":..,"msg":..,"data":..}. code 100 means success;
 * data is read separately by the converter.
 */
public class Response {

    private Integer code;
    private String msg;

    /**
     * True when the body carried neither a code nor a message, i.e. it was not an envelope.
     */
    public boolean isNull() {
        return code == null && msg == null;
    }

    public int getCode() {
        return code == null ? 0 : code;
    }

    public String getMsg() {
        return msg;
    }
}
