package com.weltevia.game.state;

/**
 * A choice entry's key or label, as the text that is shown or saved.
 */
public abstract class TextValue
{
	public abstract String getText();
}
