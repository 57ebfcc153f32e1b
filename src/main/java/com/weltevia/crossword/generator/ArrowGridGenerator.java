/*
 * Lays out the clue-square skeleton of an arrow-word grid on a private lattice of linked cells,
 * then turns it into GridWord segments with clue squares. buildGrid seeds the left column and top
 * row with blocks or word starts. It then draws undecided interior cells at random, runs each
 * through a chain of checks, and places a block with placeArrow. The block is kept only if a trial
 * linkArrows can still give every word a clue block and every block a word; otherwise each changed
 * cell's single saved snapshot is restored. A final non-trial linkArrows keeps the links that
 * createSegment and addClueWord consume.
 */
package com.weltevia.crossword.generator;

import com.weltevia.gui.graphics.Direction;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.crossword.model.Column;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.SquareType;

import java.util.ArrayList;
import java.util.LinkedList;

public class ArrowGridGenerator extends AbstractSegmentGenerator {
	/**
	 * Maps a grid dimension from 0 to 20 to the most blocks a row or column may hold, checked
	 * through countRuns; for width 11 the entry is 3, so a row that already has three blocks takes
	 * no more. Dimensions above 20 are outside the array.
	 */
	private static final int[] sizeBands = new int[] {0,0,0,1,1,1,2,2,2,3,3,3,4,4,4,5,5,5,6,6,6};
	/**
	 * Fraction of the interior to turn into blocks, indexed by context.getWordCount() clamped
	 * below at 0; only indices 0 to 6 exist.
	 */
	private double[] densities = new double[] {0.24, 0.23, 0.23, 0.22, 0.21, 0.20, 0.19};
	/**
	 * When true, buildGrid reserves a 3x3 centre block and seeds the words around it before the
	 * border setup; the constructor leaves it false.
	 */
	private boolean useSymmetry = false;
	private LinkedList<ArrowGridCell> pendingCells = new LinkedList<ArrowGridCell>();
	
	public ArrowGridGenerator(Grid board, GameState menu, GeneratorOptions options) {
		super(board, menu, options);
	}

	@Override
	public ArrayList<GridWord> generate() {
		return buildGrid();
	}

