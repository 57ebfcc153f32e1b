package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class DutchLanguage extends GeneratorOptions {
    private static final String[] sectionNames = new String[] { "Uitspraak", "Woordafbreking", "Vertalingen", "Pronunciation", "Derived terms", "Translations", "Statistics", "References", "Anagrams", "External links" };
    /**
     * getFrequencyOrder hands out a copy of this array, as a String.
     */
    private static final char[] letterOrder = new char[] { 'e','n','r','t','a','i','s','o','l','d','g','k','p','u','m','h','b','c','v','j','f','w','z','y','x','q' };
    
    @Override
    public String getCode() { return "nl"; }
    
    @Override
    public String getFrequencyOrder() {
        // Returns a fresh String each time, so the shared letterOrder array is never exposed.
        return new String(letterOrder);
    }
    
    @Override
    public String getUpperLetters() { return "EARONILSTKDPBUHGMCVJWFZËYX"; }
    
    @Override
    public int getNameId() { return Constants.DictionaryIds.dutch; }
    
    @Override
    public int getLengthLimit(boolean allowFloating) { return 20; }
    
    @Override
    public char normalize(char c) {
        // I is treated as J
        switch(c) {
            case 'I': return 'J';
            case 'i': return 'j';
            default:
                return c;
        }
    }
    
    @Override
    public String getUppercaseAlphabet() { return "ABCDEËFGHIÏJKLMNOÖPQRSTUVWXYZ"; }
}
