/*
 * The replacement of the app's backend server (stubs/server), which can't be had: one request as the
 * app sends it. Params come as a form (application/x-www-form-urlencoded), in the query string, or as
 * a multipart body whose Content-Type header may lack the boundary, so the boundary is read from the
 * body's first line.
 */
package com.fenravan.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {

    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    /** The authorization header: a user's token, the app's default key, or "". */
    public final String key;
    /** Where the app reached this server, e.g. http://127.0.0.1:8080/, for the URLs of media. */
    public final String base;

    Call(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("authorization");
        key = auth == null ? "" : auth.trim();
        String host = exchange.getRequestHeaders().getFirst("host");
        base = "http://" + (host != null ? host
                : exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort()) + "/";
        readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 2 && body[0] == '-' && body[1] == '-') {
            readMultipart(body);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param, "" when it was not sent. */
    public String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void readMultipart(byte[] body) {
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd < 0) {
            return;
        }
        byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = lineEnd + 2;
        while (true) {
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                return;
            }
            readPart(body, start, end);
            start = end + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headersEnd < 0 || headersEnd > end) {
            return;
        }
        String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
        String name = attribute(headers, "name");
        String filename = attribute(headers, "filename");
        if (name == null) {
            return;
        }
        int from = headersEnd + 4;
        if (filename == null) {
            params.put(name, new String(body, from, end - from, StandardCharsets.UTF_8));
        } else {
            Upload upload = new Upload();
            upload.filename = filename;
            upload.bytes = java.util.Arrays.copyOfRange(body, from, end);
            files.put(name, upload);
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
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
