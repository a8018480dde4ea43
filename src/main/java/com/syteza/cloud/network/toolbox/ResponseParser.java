package com.syteza.cloud.network.toolbox;

import com.syteza.cloud.base.Cache;
import com.syteza.cloud.network.NetworkResponse;

import java.util.Map;

/**
 * Reads the charset and the cache lifetime of a reply from its headers.
 */
public class ResponseParser {
    /**
     * The charset named in Content-Type, else ISO-8859-1 as HTTP says.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    /**
     * An entry with the body, valid until now plus Cache-Control max-age (0 when absent).
     */
    public static Cache.Entry parseCacheEntry(NetworkResponse response) {
        long maxAge = 0;
        String cacheControl = response.headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAge = 0;
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.ttl = System.currentTimeMillis() + maxAge * 1000L;
        return entry;
    }
}
