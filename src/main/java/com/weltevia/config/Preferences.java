package com.weltevia.config;

/**
 * The locale the player chose: UI language code and country id.
 */
public class Preferences {
	public String language;
	public int countryId;

	public void setLocale(String language, int countryId) {
		this.language = language;
		this.countryId = countryId;
	}
}
