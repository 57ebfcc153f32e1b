/*
 * Decodes a table-4 record into three reference lists, read back to back from the cursor that
 * readHeader leaves.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Compact record storing three groups of references.
 */
public class TripleIndexThing extends Thing
{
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
		int firstCount = 0, secondCount = 0, thirdCount = 0;
		// Extra flags carry the second and third counts, e.g. extraFlags 0x1A gives secondCount =
		// 2 and thirdCount = 3.
		if (hasExtra)
		{
			// With extra flags, bits 4-6 of flags give the first count, which may be zero.
			firstCount = ((flags >> 4) & firstCountMask);
			secondCount = (extraFlags&secondCountMask);
			thirdCount = ((extraFlags >> 3) & thirdCountMask);
		}
		else
		{
			// Without extra flags, the first count is bits 4-5 plus one, so at least one; e.g.
			// flags 0x70 gives 4 first and 1 third.
			firstCount = ((flags >> 4) & 3)+1;
			secondCount = 0;
			thirdCount = (flags >> 6) & 3;
		}
		
		// The lists share one cursor, so the order first, second, third must match the stored
		// cells.
		firstIndices = new int[firstCount];
		for(int i=0;i<firstCount;i++)
			firstIndices[i] = cr[cursor++]&0xFFFF;
		
		secondIndices = new int[secondCount];
		for(int i=0;i<secondCount;i++)
			secondIndices[i] = cr[cursor++]&0xFFFF;

		thirdIndices = new int[thirdCount];
		for(int i=0;i<thirdCount;i++)
			thirdIndices[i] = cr[cursor++]&0xFFFF;
	}
}
