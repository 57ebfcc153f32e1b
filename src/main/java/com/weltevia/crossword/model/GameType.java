/*
 * Game kinds; GameState persists the ordinal, so order matters.
 */
package com.weltevia.crossword.model;

public enum GameType {

    CODEWORD,
    WORD_SEARCH,
    WORD_PUZZLE,
    NUMBER_PUZZLE,
    CROSSWORD,
    JIGSAW;
}
