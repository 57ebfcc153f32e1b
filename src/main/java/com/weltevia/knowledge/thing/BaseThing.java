package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Thing that reads only the common header.
 */
public class BaseThing extends Thing
{
	/**
	 * Reads only the header; used for layouts with no body and for looking up genre records.
	 */
	public void readBase(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
	}
}
