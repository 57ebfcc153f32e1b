/*
 * Holds the built-in phrase templates and Roman numerals, plus per-dictionary template arrays.
 * Every template is parsed into a FormatPattern once, when the class loads. Template numbers start
 * at 1 in both the built-in table and registered arrays, because slot 0 is left empty in each.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;
import java.util.HashMap;

public class TemplateRegistry
{
	public static int BASE_ID = 1001;
	/**
	 * Indexed by the number itself, so entry 3 is III, up to XIX at 19. Entries 0 to 2 are empty
	 * strings.
	 */
	public static String ROMAN_NUMERALS[] = { "", "", "", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII",
		"XIII", "XIV", "XV", "XVI","XVII","XVIII","XIX" };
	/**
	 * Slot 0 is null so numbering starts at 1; %n marks the n-th argument. For example, template 6
	 * "%1 written by %2" parses into arg 1, " by "-style text, and arg 2.
	 */
	public static FormatPattern TEMPLATES[] =
			{
				null,
				new FormatPattern("%1th century"),
				new FormatPattern("the %1th century"),
				new FormatPattern("%1 %2"),
				new FormatPattern("%2 released in %1"),
				new FormatPattern("%2 written in %1"),
				new FormatPattern("%1 written by %2"),
				new FormatPattern("%1 starring %2"),
				new FormatPattern("%1 performed by %2"),
				new FormatPattern("%1 produced by %2"),
				new FormatPattern("%1 directed by %2"),
				new FormatPattern("%1 that performed %2"),
				new FormatPattern("%1 with %2 as a member"),
				new FormatPattern("%1 with %2 as a former member"),
				new FormatPattern("%2 formed in %1"),
				new FormatPattern("%1 released by %2"),
				new FormatPattern("%1 from the album %2"),
				new FormatPattern("starred in %1"),
				new FormatPattern("directed %1"),
				new FormatPattern("produced the film %1"),
				new FormatPattern("made the album %1"),
				new FormatPattern("sang the song %1"),
				new FormatPattern("wrote %1"),
				new FormatPattern("a member of %1"),
				new FormatPattern("a former member of %1"),
				new FormatPattern("born %1"),
				new FormatPattern("died %1"),
				new FormatPattern("the %1 of %2"),
				new FormatPattern("the %1 of %2 in %3"),
				new FormatPattern("a %1 %2"),
				new FormatPattern("%1 in %2"),
				new FormatPattern("former %1 empire"),
				new FormatPattern("US %1"),
				new FormatPattern("%1 around %2"),
				new FormatPattern("%1 of the %2"),
				new FormatPattern("%1 of %2"),
				new FormatPattern("%1 in the %2 of %3"),
				new FormatPattern("%1 BC"),
				new FormatPattern("%1 by %2"),
				new FormatPattern("%1 %2"),
				new FormatPattern("%2 released in %1"),
				new FormatPattern("former %1 state"),
				new FormatPattern("%1 in %2, %3"),
				new FormatPattern("%1 in the %2 Ocean"),
				new FormatPattern("%1 in the %2 Sea"),
				new FormatPattern("%1 off %2"),
				new FormatPattern("%1, part of the %2"),
				new FormatPattern("%1 in region of %2"),
				new FormatPattern("Currency code of %1"),
				new FormatPattern("2 letter country code for %1"),
				new FormatPattern("3 Letter country code for %1"),
				new FormatPattern("US state code for %1"),
				new FormatPattern("Airport code for %1"),
				new FormatPattern("Chemical symbol for %1"),
				new FormatPattern("Major Airport in %1"),
				new FormatPattern("Airline code of %1"),
				new FormatPattern("%1 that contains the song %2"),
				new FormatPattern("chemical element with atomic number %1"),

			};

	/**
	 * Holds one pattern array per dictionary. A second register call for an equal dictionary
	 * replaces the earlier array.
	 */
	private static HashMap<Dictionary, FormatPattern[]> registry = new HashMap<Dictionary, FormatPattern[]>();

	/**
	 * Builds an array one longer than patts with slot 0 null, so patts[0] becomes pattern 1. An
	 * empty patts registers a single null slot.
	 */
	public static void register(Dictionary dict, String[] patts)
	{
		int len = patts.length;
		FormatPattern[] fpla = new FormatPattern[1 + len];
		for (int i = 1; i <= len; i++)
			fpla[i] = new FormatPattern(patts[i - 1]);
		registry.put(dict, fpla);
	}
}
