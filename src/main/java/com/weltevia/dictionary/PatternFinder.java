/*
 * Finds a word by exact byte match. Words of one length sit back to back in packed data, so the
 * pattern's length selects an index range and a starting byte offset, and the scan steps one word
 * length at a time, returning the word's index or -1.
 */
package com.weltevia.dictionary;

import com.weltevia.util.ByteArrays;
import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordStore;

public class PatternFinder {

	public static int find(Dictionary dictionary, int dictAdvSupported, byte[] pattern) {
		int wordLength = pattern.length;

		int index = wordLength - 1;
		WordStore words = dictionary.getLengthTable(1);

		int[] lowerBounds = words.getLowerBounds();
		int[] lowerOffsets = words.getLowerOffsets();
		byte[] packedData = words.getPackedData();
		// Words of length 1 start at index 0
		int start = (index > 0 ? lowerBounds[index - 1] : 0);
		int end = lowerBounds[index];
		int offset = lowerOffsets[index];
		
		for (int i = start; i < end; i++) {
			if (ByteArrays.regionMatches(pattern, packedData, offset, wordLength)) {
				// A match; with a mask given, skip words whose flags hit the mask
				if (dictAdvSupported > 0) {
					byte[] bitmap = words.getWordData();
					// With no word data, the mask is 0 and the first match is returned.
					byte mask = (bitmap != null) ? dictionary.getDecoder().getTypeCode(dictAdvSupported) : 0;
					if (bitmap == null || (mask & bitmap[i]) == 0) {
						return i;
					} else {
						offset += wordLength;
						continue;
					}
				} else {
					return i;
				}
			}
			offset += wordLength;
		}
		return -1;
	}
}
