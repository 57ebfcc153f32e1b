package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Compact record with up to two references. The name is resolved from the second reference
 * when it is present, and otherwise from the word record of its kind.
 */
public class ResolvedNameThing extends Thing
{
	public static int FLAG_ONE = 0x10;
	public static int FLAG_TWO = 0x20;
	
	private int first;
	private int secondRef;
	
	public void readRefs(Dictionary dict, int ti)
	{
		super.readHeader(dict, 3, ti);
		short cr[] = dict.getPageTable(getTableId()).getClueData();
		boolean f1 = (flags&FLAG_ONE)!=0;
		boolean f2 = (flags&FLAG_TWO)!=0;
		// The first reference precedes the second in the cell, so the read order must stay fixed.
		if (f1)
			first = cr[cursor++] & 0xFFFF;
		if (f2)
			secondRef = cr[cursor++] & 0xFFFF;
	}
	
	private String cachedName;
	
	// Resolve implicit name by following word or genre reference
	public String resolveName(Dictionary dict)
	{
		String s = null;
		if (secondRef==0)
		{
			ResolvedNameThing nt = dict.getWordRecord(kindIndex);
			if (nt!=this)
				s = nt.resolveName(dict);
		}
		else
		{
			if (cachedName==null)
				cachedName = dict.describeField(dict, secondRef);
			s = cachedName;
		}
		return s;
	}
}
