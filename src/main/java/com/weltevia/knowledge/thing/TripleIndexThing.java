package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Compact record storing three groups of references.
 */
public class TripleIndexThing extends Thing
{
	/**
	 * Masks bound each list count: up to 7, 7 and 31 entries.
	 */
	public static int firstCountMask = 7;
	public static int secondCountMask = 7;
	public static int thirdCountMask = 31;
	
	private int[] firstIndices;
	private int[] secondIndices;
	private int[] thirdIndices;

	public void readArrays(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		short cr[] = dict.getPageTable(getTableId()).getClueData();
		int c1 = 0, c2 = 0, c3 = 0;
		// Extra flags carry the second and third counts, e.g. extraFlags 0x1A gives c2 = 2 and c3
		// = 3.
		if (hasExtra)
		{
			c1 = ((flags >> 4) & firstCountMask);
			c2 = (extraFlags&secondCountMask);
			c3 = ((extraFlags >> 3) & thirdCountMask);
		}
		else
		{
			// Without extra flags, bits 4-5 plus one give 1..4 first entries, and no second list
			// exists.
			c1 = ((flags >> 4) & 3)+1;
			c2 = 0;
			c3 = (flags >> 6) & 3;
		}
		
		// Lists are read in cursor order, first, second, third; reordering changes every following
		// index.
		firstIndices = new int[c1];
		for(int i=0;i<c1;i++)
			firstIndices[i] = cr[cursor++]&0xFFFF;
		
		secondIndices = new int[c2];
		for(int i=0;i<c2;i++)
			secondIndices[i] = cr[cursor++]&0xFFFF;

		thirdIndices = new int[c3];
		for(int i=0;i<c3;i++)
			thirdIndices[i] = cr[cursor++]&0xFFFF;
	}
}
