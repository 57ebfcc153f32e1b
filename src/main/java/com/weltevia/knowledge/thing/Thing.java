package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordIndex2;

/**
 * Abstract top level object that serves as the parent of a wide variety of data classes.
 */
public abstract class Thing implements Comparable
{
	/**
	 * Records are parsed by readHeader, which leaves cursor at the first body word for subclasses.
	 */
	protected int thingIndex;
	protected String name;
	protected int index;
	protected String tag;

	// Reference to the category concept
	protected int kindIndex;
	// Cached text label for kindIndex
	protected String kindLabel;
	protected int extra;
	// Type of extra data to parse
	protected int kindCode;
	// Text label for kindCode
	protected String kindAsString;	
	// Index of the genre record
	protected int genreIndex;

	protected int extraCount;
	
	// Description mapped to genreIndex
	protected String genreAsString;
	protected byte flags;
	protected boolean hasExtra;
	protected short extraFlags;
	
	protected int tableId;
	protected int cursor;
	private int sortKey;

	@Override
	public int compareTo(Object other)
	{
		return compareKey((Thing)other);
	}

	public final int getTableId()
	{
		return tableId;
	}

	public String getName()
	{
		return name;
	}

	public int getExtraCount()
	{
		return extraCount;
	}

	public int getGenreIndex()
	{
		return genreIndex;
	}

	public int getKindIndex()
	{
		return kindIndex;
	}

	/**
	 * Fields are read in fixed cell order: extra flags and continuations, count, then tag;
	 * changing the order moves cursor for every subclass.
	 */
	public void readHeader(Dictionary dict, int tableId, int ti)
	{
		thingIndex = ti;
		this.tableId = tableId;
		WordIndex2 pe = dict.getPageTable(getTableId());
		cursor = pe.getCellOffset(ti);
		name = dict.decodeWord(tableId, ti, -1, true);
		kindCode = pe.getCellTypes()[ti]&0xFF;
		kindAsString = dict.decodeField(tableId, kindCode);
		genreIndex = pe.getMappedValue(ti)&0xFFFF;
		// A table 4 record naming itself as genre gets genre 0, so genre lookups never point back
		// at the same record.
		if (tableId==4 && genreIndex==ti)
		{
			System.out.println("Thing: "+name+ " has same genre as itself");
			genreIndex = 0;
		}
		else
		{
			// Table 1 records get no genre description, kind or hint.
			if (tableId!=1)
			genreAsString = dict.describeField(dict,genreIndex);
		}
		
		flags = pe.getFlags()[ti];
		hasExtra = (flags&8)!=0;
		if (hasExtra)	// extraFlags are < 0 if has more to read
		{
			extraFlags = pe.getClueData()[cursor++];
			short ef2 = extraFlags;
			// Words whose high bit is set announce another continuation word, which is skipped;
			// only the first is kept in extraFlags.
			while((ef2&0x8000)!=0)
				ef2 = pe.getClueData()[cursor++];
		}
		boolean hasCount = (flags&0x40)!=0;
		// For table 4 kinds 4 to 9 bit 0x40 is not a count marker, so no count word is read.
		if (tableId==4 && kindCode>=4 && kindCode<=9)
			hasCount = false;
		if (hasCount)
		{
			// Read as unsigned, giving 0..65535.
			extraCount = pe.getClueData()[cursor++]&0xFFFF;
		}

		boolean hasTag = (flags&1)!=0;
		if (hasTag)
		{
			short tcode = pe.getClueData()[cursor++];
			tag = dict.getIds()[tcode];
		}
		
		// Read the kind and hint term
		if (tableId != 1)
		{
			kindIndex = pe.getCategories()[ti];
			if (kindIndex!=0)
				kindLabel = dict.getWord(kindIndex);
			extra = pe.getHints()[ti];
		}
		
		index = ti;
	}

	public int compareKey(Thing o2)
	{
		// Orders by sortKey, with ties broken by name, so name must not be null.
		return (sortKey<o2.sortKey ? -1 : (sortKey>o2.sortKey ? 1 : name.compareTo(o2.name)));
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " [thingIndex=" + thingIndex + ", name=" + name + ", kindAsString=" + kindAsString
				+ ", genreAsString=" + genreAsString + "]";
	}
}
