/*
 * Configures Bulgarian on AbstractCyrillicLanguage with a 30-letter alphabet. letterFrequency
 * holds the same 30 letters in a different order, and getOptionalLetters returns null.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.CharClasses;

public class BulgarianLanguage extends AbstractCyrillicLanguage {

    private static String alphabet =
        "абвгдежзийклмнопрстуфхцчшщъьюя";
    private static String letterFrequency =
        "аеионтрвлспкмздяъубчгхжшцщфйью";

    @Override
    public String getCode() {
        return "bg";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.BULGARIAN;
    }

    @Override
    public String getLowerAlphabet() {
        return alphabet;
    }

    @Override
    public String getFrequencyOrder() {
        return letterFrequency;
    }

    @Override
    public String getUpperLetters() {
        return "АИРЕОКНЛТСДВМЪБПУГЧЯЗЦХЖЙФШЩЮ";
    }

    @Override
    public boolean isLetter(char c) {
        // The range runs from U+0430 to U+044F, so an uppercase letter such as 'А' (U+0410) fails.
        // The ASCII 'i', 'v' and 'x' and U+0456 pass through the indexOf check.
        return c >= 'а' && c <= 'я' || "ivx\u0456".indexOf(c) != -1;
    }

    @Override
    public String getOptionalLetters() {
        return null;
    }

    @Override
    public boolean isValidCode(int code) {
        return !CharClasses.isControl(code) && code != 31;
    }
}
