/*
 * Decodes a table-4 record whose label word is chosen by the count of its genre record.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

public class ReferenceThing extends Thing
{
	private static int[] bitWidths = { 6, 5, 8, 63, 14, 31, 36, 20 };
	int kind;
	String label;

	public void readBody(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		short cr[] = dict.getPageTable(getTableId()).getClueData();
		BaseThing thing = ThingFactory.createBase(dict, genreIndex);
		kind = thing.extraCount;
		// Counts 1 and 7 decode the next cell from table 3, counts 2 and 3 from table 4, and any
		// other count reads no label.
		if (kind == 7 || kind == 1)
			label = dict.decodeWord(3, cr[cursor++]&0xFFFF,-1,true);
		else if (kind == 2)
		{
			label = dict.decodeWord(4, cr[cursor++]&0xFFFF,-1,true);
		}
		else if (kind == 3)
		{
			label = dict.decodeWord(4, cr[cursor++]&0xFFFF,-1,true);
		}	
	}
}
