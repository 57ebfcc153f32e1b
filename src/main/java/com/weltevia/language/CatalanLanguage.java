/*
 * Sets the language code, dictionary name id and uppercase letter string for Catalan on
 * GeneratorOptions, and isValidCode refuses every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class CatalanLanguage extends GeneratorOptions {

    @Override
    public String getCode() {
        return "ca";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.CATALAN;
    }

    @Override
    public String getUpperLetters() {
        return "AERLITSONCDUPMGBÀFVXÓÍÒÈQHJYÚZÇ";
    }

    @Override
    public boolean isValidCode(int code) {
        return false;
    }

}
