/*
 * Finnish language options: code fi, a 29-letter alphabet ending in å, ä and ö, its frequency
 * order, an uppercase list and the extra letters q, w, x, z and å. No dictionary URL is given.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class FinnishLanguage extends GeneratorOptions {
    private static int[] frequencyLimits = new int[] { 500, 1500, 4000, 7000, 10000, 20000, 32000, 44000, 57000 };
    
    @Override
    public String getCode() { return "fi"; }
    
    @Override
    public int getNameId() { return Constants.DictionaryIds.finnish; }

    @Override
    public String getLowerAlphabet() { return "abcdefghijklmnopqrstuvwxyzåäö"; }
    @Override
    public String getFrequencyOrder() { return "sarnetilkogdmpufväböhåycjxzqw"; }
    @Override
    public String getUpperLetters() { return "AIKTULNRSOEPMHVÄYJDBGÖFC"; }
    
    @Override
    public boolean isLetter(char c) {
        // ASCII range check first to avoid the indexOf
        return (c >= 'a' && c <= 'z') || "äåö".indexOf(c) != -1;
    }
    
    @Override
    public String getExtraLetters() { return "qwxzå"; }
    
    @Override
    public String getDictionaryUrl() { return null; }
}
