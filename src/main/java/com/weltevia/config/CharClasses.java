/*
 * Sorts Unicode code points into punctuation, control, letter and beyond-Latin-1 classes, mostly
 * through java.lang.Character.
 */
package com.weltevia.config;

/**
 * Classes of character codes.
 */
public class CharClasses {

	/**
	 * Covers the seven Unicode punctuation categories only; '+' is a math symbol and '$' a
	 * currency symbol, so both give false.
	 */
	public static boolean isPunctuation(int code) {
		switch (Character.getType(code)) {
		case Character.CONNECTOR_PUNCTUATION:
		case Character.DASH_PUNCTUATION:
		case Character.START_PUNCTUATION:
		case Character.END_PUNCTUATION:
		case Character.INITIAL_QUOTE_PUNCTUATION:
		case Character.FINAL_QUOTE_PUNCTUATION:
		case Character.OTHER_PUNCTUATION:
			return true;
		default:
			return false;
		}
	}

	public static boolean isControl(int code) {
		return Character.isISOControl(code);
	}

	public static boolean isLetter(int code) {
		return Character.isLetter(code);
	}

	/** Codes beyond Latin-1, which the default font may not show. */
	public static boolean needsLocaleFont(int code) {
		return code > 0xff;
	}
}
