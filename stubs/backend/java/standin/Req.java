// Backend stand-in: one HTTP request to the stand-in server, with its query-string and form-body parameters merged.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request: method, decoded path and the merged query-string and form-body parameters. */
final class Req {
    final String method, path;
    final Headers headers;
    final Map<String, String> p = new LinkedHashMap<>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        headers = ex.getRequestHeaders();
        parse(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = headers.getFirst("Content-Type");
        if (body.length > 0 && (type == null || !type.contains("json"))) parse(new String(body, StandardCharsets.UTF_8));
    }

    private void parse(String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or "" when absent. */
    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    boolean has(String k) {
        return !s(k).trim().isEmpty();
    }
}
