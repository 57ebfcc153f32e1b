package com.weltevia.puzzle;

/**
 * Mutable holder for a byte array.
 */
public class ByteData {
	/**
	 * Null until assigned; readers must check before use.
	 */
	public byte[] data;
}
