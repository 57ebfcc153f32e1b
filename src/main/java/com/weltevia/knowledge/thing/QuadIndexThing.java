/*
 * Decodes a table-4 record into four reference lists, read consecutively from the cursor that
 * readHeader leaves. The counts come from the flags and, when present, the extra flags.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Compact record storing references in four distinct lists.
 */
public class QuadIndexThing extends Thing
{
	public static int firstMask = 3;
	public static int secondMask = 3;
	public static int thirdMask = 3;
	public static int fourthMask = 31;
	
	private int[] firstIndices;
	private int[] secondIndices;
	private int[] thirdIndices;
	private int[] fourthIndices;
	
	
	public void readArrays(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		short cr[] = dict.getPageTable(getTableId()).getClueData();
		int firstCount = 0, secondCount = 0, thirdCount = 0, fourthCount = 0;
		// With extra flags, bits 4-5 and 6-7 of flags give the first two counts. The low five
		// extraFlags bits give the third count and bits 5-6 the fourth, e.g. 0x45 gives 5 and 2.
		if (hasExtra)
		{
			firstCount = ((flags >> 4) & firstMask);
			secondCount = ((flags >> 6) & secondMask);
			thirdCount = ((extraFlags >> 0) & fourthMask);
			fourthCount = ((extraFlags >> 5) & thirdMask);
		}
		else
		{
			firstCount = 1;
			secondCount = (flags >> 4) & 1;
			thirdCount = (flags >> 5) & 7;
			fourthCount = 0;
		}
		
		// The lists share one cursor, so each count must match the stored cells or every later
		// list shifts.
		firstIndices = new int[firstCount];
		for(int i=0;i<firstCount;i++)
			firstIndices[i] = cr[cursor++]&0xFFFF;
		
		secondIndices = new int[secondCount];
		for(int i=0;i<secondCount;i++)
			secondIndices[i] = cr[cursor++]&0xFFFF;

		thirdIndices = new int[thirdCount];
		for(int i=0;i<thirdCount;i++)
			thirdIndices[i] = cr[cursor++]&0xFFFF;

		fourthIndices = new int[fourthCount];
		for(int i=0;i<fourthCount;i++)
			fourthIndices[i] = cr[cursor++]&0xFFFF;
	}
}
