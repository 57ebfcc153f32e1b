/*
 * Decodes a table-4 record that holds either one reference or up to two reference lists. The lists
 * are read in order from the cursor that readHeader leaves.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Compact record storing either a single reference or up to two lists of references.
 */
public class FlaggedIndexThing extends Thing
{
	public static int firstMask = 7;
	public static int secondMask = 7;

	private int singleRef;
	private int[] firstList;
	private int[] secondList;
	
	public void readLists(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		short cr[] = dict.getPageTable(getTableId()).getClueData();
		boolean g1 = (flags&16)!=0;
		boolean g2 = (flags&32)!=0;
		int firstCount = 0, secondCount = 0;
		// Flag bit 16 means one single reference and no lists. Otherwise, with extra flags, bits
		// 5-7 and the low extraFlags bits give the counts; without them, bits 6-7 count the first
		// list when bit 32 is set, else the second.
		if (!g1)
		{
			if (hasExtra)
			{
				firstCount = ((flags>>5)&firstMask);
				secondCount = (extraFlags&secondMask);
			}
			else
			{
				if (g2)
					firstCount = ((flags>>6)&3);
				if (!g2)
					secondCount = ((flags>>6)&3);
			}
		}
		else
		{
			singleRef = cr[cursor++]&0xFFFF;
		}
		
		firstList = new int[firstCount];
		for(int i=0;i<firstCount;i++)
			firstList[i] = cr[cursor++]&0xFFFF;
		
		secondList = new int[secondCount];
		for(int i=0;i<secondCount;i++)
			secondList[i] = cr[cursor++]&0xFFFF;
	}
}
