/*
 * Pairs a category number with the int arrays read for it; readThingData builds each one with
 * eight arrays.
 */
package com.weltevia.word.dictionary.data;

import java.util.ArrayList;

public class MappingEntry
{
	private int category;
	private ArrayList<int[]> pairs = new ArrayList<int[]>();

	public MappingEntry(final int category, final ArrayList<int[]> pairs)
	{
		this.category = category;
		this.pairs = pairs;
	}

	public final int getCategory()
	{
		return category;
	}

	public final ArrayList<int[]> getPairs()
	{
		return pairs;
	}
}
