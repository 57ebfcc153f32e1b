package com.weltevia.language;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Base of the language classes: the letters of a language, its case rules, and the encoding of
 * its dictionary words. A word is stored in the charset that getCharsetName names: one byte per
 * letter in the single-byte charsets, so the generators' wildcard '?' and the number puzzle's
 * digits never stand for a letter; two in UTF-16BE. Subclasses override the letter tables;
 * everything else follows from them.
 */
public abstract class GeneratorOptions {
    private Alphabet alphabet;

    /** Called once when Languages is created; the languages themselves are built on demand. */
    public static void initialize() {
    }

    public abstract String getCode();

    /** String id of the language's name. */
    public abstract int getNameId();

    /** Upper-case letters, most frequent first. */
    public abstract String getUpperLetters();

    /** The letters of dictionary words, in alphabetical order. */
    public String getLowerAlphabet() { return "abcdefghijklmnopqrstuvwxyz"; }

    /** Capital letters offered for the language, accented forms included. */
    public String getUppercaseAlphabet() { return toUpperCaseLocale(getLowerAlphabet()); }

    /** The letters of getLowerAlphabet, most frequent first. */
    public String getFrequencyOrder() { return getLowerAlphabet(); }

    /** Letters of the alphabet that words do not use; may be null. */
    public char[] getExcludedLetters() { return null; }

    /** Rare or foreign letters of the alphabet; may be null. */
    public String getExtraLetters() { return null; }

    public String getFinalLetters() { return ""; }

    public String getOptionalLetters() { return ""; }

    public String getCommonLetters() { return getLowerAlphabet(); }

    public Alphabet getAlphabet() {
        if (alphabet == null) {
            String extra = getExtraLetters();
            alphabet = new Alphabet(getLowerAlphabet().toCharArray(),
                    getFrequencyOrder().toCharArray(), getExcludedLetters(),
                    extra == null ? null : extra.toCharArray());
        }
        return alphabet;
    }

    /** Whether c is a lower-case letter of the language. */
    public boolean isLetter(char c) { return getLowerAlphabet().indexOf(c) != -1; }

    public boolean isCaseSensitive() { return true; }

    public boolean isValidCode(int code) { return true; }

    public boolean usesWordBreaks() { return true; }

    public boolean hasLigatures() { return false; }

    public boolean hasCombiningMarks() { return false; }

    public boolean needsSegmentation() { return false; }

    public boolean isCombiningChar(int charCode) { return false; }

    /** Index near index where a word may be split; without combining marks, index itself. */
    public int findNonCombiningIndex(String word, int index) { return index; }

    /** Taken from the script of the most frequent letter; without letters, left to right. */
    public boolean isRightToLeft() {
        String letters = getUpperLetters();
        if (letters.isEmpty()) {
            return false;
        }
        byte direction = Character.getDirectionality(letters.charAt(0));
        return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public boolean hasCompoundWords() { return false; }

    public boolean hasSpecialRules() { return false; }

    /**
     * The codeword generators write a letter as 'a' plus its alphabet index, which suits only an
     * alphabet that encodes that way.
     */
    public boolean isSupported() {
        byte[] codes = encode(getLowerAlphabet());
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] != 'a' + i) {
                return false;
            }
        }
        return codes.length > 0;
    }

    public int getMinLength() { return 0; }

    public int getLevel() { return 0; }

    public int getLengthLimit(boolean allowFloating) { return 0; }

    public int getWordType(int section) { return 0; }

    /** Flags of words to leave out for this word set; 0 keeps every word. */
    public byte getTypeCode(int section) { return 0; }

    /** Lookup page for a word: a format with one string slot, or a path the word is added to. */
    public String getDictionaryUrl() { return "https://" + getCode() + ".m.wiktionary.org/wiki"; }

    /** Text of the lookup page when the word is missing, or null to skip that check. */
    public String getNotFoundMessage() { return null; }

    public KeyboardLayout getKeyboardLayout() { return KeyboardLayouts.forLanguage(getCode()); }

    public char toUpperChar(char c) { return Character.toUpperCase(c); }

    public char toLowerChar(char c) { return Character.toLowerCase(c); }

    /** Upper-cases letter by letter, so the length is kept. */
    public String toUpperCaseLocale(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toUpperChar(chars[i]);
        }
        return new String(chars);
    }

    public String toLowerCaseLocale(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = toLowerChar(chars[i]);
        }
        return new String(chars);
    }

    /** The letter that the dictionary stores for c, in the same case. */
    public char normalize(char c) { return c; }

    /** A word in the form the dictionary stores it: lower case, each letter normalized. */
    public String normalize(String s) {
        char[] chars = toLowerCaseLocale(s).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = normalize(chars[i]);
        }
        return new String(chars);
    }

    public String getCharsetName() { return "ISO-8859-1"; }

    public byte[] encode(String s) {
        return s.getBytes(Charset.forName(getCharsetName()));
    }

    public String decode(byte[] bytes) {
        return decode(bytes, 0, bytes.length);
    }

    public String decode(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, Charset.forName(getCharsetName()));
    }

    /**
     * Decodes a word in its shown form (idiom set): the mapping holds pairs of (position, byte),
     * each byte replacing the letter at that position, e.g. an accented one. Without idiom the
     * word keeps the plain letters of the grid.
     */
    public String decodeMapped(byte[] bytes, int offset, int length, byte[] mapping,
            boolean idiom) {
        byte[] word = Arrays.copyOfRange(bytes, offset, offset + length);
        for (int i = 0; idiom && i + 1 < mapping.length; i += 2) {
            if ((mapping[i] & 0xff) < length) {
                word[mapping[i] & 0xff] = mapping[i + 1];
            }
        }
        return decode(word);
    }
}
