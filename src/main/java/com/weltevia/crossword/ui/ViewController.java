/*
 * Contract for a view that shows arbitrary content, hides and refreshes.
 */
package com.weltevia.crossword.ui;

public interface ViewController {

	void show(Object content, boolean par);
	
	void hide();
	
	void refresh();
}
