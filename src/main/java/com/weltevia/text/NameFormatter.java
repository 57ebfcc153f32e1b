/*
 * Turns an underscore-separated name into display text by dropping a trailing "_(" suffix and
 * replacing underscores with spaces.
 */
package com.weltevia.text;

public class NameFormatter
{
	public static String formatName(String name)
	{
		int textstart = name.lastIndexOf("_(");
		// A match at index 0 is kept, so "_(x)" becomes " (x)".
		if (textstart > 0)
		{
			name = name.substring(0, textstart);
		}
		if (name.indexOf('_') >= 0)
		{
			name = name.replace('_', ' ');
		}
		return name;
	}
}
