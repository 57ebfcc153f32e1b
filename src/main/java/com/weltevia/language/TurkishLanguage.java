/*
 * Configures generation for Turkish, with Windows-1254 as the charset and its own case mapping for
 * the dotted and dotless i. The 32-letter lowerAlphabet and its reordering letterFrequency are
 * backed by tables that leave out the three rareLetters q, w and x, which getExtraLetters returns.
 * toUpperCaseLocale and toLowerCaseLocale map each char through toUpperChar and toLowerChar,
 * keeping the length.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.CharClasses;

public class TurkishLanguage extends GeneratorOptions {

    private static String lowerAlphabet = "abc\u00e7defg\u011fhi\u0131jklmno\u00f6pqrs\u015ftu\u00fcvwxyz";
    private static String letterFrequency = "aeilrn\u0131mdktysuz\u015fob\u011f\u00fccg\u00e7pvh\u00f6fjqwx";
    /**
     * Has 29 entries, three fewer than the 32 in letterFrequency.
     */
    private static byte[] letterCodes = {
        97, 101, 105, 108, 114, 110, -3, 109, 100, 107, 116, 121, 115, 117, 122,
        -2, 111, 98, -16, -4, 99, 103, -25, 112, 118, 104, -10, 102, 106,
    };
    /**
     * Entry i is the index of letterFrequency[i] in lowerAlphabet once q, w and x are removed. For
     * example, 'r' is at 21 in lowerAlphabet but at 20 once 'q' is gone, and the fifth entry is
     * 0x14.
     */
    private static byte[] letterRanks = {
        0x0, 0x5, 0xa, 0xe, 0x14, 0x10, 0xb, 0xf, 0x4, 0xd, 0x17, 0x1b, 0x15,
        0x18, 0x1c, 0x16, 0x11, 0x1, 0x8, 0x19, 0x2, 0x7, 0x3, 0x13,
        0x1a, 0x9, 0x12, 0x6, 0xc,
    };
    private static char[] rareLetters = {'q', 'w', 'x'};

    @Override
    public String getCode() {
        return "tr";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.TURKISH;
    }

    @Override
    public String getLowerAlphabet() {
        return lowerAlphabet;
    }

    @Override
    public String getFrequencyOrder() {
        return letterFrequency;
    }

    @Override
    public String getUpperLetters() {
        return "AEKRN\u0130LTSMOUYIBDPZ\u00dc\u00c7VG\u015eHC\u011eF\u00d6J";
    }

    @Override
    public String getExtraLetters() {
        return new String(rareLetters);
    }

    @Override
    public String getCharsetName() {
        return "Windows-1254";
    }

    @Override
    public String toUpperCaseLocale(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toUpperChar(chars[i]);
        }
        return new String(chars);
    }

    @Override
    public String toLowerCaseLocale(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toLowerChar(chars[i]);
        }
        return new String(chars);
    }

    @Override
    public char toUpperChar(char c) {
        if (c == "ı".charAt(0)) {
            return "I".charAt(0);
        }
        if (c == "i".charAt(0)) {
            return "İ".charAt(0);
        }
        char[] org = new char[]{c};
        // The default-locale toUpperCase can give several chars; only the first is kept.
        return new String(org).toUpperCase().charAt(0);
    }

    @Override
    public char toLowerChar(char c) {
        if (c == "I".charAt(0)) {
            return "ı".charAt(0);
        }
        if (c == "İ".charAt(0)) {
            return "i".charAt(0);
        }
        return Character.toLowerCase(c);
    }

    @Override
    public boolean isLetter(char c) {
        // No uppercase char passes, not even 'İ'. Only lowercase ASCII and the six listed letters
        // pass.
        return c >= 'a' && c <= 'z' || "çğıöşü".indexOf(c) != -1;
    }

    @Override
    public boolean isValidCode(int code) {
        return !CharClasses.isControl(code) && code != 31;
    }
}
