package com.zalveren.call.util;

import java.nio.charset.Charset;

/**
 * Reads the socket protocol's binary fields: little-endian ints and longs, and fixed-size
 * NUL-terminated UTF-8 strings.
 */
public class ByteUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The whole array as a C string: the text ends at the first 0 byte.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return bytesToString(bytes, 0, bytes.length);
    }

    /**
     * A C string stored in the len bytes at off; the text ends at the first 0 byte or at the end
     * of the field (or of the array).
     */
    public static String bytesToString(byte[] bytes, int off, int len) {
        if (bytes == null || off >= bytes.length) {
            return "";
        }
        int end = Math.min(bytes.length, off + len);
        int stop = off;
        while (stop < end && bytes[stop] != 0) {
            stop++;
        }
        return new String(bytes, off, stop - off, UTF_8);
    }

    public static int readInt(byte[] bytes, int off) {
        return (bytes[off] & 0xff)
                | (bytes[off + 1] & 0xff) << 8
                | (bytes[off + 2] & 0xff) << 16
                | (bytes[off + 3] & 0xff) << 24;
    }

    public static long readLong(byte[] bytes, int off) {
        return (readInt(bytes, off) & 0xffffffffL) | ((long) readInt(bytes, off + 4)) << 32;
    }

    /**
     * Copies len bytes; false (and nothing copied) when either range lies outside its array.
     */
    public static boolean copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        if (src == null || dst == null || srcPos < 0 || dstPos < 0 || len < 0
                || srcPos + len > src.length || dstPos + len > dst.length) {
            return false;
        }
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return true;
    }
}
