// Stand-in for the host's com.xiaomi.youpin.youpin_constants.UrlConstants: parses and builds key?a=b urls.
package com.xiaomi.youpin.youpin_constants;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlConstants {

    /** first: the key (the last path part before '?', "" for null); second: the decoded parameters. */
    public static Pair<String, HashMap<String, String>> parseUrlAndParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return new Pair<>("", params);
        }
        int q = url.indexOf('?');
        String key = q < 0 ? url : url.substring(0, q);
        key = key.substring(key.lastIndexOf('/') + 1);
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) {
                    continue;
                }
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return new Pair<>(key, params);
    }

    public static String generateUrlParams(String key, Map<String, ?> params) {
        StringBuilder url = new StringBuilder(key);
        if (params != null) {
            char separator = '?';
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                url.append(separator).append(encode(entry.getKey())).append('=')
                        .append(encode(String.valueOf(entry.getValue())));
                separator = '&';
            }
        }
        return url.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
