/*
 * Looks up a small modifier for a global word index in two tiers, using positions relative to the
 * group's first index, baseIndex. The first tier is a dense byte per word. The second is a sorted
 * exception list, with indexes parallel to values.
 */
package com.weltevia.word.dictionary.data;

import java.util.Arrays;

public class ModifierTable
{
	private byte[]  modifiers;
	private int [] indexes;
	private short[] values;
	private int baseIndex;
	
	public ModifierTable(int wordIndex)
	{
		baseIndex = wordIndex;
	}
	
	/**
	 * A stored byte of 255 means "see exceptions": with base 100000, index 100042 reads
	 * modifiers[42], and if that holds 255 it binary-searches 42 in indexes. Out of range gives a
	 * logged 0.
	 */
	public int getModifier(int wordIndex)
	{
		wordIndex -= baseIndex;
		
		// check to see if main modifier lookup table is populated
		if (modifiers != null)
		{
			if (wordIndex < 0 || wordIndex >= modifiers.length)
			{
				System.out.println("Problem on index "+ (wordIndex+baseIndex) + " exceeds modifier table length of " + modifiers.length);
				return 0;
			}
			
			int result = modifiers[wordIndex] & 0xFF;
			
			if (result < 255)
				return result;
		}
		
		// check the exception lookup if there is one
		if (indexes != null)
		{
			// Binary search needs indexes sorted ascending; it is still tried when the dense array
			// is null.
			int index = Arrays.binarySearch(indexes, wordIndex);
			
			if (index >= 0)
				return values[index] & 0xFFFF;
		}
		
		return 0;
	}
	
	public byte[] getModifiers()
	{
		return modifiers;
	}
	
	public void setModifiers(byte[] modifiers)
	{
		this.modifiers = modifiers;
	}
	
	public int[] getIndexes()
	{
		return indexes;
	}
	
	public void setIndexes(int[] indexes)
	{
		this.indexes = indexes;
	}
	
	public short[] getValues()
	{
		return values;
	}
	
	public void setValues(short[] values)
	{
		this.values = values;
	}
}
