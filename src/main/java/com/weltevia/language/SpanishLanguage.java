/*
 * Supplies the Spanish settings: a 27-letter alphabet with ñ, its frequency ranking, uppercase
 * lists that include accented vowels, two excluded letters, a fixed length limit and a letter
 * test.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class SpanishLanguage extends GeneratorOptions {
    private static String alphabet = "abcdefghijklmnñopqrstuvwxyz";
    private static String frequencyOrder = "aesrointcdlmupbgvfzhjqxñykw";
    private static char[] excludedLetters = { 'k', 'w' };

    @Override
    public String getCode() {
        return "es";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.SPANISH;
    }
    
    @Override
    public int getLengthLimit(boolean hardWord) {
        // Returns 14 whether hardWord is true or false.
        return 14;
    }
    
    @Override
    public String getUppercaseAlphabet() {
        return "AÁBCDEÉFGHIÍJKLMNÑOÓPQRSTUÚVXYZ";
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
        return "AOERLNICTSDUPMBGHÓFJVZÍÁÉÚQÑYX";
    }
    
    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }
    
    @Override
    public boolean isLetter(char ch) {
        // Accepts only a–z and ñ. Lowercase accented vowels such as á, whose uppercase forms
        // appear in the uppercase lists, fail the test.
        return (ch >= 'a' && ch <= 'z') || 
                ch == "\u00f1".charAt(0);
    }
}
