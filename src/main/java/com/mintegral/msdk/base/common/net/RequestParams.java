/*
 * Collects key/value params in insertion order and renders them as a URL query. Each key and value
 * is URL-encoded as UTF-8, and pairs are joined by "&".
 */
package com.mintegral.msdk.base.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's params, sent URL-encoded as the query. A null value is not sent.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Adding a key twice keeps its first position in the query but takes the later value.
     */
    public void add(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public String toQuery() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // For user_id="a b" and category="x&y", this yields "user_id=a+b&category=x%26y".
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
