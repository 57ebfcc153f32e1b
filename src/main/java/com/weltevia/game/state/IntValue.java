/*
 * A TextValue whose text is looked up through the platform dictionary by the held id, on every
 * call.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Platform;

public class IntValue extends TextValue
{
	private int value;

	public IntValue(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public String getText()
	{
		return Platform.adapter.getStringById(value);
	}
}
