package com.weltevia.word.dictionary.data;

public class WordStore
{
	public int hashCount;
	public int[] firstCounts;    // [0] start, [1] number of entries read
	public int[] secondCounts;    // [0] start, [1] number of entries read
	public int[] tokens;
	public short[] hashes;
	public int[] starts;
	public int[] extras;
	
	public int totalLength;
	public int numberOfEntries; 
	public int startIndex;       // Start of the global index for the first entry in this group
	public int   endIndex;         // Global index just past the last entry in this group
	
	public WordStore(int totalLength, int numberOfEntries, int startIndex, int endIndex)
	{
		this.totalLength = totalLength;
		this.numberOfEntries = numberOfEntries;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	public String toString()
	{
		return "WordStore [totalLength=" + totalLength + ", numberOfEntries=" + numberOfEntries + ", startIndex=" + startIndex + "]";
	}
}
