/*
 * Supplies the Tagalog settings: the code, the name id and an uppercase letter list. It turns off
 * word breaks and has a code filter that accepts only code 5.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class TagalogLanguage extends GeneratorOptions {

    @Override
    public String getCode() {
        return "tl";
    }

    @Override
    public boolean usesWordBreaks() {
        return false;
    }
    
    @Override
    public int getNameId() {
        return DictionaryIds.TAGALOG;
    }
    
    @Override
    public String getUpperLetters() {
        return "ANIOLSTGKUEPBRYMDHW";
    }

    @Override
    public boolean isValidCode(int code) {
        return code == 5;
    }
}
