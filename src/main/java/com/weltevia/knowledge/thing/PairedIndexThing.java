/*
 * Decodes a table-4 record into two reference lists, read back to back from the cursor that
 * readHeader leaves.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Compact record storing two groups of references.
 */
public class PairedIndexThing extends Thing
{
	public static int firstCountMask = 7;
	public static int secondCountMask = 7;
	public static int thirdCountMask = 15;
	
	private int[] firstIndices;
	private int[] secondIndices;
	
	private boolean hasFlag;
	
	public void readArrays(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		short cr[] = dict.getPageTable(getTableId()).getClueData();
		hasFlag = (flags&16)!=0;
		int firstCount, secondCount;
		// With extra flags, bits 5-7 of flags give the first count and the low four extraFlags
		// bits give the second. Without them, exactly one reference precedes up to seven more.
		if (hasExtra)
		{
			firstCount = ((flags >> 5) & 7);
			secondCount = (extraFlags&thirdCountMask);
		}
		else
		{
			firstCount = 1;
			secondCount = (flags >> 5) & 7;
		}
		
		firstIndices = new int[firstCount];
		for(int i=0;i<firstCount;i++)
			firstIndices[i] = cr[cursor++]&0xFFFF;
		
		secondIndices = new int[secondCount];
		for(int i=0;i<secondCount;i++)
			secondIndices[i] = cr[cursor++]&0xFFFF;
	}
}
