/*
 * English language options: code en, a 26-letter frequency order and special-rule hooks. Section
 * numbers drive classification: getTypeCode picks between the public primaryType and secondaryType
 * bytes through isPrimary, and getWordType singles out two sections.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class EnglishLanguage extends GeneratorOptions {
    /**
     * These fields are public and not final, so any code can change the bytes that getTypeCode
     * returns.
     */
    public static byte primaryType = 1;
    public static byte secondaryType = 2;
    
    private static final String[] sectionNames = new String[] { "Etymology", "Etymology 1", "Etymology 2", "Etymology 3", "Pronunciation", "Derived terms", "Translations", "Statistics", "References", "Anagrams", "External links" };
    private static final char[] letterOrder = new char[] { 'e','s','i','a','n','r','t','o','l','c','d','u','g','p','m','h','b','y','f','v','k','w','z','x','q','j' };

    /**
     * Compares the raw id against the literal 1 and does not consult primaryType.
     */
    public final boolean isPrimary(int id) { return id == 1; }
    @Override
    public String getCode() { return "en"; }
    
    @Override
    public int getNameId() { return Constants.DictionaryIds.english; }

    @Override
    public boolean hasSpecialRules() { return true; }
    @Override
    public int getWordType(int section) {
        // Sections 1 and 10 map to 1, and every other section maps to 0. For example,
        // getWordType(10) is 1 and getWordType(2) is 0.
        return (section == 1 || section == 10) ? 1 : 0;
    }
    
    @Override
    public int getLengthLimit(boolean allowFloating) { return allowFloating ? 1 : 4; }
    
    @Override
    public byte getTypeCode(int section) {
        // Section 1 yields primaryType, currently 1. Any other section, including 0 or negative
        // numbers, yields secondaryType, currently 2.
        return isPrimary(section) ? primaryType : secondaryType;
    }
    
    @Override
    public String getFrequencyOrder() {
        return new String(letterOrder);
    }
    
    @Override
    public String getUpperLetters() { return "EAROITNLSCHBUDGPMKWFYVJZXQ"; }
}
