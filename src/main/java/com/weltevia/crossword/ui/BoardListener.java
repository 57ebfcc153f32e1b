/*
 * Callbacks a board view uses to deliver a grid, report progress, show a progress overlay and pass
 * word lists.
 */
package com.weltevia.crossword.ui;

import com.weltevia.crossword.model.Grid;

import java.util.ArrayList;

public interface BoardListener {

	void onAnswer(Grid grid);

	void setProgress(int percent);

	void startTimer();
	
	void setWordLists(ArrayList<String> words);
}
