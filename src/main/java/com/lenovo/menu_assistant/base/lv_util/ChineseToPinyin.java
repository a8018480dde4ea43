package com.lenovo.menu_assistant.base.lv_util;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Pinyin of Chinese characters (pinyin4j's dictionary): every reading of a character, lower case,
 * without tone ("zhong") or with the tone number ("zhong1"); null for a character that is not
 * Chinese. The dictionary is loaded on first use and can be dropped to free memory.
 */
public class ChineseToPinyin {
    private static volatile boolean sInit = false;

    public static boolean isAlreadyInitDictionary() {
        return sInit;
    }

    public static synchronized void getPinyinDictionary(Context context) {
        if (!sInit) {
            PinyinHelper.toHanyuPinyinStringArray('中');
            sInit = true;
        }
    }

    public static synchronized void clearDictionary() {
        sInit = false;
    }

    public static String[] getPinyin(String word) {
        return convert(word, HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static String[] getPinyinWithTone(String word) {
        return convert(word, HanyuPinyinToneType.WITH_TONE_NUMBER);
    }

    private static String[] convert(String word, HanyuPinyinToneType tone) {
        if (word == null || word.isEmpty()) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(tone);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            return PinyinHelper.toHanyuPinyinStringArray(word.charAt(0), format);
        } catch (Exception e) {
            return null;
        }
    }
}
