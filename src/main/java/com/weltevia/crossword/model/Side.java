/*
 * The four edges of a grid square, chosen by Grid.nearestSide and Grid.neighbor.
 */
package com.weltevia.crossword.model;

public enum Side {
	TOP, BOTTOM, LEFT, RIGHT
}
