/*
 * Decodes a table-1 word record. After the shared header it may capitalise the name, then splits
 * the record's cells into item references, packed per-item flag words and kind/genre pairs. Each
 * genre is replaced by that record's count and name. Kind code 8 has no flags or pairs.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordIndex2;

/**
 * Thing read from table 1, holding a list of item references with per-item flags
 * and a list of kind/genre pairs.
 * The <strong>kindCode</strong> field indicates what type of record is being described.  
 */
public class KnownWordThing extends Thing
{
	public static boolean verbose = false;
	
	private int[] itemIndices;
	private int[] itemFlags;
	private int[] itemKinds;
	private int[] itemGenres;
	private String[] itemNames;
	private String kindLabel2;
	private int flagCount;

	public final int[] getItemIndices()
	{
		return itemIndices;
	}

	public void readWords(Dictionary dict, int ti)
	{
		super.readHeader(dict, 1, ti);
		// Post process name to get correct case
		if (kindCode==1 && name.contains(" ") && Character.isLowerCase(name.charAt(0)))
		{
			boolean needCaps = false;
			// The first letter is raised only when a later word already starts upper-case.
			int j = name.indexOf(" ");
			while(j!=-1 && j<name.length()-1)
			{
				if (Character.isUpperCase(name.charAt(j+1)))
				{
					needCaps = true;
					break;
				}
				j = name.indexOf(" ",j+1);
			}
			if (needCaps)
				name = dict.getDecoder().toUpperChar(name.charAt(0))+name.substring(1);
		}
		
		WordIndex2 pe = dict.getPageTable(getTableId());
		short cr[] = pe.getClueData();
		int s0 = pe.getCellOffset(thingIndex);
		int s1 = pe.getCellOffset(thingIndex+1);
		
		int flags = pe.getFlags()[thingIndex]&0xFF;
		boolean hasFlag = (flags&1)!=0;
		int ic = 0;
		if (hasExtra)
		{
			// The first cell is the extra-flag word; its high byte gives the pair count and its
			// low byte the flag count.
			s0++;
			ic = (extraFlags>>8)&0xFF;
			flagCount = (extraFlags&0xFF);
		}
		else
		{
			flagCount = ((this.flags>>4)&0x000F);
		}
		// A pair count above 127 counts as none.
		if (ic>127)
			ic=0;
		// Bit 1 is the tag bit that readHeader also reads, so the tag cell is skipped.
		if (hasFlag)
			s0++;
		int c = s1-s0-ic*2; // Subtract space for the kind/genre code pairs
		
		// The pairs begin after both the items and their flag words, so s2 uses c before the
		// reduction below.
		int s2 = s0+c;
		// Outside kind 8, each four items share one flag word, so there are five cells per four
		// items: c = 7 gives ceil(1.4) = 2 flag words and 5 items.
		c -= (kindCode==8? 0 : Math.ceil(((double)c)/5));
		
		itemIndices = new int[c];
		if (kindCode!=8)
			itemFlags = new int[c];
		if (c>0)
		{
			int flg = 0;
			if (kindCode!=8)
				flg = cr[s0+c];
			int i = s0;
			int j = 0;
			for(;j<c;j+=1)
			{
				itemIndices[j] = (cr[i++]&0xFFFF);
				if (kindCode!=8)
				{
					itemFlags[j] = flg&0x07;
					// Each flag word holds the flags of four items, one per nibble
					if ((j+1)%4==0)
						flg = cr[s0+c+j/4+1];
					else
						flg >>= 4;
				}
			}
		}
		if (kindCode!=8)
		{
			itemKinds = new int[ic];
			itemGenres = new int[ic];
			itemNames = new String[ic];
			int i = s2;
			for(int j=0;j<ic;j++)
			{
				itemKinds[j] = cr[i++]&0xFFFF;
				itemGenres[j] = cr[i++]&0xFFFF;
				BaseThing tb = ThingFactory.createBase(dict, itemGenres[j]);
				itemGenres[j] = tb.getExtraCount();
				itemNames[j] = tb.getName();
			}
			int item2 = 0;
			if (kindCode==10)
				item2 = 12;
			else if (kindCode==11)
				item2 = 6;
			else if (kindCode==12)
				item2 = 5;
			else if (kindCode==13)
				item2 = 14;
			else if (kindCode==14)
				item2 = 8;
			else
				item2 = -1;
			
			if (item2!=-1)
			{
				kindLabel2 = dict.getEntryName(item2);
			}
		}
	}

	@Override
	public String toString()
	{
		return "KnownWordThing [thingIndex=" + thingIndex + ", name=" + name + ", kindAsString=" + kindAsString
				+ ", genreAsString=" + genreAsString + "]";
	}
}
