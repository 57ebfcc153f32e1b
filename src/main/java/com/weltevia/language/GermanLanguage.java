/*
 * German language options: code de, a fixed length limit of 5, compound words enabled, a 26-letter
 * frequency order, and uppercase lists that add Ä, Ö, Ü and ß. Its dictionary URL has no query
 * placeholder, unlike the Danish one.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class GermanLanguage extends GeneratorOptions {
    private static char[] letterOrder = new char[] { 'e','n','r','s','t','i','a','l','h','u','g','c','o','d','m','b','k','f','p','z','w','v','y','j','x','q' };
    
    @Override
    public String getCode() { return "de"; }
    
    @Override
    public int getNameId() { return Constants.DictionaryIds.german; }
    
    @Override
    public int getLengthLimit(boolean allowFloating) { return 5; }
        
    @Override
    public String getFrequencyOrder() {
        // Builds a new String on each call, so callers cannot alter the letterOrder array.
        return new String(letterOrder);
    }
    
    @Override
    public String getUppercaseAlphabet() { return "AÄBCDEFGHIJKLMNOÖPQRSßTUÜVWXYZ"; }
    
    @Override
    public String getUpperLetters() { return "EARSNLITHOUCKBMGPDFWZÄVÜYÖJXßQ"; }
    
    @Override
    public boolean hasCompoundWords() { return true; }
    
    /**
     * Contains no %s or %@, so unlike the Danish URL there is no slot for the searched word.
     */
    @Override
    public String getDictionaryUrl() { return "http://www.duden.de/rechtschreibung"; }
}
