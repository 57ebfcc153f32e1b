package com.weltevia.language;

import com.weltevia.config.CharClasses;
import com.weltevia.app.platform.Constants.DictionaryIds;

public class SlovakLanguage extends GeneratorOptions {
    private static final String[] sectionTitles = { "v\u00fdslovnost", "d\u011blen\u00ed",
            "p\u0159edchoz\u00ed/n\u00e1sleduj\u00edc\u00ed", "etymologie", "p\u0159eklady" };
    private static String alphabet = "a\u00e1\u00e4bc\u010dd\u010fe\u00e9fghi\u00edjkl\u013a\u013emn\u0148o\u00f3\u00f4pqr\u0155s\u0161t\u0165u\u00favwxy\u00fdz\u017e";
    /**
     * Holds the same 43 characters as alphabet in another order, ending with q.
     */
    private static String frequencyOrder = "oaenirvtlskpdmuch\u00e1zjby\u00ed\u00fd\u00fa\u010d\u00e9\u0161\u0165\u017egf\u013e\u0148\u00f3x\u00f4w\u00e4\u010f\u013a\u0155q";
    private static byte[] letterCodes = { 111, 97, 101, 110, 105, 114, 118, 116, 108, 115,
            107, 112, 100, 109, 117, 99, 104, -31, 122, 106, 98, 121, -19, -3, -6, -24, 
            -23, -71, -69, -66, 103, 102, -75, -14, -13, 120, -12, 119, -28, -17, -27,
            -32, 113 };
    private static byte[] letterIndices = { 23, 0, 8, 21, 13, 28, 36, 32, 17, 30, 16,
            26, 6, 20, 34, 4, 12, 1, 41, 15, 3, 39, 14, 40, 35, 5, 9, 31, 33, 42, 11, 10, 
            19, 22, 24, 38, 25, 37, 2, 7, 18, 29, 27 };
    /**
     * Both letters remain in alphabet and in frequencyOrder, so removal only happens where the
     * exclusion list is applied.
     */
    private static char[] excludedLetters = { 'q', 'w' };
    private static int[] frequencyThresholds = { 500, 1000, 2000, 4500, 7000, 10000, 17000,
            24000, 32000 };
    
    @Override
    public String getCode() {
        return "sk";
    }
    
    @Override
    public int getNameId() {
        return DictionaryIds.SLOVAK;
    }
    
    @Override
    public String getCharsetName() {
        return "ISO-8859-2";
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
        // Lists 38 uppercase letters in their own order. Five alphabet letters have no entry here:
        // Q, W, X, Ĺ and Ŕ.
        return "AKOERNILSTVÁPCBMDUHČYÍŠZJÝŽĽGÉŇFÚÓÔŤĎÄ";
    }
    
    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }
    
    @Override
    public String getDictionaryUrl() {
        return null;
    }

    @Override
    public boolean isValidCode(int code) {
        // Rejects any code that CharClasses.isPunctuation flags, and also code 31. All remaining
        // codes are accepted.
        return !CharClasses.isPunctuation(code) &&
               code != 31;
    }
}
