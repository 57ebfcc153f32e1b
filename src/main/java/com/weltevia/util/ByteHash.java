package com.weltevia.util;

public class ByteHash
{
	/**
	 * Returns a 16 bit polynomial hash for the given bytes from start to start + len (exclusive) 
	 */
	public static short hash(byte[] bytes, int start, int len)
	{
		long p = 1125899906842597L; // prime
		
		long hash = p;
		
		for (int i=start;i < start + len; i++)
		{
			hash = hash * 31 + bytes[i];
		}

		return (short)(hash & 0xFFFF);
	}
}
