/*
 * A choice entry's key or label that is already text, returned as is.
 */
package com.weltevia.game.state;

public class StringValue extends TextValue
{
	private String value;

	public StringValue(String value)
	{
		this.value = value;
	}

	public String getText()
	{
		return value;
	}
}
