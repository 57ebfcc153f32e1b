/*
 * Cell kinds; GridDebugPrinter draws each with its own character.
 */
package com.weltevia.crossword.model;

public enum SquareType {

	BLACK,
	EMPTY,
	EDGE,
	LETTER,
	CLUE;
	
}
