/*
 * Gives its subclasses one shared Latin-script Slavic letter set, frequency ranking, uppercase
 * letter list and exclusion list, and fixes the charset to ISO-8859-2. Subclasses add the code,
 * the name id and a code filter.
 */
package com.weltevia.language;

abstract class LatinSlavicLanguage extends GeneratorOptions {
    private static String alphabet = "abcčćdđefghijklmnopqrsštuvwxyzž";
    private static String frequencyOrder = "aionetrsjlkpvumdzbgčcšžhćfđwqyx";
    /**
     * All four letters also appear in alphabet. When they are passed to Alphabet as
     * excludedLetters, they are removed from its letter set.
     */
    private static char[] excludedLetters = { 'q', 'w', 'x', 'y' };
    private static byte[] letterCodes = { 97, 105, 111, 110, 101, 116, 114, 115, 106,
            108, 107, 112, 118, 117, 109, 100, 122, 98, 103, -24, 99, -71, -66, 104, 
            -26, 102, -16, 119, 113, 121, 120 };
    private static byte[] letterIndices = { 0, 11, 17, 16, 7, 23, 20, 21, 12, 14, 13,
            18, 25, 24, 15, 5, 29, 1, 9, 3, 2, 22, 30, 10, 4, 8, 6, 26, 19, 28, 
            27 };
    
    /**
     * Returns ISO-8859-2, also known as Latin-2.
     */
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
        return "AIROEKNLTJSVUPMDBCGZČŠŽHFĆ";
    }
    
    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }

    @Override
    public String getDictionaryUrl() {
        // Returns null for both SerboCroatianLanguage and SloveneLanguage, because neither
        // overrides it.
        return null;
    }
}
