/*
 * Returns true only if array.length equals blockLen and each array[i] equals blockBytes[pos + i].
 */
package com.weltevia.util;

public class ByteArrays 
{
	public static boolean regionMatches(byte[] array, byte[] blockBytes, int pos, int blockLen)
	{
		int len = array.length;
		
		if (len == blockLen)
		{
			for (int i=0;i<len && i <blockLen; i++)
			{
				if (array[i] != blockBytes[pos + i])
				{
					return false;
				}
			}		
			
			return true;
		}
		else
		{
			return false;
		}
	}
}
