/*
 * Configures Ukrainian on AbstractCyrillicLanguage with Windows-1251 as the charset. alphabet
 * lists 38 chars: 33 Cyrillic letters through я, then э, ы and the ASCII i, v and x.
 * letterFrequency holds the same 38 chars in a different order, extraLetters repeats ґ, э, ы and
 * the ASCII three, and getOptionalLetters returns null.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.CharClasses;

public class UkrainianLanguage extends AbstractCyrillicLanguage {

    private static String alphabet =
        "\u0430\u0431\u0432\u0433\u0491\u0434\u0435\u0454\u0436\u0437\u0438\u0456\u0457\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044c\u044e\u044f\u044d\u044bivx";
    private static String letterFrequency =
        "\u043e\u0430\u043d\u0438\u0440\u0432\u0456\u0442\u0435\u0441\u043b\u0443\u043c\u043a\u043f\u0434\u0437\u044f\u0433\u044c\u0431\u0447\u044e\u0445\u0439\u0448\u0446\u0436\u0454\u0457\u0444\u0449\u0491\u044d\u044bivx";
    /**
     * Has 38 entries, the same count as letterFrequency.
     */
    private static byte[] letterCodes = {
        -18, -32, -19, -24, -16, -30, -77, -14, -27, -15, -21, -13, -20,
        -22, -17, -28, -25, -1, -29, -4, -31, -9, -2, -11, -23, -8,
        -10, -26, -70, -65, -12, -7, -76, -3, -5, 105, 118, 120,
    };
    /**
     * Entry i is the index in alphabet of letterFrequency[i]. For example, 'о' is at 18 in
     * alphabet, so the first entry is 0x12, and the ASCII 'x' near the end of letterFrequency maps
     * to 0x25, its index 37.
     */
    private static byte[] letterRanks = {
        0x12, 0x0, 0x11, 0xa, 0x14, 0x2, 0xb, 0x16, 0x6, 0x15,
        0xf, 0x17, 0x10, 0xe, 0x13, 0x5, 0x9, 0x20, 0x3,
        0x1e, 0x1, 0x1b, 0x1f, 0x19, 0xd, 0x1c, 0x1a, 0x8, 0x7,
        0xc, 0x18, 0x1d, 0x4, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26
    };
    /**
     * Each char here also appears in alphabet.
     */
    private static String extraLetters = "ґэыixv";

    @Override
    public String getCode() {
        return "uk";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.UKRAINIAN;
    }

    @Override
    public String getLowerAlphabet() {
        return alphabet;
    }

    @Override
    public String getFrequencyOrder() {
        return letterFrequency;
    }

    @Override
    public String getUpperLetters() {
        return "АІОНРКЛЕСТИВДПМЯБУГЬЙЧЗЖЦФШХЇЮЄ";
    }

    @Override
    public String getExtraLetters() {
        return extraLetters;
    }

    @Override
    public String getCharsetName() {
        return "Windows-1251";
    }

    @Override
    public String getOptionalLetters() {
        return null;
    }

    @Override
    public boolean isValidCode(int code) {
        return !CharClasses.isControl(code) && code != 31;
    }
}
