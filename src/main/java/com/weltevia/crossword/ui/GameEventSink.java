/*
 * Progress sink that also takes a message listener and shows lookup results with their language
 * details.
 */
package com.weltevia.crossword.ui;

import com.weltevia.game.core.ProgressSink;

public interface GameEventSink extends ProgressSink {

	void setListener(MessageListener listener);

	void showResult(String definition, String content, boolean diff, String baseLang, String displayName, String lang);
}
