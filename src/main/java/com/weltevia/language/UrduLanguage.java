/*
 * Configures generation for Urdu: case is ignored, the minimum length is 4 and isValidCode refuses
 * every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class UrduLanguage extends GeneratorOptions {

    @Override
    public String getCode() {
        return "ur";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.URDU;
    }

    @Override
    public int getMinLength() {
        return 4;
    }

    @Override
    public boolean isLetter(char c) {
        // Covers the Unicode Arabic, Arabic Supplement and both Arabic Presentation Forms blocks,
        // so positional forms from U+FB50 upward also count as letters.
        return c >= 0x0600 && c <= 0x06ff || c >= 0x0750 && c <= 0x077f ||
            c >= 0xfb50 && c <= 0xfdff || c >= 0xfe70 && c <= 0xfeff;
    }

    @Override
    public boolean isCaseSensitive() {
        return false;
    }

    @Override
    public String getUpperLetters() {
        return "\u06cc\u0627\u0646\u0648\u0631\u0644\u06a9\u0633\u0645\u0628\u0679\u06c1\u06af\u0688\u062a\u06be\u067e\u062c\u062f\u0626\u0686\u0634\u0641\u0632\u0691\u0622\u062d\u0637\u0642\u062e\u06d2\u063a";
    }

    @Override
    public boolean isValidCode(int code) {
        return false;
    }
}
