/*
 * Part of the backend's stand-in (StubServer): an upload's multipart/form-data body (as OkHttp's
 * MultipartBody writes it) read into its plain fields and its files; the boundary is the body's
 * first line. An uploaded file is kept in memory and served at /files/<name> (keep), for any area
 * that takes uploads.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    /** One file part: its form name, its file name and its bytes. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] content;

        Part(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }

        /**
         * Keeps the file on the server under a new name (prefix, a random part, the file's own
         * extension) and returns the URL that serves it.
         */
        String keep(StubServer server, String prefix) {
            int dot = fileName.lastIndexOf('.');
            String name = (prefix + "-" + server.randomHex(6) + (dot < 0 ? "" : fileName.substring(dot))).toLowerCase();
            byte[] bytes = content;
            server.on("/files/" + name, (query, body) -> bytes);
            return "https://catchatapi." + StubServer.str(server.data, "apiName") + "/files/" + name;
        }
    }

    private static final Pattern PARAM = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"");

    /** The plain fields by name. */
    final Map<String, String> fields = new HashMap<>();
    /** The file parts, in the body's order. */
    final List<Part> files = new ArrayList<>();

    Multipart(byte[] body) {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd <= 0) {
            return;
        }
        byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = lineEnd + 2;
        while (start < body.length) {
            int headersEnd = indexOf(body, blankLine, start);
            int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (end < 0) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            Matcher matcher = PARAM.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            while (matcher.find()) {
                params.put(matcher.group(1), matcher.group(2));
            }
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (params.containsKey("filename")) {
                files.add(new Part(params.get("name"), params.get("filename"), content));
            } else {
                fields.put(params.get("name"), new String(content, StandardCharsets.UTF_8));
            }
            // After the delimiter: "--" closes the body, CRLF starts the next part.
            start = end + delimiter.length + 2;
            if (body[end + delimiter.length] == '-') {
                return;
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
