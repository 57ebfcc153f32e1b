package com.weltevia.game.state;

/**
 * A number shown and saved as its decimal text.
 */
public class NumberValue extends TextValue
{
	private int value;

	public NumberValue(int value)
	{
		this.value = value;
	}

	public String getText()
	{
		return Integer.toString(value);
	}
}
