/*
 * Gives access to two SplitPanel instances as a first and second.
 */
package com.weltevia.layout;

public interface SplitPair {
	SplitPanel getFirst();
	SplitPanel getSecond();
}
