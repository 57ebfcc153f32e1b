package com.weltevia.game.pack;

/**
 * Kind of pack record: FULL lists the pack's language, difficulty, description, game count and
 * price columns; the others list only the number, name and prices.
 */
public enum PackType {
   FULL, GRID, CROSSWORD
}
