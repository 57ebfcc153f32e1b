/*
 * Declares the contract of a generator state object that keeps no behaviour of its own. It covers
 * queries on density, validity, count and completion, and rule application onto a Grid with a
 * GameState. It also declares setters that configure a run of cells, clue bookkeeping that takes
 * the Grid as an explicit argument, and word fitting against a byte array of letters; what each
 * call does is left to the implementing class.
 */
package com.weltevia.crossword.generator;

import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridWord;

import java.util.ArrayList;

public interface GridState {
	public double getDensity();
	public boolean isValid();
	public void applyRules(Grid board, GameState menu);
	void setTotals(int[] totals);
	public void applyRulesTo(GameState menu, Grid gridSquares);
	public void clear();
	public void setLength(int length);
	public void setLocked(boolean locked);
	public void setValues(int[] values);
	public void setOrder(int[] order);
	public void setIndices(int[] indices);
	public void setReversed(boolean backward);
	public void setComplete(boolean complete);
	public int getCount();

	public void setClueAt(Grid grid, GridWord cell, boolean codeAt);
	public void setClue(Grid grid, GridWord cell);
	public void removeClue(Grid grid, GridWord cell);
	public ArrayList<GridWord> cluesIn(Grid grid);
	public boolean hasClue(Grid grid);
	public boolean checkClue(int index, GridWord cell);
	public boolean canPlace(GridWord letterWord, GridWord wordInProgress, Grid grid);
	public void reset();
	public boolean isEmpty();
	public PuzzleContext getStats();
	public int fitWord(GridWord gridWord, int index, int value, byte[] availableLetters);
	boolean isDone();
	public Grid getBoard();
}
