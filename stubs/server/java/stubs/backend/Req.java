package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the backend stand-in, with its parameters read the way the app sends them:
 * GET query strings and form bodies "k=v&k=v&" (URL-encoded, trailing '&'), JSON bodies (the
 * online store's addStringRequest calls) and multipart bodies (dataUploadV2.do).
 */
final class Req {
    final String method;
    /** Path below the context, e.g. "api/member/login.do". */
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject json;

    Req(HttpExchange ex, String path) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if ((type != null && type.startsWith("multipart/")) || text.startsWith("--")) {
            parseMultipart(body, type);
        } else if (text.startsWith("{")) {
            json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            parseForm(text, params);
        }
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The first non-empty value among several names (the code sends some fields under two names). */
    String any(String... names) {
        for (String n : names) {
            if (!get(n).isEmpty()) return get(n);
        }
        return "";
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The language code the app sent (EN, TC or SC). */
    String lang() {
        String l = any("language", "defaultLanguage");
        return l.isEmpty() ? "EN" : l.toUpperCase();
    }

    /** Puts the pairs of a query string or form body (a=1&b=2), decoded, into params. */
    static void parseForm(String s, Map<String, String> params) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Parts as commons-httpclient's Part.sendParts writes them: "--boundary", header lines
     * (Content-Disposition: form-data; name="..."[; filename="..."], Content-Type, ...), a blank
     * line, the data, CRLF; the last boundary ends with "--". The boundary is taken from the
     * Content-Type header, or from the body's first line when the header does not carry one.
     */
    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        if (type != null && type.contains("boundary=")) {
            boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        }
        if (boundary == null || boundary.isEmpty() || boundary.contains("%")) {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (eol < 2) return;
            boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int dataEnd = next - 2; // the CRLF before the next boundary
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            String name = attr(head, "name");
            if (name != null) {
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
                if (attr(head, "filename") != null) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String marker = "; " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) return null;
        int end = head.indexOf('"', i + marker.length());
        return end < 0 ? null : head.substring(i + marker.length(), end);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
