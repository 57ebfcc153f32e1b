/*
 * Keeps fixed-length words packed by length in one byte array, numbered in two ranges split at
 * splitPoint, each with its own bound and offset table per length class. readWord, copyWord and
 * hashOf turn a word number and length into a byte offset, and findLengthClass recovers the length
 * from the number. It also holds per-request level arrays written by storeData and read by
 * getDataFor, one per value or only the latest depending on caching.
 */
package com.weltevia.puzzle;

import com.weltevia.config.AppRegistry;
import com.weltevia.util.ByteHash;
import com.weltevia.word.dictionary.data.ModifierTable;

import java.util.ArrayList;
import java.util.HashMap;

public final class WordStore {

	public static boolean useCache = true;
	private int splitPoint;
	private int maxLength;
	private byte[] packedData; // The text of all the words concatenated
	private int[] lowerBounds; // End index of each length class below splitPoint
	private int[] upperBounds; // End index of each length class from splitPoint
	private int[] lowerOffsets; // Offsets into packedData of each length class below splitPoint
	private int[] upperOffsets; // Offsets into packedData of each length class from splitPoint
	private ModifierTable index;
	private byte[] primaryData;
	private byte[] alternateData;

	/**
	 * Level arrays by request value, used only while cachingOn is set.
	 */
	HashMap<Integer, byte[]> byteCache = new HashMap<Integer, byte[]>();

	private byte[] wordData;
	private byte[] extraData;
	private ArrayList<int[]> positions;
	private ArrayList<int[]> ranges;
	private short[] hashes;
	private int size;
	private boolean cachingOn;

	private int[] buffer;

	/**
	 * cachingOn follows AppRegistry.paidVersion.
	 */
	public WordStore(int size) {
		this.size = size;
		cachingOn = AppRegistry.paidVersion;
		buffer = new int[10000];
	}

	/**
	 * Clears the packed text, bound and offset tables, modifier table, data arrays and cache;
	 * wordData, extraData, positions, ranges and hashes stay.
	 */
	public void release() {
		packedData = null;
		lowerBounds = null;
		lowerOffsets = null;
		upperBounds = null;
		upperOffsets = null;
		index = null;
		primaryData = null;
		alternateData = null;
		byteCache.clear();
	}

	public byte[] getPackedData() {
		return packedData;
	}

	public void setPackedData(byte[] data) {
		packedData = data;
	}

	public final int getSplitPoint() {
		return splitPoint;
	}

	public final void setSplitPoint(int data) {
		splitPoint = data;
	}

	public final void setMaxLength(int data) {
		maxLength = data;
	}

	public final int[] getLowerBounds() {
		return lowerBounds;
	}

	public final void setLowerBounds(int[] data) {
		lowerBounds = data;
	}

	public final int[] getLowerOffsets() {
		return lowerOffsets;
	}

	public final void setLowerOffsets(int[] data) {
		lowerOffsets = data;
	}

	public final int[] getUpperBounds() {
		return upperBounds;
	}

	public final void setUpperBounds(int[] data) {
		upperBounds = data;
	}

	public final int[] getUpperOffsets() {
		return upperOffsets;
	}

	public final void setUpperOffsets(int[] data) {
		upperOffsets = data;
	}

	public ModifierTable getIndex() {
		return index;
	}

	public void setIndex(ModifierTable index) {
		this.index = index;
	}

	public final byte[] getWordData() {
		return wordData;
	}

	public final void setWordData(byte[] data) {
		wordData = data;
	}

	public void setExtraData(byte[] data) {
		extraData = data;
	}

	public short[] getHashes() {
		return hashes;
	}

	public byte[] getPrimaryData() {
		return primaryData;
	}

	public void setPrimaryData(byte[] data) {
		primaryData = data;
	}

	public final ArrayList<int[]> getPositions() {
		return positions;
	}

	public final ArrayList<int[]> getRanges() {
		return ranges;
	}

	/**
	 * With caching, returns the array stored for value, falling back to primaryData; without
	 * caching value is ignored and the last stored array, or primaryData if none, is returned.
	 */
	public byte[] getDataFor(int value) {
		byte[] result;
		if (cachingOn) {
			result = byteCache.get(value);
			if (result == null) {
				result = primaryData;
			}
		} else {

			if (alternateData != null) {
				result = alternateData;
			} else {
				result = primaryData;
			}
		}

		return result;
	}

