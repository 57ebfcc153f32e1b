/*
 * Lays out blank word slots as runs along every second row, then every second column. generate
 * decides at random whether each axis is shifted by one cell (never in COMPACT mode), records that
 * on the grid, and calls addSegments once per direction. addSegments walks each line, asks
 * pickSize for weighted split points from tables indexed by free space, and emits a slot per run.
 * usedSizes carries the previous line's split points so that the next line tends to avoid them.
 */
package com.weltevia.crossword.generator;

import com.weltevia.language.GeneratorOptions;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.crossword.model.GridWord;

import java.util.ArrayList;
import java.util.HashSet;

public class SegmentGenerator extends AbstractSegmentGenerator {

	// Weighted split tables (percentages), indexed by free space minus the minimum word length.
	// @formatter:off
	private static final int standardTable4[]  = new int[] {   90,   0,   0,   10 };
	private static final int standardTable5[]  = new int[] {  80,   0,  0,  10, 10 };
	private static final int standardTable6[]  = new int[] {  20,   0,  0,  10, 60, 10 };
	private static final int standardTable7[]  = new int[] {  5,   0,  0,  5,  43, 42,   5 };
	private static final int standardTable8[]  = new int[] {  4,   0,  0,  5,  29, 28,  29,  5 };
	private static final int standardTable9[]  = new int[] {  3,   0,  0,  5,  15, 29,  28,  15,  5 };
	private static final int standardTable10[] = new int[] {  2,   0,  0,  4,  15, 18,  24,  18,  15,  4 };
	private static final int standardTable11[] = new int[] {    2,  0,  0,  4,  10, 15,  20,  20,  15, 10,  4 };
	private static final int standardTable12[] = new int[] {  1,   0,  0,  3,  10, 13,  15,  17,  15, 13, 10, 3 };
	private static final int standardTable13[] = new int[] {  1,   0,  0,  3,  8,  10,  14,  14,  15, 14, 10, 8,  3 };
	private static final int standardTable14[] = new int[] {  0,   0,  0,  3,  8,   8,  10,  13,  16, 13, 10, 8, 8, 3 };
	private static final int standardTable15[] = new int[] {  0,   0,  0,  3,  6,   8,   8,  10,  15, 15, 10, 8, 8, 6, 3 };
	private static final int standardTable16[] = new int[] {  0,   0,  0,  3,  5,   7,   8,  10,  11, 12, 11, 10, 8, 7, 5,  3 };
	private static final int standardTable17[] = new int[] {  0,   0,  0,  3,  5,   6,   6,  10,  10, 10, 10, 10, 10, 6, 6,  5, 3 };
	private static final int standardTable18[] = new int[] {  0,   0,  0,  3,  5,   6,   6,  10,  10, 10, 10, 10, 10, 6, 6,  5, 3, 3 };
	
	/**
	 * Compact tables are looked up from a free space of 6 upward, because COMPACT uses a minimum
	 * length of 6; an entry's index is the distance from the current position to the split.
	 */
	private static final int compactTable7a[]  = new int[] { 80, 1, 2, 7, 7, 2, 1 };
	private static final int compactTable7b[]  = new int[] { 60, 1, 4, 15, 15, 4, 1 };
	private static final int compactTable8[]  = new int[] { 40, 4, 6, 10, 20, 10, 6, 4 };
	private static final int compactTable9[]  = new int[] { 6, 5, 10, 10, 22, 22, 10, 10, 5 };
	private static final int compactTable10[] = new int[] { 5, 4, 7, 10, 16, 21, 16, 10, 7, 4 };
	private static final int compactTable11[] = new int[] { 4, 3, 6, 8, 13, 18, 18, 13, 8, 6, 3 };
	private static final int compactTable12[] = new int[] { 3, 3, 5, 6, 10, 14, 21, 14, 10, 6, 5, 3 };
	private static final int compactTable13[] = new int[] { 2, 2, 4, 5, 8, 11, 20, 20, 11, 8, 5, 4, 2 };
	private static final int compactTable14[] = new int[] { 2, 2, 4, 4, 7, 10, 13, 18, 13, 10, 7, 4, 4, 2 };
	private static final int compactTable15[] = new int[] { 2, 1, 3, 3, 6, 9, 12, 15, 15, 12, 9, 6, 3,  3, 1 };
	private static final int compactTable16[] = new int[] { 0, 1, 3, 3, 5, 8, 10, 13, 14, 13, 10, 8,  5,  3, 3, 1 };
	private static final int compactTable17[] = new int[] { 0, 0, 3, 3, 5, 7, 10, 13, 14, 14, 13, 10, 7,  5, 3, 3, 0 };
	private static final int compactTable18[] = new int[] { 0, 0, 2, 3, 5, 6,  8, 10, 10, 12, 10, 10, 8,  6, 5, 3, 2, 0 };
	private static final int compactTable19[] = new int[] { 0, 0, 2, 2, 5, 5,  7, 9,  10, 10, 10, 10, 9,  7, 5, 5, 2, 2, 0 };
	private static final int compactTable20[] = new int[] { 0, 0, 1, 2, 4, 5,  6, 9,  9,  9,  10, 9,  9,  9, 6, 5, 4, 2, 1, 0 };
	// @formatter:on

