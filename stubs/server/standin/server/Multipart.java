/*
 * Part of the backend's stand-in (StubServer): a multipart/form-data request body as the app's
 * uploads send it (OkHttp's MultipartBody.FORM): its text fields, and its files by part name in
 * the order they came. The boundary is the body's first line, so no request header is needed.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The text parts, by name. */
    final Map<String, String> fields = new LinkedHashMap<>();
    /** The file parts' contents, by part name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The file names the app gave, by part name. */
    final Map<String, String> fileNames = new LinkedHashMap<>();

    Multipart(byte[] body) {
        // One char per byte, so positions in the text are positions in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int firstLine = text.indexOf("\r\n");
        if (!text.startsWith("--") || firstLine < 0) {
            throw new IllegalArgumentException("not a multipart body");
        }
        String delimiter = "\r\n" + text.substring(0, firstLine);
        int start = firstLine + 2;
        int end;
        while ((end = text.indexOf(delimiter, start)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd < 0 || headersEnd > end) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            byte[] content = new byte[end - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), fileName.group(1));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            // Past the delimiter and the line end (or the closing "--").
            start = end + delimiter.length() + 2;
        }
    }
}
