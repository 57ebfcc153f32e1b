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
		int c1 = 0, c2 = 0, c3 = 0, c4 = 0;
		// With extra flags the first two counts come from flag bits 4-5 and 6-7, each 0..3.
		if (hasExtra)
		{
			c1 = ((flags >> 4) & firstMask);
			c2 = ((flags >> 6) & secondMask);
			c3 = ((extraFlags >> 0) & fourthMask);
			c4 = ((extraFlags >> 5) & thirdMask);
		}
		else
		{
			// Without extra flags there is always one first index, at most one second, up to 7
			// third, and no fourth.
			c1 = 1;
			c2 = (flags >> 4) & 1;
			c3 = (flags >> 5) & 7;
			c4 = 0;
		}
		
		// The four lists are read in order from the cursor left by the header.
		firstIndices = new int[c1];
		for(int i=0;i<c1;i++)
			firstIndices[i] = cr[cursor++]&0xFFFF;
		
		secondIndices = new int[c2];
		for(int i=0;i<c2;i++)
			secondIndices[i] = cr[cursor++]&0xFFFF;

		thirdIndices = new int[c3];
		for(int i=0;i<c3;i++)
			thirdIndices[i] = cr[cursor++]&0xFFFF;

		fourthIndices = new int[c4];
		for(int i=0;i<c4;i++)
			fourthIndices[i] = cr[cursor++]&0xFFFF;
	}
}
