package com.weltevia.util;

import java.util.ArrayList;
import java.util.Arrays;

public class ShortArrays
{
	 /**
     * Combines short arrays together and resorts the output array
     * @param b - list of short arrays
     * @return sorted short array
     */
	public static short[] concatSorted(ArrayList<short[]> b)
	{
		int numBytes = 0;
		for (short[] ba : b)
		{
			numBytes += ba.length;
		}

		short[] out = new short[numBytes];
		int i=0;
		for (short[] ba : b)
		{
			for (short s : ba)
			{
				out[i++] = s;
			}
		}

		Arrays.sort(out);
		return out;
	}
}
