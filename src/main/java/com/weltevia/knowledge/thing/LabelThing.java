/*
 * Reads a table-4 header and keeps its genre record's description as text.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

public class LabelThing extends Thing
{
	String text;
	
	public void readText(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		text = dict.describeField(dict, genreIndex);
	}
}
