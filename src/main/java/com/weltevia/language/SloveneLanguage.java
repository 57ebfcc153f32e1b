/*
 * Replaces the inherited Latin Slavic alphabet and ranking with a 29-letter set that lacks ć and
 * đ, and gives its own uppercase letters. It keeps the parent's exclusions and ISO-8859-2 charset,
 * and adds the code, the name id and a code filter.
 */
package com.weltevia.language;

import com.weltevia.config.CharClasses;
import com.weltevia.app.platform.Constants.DictionaryIds;

public class SloveneLanguage extends LatinSlavicLanguage {
    private static String alphabet = "abcčdefghijklmnopqrsštuvwxyzž";
    /**
     * Holds the same 29 letters as alphabet in another order. The last four, w, y, x and q, are
     * exactly the inherited excluded letters.
     */
    private static String frequencyOrder = "aeiontrmjlsvpdkzuščgbhcžfwyxq";
    private static byte[] letterCodes = { 97, 101, 105, 111, 110, 116, 114, 109, 106,
            108, 115, 118, 112, 100, 107, 122, 117, -71, -24, 103, 98, 104, 99, -66, 
            102, 119, 121, 120, 113 };
    private static byte[] letterIndices = { 0, 5, 9, 15, 14, 21, 18, 13, 10, 12, 19, 23,
            16, 4, 11, 27, 22, 20, 3, 7, 1, 8, 2, 28, 6, 24, 26, 25, 17 };
    
    @Override
    public String getCode() {
        return "sl";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.SLOVENE;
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
        return "AEOIRLKNSTJVPMDB\u010cGC\u0160UZ\u017dHF";
    }
    
    @Override
    public boolean isValidCode(int code) {
        // Rejects any code that CharClasses.isPunctuation flags, and also code 31.
        return !CharClasses.isPunctuation(code) &&
               code != 31;
    }
}
