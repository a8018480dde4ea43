package com.lenovo.lasf.util;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Brings a grammar given as string lists into the String[] extras that LsrGrammar reads:
 * encodeMain the "&lt;main&gt;" lines, encodeLexicons the lexicons they name.
 */
public class GrammarUtil {

    public static void encodeMain(Intent intent) {
        toArray(intent, "<main>");
    }

    public static void encodeLexicons(Intent intent) {
        String[] main = intent.getStringArrayExtra("<main>");
        if (main == null) {
            return;
        }
        for (String line : main) {
            int start = line.indexOf('<');
            while (start >= 0) {
                int end = line.indexOf('>', start);
                if (end < 0) {
                    break;
                }
                toArray(intent, line.substring(start, end + 1));
                start = line.indexOf('<', end);
            }
        }
    }

    private static void toArray(Intent intent, String key) {
        if (intent.getStringArrayExtra(key) == null) {
            ArrayList<String> list = intent.getStringArrayListExtra(key);
            if (list != null) {
                intent.putExtra(key, list.toArray(new String[0]));
            }
        }
    }
}
