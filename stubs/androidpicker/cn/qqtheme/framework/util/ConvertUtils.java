/*
 * Stand-in for AndroidPicker's ConvertUtils (cn.qqtheme.framework.util), written from this app's
 * callers: reads a stream to text.
 */
package cn.qqtheme.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConvertUtils {

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    public static String toString(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
