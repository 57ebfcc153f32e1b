/*
 * Declares a width, a per-byte test returning int, and a pairwise grid word compatibility check.
 */
package com.weltevia.crossword.generator;

import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridWord;

public interface PatternMatcher
{
	public int getWidth();
	public int accepts(byte item);
	public boolean isCompatible(GridWord leftWord, GridWord rightWord, Grid grid);
}
