/*
 * Part of the backend's stand-in (StubServer): reads a multipart/form-data request body (the app's
 * uploads, built by OkHttp's MultipartBody) into its text fields and its files by part name. The
 * boundary is taken from the body's first line, so the request's headers are not needed.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The text parts: name to value (UTF-8). */
    final Map<String, String> fields = new HashMap<>();
    /** The file parts: name to content. */
    final Map<String, byte[]> files = new HashMap<>();
    /** The file parts: name to the file name the app gave. */
    final Map<String, String> fileNames = new HashMap<>();

    Multipart(byte[] body) {
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (!text.startsWith("--") || lineEnd < 0) {
            throw new IllegalArgumentException("not a multipart body");
        }
        String delimiter = "\r\n" + text.substring(0, lineEnd);
        int start = lineEnd + 2;
        int end;
        while ((end = text.indexOf(delimiter, start)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd < 0 || headersEnd > end) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            byte[] content = new byte[end - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            if (fileName.find() && name.find()) {
                files.put(name.group(1), content);
                fileNames.put(name.group(1), fileName.group(1));
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            // Past the delimiter's line: "\r\n" before the next part, "--" after the last one.
            start = end + delimiter.length() + 2;
        }
    }
}
