package com.weltevia.engine.util;

/**
 * Account names as the player types and sees them.
 */
public class TextUtil {
	/** The text to show for a name; a name not set yet shows as empty. */
	public static String plainText(String text) {
		return text == null ? "" : text;
	}

	/** Trims the name and turns each run of spaces inside it into one space. */
	public static String normalize(String text) {
		return text.trim().replaceAll("\\s+", " ");
	}
}
