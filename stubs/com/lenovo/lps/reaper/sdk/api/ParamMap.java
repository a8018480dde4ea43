/*
 * Stand-in for the ParamMap of the Lenovo Reaper analytics SDK (vendor SDK, served by no registry):
 * the numbered key/value slots of one analytics event.
 */
package com.lenovo.lps.reaper.sdk.api;

import java.util.Map;
import java.util.TreeMap;

public class ParamMap {

    private final TreeMap<Integer, String[]> slots = new TreeMap<>();

    public void put(int slot, String key, String value) {
        slots.put(slot, new String[]{key, value});
    }

    public void putExtra(String key, String value) {
        put(slots.isEmpty() ? 1 : slots.lastKey() + 1, key, value);
    }

    public String getKey(int slot) {
        String[] kv = slots.get(slot);
        return kv == null ? null : kv[0];
    }

    public String getValue(int slot) {
        String[] kv = slots.get(slot);
        return kv == null ? null : kv[1];
    }

    /** One line per slot: "slot\tkey\tvalue" (tabs and newlines in values become spaces). */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String[]> e : slots.entrySet()) {
            sb.append(e.getKey()).append('\t').append(clean(e.getValue()[0])).append('\t')
                    .append(clean(e.getValue()[1])).append('\n');
        }
        return sb.toString();
    }

    public static ParamMap buildStringtoParam(String text) {
        ParamMap map = new ParamMap();
        if (text != null) {
            for (String line : text.split("\n")) {
                String[] f = line.split("\t", 3);
                if (f.length == 3) {
                    map.put(Integer.parseInt(f[0]), f[1], f[2]);
                }
            }
        }
        return map;
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace('\t', ' ').replace('\n', ' ');
    }
}
