package com.weltevia.config;

/**
 * A country of the country list: its code (also the name of its flag image), its id and the name
 * shown for it.
 */
public class SequencedItem {
	public String title;
	public int priority;
	public String iconPath;

	/** The English name and the main language are given for reference and are not kept. */
	public SequencedItem(String code, int countryId, String englishName, String localName, String lang) {
		this.title = code;
		this.priority = countryId;
		this.iconPath = localName;
	}
}
