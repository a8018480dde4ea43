/*
 * Converts traditional Chinese text to simplified one character at a time. It uses a two-line
 * table from the app's assets, which is loaded lazily into a static map on the first conversion
 * and reused afterwards.
 */
package com.lenovo.menu_assistant.util;

import android.content.Context;

import com.lenovo.lasf.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import unnamed.AppContext;

public class ChineseFan2JianUtil {

    /**
     * Stays null until the table is first read; after that it is built once and never reloaded.
     */
    public static HashMap<Character, Character> s_fanToJianMap;

    /**
     * Synchronized so concurrent first calls load the table only once. Read errors are logged
     * rather than thrown; only a failure to close the reader propagates as IOException.
     */
    public static synchronized void loadDictionary(Context context) throws IOException {
        if (s_fanToJianMap == null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets()
                    .open("chinese_fan_jian.txt"), StandardCharsets.UTF_8));
                // first line holds traditional characters, second line the simplified ones at the same positions
                String fans = reader.readLine();
                String jian = reader.readLine();
                s_fanToJianMap = new HashMap<>();
                // Iterates over the first line's length, so the second line must be at least as
                // long, with index i pairing a traditional character with its simplified one.
                int length = fans.length();
                for (int i = 0; i < length; i++) {
                    s_fanToJianMap.put(fans.charAt(i), jian.charAt(i));
                }
            } catch (Exception e) {
                Log.e("ChineseFan2JianUtil", e.getMessage());
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }
    }

    public static String convert(Context context, String fan) throws IOException {
        loadDictionary(context);
        StringBuilder jian = new StringBuilder();
        int N = fan.length();
        for (int i = 0; i < N; i++) {
            char ch = fan.charAt(i);
            Character chX = s_fanToJianMap.get(ch);
            // Characters not in the table are copied unchanged, so "abc" returns "abc".
            if (chX == null) {
                jian.append(ch);
            } else {
                jian.append(chX.charValue());
            }
        }
        return jian.toString();
    }

    public static String convertToSimplified(String fan) throws IOException {
        return convert(AppContext.getContext(), fan);
    }
}
