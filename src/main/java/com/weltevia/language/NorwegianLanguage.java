/*
 * Supplies the Norwegian settings: a 29-letter alphabet with æ, ø and å after z, its frequency
 * ranking, the uppercase letters, two excluded letters and a letter test.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class NorwegianLanguage extends GeneratorOptions {
    private static int[] frequencyThresholds = { 
            500, 1000, 2000, 4500, 7000, 10000, 17000, 24000, 33000 };
    private static String alphabet = "abcdefghijklmnopqrstuvwxyzæøå";
    private static String frequencyOrder = "esrntiladgokmufpvbæøhyjcåwzxq";
    /**
     * Both letters stay in alphabet and still pass isLetter, but they are listed for exclusion.
     */
    private static char[] excludedLetters = { 'q', 'w' };
    
    @Override
    public String getCode() {
        return "no";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.NORWEGIAN;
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
        return "ESRKLANTIOPGBUDØVFMHJYÅÆ";
    }
    
    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }
    
    @Override
    public boolean isLetter(char ch) {
        // Accepts only lowercase a–z plus æ, ø and å. Uppercase input such as 'A' or 'Æ' returns
        // false.
        return (ch >= 'a' && ch <= 'z') || ("æøå".indexOf(ch) != -1);
    }
        
    @Override
    public String getDictionaryUrl() {
        return null;
    }
}
