/*
 * Supplies the Romanian settings: a 26-letter frequency ranking stored as chars, uppercase letters
 * partly written as Unicode escapes, four excluded letters, a dictionary address and a code
 * filter.
 */
package com.weltevia.language;

import com.weltevia.config.CharClasses;
import com.weltevia.app.platform.Constants.DictionaryIds;

public class RomanianLanguage extends GeneratorOptions {
    private static final String[] sectionTitles = { "Etimologie", "Pronun\u021bie", "Traduceri" };
    private static char[] excludedLetters = { 'k', 'q', 'w', 'y' };
    private static char[] frequencyOrder = { 'i', 'e', 'a', 'r', 't', 'n', 'o', 'c', 'l', 'u', 's', 'm', 'p', 'd', 'z', 'b', 'g', 'v', 'f', 'h', 'j', 'x', 'k', 'w', 'y', 'q' };
    private static int[] frequencyThresholds = { 500, 1000, 2000, 4500, 7000, 10000, 18000, 26000, 32000 };

    @Override
    public String getCode() {
        return "ro";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.ROMANIAN;
    }

    @Override
    public String getFrequencyOrder() {
        // Copies the char array into a fresh String on each call. The last four entries, k, w, y
        // and q, are exactly the excluded letters.
        return new String(frequencyOrder);
    }

    @Override
    public String getUpperLetters() {
        return "AERI\u0102CTNOLUPSMDBGVFH\u0218Z\u021a\u00c2J\u00ceX";
    }

    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }

    @Override
    public String getDictionaryUrl() {
        return "https://dexonline.ro/definitie";
    }

    @Override
    public boolean isValidCode(int code) {
        // Rejects any code that CharClasses.isPunctuation flags, and also code 31. Every other
        // code, negative values included, passes.
        return !CharClasses.isPunctuation(code) &&
               code != 31;
    }
}
