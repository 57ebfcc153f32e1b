/*
 * Reads a table-4 header, then up to three references counted by flag bits 4-5, e.g. flags 0x30
 * gives 3.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

public class SingleIndexThing extends Thing
{
	public static int countMask = 3;
	private int[] indices;

	public void readIndices(Dictionary dict, int ti)
	{
		super.readHeader(dict, 4, ti);
		short cr[] = dict.getPageTable(getTableId()).getClueData();
		int c = ((flags>>4)&countMask);
		
		indices = new int[c];
		for(int i=0;i<c;i++)
			indices[i] = cr[cursor++]&0xFFFF;
	}
}
