package com.weltevia.crossword.generator;

/**
 * Builds a square block pattern from a list of cell offsets, where -1 moves on to the next row
 */
public class BlockPattern {
	
	private static int[] pattern = new int[] {};

	/**
	 * Gets the block pattern for a specified grid size.
	 *
	 * @param gridSize the grid size
	 * @return the block pattern
	 */
	public static boolean[] getBlockPattern(int gridSize) {
		boolean[] blockPattern = new boolean[gridSize * gridSize];
		int index = 0;
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i] != -1) {
				blockPattern[pattern[i] + index] = true;
			} else {
				index += gridSize;
			}
		}
		return blockPattern;
	}
}
