/*
 * Configures generation for Azerbaijani with its own case mapping for the dotted and dotless i.
 * toUpperCaseLocale and toLowerCaseLocale map a string one char at a time through toUpperChar and
 * toLowerChar, so the result always has the input's length.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class AzerbaijaniLanguage extends GeneratorOptions {

    @Override
    public String getCode() {
        return "az";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.AZERBAIJANI;
    }

    @Override
    public String toUpperCaseLocale(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toUpperChar(chars[i]);
        }
        return new String(chars);
    }

    @Override
    public String toLowerCaseLocale(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toLowerChar(chars[i]);
        }
        return new String(chars);
    }

    @Override
    public char toUpperChar(char c) {
        // The i pair is handled before the default mapping, so 'i' becomes U+0130 and 'ı' becomes
        // plain 'I'. For example, toUpperCaseLocale("iı") gives "İI".
        if (c == "ı".charAt(0)) {
            return "I".charAt(0);
        }
        if (c == "i".charAt(0)) {
            return "İ".charAt(0);
        }
        char[] org = new char[]{c};
        // String.toUpperCase uses the default locale and can return more than one char, such as
        // "SS" for 'ß'; only the first char is kept.
        return new String(org).toUpperCase().charAt(0);
    }

    @Override
    public char toLowerChar(char c) {
        if (c == "I".charAt(0)) {
            return "ı".charAt(0);
        }
        if (c == "İ".charAt(0)) {
            return "i".charAt(0);
        }
        // Character.toLowerCase maps one char to one char and does not depend on the locale.
        return Character.toLowerCase(c);
    }

    @Override
    public String getUpperLetters() {
        return "AINRL\u018fOTESKYQDMUB\u015ePZVC\u00c7\u00dcF\u011eGX\u00d6H\u0130";
    }

    @Override
    public boolean isValidCode(int code) {
        return false;
    }
}
