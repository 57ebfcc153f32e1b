/*
 * Danish language options: code da, a 29-letter alphabet ending in æ, ø and å, its frequency order
 * and a separate uppercase list. isLetter accepts only lowercase a–z plus æ, ø and å. The
 * dictionary URL changes its query placeholder by platform.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;

public class DanishLanguage extends GeneratorOptions {
    private static final String[] sectionNames = new String[] { "Udtale", "Oversættelser" };
    private static String lowerAlphabet = "abcdefghijklmnopqrstuvwxyzæøå";
    private static String letterOrder = "esrntiladgokmufpvbæøhyjcåwzxq";
    // extra letters (q and w here) are ascii only
    private static char[] extraLetters = new char[] { 'q', 'w' };
    
    @Override
    public String getCode() { return "da"; }
    @Override
    public int getNameId() { return Constants.DictionaryIds.danish; }

    @Override
    public String getLowerAlphabet() { return lowerAlphabet; }
    @Override
    public String getFrequencyOrder() { return letterOrder; }
    @Override
    public String getUpperLetters() { return "ERSLANKTIDOGBUPMVHFØÆJYÅ"; }
    @Override
    public String getExtraLetters() { return new String(extraLetters); }
    
    /**
     * Uppercase input, including Æ, Ø and Å, returns false, because only lowercase ranges are
     * tested.
     */
    @Override
    public boolean isLetter(char c) {
        // ASCII range check first to avoid the indexOf
        return (c >= 'a' && c <= 'z') || "æøå".indexOf(c) != -1;
    }
    
    /**
     * Requires Platform.adapter to be set, since it is dereferenced without a null check. Every
     * platform other than iOS gets the %s form that String.format expects.
     */
    @Override
    public String getDictionaryUrl() {
        // iOS formats the query with %@ instead of %s
        return Platform.adapter.getPlatform() != PlatformType.IOS ? "http://ordnet.dk/ddo/ordbog?query=%s" : "http://ordnet.dk/ddo/ordbog?query=%@";
    }
}
