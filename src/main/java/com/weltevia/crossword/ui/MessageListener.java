/*
 * Receives a content string; GameScreen treats null as a failed load.
 */
package com.weltevia.crossword.ui;

public interface MessageListener {

	void onMessage(String content);
}
