/*
 * Decodes a table-2 record. Its title comes from the kind entry and its description from the
 * genre, followed by a counted run of references from the cursor.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordIndex2;

/**
 * Compact record storing a title, a description and a list of related element references.
 */
public class NamedIndexThing extends Thing
{
	public static int idMask = 31;
	
	private int[] itemIndices;
	private String title;
	private String description;
	private boolean flagA;
	private boolean flagB;
	private int rank;

	public void readRecord(Dictionary dict, int ti)
	{
		super.readHeader(dict, 2, ti);
		title = dict.getEntryName(getKindIndex());
		description = dict.describeField(dict, getGenreIndex());
		flagA = (flags&16)!=0;
		flagB = (flags&16)!=0;
		WordIndex2 pe = dict.getPageTable(getTableId());
		short cr[] = pe.getClueData();
		int c = 0;
		// The count is the low five bits of extraFlags, e.g. 0x23 gives 3; without extra flags it
		// is bits 6-7 of flags.
		if (hasExtra)
			c = (extraFlags&idMask);
		else
			c = ((flags>>6)&3);
		
		itemIndices = new int[c];
		for(int i=0;i<c;i++)
			itemIndices[i] = cr[cursor++]&0xFFFF;
		
		// The rank comes from the page's extras and not from the cursor.
		rank = pe.getExtras()[thingIndex];
	}
}
