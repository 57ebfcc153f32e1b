package com.weltevia.app.util;

/**
 * Turns the word hashes of a grid into a settings string and back: four hex digits per hash.
 */
public class WordCodec {

	public static String encode(short[] codes) {
		StringBuilder sb = new StringBuilder();
		if (codes != null) {
			for (short code : codes) {
				sb.append(String.format("%04x", code & 0xFFFF));
			}
		}
		return sb.toString();
	}

	public static short[] decode(String text) {
		int n = text == null ? 0 : text.length() / 4;
		short[] codes = new short[n];
		for (int i = 0; i < n; i++) {
			codes[i] = (short) Integer.parseInt(text.substring(i * 4, i * 4 + 4), 16);
		}
		return codes;
	}
}
