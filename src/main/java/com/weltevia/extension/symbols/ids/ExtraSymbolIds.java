/*
 * Holds the int ids of theme and puzzle strings: 25 fixed constants, plus numbered mutable fields
 * that are set at run time.
 */
package com.weltevia.extension.symbols.ids;

/**
 * Theme and puzzle string ids, in the same id space as Constants.DictionaryIds.
 */
public class ExtraSymbolIds {
    /**
     * The fixed ids run without gaps from 789 to 813 in alphabetical order of their names, so any
     * id added here needs a value outside that run to stay unique in the shared space.
     */
    public static final int ASIAN_DIGIT_THEME = 789;
    public static final int BEACH_THEME = 790;
    public static final int BLOCK_START = 791;
    public static final int COLORS_THEME = 792;
    public static final int CYRILLIC_THEME = 793;
    public static final int DIGIT_THEME = 794;
    public static final int FRUITS_THEME = 795;
    public static final int GREEK_THEME = 796;
    public static final int HINT = 797;
    public static final int HINT_INDEX = 798;
    public static final int LATIN_THEME = 799;
    public static final int MAX_DIFFERENT_SYMBOLS = 800;
    public static final int MISTAKES = 801;
    public static final int MONSTERS_THEME = 802;
    public static final int NOTE_END = 803;
    public static final int NOTE_START = 804;
    public static final int NOTE_TEXT = 805;
    public static final int PETS_THEME = 806;
    public static final int SAFARI_THEME = 807;
    public static final int SENTENCE = 808;
    public static final int SHAPES_THEME = 809;
    public static final int WORDS_DO_NOT_FIT = 810;
    public static final int WORD_DOES_NOT_FIT = 811;
    public static final int WORD_LENGTH_COUNT = 812;
    public static final int WORD_START = 813;

    // Numbered ids that constants.ConstantLoader assigns; each stays 0 until it runs.
    public static int id414, id415, id416, id417, id418, id419, id420, id421;
    /**
     * These fields are not final, so every read sees the value set at run time rather than a fixed
     * one.
     */
    public static int id422, id423, id424, id425, id426, id427, id428, id429;
    public static int id430, id431, id432, id433, id434, id435, id436;
}
