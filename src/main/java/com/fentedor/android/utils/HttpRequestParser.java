/*
 * Splits a URL's query string into a map from each decoded key to all of its decoded values, in
 * order of appearance. parse builds a fresh instance on each call and fills its map.
 * getParameterMap hands out that same map, and the static getParameter reads the first value from
 * any such map.
 */
package com.fentedor.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析 url 的查询参数，例如 "a://b/c?x=1&y=2&x=3" -> {x:[1,3], y:[2]}（UTF-8 解码，忽略 # 之后的部分）
 */
public class HttpRequestParser {

    /**
     * Each key maps to an array that grows by one on every repeat, so the values keep their order
     * in the query.
     */
    private final HashMap<String, String[]> mParameterMap = new HashMap<String, String[]>();

    private HttpRequestParser() {
    }

    public static HttpRequestParser parse(String url) {
        HttpRequestParser parser = new HttpRequestParser();
        if (url == null) {
            return parser;
        }
        // The fragment is cut off first, so a '?' inside it is never read as the start of the
        // query.
        int hash = url.indexOf('#');
        if (hash >= 0) {
            url = url.substring(0, hash);
        }
        int question = url.indexOf('?');
        if (question < 0) {
            return parser;
        }
        for (String pair : url.substring(question + 1).split("&")) {
            // Empty pieces left by '&&' or a trailing '&' are skipped.
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            // A piece with no '=' gets an empty value, so '?flag' yields flag -> [""].
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            String[] old = parser.mParameterMap.get(key);
            String[] values;
            if (old == null) {
                values = new String[]{value};
            } else {
                values = new String[old.length + 1];
                System.arraycopy(old, 0, values, 0, old.length);
                values[old.length] = value;
            }
            parser.mParameterMap.put(key, values);
        }
        return parser;
    }

    /**
     * 参数表（实际类型为 HashMap）
     */
    public Map<String, String[]> getParameterMap() {
        return mParameterMap;
    }

    /**
     * 参数的第一个值，没有时返回 null
     */
    public static String getParameter(Map<String, String[]> parameterMap, String key) {
        if (parameterMap == null) {
            return null;
        }
        String[] values = parameterMap.get(key);
        return values == null || values.length == 0 ? null : values[0];
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed escapes, such as a lone '%', make URLDecoder throw
            // IllegalArgumentException; the raw text is kept instead.
            return s;
        }
    }
}
