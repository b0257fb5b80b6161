/*
 * Unchecked error carrying the non-OK result code and message from an API response envelope.
 */
package com.zalveren.call.http.converter;

public class ApiException extends RuntimeException {

    private int code;

    public ApiException(int resultCode, String message) {
        super(message);
        this.code = resultCode;
    }

    public int getCode() {
        return code;
    }
}
