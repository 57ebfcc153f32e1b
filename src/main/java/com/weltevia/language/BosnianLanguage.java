/*
 * Sets the language code and dictionary name id for Bosnian on LatinSlavicLanguage, and
 * isValidCode refuses every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class BosnianLanguage extends LatinSlavicLanguage {

    @Override
    public String getCode() {
        return "bs";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.BOSNIAN;
    }

    @Override
    public boolean isValidCode(int code) {
        return false;
    }
}
