/*
 * Reads a table-4 header, then keeps the cell at the cursor as a sign-extended value.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordIndex2;

public class ValueThing extends BaseThing
{
	int value;
	
	@Override
	public void readBase(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		WordIndex2 pe = dict.getPageTable(getTableId());
		short cr[] = pe.getClueData();
		
		value = cr[cursor];
	}
}
