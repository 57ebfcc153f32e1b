/*
 * Configures generation for Thai, which has no case, is read as ISO-8859-11 and needs
 * segmentation. Vowel signs and tone marks are treated as combining characters: isCombiningChar
 * picks them out by code range, and findNonCombiningIndex uses it to move an index off such a mark
 * onto a base character, preferring the nearest one at or before the index.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class ThaiLanguage extends GeneratorOptions {

    @Override
    public String getCode() {
        return "th";
    }

    @Override
    public int getNameId() {
        return DictionaryIds.THAI;
    }

    @Override
    public String getLowerAlphabet() {
        return "\u0e01\u0e02\u0e04\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c\u0e1e\u0e1f\u0e21\u0e22\u0e23\u0e24\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2d\u0e2e\u0e30\u0e32\u0e40\u0e41\u0e42\u0e44";
    }

    @Override
    public String getCommonLetters() {
        return "\u0e01\u0e02\u0e04\u0e07\u0e08\u0e0a\u0e0b\u0e14\u0e15\u0e17\u0e19\u0e1a\u0e1b\u0e1c\u0e1e\u0e1f\u0e20\u0e21\u0e22\u0e23\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2d\u0e30\u0e32\u0e40\u0e41\u0e42\u0e44";
    }

    @Override
    public String getUpperLetters() {
        return "\u0e23\u0e32\u0e19\u0e2d\u0e40\u0e01\u0e25\u0e21\u0e34\u0e4c\u0e31\u0e35\u0e27\u0e2a\u0e14\u0e15\u0e07\u0e22\u0e49\u0e42\u0e1a\u0e41\u0e17\u0e04\u0e1b\u0e2b\u0e30\u0e48\u0e0b\u0e39\u0e08\u0e1e\u0e0a\u0e1f\u0e44\u0e38\u0e37\u0e02\u0e10\u0e2e\u0e16\u0e47\u0e33\u0e28\u0e4a\u0e1c\u0e20\u0e18\u0e29\u0e1d\u0e43\u0e2c\u0e13\u0e0d";
    }

    @Override
    public boolean isCaseSensitive() {
        return false;
    }

    @Override
    public boolean isLetter(char c) {
        // Covers the full Unicode Thai block, so combining marks also count as letters.
        return c >= 0x0e00 && c <= 0x0e7f;
    }

    @Override
    public int getMinLength() {
        return 9;
    }

    @Override
    public String getCharsetName() {
        return "ISO-8859-11";
    }

    @Override
    public boolean isValidCode(int code) {
        return code == 5;
    }

    @Override
    public boolean needsSegmentation() {
        return true;
    }

    @Override
    public boolean isRightToLeft() {
        return false;
    }

    @Override
    public boolean hasCombiningMarks() {
        return true;
    }

    // Thai vowel signs and tone marks that combine with the preceding character
    @Override
    public boolean isCombiningChar(int charCode) {
        // 0x0E3F lies between the two ranges and is not combining, while 0x0E31 and 0x0E4E both
        // are.
        return charCode >= 0x0e31 && charCode <= 0x0e3e ||
            charCode >= 0x0e47 && charCode <= 0x0e4e;
    }

    // Looks backwards, then forwards, for a character that is not a combining mark
    @Override
    public int findNonCombiningIndex(String word, int index) {
        // The backward scan reads down to position 0. It runs only while i is inside the word, so
        // an empty word is not read.
        for (int i = index; i >= 0 && i < word.length(); --i) {
            if (!isCombiningChar(word.charAt(i))) {
                return i;
            }
        }

        // This loop is reached only when index is past the end or every char from 0 to index
        // combines; it rechecks index and then moves right. A negative index skips the first loop
        // and fails here on charAt. Example: in a word whose chars 0 to 2 all combine and whose
        // char 3 does not, index 2 returns 3.
        for (int i = index; i < word.length(); i++) {
            if (!isCombiningChar(word.charAt(i))) {
                return i;
            }
        }

        // Also returned when index is at or past the word's length, because neither loop then
        // runs.
        return -1;
    }
}