	private boolean splitHorizontal, splitVertical;
	
	/**
	 * Holds the split ends of the line finished last, and pickSize rerolls any candidate found
	 * here. It persists across addSegments calls, so the first column also sees the last row's
	 * splits.
	 */
	private HashSet<Integer> usedSizes = new HashSet<Integer>();
	/**
	 * Holds fifteen tables; pickSize reads entry spaceCount minus the minimum word length, so free
	 * space must stay within that minimum plus 14 (21 cells in standard mode, 20 in COMPACT).
	 */
	private ArrayList<int[]> tables = new ArrayList<int[]>();

	public SegmentGenerator(Grid config, GameState context, GeneratorOptions listener) {
		super(config, context, listener);

		if (mode == GridGenerationType.COMPACT) {
			tables.add(compactTable7a);
			tables.add(compactTable7b);
			tables.add(compactTable8);
			tables.add(compactTable9);
			tables.add(compactTable10);
			tables.add(compactTable11);
			tables.add(compactTable12);
			tables.add(compactTable13);
			tables.add(compactTable14);
			tables.add(compactTable15);
			tables.add(compactTable16);
			tables.add(compactTable17);
			tables.add(compactTable18);
			tables.add(compactTable19);
			tables.add(compactTable20);
		} else {
			tables.add(standardTable4);
			tables.add(standardTable5);
			tables.add(standardTable6);
			tables.add(standardTable7);
			tables.add(standardTable8);
			tables.add(standardTable9);
			tables.add(standardTable10);
			tables.add(standardTable11);
			tables.add(standardTable12);
			tables.add(standardTable13);
			tables.add(standardTable14);
			tables.add(standardTable15);
			tables.add(standardTable16);
			tables.add(standardTable17);
			tables.add(standardTable18);
		}
	}

	@Override
	public ArrayList<GridWord> generate() {
		boolean hasOddWidth, hasOddHeight;
		int rows, columns;

		ArrayList<GridWord> placedWords = new ArrayList<GridWord>();

		hasOddWidth = (width % 2 == 1);
		hasOddHeight = (height % 2 == 1);

		int wordCount = context.getWordCount();
		// A shift on an odd side has a 1-in-ratio chance: 4 for at most one word, 3 for two or
		// three, 2 above that; even sides always use 1 in 2.
		int ratio = ((wordCount <= 1) ? 4 : ((wordCount > 3) ? 2 : 3));

		splitHorizontal = (mode != GridGenerationType.COMPACT && random.nextInt(hasOddWidth ? ratio : 2) == 0);
		splitVertical = (mode != GridGenerationType.COMPACT && random.nextInt(hasOddHeight ? ratio : 2) == 0);
		
		config.setShowLetters(splitHorizontal);
		config.setShowNumbers(splitVertical);

		// Lines sit at every second index from 0, or from 1 when shifted, and an odd side keeps
		// its extra line only when unshifted. For height 9 that gives rows 0,2,4,6,8 unshifted, or
		// rows 1,3,5,7 shifted.
		rows = (width / 2) + (hasOddWidth && !splitHorizontal ? 1 : 0);
		columns = (height / 2) + (hasOddHeight && !splitVertical ? 1 : 0);
		addSegments(placedWords, true, columns, width, splitHorizontal, splitVertical);
		addSegments(placedWords, false, rows, height, splitHorizontal, splitVertical);

		return placedWords;
	}

