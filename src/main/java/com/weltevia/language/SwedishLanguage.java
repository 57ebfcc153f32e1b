/*
 * Supplies the Swedish settings, returned directly from string literals: a 29-letter alphabet
 * ending in å, ä and ö, a frequency ranking, the uppercase letters, two excluded letters and a
 * letter test.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class SwedishLanguage extends GeneratorOptions {
    private static final String[] sectionTitles = { "Översättningar" };
    private static final char[] excludedLetters = { 'q', 'w' };    
    
    @Override
    public String getCode() {
        return "sv";
    }
    
    @Override
    public int getNameId() {
        return DictionaryIds.SWEDISH;
    }
    
    @Override
    public String getLowerAlphabet() {
        return "abcdefghijklmnopqrstuvwxyzåäö";
    }
    
    @Override
    public String getFrequencyOrder() {
        return "sarnetilkogdmpufväböhåycjxzqw";
    }
    
    @Override
    public String getUpperLetters() {
        return "ARSLNTKEOGIDÄPBUVMHÖFJCÅYX";
    }
    
    @Override
    public boolean isLetter(char ch) {
        // Accepts lowercase a–z and the three escaped letters, the same set that getLowerAlphabet
        // returns. Any uppercase character fails.
        return (ch >= 'a' && ch <= 'z') || "\u00e4\u00e5\u00f6".indexOf(ch) != -1;
    }
    
    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }
    
    @Override
    public String getDictionaryUrl() {
        return null;
    }
}
