/*
 * Splits a buffer of length-prefixed strings into a list; each string is a 4-byte count followed
 * by that many text bytes.
 */
package com.zalveren.call.entity;

import com.zalveren.call.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class OfflineMsgList {

    private List<String> msgList;

    public OfflineMsgList() {
        msgList = new ArrayList<>();
    }

    public List<String> fillBuffer(byte[] body, int length) {
        // The same list object is cleared and returned on each call, so a result returned earlier
        // changes too.
        msgList.clear();
        int alreadyRead = 0;
        do {
            if (alreadyRead < 0 || alreadyRead > body.length - 4) {
                break;
            }
            int textLength = ByteUtils.readInt(body, alreadyRead);
            // Stops on a negative or overlong count, for example a count of 5 with only 3 bytes
            // left after the prefix.
            if (textLength < 0 || textLength > body.length - alreadyRead - 4) {
                break;
            }
            String item = ByteUtils.bytesToString(body, alreadyRead + 4, textLength);
            msgList.add(item);
            alreadyRead += 4 + textLength;
        } while (alreadyRead < length);
        return msgList;
    }

}
