/*
 * Screen-side view contract: takes the board listener, updates cells from a grid, receives clue
 * state and shows titles.
 */
package com.weltevia.crossword.ui;

import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.Grid;

public interface CrosswordView extends GameEventSink {
	
	void setBoardListener(BoardListener listener);
	
	void updateCell(GameState pos, Grid grid);
	
	void setClue(String storeKey, GameState state);
	
	void showTitle(String word, String storeKey);
}
