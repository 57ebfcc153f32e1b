/*
 * Lets a Color sit where a TextValue is expected; its text is always empty.
 */
package com.weltevia.game.state;

import com.weltevia.gui.graphics.Color;

public class ColorWrapper extends TextValue
{
	private Color color;

	public ColorWrapper(Color color)
	{
		this.color = color;
	}
	
	public String getText()
	{
		return "";
	}
	
	public final Color getColor()
	{
		return color;
	}
}
