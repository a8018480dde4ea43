package com.lenovo.lasf.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put.
 */
public class NameValueUtil {

    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        map.put(name, value);
    }

    public Map<String, String> getNameValueMap() {
        return map;
    }
}
