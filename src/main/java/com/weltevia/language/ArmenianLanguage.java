/*
 * Configures generation for Armenian, matching letters by a Unicode block rather than a fixed
 * alphabet and treating text as case-insensitive.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class ArmenianLanguage extends GeneratorOptions {

    @Override
    public String getCode() {
        return "hy";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.ARMENIAN;
    }

    @Override
    public int getMinLength() {
        return 11;
    }

    @Override
    public boolean isLetter(char c) {
        // Covers the whole Unicode Armenian block, U+0530 to U+058F, so every code point in that
        // block passes, not only those in getUpperLetters.
        return c >= 0x0530 && c <= 0x058f;
    }

    @Override
    public boolean isCaseSensitive() {
        return false;
    }

    @Override
    public String getUpperLetters() {
        return "\u0531\u0548\u0546\u053b\u0550\u0535\u053f\u054d\u0552\u053c\u054f\u0544\u0534\u0545\u054e\u0533\u0532\u0539\u0542\u054a\u0540\u0554\u054c\u0536\u0547\u0551\u053d\u054b\u053e\u0556\u0549\u0553\u0541\u0543\u0555\u053a";
    }

    @Override
    public boolean isValidCode(int code) {
        // Returns false for every code.
        return false;
    }
}
