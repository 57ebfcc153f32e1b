/*
 * Supplies the Portuguese settings: a frequency ranking stored as a char array and turned into a
 * String on each call, the uppercase alphabet and letter lists, three excluded letters, a
 * dictionary address and a not-found message.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class PortugueseLanguage extends GeneratorOptions {
    /**
     * Given as a String through getFrequencyOrder. It holds 26 plain letters with no accented
     * forms.
     */
    private static char[] frequencyOrder = { 'a', 'e', 's', 'r', 'i', 'o', 'm', 'n', 't', 'c', 'd', 'l', 'u', 'p', 'v', 'g', 'b', 'f', 'h', 'z', 'j', 'q', 'x', 'k', 'w', 'y' };
    /**
     * These are exactly the last three entries of frequencyOrder.
     */
    private static char[] excludedLetters = { 'k', 'w', 'y' };

    @Override
    public String getCode() {
        return "pt";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.PORTUGUESE;
    }

    @Override
    public String getUppercaseAlphabet() {
        return "AÁÃBCÇDEÉÊFGHIÍJKLMNOÓPQRSTUÚVXZ";
    }

    @Override
    public String getFrequencyOrder() {
        // Builds a new String on every call, so callers get separate instances and the backing
        // array itself is not handed out.
        return new String(frequencyOrder);
    }

    @Override
    public String getUpperLetters() {
        return "AOERILCTNSDUMPBGHVFÃÁÇQÓJÉXÍZÔÊÂÚ";
    }

    @Override
    public char[] getExcludedLetters() {
        return excludedLetters;
    }

    @Override
    public String getDictionaryUrl() {
        return "http://www.infopedia.pt/dicionarios/lingua-portuguesa/";
    }

    @Override
    public String getNotFoundMessage() {
        return "A palavra inserida não foi encontrada";
    }
}
