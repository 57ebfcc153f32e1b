/*
 * Holds three static string tables and picks one by pass count: 1, 2 or 4.
 */
package com.weltevia.crossword.generator;

import java.util.Hashtable;

public class StringTable
{
	private static Hashtable<String,String> primaryTable = new Hashtable<String,String>();
	private static Hashtable<String,String> secondaryTable = new Hashtable<String,String>();
	private static Hashtable<String,String> tertiaryTable = new Hashtable<String,String>();

	public static String lookup(String key, int passes)
	{
		if(passes == 1)
			return primaryTable.get(key);

		else if(passes == 2)
			return secondaryTable.get(key);

		else if(passes == 4)
			return tertiaryTable.get(key);

		// Any other pass count gets null, the same result as a key missing from the chosen table.
		return null;
	}
}
