/*
 * Configures generation for Arabic script text by overriding GeneratorOptions with a language
 * code, a dictionary name id, the ISO-8859-6 charset, a minimum length of 4 and several letter
 * strings. Three sources of the letter set agree with each other: alphabet, letterFrequency (the
 * same 32 code points in a different order) and isLetter, which accepts exactly those 32
 * characters. getLowerAlphabet and getFrequencyOrder each wrap one of the static char arrays in a
 * new String.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.CharClasses;

public class ArabicLanguage extends GeneratorOptions {

    /**
     * Ordered by code point from U+0621 to U+064A, and isLetter accepts these 32 characters and no
     * others.
     */
    private static char[] alphabet = {
        '\u0621', '\u0623', '\u0624', '\u0626', '\u0627', '\u0628', '\u062a', '\u062b',
        '\u062c', '\u062d', '\u062e', '\u062f', '\u0630', '\u0631', '\u0632', '\u0633',
        '\u0634', '\u0635', '\u0636', '\u0637', '\u0638', '\u0639', '\u063a', '\u0641',
        '\u0642', '\u0643', '\u0644', '\u0645', '\u0646', '\u0647', '\u0648', '\u064a'
    };

    private static char[] letterFrequency = {
        '\u0627', '\u0644', '\u064a', '\u0645', '\u0631', '\u062a', '\u0648', '\u0646',
        '\u0628', '\u0633', '\u062f', '\u0641', '\u0639', '\u0642', '\u0643', '\u062c',
        '\u062d', '\u0647', '\u0634', '\u0623', '\u0637', '\u0632', '\u0635', '\u062e',
        '\u063a', '\u0636', '\u062b', '\u0630', '\u0626', '\u0621', '\u0638', '\u0624'
    };

    /**
     * Has 32 entries, as many as alphabet and letterFrequency.
     */
    private static byte[] letterCodes = {
        -57, -28, -22, -27, -47, -54, -24, -26, -56, -45, -49,
        -31, -39, -30, -29, -52, -51, -25, -44, -61, -41, -46,
        -43, -50, -38, -42, -53, -48, -58, -63, -40, -60
    };

    /**
     * Entry i is the index in alphabet of letterFrequency[i]. For example, letterFrequency starts
     * with U+0627, which sits at index 4 of alphabet, so the first entry is 0x4.
     */
    private static byte[] letterRanks = {
        0x4, 0x1a, 0x1f, 0x1b, 0xd, 0x6, 0x1e, 0x1c, 0x5, 0xf,
        0xb, 0x17, 0x15, 0x18, 0x19, 0x8, 0x9, 0x1d, 0x10, 0x1,
        0x13, 0xe, 0x11, 0xa, 0x16, 0x12, 0x7, 0xc, 0x3, 0x0,
        0x14, 0x2
    };

    /**
     * Nine values in ascending order.
     */
    private static int[] frequencyThresholds = {
        500, 1000, 2000, 3500, 5000, 10000, 20000, 35000, 62000
    };

    @Override
    public String getCode() {
        return "ar";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.ARABIC;
    }

    @Override
    public String getLowerAlphabet() {
        // Builds a new String on each call.
        return new String(alphabet);
    }

    @Override
    public String getCommonLetters() {
        return "\u0623\u0625\u0626\u0627\u0628\u0629\u062a\u062b\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
    }

    @Override
    public String getUpperLetters() {
        return "\u0627\u064a\u0631\u0644\u0648\u0646\u0628\u0645\u0629\u0633\u062a\u0643\u062f\u0641\u0642\u062c\u062d\u0639\u0634\u0637\u0623\u0632\u0647\u063a\u062e\u0635\u0625\u0630\u0621\u062b\u0626\u0636\u0638\u0649";
    }

    @Override
    public boolean isLetter(char c) {
        // The range 0x062a to 0x063a holds 17 characters and 0x0641 to 0x0648 holds 8, which with
        // the five single checks before them and 0x064a make the 32 of alphabet.
        return c == 0x0621 || c == 0x0623 || c == 0x0624 || c == 0x0626 ||
            c == 0x0627 || c == 0x0628 || c >= 0x062a && c <= 0x063a ||
            c >= 0x0641 && c <= 0x0648 || c == 0x064a;
    }

    @Override
    public int getMinLength() {
        return 4;
    }

    @Override
    public String getCharsetName() {
        return "ISO-8859-6";
    }

    @Override
    public String getFrequencyOrder() {
        return new String(letterFrequency);
    }

    @Override
    public boolean isValidCode(int code) {
        // Code 31 is refused even when CharClasses.isControl returns false for it.
        return !CharClasses.isControl(code) && code != 31;
    }
}
