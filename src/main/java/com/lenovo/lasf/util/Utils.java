package com.lenovo.lasf.util;

import java.util.Arrays;

public class Utils {

    /** A hash of the words, the same for the same words in the same order. */
    public static int getHashCode(String[] words) {
        return Math.abs(Arrays.hashCode(words));
    }

    public static int getHashCode(String text) {
        return Math.abs(text == null ? 0 : text.hashCode());
    }
}
