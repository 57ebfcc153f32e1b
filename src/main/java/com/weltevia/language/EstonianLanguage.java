/*
 * Estonian language options with code et and its own uppercase-letter list. Everything else is
 * inherited, except that isValidCode rejects every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class EstonianLanguage extends GeneratorOptions {
    @Override
    public String getCode() { return "et"; }
    @Override
    public int getNameId() { return Constants.DictionaryIds.estonian; }
    @Override
    public String getUpperLetters() { return "AIERKLSUTNOMPVDHGÄBJÕÜÖ"; }
    @Override
    public boolean isValidCode(int code) { return false; }
}
