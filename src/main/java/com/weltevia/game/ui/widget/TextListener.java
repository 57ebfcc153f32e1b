package com.weltevia.game.ui.widget;

/**
 * Told about the text of a TextField: after each key with done false, and with done true when the
 * field is left.
 */
public interface TextListener {
	void onTextEntered(String text, boolean done);
}
