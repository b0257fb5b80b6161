/*
 * Reads files or streams into strings and copies streams to files, returning null or false instead
 * of throwing. readText and readFileText funnel into readStreamText, and writeToPath and
 * writeToFile funnel into copyStream. Each path closes the streams it is given through
 * closeQuietly, so callers must not reuse them.
 */
package com.zalveren.call.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    public static String readText(String path) {
        File textFile = new File(path);
        return readFileText(textFile);
    }

    public static String readFileText(File file) {
        FileInputStream fileInputStream = null;
        try {
            // Missing paths and directories both give null before any stream is opened.
            if (!isExistingFile(file)) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            return readStreamText(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readStreamText(InputStream inputStream) {
        if (inputStream == null) {
            closeQuietly(inputStream);
            return null;
        }
        try {
            // Collect all bytes first so multi-byte characters are not split between reads
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] tempBuffer = new byte[1024 * 8];
            int readLength = -1;
            while ((readLength = inputStream.read(tempBuffer)) != -1) {
                byteStream.write(tempBuffer, 0, readLength);
            }
            // Decodes with the platform default charset, which is UTF-8 on Android; an empty
            // stream yields an empty string.
            return new String(byteStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure, so the caller's stream is closed either way.
            closeQuietly(inputStream);
        }
    }

    public static boolean writeToPath(InputStream inputStream, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return writeToFile(inputStream, new File(path));
    }

    public static boolean writeToFile(InputStream inputStream, File dstFile) {
        if (dstFile == null) {
            return false;
        }

        // Missing parent directories are created first; if mkdirs fails the method returns false
        // without closing the input stream.
        File dirFile = dstFile.getParentFile();
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                return false;
            }
        }

        boolean isSuccess = false;
        FileOutputStream out = null;
        try {
            try {
                out = new FileOutputStream(dstFile);
                isSuccess = copyStream(inputStream, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } finally {
            // copyStream already closes both streams; this also closes the input when opening the
            // output fails, leaving isSuccess false.
            closeQuietly(inputStream, out);
        }
        return isSuccess;
    }

    public static boolean copyStream(InputStream is, OutputStream os) {
        if (is == null || os == null) {
            return false;
        }
        try {
            byte[] tempBuf = new byte[1024 * 8];
            int readLen = -1;
            // Copies in 8 KB chunks; true means every byte up to end of stream was written, and
            // false covers null arguments or any I/O error.
            while ((readLen = is.read(tempBuf, 0, tempBuf.length)) != -1) {
                os.write(tempBuf, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(is, os);
        }
    }

    private static boolean isExistingFile(File file) {
        if (file.exists() && file.isFile()) {
            return true;
        }
        return false;
    }

    public static void closeQuietly(Closeable... closeables) {
        // Null entries are skipped and close errors are ignored, so one failing stream does not
        // stop the rest from closing.
        if (closeables == null || closeables.length == 0) {
            return;
        }
        for (Closeable stream : closeables) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