	/**
	 * Without caching only the latest array is kept, whatever its value.
	 */
	public void storeData(byte[] data, int value) {
		if (cachingOn) {
			byteCache.put(value, data);
		} else {
			alternateData = data;
		}
	}

	/**
	 * Returns one more than the index of the first of 30 bounds above n, from the table for n's
	 * range, or -1 if none is above it; lowerBounds starting 10, 25 puts word 12 in class 2.
	 */
	public int findLengthClass(int n) {

		int result = -1;

		if (n < splitPoint) {
			for (int i = 0; i < 30; i++) {
				if (n < lowerBounds[i]) {

					result = i + 1;
					break;
				}
			}
		} else {
			for (int i = 0; i < 30; i++) {
				if (n < upperBounds[i]) {
					result = i + 1;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Lower-range words of length L start at number lowerBounds[L-2] (0 for L = 1) and byte
	 * lowerOffsets[L-1], L bytes each; the upper range starts at splitPoint instead of 0. With
	 * lowerBounds[0] 10 and lowerOffsets[1] 10, word 12 of length 2 sits at bytes 14..15.
	 */
	public byte[] readWord(int length, int i) {

		byte[] outcome = new byte[length];
		boolean state = (i < splitPoint);

		int offset = 0;

		// length now holds L - 1, the index into the bound and offset tables.
		length = length - 1;

		if (state) {

			offset = (i - ((length > 0) ? lowerBounds[length - 1] : 0)) * (length + 1)
					+ lowerOffsets[length];
		} else {

			offset = (i - ((length > 0) ? upperBounds[length - 1] : splitPoint))
					* (length + 1) + upperOffsets[length];
		}
		System.arraycopy(packedData, offset, outcome, 0, length + 1);
		return outcome;
	}

	/**
	 * Hashes lower-range words of length 2 to 30 with a multiply-by-31 polynomial over a fixed
	 * 64-bit starting value, keeping the low 16 bits; one-letter words keep 0. Each class is
	 * walked from its lowerOffsets entry, L bytes per word.
	 */
	public void computeHashes() {
		hashes = new short[splitPoint + 1];
		for (int length = 2; length <= 30; length++) {
			int innerStart = lowerBounds[length - 2];
			int end = lowerBounds[length - 1];

			int offset = lowerOffsets[length - 1];
			for (int i = innerStart; i < end; i++) {
				long hash = 1125899906842597L;
				for (int j = offset; j < offset + length; j++) {
					hash = hash * 31L + packedData[j];
				}
				hashes[i] = (short) (hash & 0xffff);
				offset = offset + length;
			}
		}
	}

	/**
	 * Same offset arithmetic as readWord, with the length found from the number; the bytes are
	 * hashed in place by ByteHash.
	 */
	public short hashOf(int value) {
		int length = findLengthClass(value);
		boolean state = (value < splitPoint);

		int offset = 0;

		int n = length - 1;

		if (state) {
			offset = (value - ((n > 0) ? lowerBounds[n - 1] : 0)) * length
					+ lowerOffsets[n];
		} else {
			offset = (value - ((n > 0) ? upperBounds[n - 1] : splitPoint))
					* length + upperOffsets[n];
		}
		return ByteHash.hash(packedData, offset, length);
	}

	/**
	 * Like readWord but writes the word into values starting at wrapOffset, which must leave room
	 * for length bytes.
	 */
	public void copyWord(byte[] values, int wrapOffset, int length, int i) {
		boolean state = (i < splitPoint);

		int offset = 0;

		length = length - 1;

		if (state) {

			offset = (i - ((length > 0) ? lowerBounds[length - 1] : 0)) * (length + 1)
					+ lowerOffsets[length];
		} else {

			offset = (i - ((length > 0) ? upperBounds[length - 1] : splitPoint))
					* (length + 1) + upperOffsets[length];
		}

		System.arraycopy(packedData, offset, values, wrapOffset, length + 1);
	}
}