	private ArrayList<GridWord> buildGrid() {
		long startTime = System.currentTimeMillis();
		
		int cellCount;
		ArrayList<GridWord> gridWords = new ArrayList<GridWord>();
		GridColumn[] columns;
		Column[] gridColumns = config.getColumns();
		GridColumn[] arrowGridColumns = new GridColumn[width];
		
		//Initialize all cells
		for (int x = 0; x < width; ++x) {
			arrowGridColumns[x] = new GridColumn(x,height,x==0? null : arrowGridColumns[x-1]);
		}
		columns = arrowGridColumns;
		
		int attempts;
		int targetCount;
		ArrayList<ArrowGridCell> placedCells;
		ArrayList<ArrowGridCell> arrows;
		ArrayList<ArrowGridCell> words;
		boolean[] isDecided, isRetry;
		int symmetricStartColumn = -1;
		int symmetricStartRow = -1;
		int symmetricWidth = -1;
		int symmetricHeight = -1;

		if (useSymmetry) {
			//Set up a central symmetric block and the words around it
			symmetricWidth = 3;
			symmetricHeight = 3;
			// Centres the block; for width 11 the start column is (11-3+1)/2 = 4, covering columns
			// 4 to 6.
			symmetricStartColumn = (width-symmetricWidth+1) / 2;
			symmetricStartRow = (height-symmetricHeight+1) / 2;
			
			//Mark the central symmetrical block
			for (int x = symmetricStartColumn; x < symmetricStartColumn+symmetricWidth; ++x) {
				ArrowGridCell[] column = columns[x].cells;
				for (int y = symmetricStartRow; y < symmetricStartRow+symmetricHeight; ++y) {
					ArrowGridCell square = column[y];
					square.type = ArrowGridCell.SPECIAL_BLOCK;
				}
			}

			// Lengths of the words that run from just past the centre block to the right and
			// bottom edges; for width 11 that is 11-4-3 = 4.
			int symmetricRight = width - symmetricStartColumn - symmetricWidth;
			int symmetricBottom = height - symmetricStartRow - symmetricWidth;
			ArrowGridCell square = columns[symmetricStartColumn+symmetricWidth].cells[symmetricStartRow];
			square.type = ArrowGridCell.BLOCK;
			square = columns[symmetricStartColumn+symmetricWidth].cells[symmetricStartRow+1];
			square.type = ArrowGridCell.START_WORD;
			square.horizontalWordLength = symmetricRight;
			square = columns[symmetricStartColumn + symmetricWidth + 1].cells[symmetricStartRow];
			square.type = ArrowGridCell.START_WORD;
			square.horizontalWordLength = symmetricRight - 1;
			square = columns[symmetricStartColumn+symmetricWidth].cells[symmetricStartRow+2];
			square.type = ArrowGridCell.BLOCK;
			square = columns[symmetricStartColumn + symmetricWidth + 1].cells[symmetricStartRow + 2];
			square.type = ArrowGridCell.START_WORD;
			square.horizontalWordLength = symmetricRight - 1;
			square = columns[symmetricStartColumn+symmetricWidth].cells[symmetricStartRow+symmetricHeight];
			square.type = ArrowGridCell.START_WORD;
			square.verticalWordLength = symmetricBottom;
			square = columns[symmetricStartColumn].cells[symmetricStartRow+symmetricHeight];
			square.type = ArrowGridCell.BLOCK;
			square = columns[symmetricStartColumn+1].cells[symmetricStartRow+symmetricHeight];
			square.type = ArrowGridCell.START_WORD;
			square.verticalWordLength = symmetricBottom;
			square = columns[symmetricStartColumn].cells[symmetricStartRow+symmetricHeight+1];
			square.type = ArrowGridCell.START_WORD;
			square.verticalWordLength = symmetricBottom - 1;
			square = columns[symmetricStartColumn+2].cells[symmetricStartRow+symmetricHeight];
			square.type = ArrowGridCell.BLOCK;
			square = columns[symmetricStartColumn+2].cells[symmetricStartRow+symmetricHeight+1];
			square.type = ArrowGridCell.START_WORD;
			square.verticalWordLength = symmetricBottom - 1;
			square = columns[symmetricStartColumn+symmetricWidth].cells[symmetricStartRow+symmetricHeight];
			square.type = ArrowGridCell.START_WORD;
			square.horizontalWordLength = width - symmetricStartColumn - symmetricWidth;
		}
		
		//Setup left column cells
		columns[0].cells[0].type = ArrowGridCell.BLOCK;
		// cellBlock tells whether the previous row's left cell was a block and lastCellBlock the
		// one before that; lastArrowRow records the second of two consecutive word cells.
		boolean cellBlock = true;
		boolean lastCellBlock = true;
		int lastArrowRow = -2;
		int minRowDifference = 2;
		boolean startBlock = false;
		for (int y = 1; y < height; ++y) {
			boolean isBlock;
			// After a block, a word cell follows with chance 2 in 3; after one word cell that came
			// after a block, a second follows with chance 3 in 4. Two word cells in a row start a
			// cooldown: words at rows 2 and 3 set lastArrowRow to 3, so rows 4 and 5 fail 4 > 5
			// and 5 > 5 and become blocks. The last row may hold a word cell only when the row
			// above is a block.
			if (y > lastArrowRow + minRowDifference && (cellBlock || y != height - 1)) {
				if (cellBlock) {
					isBlock = random.nextInt(3) == 0;
				} else if (!lastCellBlock) {
					isBlock = true;
				} else {
					isBlock = random.nextInt(4) == 0;
				}
			} else {
				isBlock = true;
			}
			// Rows beside the centre block end their words at it, so the length stops at
			// symmetricStartColumn instead of width.
			if (useSymmetry && y >= symmetricStartRow && y < symmetricStartRow + symmetricHeight + 1) {
				cellCount = symmetricStartColumn;
			} else
			cellCount = width;
			
			// A block in column 0 is the clue for a word starting in column 1, one cell shorter
			// than the row. A word cell holds a full-row word whose clue must come from a block
			// above or below it.
			if (isBlock) {
				columns[0].cells[y].type = ArrowGridCell.BLOCK;
				ArrowGridCell square = columns[1].cells[y];
				square.type = ArrowGridCell.START_WORD;
				square.horizontalWordLength = cellCount-1;
				cellBlock = true;
				if (y == 1) startBlock = true;
			} else {
				ArrowGridCell square = columns[0].cells[y];
				square.type = ArrowGridCell.START_WORD;
				square.horizontalWordLength = cellCount;
				// Only the second of two consecutive word cells starts the cooldown; a word cell
				// that follows a block resets it to -2.
				lastArrowRow = cellBlock ? -2 : y;
				lastCellBlock = cellBlock;
				cellBlock = false;
			}
		}

		//Setup top row cells
		cellBlock = true;
		lastCellBlock = true;
		int lastArrowColumn = -2;
		for (int x = 1; x < width; ++x) {
			boolean isBlock;
			// Same rules as the left column, applied along row 0; a block here heads a vertical
			// word starting in row 1.
			if (x > lastArrowColumn + minRowDifference && (cellBlock || x != width - 1)) {
				if (cellBlock) {
					isBlock = random.nextInt(3) == 0;
				} else if (!lastCellBlock) {
					isBlock = true;
				} else {
					isBlock = random.nextInt(4) == 0;
				}
			} else {
				isBlock = true;
			}
			if (useSymmetry && x >= symmetricStartColumn && x < symmetricStartColumn + symmetricWidth + 1) {
				cellCount = symmetricStartRow;
			} else
			cellCount = height;
			
			//No block at (1, 0) when the left column already has one at (0, 1)
			if (x == 1 && startBlock && isBlock) isBlock = false;
			if (isBlock) {
				columns[x].cells[0].type = ArrowGridCell.BLOCK;
				columns[x].cells[1].type = ArrowGridCell.START_WORD;
				columns[x].cells[1].verticalWordLength = cellCount-1;
				cellBlock = true;
			} else {
				ArrowGridCell square = columns[x].cells[0];
				square.type = ArrowGridCell.START_WORD;
				square.verticalWordLength = cellCount;
				lastArrowColumn = cellBlock ? -2 : x;
				lastCellBlock = cellBlock;
				cellBlock = false;
			}
		}
		
		//Generate total blocks
		cellCount = (width - 1) * (height - 1) - 4;
		targetCount = useSymmetry? cellCount - (symmetricWidth * symmetricHeight) : cellCount;
		// The compound assignment truncates the double product: an 11x11 grid gives 10*10-4 = 96,
		// times 0.24 = 23.04, stored as 23.
		targetCount *= densities[Math.max(0, context.getWordCount())];
		if (useSymmetry) {
			targetCount -= 12;
		}
		attempts = 0;
		
		//Maximum number of blocks allowed in a row or column
		final int maxHorizontalWordLength = sizeBands[width];
		final int maxVerticalWordLength = sizeBands[height];
		
		int arrowCount = 0;
		// Reused from here on as the minimum word length passed to fitsWordLength: 2 when either
		// side is under 5, otherwise 3, raised to 4 when the word count setting is at least 4.
		minRowDifference = Math.min(width,  height) < 5? 2 : 3;
		if (minRowDifference == 3 && context.getWordCount() >= 4) minRowDifference = 4;
		
		//Alternate creating and testing blocks until target density is achieved (or a valid solution isn't found)
		int gridCellCount = (width - 1) * (height - 1);
		// Row-major over x in 1..width-1 and y in 1..height-1. gridCellCount always equals the
		// number of false entries, because every isDecided set is paired with a decrement.
		isDecided = new boolean[gridCellCount];
		isRetry = new boolean[gridCellCount];
		placedCells = new ArrayList<ArrowGridCell>();
		arrows = new ArrayList<ArrowGridCell>();
		words = new ArrayList<ArrowGridCell>();
		
		//Create blocks
		while (gridCellCount > 0) {
			// index is 1-based among the cells still undecided, and the scan below counts
			// undecided entries until it reaches it, so each undecided cell is equally likely,
			// including deferred retry cells.
			int index = random.nextInt(gridCellCount) + 1;
			int undecidedCellOffset = 0;
			int cellIndex;
			//Find the index-th undecided cell
			for (cellIndex = 0; ; ++cellIndex) {
				if (!isDecided[cellIndex]) undecidedCellOffset++;
				if (undecidedCellOffset == index) break;
			}
			
			// Maps the row-major index back to interior coordinates; with width 11, index 23 gives
			// x = 23%10+1 = 4 and y = 23/10+1 = 3.
			int xCell = (cellIndex % (width-1)) + 1;
			int yCell = cellIndex / (width-1) + 1;
			++attempts;
			// Deferred cells are skipped until 100 picks pass without a successful placement. From
			// then on they are evaluated again, and past 100 fitsWordLength gets a minimum of 2,
			// under which it never reports a short word.
			if (attempts < 100 && isRetry[cellIndex]) {
				continue;
			} else if (attempts > 150 && gridCellCount == 0) {
				printGrid(columns);
			}
			
			// Each rejection from here on marks the cell decided and decrements gridCellCount in
			// the same step. The bottom-right 2x2 corner is never blocked.
			if (xCell >= width - 2 && yCell >= height - 2) {
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (columns[xCell].cells[yCell].type == ArrowGridCell.SPECIAL_BLOCK) {
				//Skip symmetrical block
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (columns[xCell].cells[yCell].type == ArrowGridCell.BLOCK) {
				//Skip cells that are already blocks
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (xCell == 1 && (columns[xCell-1].cells[yCell].type == ArrowGridCell.START_WORD || columns[xCell-1].cells[yCell].type == ArrowGridCell.END_WORD)) {
				//Never block next to a word cell of the first column
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (yCell == 1 && (columns[xCell].cells[yCell-1].type == ArrowGridCell.START_WORD || columns[xCell].cells[yCell-1].type == ArrowGridCell.END_WORD)) {
				//Never block below a word cell of the first row
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (countRuns(columns, true, yCell) >= maxHorizontalWordLength) {
				// This row already holds its sizeBands limit of blocks; the next branch applies
				// the same limit to the column.
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (countRuns(columns, false, xCell) >= maxVerticalWordLength) {
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (!isOpenCell(columns, xCell, yCell)) {
				// A block here would leave no run of two or more free cells to its right or below
				// it.
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (isBorderCell(columns, xCell, yCell)) {
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (hasIsolatedRegion(columns, xCell, yCell)) {
				// The connectivity test runs before the grid changes, by treating this cell as a
				// block during the search.
				isDecided[cellIndex] = true;
				gridCellCount--;
				continue;
			} else if (fitsWordLength(columns, xCell, yCell, gridCellCount!=0 && attempts <= 100? minRowDifference : 2)) {
				//Would leave a word shorter than the minimum length - try this cell again later
				isRetry[cellIndex] = true;
				// A too-short word only defers the cell: it stays undecided and gridCellCount is
				// unchanged, so it can be drawn again.
				continue;
			}
			
			// placedCells receives every cell placeArrow changes; the trial linkArrows leaves no
			// links behind, so only these snapshots need undoing.
			placeArrow(columns, xCell, yCell, placedCells);
			if (linkArrows(columns, true, arrows, words)) {
				++arrowCount;
				// A kept block is left undecided; the next time it is drawn, the BLOCK branch
				// retires it.
				if (arrowCount == targetCount) {
					break;
				}
				attempts = 0;
			} else {
				// Restores type and both lengths from the snapshots placeArrow took, undoing the
				// block and its neighbours' word changes.
				for (ArrowGridCell cell : placedCells) {
					cell.restoreState();
				}
				isDecided[cellIndex] = true;
				gridCellCount--;
			}
		}
		
		// Arriving here without the break means every cell was decided before targetCount blocks
		// were placed; the grid is printed and used as it is.
		if (arrowCount != targetCount) {
			printGrid(columns);
			System.out.print("");
		}
		
		// Non-trial run: the links stay in place, and words is refilled with every word start in
		// column-major order for the loop below.
		if (!linkArrows(columns, false, arrows, words)) {
			printGrid(columns);
			System.out.print("PANIC: Unexpected bad grid");
		}
		
		//Generate words
		for (ArrowGridCell word : words) {
			// A word start can carry both a horizontal and a vertical word. Each clue goes to the
			// GridSquare at the linked block's coordinates in the config's columns.
			if (word.horizontalWordLength > 0) {
				//Create Horizontal word and clue
				GridWord gridWord = createSegment(true, word.x, word.y, word.horizontalWordLength);
				GridSquare gridSquare = gridColumns[word.horizontalArrow.x].cells[word.horizontalArrow.y];
				gridSquare.squareType = SquareType.CLUE;
				gridSquare.addClueWord(gridWord);
				gridWords.add(gridWord);
			}
			if (word.verticalWordLength > 0) {
				//Create Vertical word and clue
				GridWord gridWord = createSegment(false, word.x, word.y, word.verticalWordLength);
				gridColumns[word.verticalArrow.x].cells[word.verticalArrow.y].addClueWord(gridWord);
				gridWords.add(gridWord);
			}
		}
		long endTime = System.currentTimeMillis();
		System.out.println("Time to generate empty grid: " + (endTime - startTime));
		return gridWords;
	}

	/**
	 * Debug dump, one row per line: C block, P special block, W word start, L any other cell.
	 */
	private void printGrid(GridColumn[] columns) {
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				ArrowGridCell cell = columns[x].cells[y];
				System.out.print(cell.type == ArrowGridCell.BLOCK? "C" : cell.type == ArrowGridCell.SPECIAL_BLOCK? "P" : cell.type == ArrowGridCell.START_WORD? "W" : "L");
			}
			System.out.println();
		}
	}

	/**
	 * Right is tested first, and only when x < width-2. findNeighbor stops at the next block or
	 * word start on that axis, so a stop at least 3 away (two free cells between) or no stop at
	 * all opens the cell. Example: a candidate at x=5 with a stop at x=7 is only 2 away, so the
	 * downward test decides.
	 */
	private boolean isOpenCell(GridColumn[] columns, int x, int y) {
		//Check right if not close to edge
		boolean isOpen = true;
		ArrowGridCell cell = columns[x].cells[y];
		if (x < width - 2) {
			ArrowGridCell check = findNeighbor(cell, Direction.RIGHT);
			if (check == null || check.x - x >= 3) {
				return isOpen;
			}
		}
		
		if (y < height - 2) {
			ArrowGridCell check = findNeighbor(cell, Direction.DOWN);
			if (check == null || check.y - y >= 3) {
				return isOpen;
			}
		}
		isOpen = false;
		return isOpen;
	}

	/**
	 * A cell counts as border when a block lies within two cells to its left, or above it, and
	 * that block has no word start across the line from it. For a left block the cells above and
	 * below it are checked; for an upper block, the cells left and right of it. findNeighborAny
	 * stops only at a BLOCK. upCell and leftCell of the found block exist because candidates have
	 * x and y of at least 1.
	 */
	private boolean isBorderCell(GridColumn[] columns, int x, int y) {
		//Checks the nearest blocks to the left and above
		ArrowGridCell cell = columns[x].cells[y];
		boolean isBorder = true;
		ArrowGridCell check = findNeighborAny(cell, Direction.LEFT);
		if (check == null || x - check.x >= 3 || check.upCell.type == ArrowGridCell.START_WORD || (check.downCell != null && check.downCell.type == ArrowGridCell.START_WORD)) {
			check = findNeighborAny(cell, Direction.UP);
			if (check == null || y - check.y >= 3 || check.leftCell.type == ArrowGridCell.START_WORD || (check.rightCell != null && check.rightCell.type == ArrowGridCell.START_WORD)) {
				isBorder = false;
			}
		}
		return isBorder;
	}

	/**
	 * Matches word starts to clue blocks in passes and reports whether every word got a clue and
	 * every block got a word. Words whose block sits directly before them link first. The rest
	 * take a free slot in a block beside their first cell, trying the first slot of either
	 * candidate before any second slot. With trial true, the first failure stops matching, and all
	 * links are cleared before returning so later trials start from empty slots.
	 */
	private boolean linkArrows(GridColumn[] columns, boolean trial, ArrayList<ArrowGridCell> arrows, ArrayList<ArrowGridCell> words) {
		boolean success = true;
		arrows.clear();
		words.clear();
		for (int x = 0; x < width; ++x) {
			ArrowGridCell[] column = columns[x].cells;
			for (int y = 0; y < height; ++y) {
				//Determine valid cell types
				ArrowGridCell cell = column[y];
				if (cell.type == ArrowGridCell.BLOCK) {
					arrows.add(cell);
				} else if (cell.type == ArrowGridCell.START_WORD) {
					words.add(cell);
				}
			}
		}
		//Look for words with static clue arrows (a block directly before the word is its clue)
		for (ArrowGridCell w : words) {
			ArrowGridCell arrow;
			
			//Check left
			arrow = w.leftCell;
			if (w.horizontalWordLength > 0 && arrow != null && arrow.type == ArrowGridCell.BLOCK) {
				w.horizontalArrow = arrow;
				linkCells(arrow, w);
			}
			
			//Check above
			arrow = w.upCell;
			if (w.verticalWordLength > 0 && arrow != null && arrow.type == ArrowGridCell.BLOCK) {
				w.verticalArrow = arrow;
				linkCells(arrow, w);
			}
		}
		
		//Look for clue blocks beside the start of the word
		for (ArrowGridCell w : words) {
			if (w.horizontalWordLength > 0 && w.horizontalArrow == null) {
				ArrowGridCell check = w.upCell;
				ArrowGridCell check2 = w.downCell;
				if (check != null && check.type == ArrowGridCell.BLOCK && check.horizontalLink == null) {
					w.horizontalArrow = check;
					check.horizontalLink = w;
				} else if (check2 != null && check2.type == ArrowGridCell.BLOCK && check2.horizontalLink == null) {
					w.horizontalArrow = check2;
					check2.horizontalLink = w;
				} else if (check != null && check.type == ArrowGridCell.BLOCK && check.verticalLink == null) {
					w.horizontalArrow = check;
					check.verticalLink = w;
				} else if (check2 != null && check2.type == ArrowGridCell.BLOCK && check2.verticalLink == null) {
					w.horizontalArrow = check2;
					check2.verticalLink = w;
				} else {
					if (trial) {
						success = false;
						break;
					}
					
					success = false;
				}
			}
			if (w.verticalWordLength > 0 && w.verticalArrow == null) {
				ArrowGridCell check = w.leftCell;
				ArrowGridCell check2 = w.rightCell;
				if (check != null && check.type == ArrowGridCell.BLOCK && check.horizontalLink == null) {
					w.verticalArrow = check;
					check.horizontalLink = w;
				} else if (check2 != null && check2.type == ArrowGridCell.BLOCK && check2.horizontalLink == null) {
					w.verticalArrow = check2;
					check2.horizontalLink = w;
				} else if (check != null && check.type == ArrowGridCell.BLOCK && check.verticalLink == null) {
					w.verticalArrow = check;
					check.verticalLink = w;
				} else if (check2 != null && check2.type == ArrowGridCell.BLOCK && check2.verticalLink == null) {
					w.verticalArrow = check2;
					check2.verticalLink = w;
				} else if (trial) {
					success = false;
					break;
				} else {
					success = false;
					
				}
			}
		}

		//Ensure all words have clues
		for (ArrowGridCell w : words) {
			if (w.horizontalWordLength > 0 && w.horizontalArrow == null) {
				success = false;
			}
			if (w.verticalWordLength > 0 && w.verticalArrow == null) {
				success = false;
			}

			//Clear links after a trial run
			if (trial) {
				w.horizontalArrow = null;
				w.verticalArrow = null;
			}
		}

		//Ensure every block is linked to at least one word
		for (ArrowGridCell s : arrows) {
			// horizontalLink is the slot filled first, so null means no word uses this block.
			if (s.horizontalLink == null) {
				success = false;
			}
			//Clear links after a trial run
			if (trial) {
				s.horizontalLink = null;
				s.verticalLink = null;
			}
		}
		return success;
	}

	private boolean hasIsolatedRegion(GridColumn[] columns, final int fromX, final int fromY) {
		//Returns true if some word cells can't be reached from the first one (breadth-first search)
		//The cell at fromX/fromY is not expanded, as if it were already a block
		boolean success = false;
		ArrowGridCell root = null;
		ArrowGridCell child;
		ArrowGridCell parent;
		
		pendingCells.clear();
		for (int x = 0; x < width; ++x) {
			ArrowGridCell[] column = columns[x].cells;
			for (int y = 0; y < height; ++y) {
				child = column[y];
				child.visited = false;
				// The root is the first word or letter cell found, scanning column by column from
				// top to bottom.
				if (root == null && (child.type == ArrowGridCell.START_WORD || child.type == ArrowGridCell.END_WORD)) {
					root = child;
				}
			}
		}
		pendingCells.add(root);
		root.visited = true;
		
		while (!pendingCells.isEmpty()) {
			parent = pendingCells.removeFirst();
			// The candidate is dequeued but never expanded, so cells whose only path runs through
			// it stay unvisited and make the result true.
			if (parent.x == fromX && parent.y == fromY) continue;
			if (parent.upCell != null && !parent.upCell.visited && (parent.upCell.type == ArrowGridCell.START_WORD || parent.upCell.type == ArrowGridCell.END_WORD)) {
				parent.upCell.visited = true;
				pendingCells.add(parent.upCell);
			}
			if (parent.downCell != null && !parent.downCell.visited && (parent.downCell.type == ArrowGridCell.START_WORD || parent.downCell.type == ArrowGridCell.END_WORD)) {
				parent.downCell.visited = true;
				pendingCells.add(parent.downCell);
			}
			if (parent.leftCell != null && !parent.leftCell.visited && (parent.leftCell.type == ArrowGridCell.START_WORD || parent.leftCell.type == ArrowGridCell.END_WORD)) {
				parent.leftCell.visited = true;
				pendingCells.add(parent.leftCell);
			}
			if (parent.rightCell != null && !parent.rightCell.visited && (parent.rightCell.type == ArrowGridCell.START_WORD || parent.rightCell.type == ArrowGridCell.END_WORD)) {
				parent.rightCell.visited = true;
				pendingCells.add(parent.rightCell);
			}
		}
		success = false;
		for (int x = 0; x < width; ++x) {
			ArrowGridCell[] column = columns[x].cells;
			for (int y = 0; y < height; ++y) {
				child = column[y];
				if (!child.visited && (child.type == ArrowGridCell.START_WORD || child.type == ArrowGridCell.END_WORD)) {
					success = true;
				}
			}
		}
		
		return success;
	}

	/**
	 * Counts BLOCK cells in row offset when isHorizontal, otherwise in column offset. Index 0 is
	 * skipped so the border clue cells are not counted; special blocks are never counted.
	 */
	private int countRuns(GridColumn[] columns, boolean isHorizontal, int offset) {
		int count = 0;
		int scan = isHorizontal? width : height;
		for (int i = 1; i < scan; ++i) {
			if (isHorizontal && columns[i].cells[offset].type == ArrowGridCell.BLOCK) {
				++count;
			} else if (!isHorizontal && columns[offset].cells[i].type == ArrowGridCell.BLOCK) {
				++count;
			}
		}
		return count;
	}
	
	private void placeArrow(GridColumn[] columns, int x, int y, ArrayList<ArrowGridCell> placedCells) {
		//Turns the cell into a block and updates the neighbouring words
		//Changed cells are saved in placedCells so they can be restored
		placedCells.clear();
		ArrowGridCell cell = columns[x].cells[y];
		cell.saveState();
		placedCells.add(cell);
		cell.type = ArrowGridCell.BLOCK;
		
		// The left and up scans always end on a cell: column 0 and row 0 hold only blocks or word
		// starts, and the x==1 and y==1 filters keep those starts' lengths positive.
		ArrowGridCell check = findNeighbor(cell, Direction.LEFT);
		if (check.type == ArrowGridCell.START_WORD) {
			check.saveState();
			placedCells.add(check);
			// A word start right beside the block would keep one cell, so its horizontal word is
			// dropped; with no vertical word left, it reverts to END_WORD. Otherwise the word
			// shrinks to end before the block: a start at x=3 with a block at x=7 gives 4.
			if (cell.x - check.x < 2) {
				check.horizontalWordLength = -1;
				if (check.verticalWordLength == -1) {	
					check.type = ArrowGridCell.END_WORD;
				}
			} else {
				check.horizontalWordLength = cell.x - check.x;
			}
		}

		check = findNeighbor(cell, Direction.UP);
		if (check.type == ArrowGridCell.START_WORD) {
			check.saveState();
			placedCells.add(check);
			if (cell.y - check.y < 2) {
				check.verticalWordLength = -1;
				if (check.horizontalWordLength == -1) {	
					check.type = ArrowGridCell.END_WORD;
				}
			} else {
				check.verticalWordLength = cell.y - check.y;
			}
		}
		
		check = findNeighbor(cell, Direction.RIGHT);
		int wordLength;
		if (check == null) {
			// Counts the free cells between the block and the next stop or the edge: width 11, a
			// block at x=6 and no stop give 11-6-1 = 4, so x=7 becomes a start of length 4. A
			// single free cell gets no word.
			wordLength = width - cell.x - 1;
		} else {
			wordLength = check.x - cell.x - 1;
		}
		if (wordLength > 1) {
			cell.rightCell.saveState();
			placedCells.add(cell.rightCell);
			// Only type and the horizontal length change, so an existing vertical word at this
			// cell is kept.
			cell.rightCell.type = ArrowGridCell.START_WORD;
			cell.rightCell.horizontalWordLength = wordLength;
		}

		check = findNeighbor(cell, Direction.DOWN);
		if (check == null) {
			wordLength = height - cell.y - 1;
		} else {
			wordLength = check.y - cell.y - 1;
		}
		if (wordLength > 1) {
			cell.downCell.saveState();
			placedCells.add(cell.downCell);
			cell.downCell.type = ArrowGridCell.START_WORD;
			cell.downCell.verticalWordLength = wordLength;
		}
	}
	
	/**
	 * Repeats placeArrow's length arithmetic without changing any cell. A length of 1 passes,
	 * because placeArrow drops one-cell words. With minLength 3, a word start two cells left of
	 * the candidate would shrink to 2, so the cell is deferred.
	 */
	private boolean fitsWordLength(GridColumn[] columns, int x, int y, int minLength) {
		//Returns true if a block here would leave a word of at least 2 but fewer than minLength cells
		boolean fits = true;
		int wordLength;
		ArrowGridCell cell = columns[x].cells[y];
		ArrowGridCell check = findNeighbor(cell, Direction.LEFT);
		if (check.type == ArrowGridCell.START_WORD) {
			wordLength = cell.x - check.x;
			if (wordLength >= 2 && wordLength < minLength) {
				return fits;
			}
		}

		check = findNeighbor(cell, Direction.UP);
		if (check.type == ArrowGridCell.START_WORD) {
			wordLength = cell.y - check.y;
			if (wordLength >= 2 && wordLength < minLength) {
				return fits;
			}
		}
		
		check = findNeighbor(cell, Direction.RIGHT);
		if (check == null) {
			wordLength = width - cell.x - 1;
		} else {
			wordLength = check.x - cell.x - 1;
		}
		if (wordLength >= 2 && wordLength < minLength) {
			return fits;
		}

		check = findNeighbor(cell, Direction.DOWN);
		if (check == null) {
			wordLength = height - cell.y - 1;
		} else {
			wordLength = check.y - cell.y - 1;
		}
		if (wordLength >= 2 && wordLength < minLength) {
			return fits;
		}
		
		fits = false;
		return fits;
	}
	
	/**
	 * Walks away from origin, not counting it, until the edge (null), a block, a special block, or
	 * a word start with a word on the direction's axis; word starts for the other axis are walked
	 * past.
	 */
	private ArrowGridCell findNeighbor(ArrowGridCell origin, Direction d) {
		boolean isHorizontal = d == Direction.LEFT || d == Direction.RIGHT;
		boolean isVertical = d == Direction.UP || d == Direction.DOWN;
		ArrowGridCell cell = origin;
		do {
			switch (d) {
			case LEFT:
				cell = cell.leftCell;
				break;
			case RIGHT:
				cell = cell.rightCell;
				break;
			case UP:
				cell = cell.upCell;
				break;
			case DOWN:
				cell = cell.downCell;
				break;
			default:
				break;
			}
		} while (cell != null && 
				 cell.type != ArrowGridCell.BLOCK && 
				 cell.type != ArrowGridCell.SPECIAL_BLOCK && 
				 !(cell.type == ArrowGridCell.START_WORD && isHorizontal && cell.horizontalWordLength > 0) && 
		         !(cell.type == ArrowGridCell.START_WORD && isVertical && cell.verticalWordLength > 0));
		return cell;
	}
	
	/**
	 * Unlike findNeighbor, stops only at a BLOCK and walks past special blocks and word starts.
	 */
	private ArrowGridCell findNeighborAny(ArrowGridCell origin, Direction d) {
		ArrowGridCell cell = origin;
		do {
			switch (d) {
			case LEFT:
				cell = cell.leftCell;
				break;
			case RIGHT:
				cell = cell.rightCell;
				break;
			case UP:
				cell = cell.upCell;
				break;
			case DOWN:
				cell = cell.downCell;
				break;
			default:
				break;
			}
		} while (cell != null && cell.type != ArrowGridCell.BLOCK);
		return cell;
	}
	
	/**
	 * A block holds two links: the first word fills horizontalLink, and any later word writes
	 * verticalLink.
	 */
	private void linkCells(ArrowGridCell arrow, ArrowGridCell word) {
		if (arrow.horizontalLink == null) {
			arrow.horizontalLink = word;
		} else {
			arrow.verticalLink = word;
		}
	}

	/**
	 * Working cell of the skeleton. A length of -1 means no word starts here in that direction;
	 * the arrow fields point from a word start to its clue block, and the link fields point back
	 * from a block to its words.
	 */
	public class ArrowGridCell {
		public static final int BLOCK = 1;
		public static final int SPECIAL_BLOCK = 4;
		
		boolean visited = false;
		int x, y;
		int type;
		ArrowGridCell upCell, downCell, leftCell, rightCell;
		int verticalWordLength;
		int horizontalWordLength;
		ArrowGridCell verticalArrow, horizontalArrow;
		ArrowGridCell verticalLink, horizontalLink;
		
		
		int savedType;
		int savedHorizontal, savedVertical;
		public static final int START_WORD = 2;
		public static final int END_WORD = 3;
		
		public ArrowGridCell(int x, int y) {
			this.x = x;
			this.y = y;
			type = END_WORD;
			verticalWordLength = -1;
			horizontalWordLength = -1;
		}

		/**
		 * Holds one snapshot only, so a second save before a restore replaces it; links and
		 * visited are not saved.
		 */
		public void saveState() {
			savedType = type;
			savedHorizontal = horizontalWordLength;
			savedVertical = verticalWordLength;
		}
		
		public void restoreState() {
			type = savedType;
			horizontalWordLength = savedHorizontal;
			verticalWordLength = savedVertical;
		}

		@Override
		public String toString() {
			return "ArrowGridCell [x=" + x + ", y=" + y + ", type=" + type + ", horizontalWordLength=" + horizontalWordLength + ", verticalWordLength=" + verticalWordLength + "]";
		}
	}

	/**
	 * Builds one column of cells, linked vertically within the column and horizontally to
	 * lastColumn's cell in the same row. Columns must be built left to right; the first passes
	 * null and keeps null left neighbours.
	 */
	public class GridColumn {
		ArrowGridCell[] cells;
		
		public GridColumn(int x, int height, GridColumn lastColumn) {
			cells = new ArrowGridCell[height];
			for (int y = 0; y < height; ++y) {
				cells[y] = new ArrowGridCell(x,y);
				if (y > 0) {
					cells[y-1].downCell = cells[y];
					cells[y].upCell = cells[y-1];
				}
				if (lastColumn != null) {
					lastColumn.cells[y].rightCell = cells[y];
					cells[y].leftCell = lastColumn.cells[y];
				}
			}
		}
	}

}
