/*
 * Supplies the Russian settings on top of AbstractCyrillicLanguage: 36 letters (33 Cyrillic plus
 * three Latin), their frequency ranking, the uppercase letters, a set of final letters, a letter
 * test covering the same 36 characters and a code filter that rejects punctuation and code 31.
 */
package com.weltevia.language;

import com.weltevia.config.CharClasses;
import com.weltevia.app.platform.Constants.DictionaryIds;

public class RussianLanguage extends AbstractCyrillicLanguage {

    private static String alphabet = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяixv"; // Russian letters + i, x, v
    private static String frequencyOrder = "аоитенрсквльпдмйуыябзгчцшжхфёщэюъixv";
    /**
     * Holds ъ and the three Latin extras, which are also the last four entries of frequencyOrder.
     */
    private static String finalLetters = "ъixv";
    private static int[] frequencyThresholds = { 500, 1000, 2000, 4500, 7000, 10000, 18000, 27000, 37700 };

    @Override
    public String getCode() {
        return "ru";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.RUSSIAN;
    }

    @Override
    public String getLowerAlphabet() {
        return alphabet;
    }
    
    @Override
    public String getFrequencyOrder() {
        return frequencyOrder;
    }
    
    @Override
    public String getUpperLetters() {
        return "АОРКИНЕЛТСДБПВУМЯГЬЙЧЗШЫФЖЦХЮЁЭЩ";
    }
    
    @Override
    public String getFinalLetters() {
        return finalLetters;
    }

    @Override
    public boolean isLetter(char ch) {
        // The range U+0430–U+044F covers а to я but not ё, which is U+0451 and is checked
        // separately. Uppercase Cyrillic letters all fail.
        return (ch >= '\u0430' && ch <= '\u044f') ||
                ch == '\u0451' ||
                ch == 'i' ||
                ch == 'v' ||
                ch == 'x';
    }
    
    @Override
    public boolean isValidCode(int code) {
        return !CharClasses.isPunctuation(code) &&
               code != 31;
    }
}
