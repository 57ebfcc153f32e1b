/*
 * Hebrew language options: code he, minimum length 10, no word breaks and no valid codes. isLetter
 * accepts the Hebrew block U+0590–U+05FF and the presentation forms U+FB1D–U+FB4F. getUpperLetters
 * lists 24 letters, including the final forms ן and ם.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class HebrewLanguage extends GeneratorOptions {
    @Override
    public String getCode() {
        return "he";
    }
    @Override
    public int getNameId() {
        return Constants.DictionaryIds.hebrew;
    }
    @Override
    public int getMinLength() {
        return 10;
    }
    @Override
    public boolean isLetter(char c) {
        // The Hebrew block also covers points and cantillation marks, so these count as letters
        // too.
        return (c >= '\u0590' && c <= '\u05FF') || (c >= '\uFB1D' && c <= '\uFB4F');
    }
    @Override
    public boolean usesWordBreaks() {
        return false;
    }
    @Override
    public String getUpperLetters() {
        return "יורלהנאמקבסדפטגתןשחםעכצז";
    }
    @Override
    public boolean isValidCode(int code) {
        return false;
    }
}
