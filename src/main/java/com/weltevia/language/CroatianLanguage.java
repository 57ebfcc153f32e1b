/*
 * Configures Croatian on LatinSlavicLanguage. isValidCode refuses code 31 and any code that
 * CharClasses.isControl flags, and frequencyThresholds holds nine ascending values.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.CharClasses;

public class CroatianLanguage extends LatinSlavicLanguage {
    private static int[] frequencyThresholds =
        {500, 1000, 2000, 4500, 7000, 10000, 17000, 24000, 32000};

    @Override
    public String getCode() {
        return "hr";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.CROATIAN;
    }

    @Override
    public boolean isValidCode(int code) {
        return !CharClasses.isControl(code) && code != 31;
    }
}
