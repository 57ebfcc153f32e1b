/*
 * Configures Belarusian on AbstractCyrillicLanguage. It is case-insensitive, accepts any code in
 * the Cyrillic block U+0400 to U+04FF as a letter, and isValidCode refuses every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class BelarusianLanguage extends AbstractCyrillicLanguage {

    @Override
    public String getCode() {
        return "be";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.BELARUSIAN;
    }

    @Override
    public boolean isLetter(char c) {
        return c >= 0x0400 && c <= 0x04ff;
    }

    @Override
    public boolean isCaseSensitive() {
        return false;
    }

    @Override
    public String getUpperLetters() {
        return "АНРКІЛТСЫЕОЯДВМПЭУГБЗШЧЬЦЎЙФЖХЁЮ";
    }

    @Override
    public boolean isValidCode(int code) {
        return false;
    }
}
