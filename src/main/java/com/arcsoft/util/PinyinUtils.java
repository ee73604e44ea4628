package com.arcsoft.util;

import android.icu.text.Transliterator;

/**
 * Pinyin forms of Chinese text, for matching names by their spelling: each Han character becomes
 * its pinyin syllable (toPinyin) or that syllable's first letter (toInitial), without tones; every
 * other character is kept as it is.
 */
public class PinyinUtils {
    private static Transliterator hanToLatin;

    private static synchronized String syllable(int codePoint) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return hanToLatin.transliterate(new String(Character.toChars(codePoint))).trim();
    }

    private static boolean isHan(int codePoint) {
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }

    /** "张三" gives "zhangsan". */
    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isHan(cp)) {
                sb.append(syllable(cp));
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** "张三" gives "zs". */
    public static String toInitial(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isHan(cp)) {
                String s = syllable(cp);
                if (!s.isEmpty()) {
                    sb.append(s.charAt(0));
                }
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