	private void addSegments(ArrayList<GridWord> placedWords, boolean isRow, int count, int length, boolean splitHorizontal, boolean splitVertical) {
		// The perpendicular flag shifts the starting line index, while the flag along the line
		// sets the parity that pickSize demands of split ends.
		int offset = (((isRow && splitVertical) || (!isRow && splitHorizontal)) ? 1 : 0);
		boolean randomFill = ((isRow && splitHorizontal) || (!isRow && splitVertical));
		HashSet<Integer> sizes = new HashSet<Integer>();
		int size, emptySpaces, segmentSize, position;
		boolean useSeparator = mode != GridGenerationType.COMPACT;
		int separatorSize = (useSeparator ? 1 : 0);
		int minWordLength = (useSeparator ? 7 : 6);
		
		
		for (int i = 0; i < count; i++) {
			int pos = i * 2 + offset;
			emptySpaces = length;
			position = 0;
			sizes.clear();
			boolean start = true;
			do {
				// Free space below the minimum length ends the line with one run, which also keeps
				// the table index non-negative. In COMPACT mode, once past the line start with at
				// most 9 cells left, it also ends two times in three.
				if ((mode == GridGenerationType.COMPACT && (position > 0 || emptySpaces < length) && emptySpaces <= 9 && random.nextInt(3) != 0) || emptySpaces < minWordLength) {
					size = 0;
				} else {
					size = pickSize(emptySpaces, position, randomFill, minWordLength);
				}
				// Below 2, pickSize only ever returns 0 or 1; anything larger is an absolute end
				// position on the line.
				if (size <= 1) {
					// Fill the rest of the line, skipping one cell when the picked size is 1
					placedWords.add(createSegment(isRow, (isRow ? position + size : pos), (isRow ? pos : position + size), emptySpaces - size));
					if (start) {
						sizes.add(size);
					}
					break;
				}
				sizes.add(size);
				// Standard width 9: pickSize returns 4, and the span of 4 is too short to split
				// again. A run of 4 is placed, position moves to 5 with 4 cells left, and the next
				// pass fills cells 5 to 8.
				int additionalSpaces = size - position;
				if (additionalSpaces >= minWordLength) {
					size = pickSize(additionalSpaces, position, randomFill, minWordLength);
					sizes.add(size);
					if (size - position > 1) {
						segmentSize = size - position;
						placedWords.add(createSegment(isRow, (isRow ? position : pos), (isRow ? pos : position), segmentSize));
						emptySpaces -= segmentSize + separatorSize;
						additionalSpaces -= segmentSize + separatorSize;
						position += segmentSize + separatorSize;
					}
				}
				// A leftover of 0 or 1 cell cannot hold a run, so the line ends.
				if (additionalSpaces <= 1) {
					break;
				}
				placedWords.add(createSegment(isRow, (isRow ? position : pos), (isRow ? pos : position), additionalSpaces));
				emptySpaces -= additionalSpaces + separatorSize;
				position += additionalSpaces + separatorSize;
				start = false;
			} while (emptySpaces > 1);
			usedSizes.clear();
			usedSizes.addAll(sizes);
		}
	}

	/**
	 * Picks a weighted random split point. Returns the absolute end position,
	 * or the table index itself when it is 0 or 1.
	 */
	private int pickSize(int spaceCount, int offset, boolean even, final int minimumWordLength) {
		int size = 0;
		int choiceArray[] = tables.get(spaceCount-minimumWordLength);
		int count = 0;
		int index;
		do {
			// Subtracts weights from a draw in 0..99 until a weight exceeds the remainder. With
			// table 6 and a draw of 35, it passes 20, 0, 0 and 10, then stops at index 4 with 5
			// left.
			int rand = random.nextInt(100);
			index = 0;
			while (choiceArray[index] <= rand) {
				rand -= choiceArray[index++];
			}
			// Index 0 past the line start means the rest of the line is taken.
			if (index == 0 && offset != 0) {
				return 0;
			}
			size = offset + index;
		} while (count++ <= 100 && usedSizes.contains(size) || (mode != GridGenerationType.COMPACT && size != 0 && (even ? size % 2 : 1 - size % 2) != 0));
		// Index 0 or 1 comes back unchanged, so the caller reads it as a fill-the-rest code rather
		// than a position.
		if (index > 1) {
			return size;
		} else
			return index;
	}
}
