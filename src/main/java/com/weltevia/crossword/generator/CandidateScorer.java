/*
 * Declares a single scoring call that turns an index, a length and a candidate into an int.
 */
package com.weltevia.crossword.generator;

public interface CandidateScorer
{
	public int score(int index, int length, Candidate candidate);
}
