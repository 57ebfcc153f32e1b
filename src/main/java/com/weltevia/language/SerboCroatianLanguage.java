/*
 * Adds the code and the name id to the Latin Slavic letter data inherited from
 * LatinSlavicLanguage, and filters codes in isValidCode by rejecting punctuation and code 31.
 */
package com.weltevia.language;

import com.weltevia.config.CharClasses;
import com.weltevia.app.platform.Constants.DictionaryIds;

public class SerboCroatianLanguage extends LatinSlavicLanguage {

    @Override
    public String getCode() {
        return "sh";
    }
    
    @Override
    public int getNameId() {
        return DictionaryIds.SERBOCROATIAN;
    }
    
    @Override
    public boolean isValidCode(int code) {
        return !CharClasses.isPunctuation(code) &&
               code != 31;
    }
}
