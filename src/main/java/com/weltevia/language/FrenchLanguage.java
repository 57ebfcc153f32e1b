/*
 * French language options: code fr, a fixed length limit of 6, a 26-letter unaccented frequency
 * order, and uppercase lists that include accented capitals.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class FrenchLanguage extends GeneratorOptions {
    /**
     * The last name ends in a no-break space (U+00A0) before the colon, so it only equals text
     * that uses that same character.
     */
    private static final String[] sectionNames = new String[] { "Étymologie", "Traductions", "Prononciation", "Références", "Anagrammes", "Voir aussi", "Traductions à classer suivant le sens\u00A0:" };
    /**
     * getFrequencyOrder returns a copy of this array, as a String.
     */
    private static final char[] letterOrder = new char[] { 'e','s','i','a','r','n','t','o','l','u','c','m','p','d','g','b','f','h','z','v','q','y','x','j','k','w' };
    
    @Override
    public String getCode() { return "fr"; }
    /**
     * Returns 6 for either value of allowFloating.
     */
    @Override
    public int getLengthLimit(boolean allowFloating) { return 6; }
    
    @Override
    public int getNameId() { return Constants.DictionaryIds.french; }
    
    @Override
    public String getFrequencyOrder() {
        return new String(letterOrder);
    }
    
    /**
     * Includes À, which getUppercaseAlphabet does not list, alongside É and È, which both lists
     * share.
     */
    @Override
    public String getUpperLetters() { return "EAROILTNUSCPDBMGHÉFVÈYQÀKJZX"; }
    
    @Override
    public String getUppercaseAlphabet() { return "ABCDEÈÉFGHIÏJKLMNOPQRSTUVWXYZ"; }
}
