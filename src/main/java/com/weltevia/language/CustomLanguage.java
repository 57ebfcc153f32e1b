/*
 * Language options built at runtime from a caller-supplied code, alphabets, letter order and
 * minimum length, all kept in private fields. The name id is the English dictionary id, the
 * frequency order is whatever getLowerAlphabet returns, and the upper-letter list is empty.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class CustomLanguage extends GeneratorOptions {
    
    /**
     * Each argument is stored exactly as given, with no checks, so null strings or a negative
     * minLength are kept.
     */
    public CustomLanguage(String code, String lowerAlphabet, String upperAlphabet, String letterOrder, int minLength) {
        this.code = code;
        this.lowerAlphabet = lowerAlphabet;
        this.upperAlphabet = upperAlphabet;
        this.letterOrder = letterOrder;
        this.minLength = minLength;
    }
    
    @Override
    public String getCode() { return code; }
    @Override
    public int getNameId() { return Constants.DictionaryIds.english; }

    @Override
    public String getFrequencyOrder() { return getLowerAlphabet(); }
    @Override
    public String getUpperLetters() { return ""; }
    
    private String code, lowerAlphabet, upperAlphabet, letterOrder;
    private int minLength;
}
