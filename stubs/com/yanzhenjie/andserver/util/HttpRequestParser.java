/*
 * Stand-in for AndServer 1.x's request parser: the query parameters of a request, as sent (the
 * handlers decode the values themselves).
 */
package com.yanzhenjie.andserver.util;

import org.apache.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestParser {
    public static Map<String, String> parse(HttpRequest request) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String uri = request.getRequestLine().getUri();
        int start = uri.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : uri.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
