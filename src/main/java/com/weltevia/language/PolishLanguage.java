/*
 * Supplies the Polish settings: a 35-letter alphabet that includes nine diacritic letters, its
 * frequency ranking, the uppercase letters, three excluded letters, the ISO-8859-2 charset and a
 * code filter.
 */
package com.weltevia.language;

import com.weltevia.config.CharClasses;
import com.weltevia.app.platform.Constants.DictionaryIds;

public class PolishLanguage extends GeneratorOptions {

    private static String alphabet = "aąbcćdeęfghijklłmnńoópqrsśtuvwxyzźż";
    /**
     * Holds the same 35 letters as alphabet in another order, ending with x, v and q, which are
     * the three excluded letters.
     */
    private static String frequencyOrder = "aoieznrywcsktpmuldjłgbąhęśfćóżńźxvq";
    private static byte[] letterCodes = { 97, 111, 105, 101, 122, 110, 114, 121, 119,
            99, 115, 107, 116, 112, 109, 117, 108, 100, 106, -77, 103, 98, -79, 104,
            -22, -74, 102, -26, -13, -65, -15, -68, 120, 118, 113 };
    private static byte[] letterIndices = { 0, 19, 11, 6, 32, 17, 23, 31, 29, 3, 24,
            13, 26, 21, 16, 27, 14, 5, 12, 15, 9, 2, 1, 10, 7, 25, 8, 4, 20, 34, 18,
            33, 30, 28, 22 };
    private static char[] excludedLetters = { 'q', 'v', 'x' };
    
    @Override
    public String getCode() {
        return "pl";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.POLISH;
    }
    
    @Override
    public String getLowerAlphabet() {
        return alphabet;
    }
    
    @Override
    public String getFrequencyOrder() {
        return frequencyOrder;
    }
    
    @Override
    public String getUpperLetters() {
        return "AKOIRESZNTWLCYPDUMBŁGJŻÓHFĘŚĄŃŹĆ";
    }
    
    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }

    @Override
    public String getCharsetName() {
        return "ISO-8859-2";
    }

    @Override
    public boolean isValidCode(int code) {
        // Rejects any code that CharClasses.isPunctuation flags, and also code 31. All other codes
        // pass, negative ones included.
        return !CharClasses.isPunctuation(code) &&
               code != 31;
    }
}
