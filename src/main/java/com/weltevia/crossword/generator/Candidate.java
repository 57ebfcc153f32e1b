/*
 * Holds a byte range, as array, offset and length, together with an integer rank.
 */
package com.weltevia.crossword.generator;

public class Candidate
{
	public byte[] bytes;
	public int offset;
	public int length;

	public int rank;
}
