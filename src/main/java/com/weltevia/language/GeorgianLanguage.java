/*
 * Georgian language options: code ka, minimum length 12, no word breaks and no valid codes.
 * isLetter accepts the Georgian block U+10A0–U+10FF and the supplement block U+2D00–U+2D2F.
 * getUpperLetters lists 33 letters, all within U+10D0–U+10F0.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class GeorgianLanguage extends GeneratorOptions {
    @Override
    public String getCode() {
        return "ka";
    }

    @Override
    public int getNameId() {
        return Constants.DictionaryIds.georgian;
    }
    @Override
    public int getMinLength() {
        return 12;
    }
    @Override
    public boolean isLetter(char c) {
        // Any char in these two ranges counts as a letter, including unassigned code points inside
        // them.
        return (c >= '\u10A0' && c <= '\u10FF') || (c >= '\u2D00' && c <= '\u2D2F');
    }
    @Override
    public boolean usesWordBreaks() {
        return false;
    }
    @Override
    public String getUpperLetters() {
        return "\u10d8\u10d0\u10d4\u10e0\u10dc\u10dd\u10da\u10e1\u10db\u10e3\u10d5\u10d9\u10e2\u10d1\u10d3\u10d7\u10d2\u10ee\u10de\u10e4\u10d6\u10e8\u10e5\u10ef\u10e9\u10ea\u10e6\u10ec\u10e7\u10f0\u10eb\u10ed\u10df";
    }
    @Override
    public boolean isValidCode(int code) {
        return false;
    }
}
