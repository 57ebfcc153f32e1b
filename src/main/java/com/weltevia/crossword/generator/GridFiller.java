/*
 * Grows a grid of crossing words outward from one seed slot. createFirstWord picks a random slot
 * and asks the listener for a word. getCrossword then works a queue of placed words: for each one,
 * getCrossingSlice finds the empty perpendicular run through one of its cells, and findPlacement
 * tries starts and lengths inside that run until listener.checkClue supplies a word, which is
 * queued in turn. Word and number puzzles track lengths used once (allowedWords) and more than
 * once (rejectedWords), favour the former, and may take weakly linked words back out through
 * queueCrossings and placeWord. When the passes end, empty cells are blackened, answers are
 * decoded and a score of singly crossed words is stored.
 */
package com.weltevia.crossword.generator;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.Config;
import com.weltevia.app.Dictionary;
import com.weltevia.crossword.model.Column;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;
import com.weltevia.crossword.model.SquareType;
import java.util.ArrayList;
import java.util.LinkedList;

public class GridFiller extends Generator {
	private boolean preserveWords;
	private int[] allowedLengths;
	/**
	 * Scratch copy used when reversing a horizontal pattern for right-to-left languages.
	 */
	private byte[] reverseBuffer = new byte[30];
	/**
	 * -1 turns the crossing limit off. Otherwise, while retryCount is 0, a word already crossed at
	 * this many cells gets no new crossings, and each call adds at most one.
	 */
	private int minCrossings = -1;
	/**
	 * Passed to pickWeightedIndex with every length draw; -1 is the unset value.
	 */
	private int fixedLength = -1;
	/**
	 * Counts sizes in findPlacement that allowedLengths filtered out or checkClue rejected; it is
	 * only logged.
	 */
	private int failedAttempts = 0;
	/**
	 * Set from the first word's start so that placeAlongLength's two parity passes are tied to
	 * that word's position.
	 */
	private boolean flipRowParity;
	private boolean flipColParity;
	/**
	 * Words whose crossing slots are still to be tried, taken first in, first out.
	 */
	private LinkedList<GridWord> pendingWords = new LinkedList<GridWord>();
	/**
	 * Extra passes granted after a pass that added nothing. Any nonzero value also lifts the
	 * minCrossings limit, and once it reaches 3 queueCrossings is no longer called.
	 */
	private int retryCount;
	/**
	 * Holds the row count, and gridHeight holds the column count, so horizontal extents are
	 * bounded by gridHeight and vertical ones by gridWidth.
	 */
	private int gridWidth;
	private int gridHeight;

	private int minWordLength;
	private int maxWordLength;

	/**
	 * Creates a filler for grids of the given game settings.
	 */
	public GridFiller(Dictionary puzzleDictionary, GameState state,
			GameType type, int quality) {
		super(puzzleDictionary, state, quality, type);
		gridWidth = state.getRows();
		gridHeight = state.getCols();
		// Both bounds are clamped to the larger grid side, and the maximum is raised to at least
		// the minimum. Example: 9 rows, 13 columns, min 3 and max 15 give 3..13.
		int maxDimension = Math.max(gridWidth, gridHeight);
		minWordLength = Math.min(state.getMinWordLength(), maxDimension);
		maxWordLength = Math.min(
				Math.max(state.getMaxWordLength(), minWordLength),
				maxDimension);
	}

	@Override
	public GridWriter getWriter() {
		return generator;
	}

	public final void setMinCrossings(int minCrossings) {
		this.minCrossings = minCrossings;
	}

	public final void setFixedLength(int fixedLength) {
		this.fixedLength = fixedLength;
	}

	public final int getMinWordLength() {
		return minWordLength;
	}

	public final int getMaxWordLength() {
		return maxWordLength;
	}

	public final void setPreserveWords(boolean t) {
		preserveWords = t;
	}

	public final void setAllowedLengths(int[] lengths) {
		// The first and last entries become the min and max, so lengths are expected in ascending
		// order and the array must not be empty.
		allowedLengths = lengths;
		minWordLength = allowedLengths[0];
		maxWordLength = allowedLengths[allowedLengths.length - 1];
	}

	@Override
	public Grid getCrossword() {
		long startTime, endTime;
		boolean flagTrace = puzzleType == GameType.WORD_PUZZLE
				|| puzzleType == GameType.NUMBER_PUZZLE;

		// Both length lists are cleared for every grid so counts from an earlier grid don't carry
		// over.
		allowedWords.clear();
		rejectedWords.clear();

		failedAttempts = 0;
		retryCount = 0;
		pendingWords.clear();

		Grid grid = new Grid(language, gridHeight, gridWidth, puzzleType);
		generator.setSlots(preserveWords ? grid.getWords() : null);

		generator.reset();

		if (AppRegistry.logLevel > 3)
			System.out.println("Generating Grid, max ranking: "
					+ generator.getCount());
		startTime = System.currentTimeMillis();

		GridWord firstWord = createFirstWord(grid);

		listener.setClue(grid, firstWord);

		generator.setFinished(false);

		// The seed's length becomes the first candidate length, just as placeAtOffsets records
		// later words.
		if (flagTrace)
			allowedWords.add(firstWord.wordBytes.length);

		pendingWords.addLast(firstWord);

		// Add words to generate until pending list is empty.
		int pass = 0;
		int lastWordCount = -1;
		// Each outer pass drains the queue, then re-queues every word in the grid. It stops when
		// canAccept holds, or when a pass adds no words; word and number puzzles first get up to
		// three extra passes.
		while (true) {
			while (!pendingWords.isEmpty()) {
				GridWord word = pendingWords.removeFirst();
				int added = 0;
				if (flagTrace) {
					// Word and number puzzles try every offset; other games use the two parity
					// passes.
					added = placeAtOffsets(grid, word);
				} else {
					added = placeAlongLength(grid, word);
				}
				// A word that gained no crossing may be taken back out, but only while fewer than
				// three retries have been used.
				if (added == 0 && flagTrace && retryCount < 3)
					queueCrossings(grid, word);
			}
			// keep going until all needed lengths are filled
			if (flagTrace && canAccept(grid)) {
				break;
			}
			// all pending items removed.
			// Check for empty slots.
			generator.setFinished(true);
			generator.addSlots(grid.getWords());

			// The first pass logs the total word count. Later passes log only the increase, and an
			// increase of zero either ends the loop or spends one retry.
			if (lastWordCount == -1) {
				lastWordCount = grid.getWords().size();
				System.out.println("Words Added in Pass " + (pass + 1)
						+ ":" + grid.getWords().size());
			} else {
				System.out.println("Words Added in Pass " + (pass + 1)
						+ ":" + (grid.getWords().size() - lastWordCount));

				if ((grid.getWords().size() - lastWordCount == 0)) {
					// Example: a word puzzle with retryCount 1 and canAccept false that adds
					// nothing raises retryCount to 2 and runs another pass. At 3 the loop stops.
					if (!flagTrace || retryCount == 3 || canAccept(grid)) {
						break;
					}
					retryCount++;
				}

				lastWordCount = grid.getWords().size();
			}
			// Every placed word is queued again, so cells skipped earlier get another try with the
			// slots now present.
			pendingWords.addAll(grid.getWords());
			pass++;
		}

		System.out.println("Words Added: " + grid.getWords().size());
		grid.printMissingLetters();
		System.out.println("Failed Attempts To Find Word: "
				+ failedAttempts);

		endTime = System.currentTimeMillis();
		System.out.println("Time Taken to generate codeword: "
				+ (endTime - startTime));

		// Cells no word reached are blackened before answers are decoded.
		grid.blackenEmptyCells();
		if (flagTrace || puzzleType == GameType.CROSSWORD) {
			for (GridWord word : grid.getWords()) {
				// The word's bytes are decoded through the language into its answer text.
				word.setAnswer(language.decode(word.wordBytes));
			}
		}

		// Score counts words crossing exactly one other word. The inner loop stops at two because
		// only a count of one matters. countLetters subtracts this score.
		if (flagTrace) {
			int score = 0;
			for (GridWord word : grid.getWords()) {
				boolean isHorizontal = (word.orientation == Orientation.HORIZONTAL);
				int crossingCount = 0;
				for (int i = 0; i < word.cells.length; i++) {
					GridSquare cell = word.cells[i];
					if (((isHorizontal && cell.getVerticalWord() != null) || (!isHorizontal && cell
							.getHorizontalWord() != null))
							&& ++crossingCount >= 2) {
						break;
					}
				}
				// Example: a word crossed at one cell scores 1; a word crossed at two or more
				// cells, or at none, scores 0.
				if (crossingCount == 1)
					score++;
			}
			grid.setScoreValue(score);
		}
		return grid;
	}

	/**
	 * Removes the word when it crosses exactly one other word and that word has lost fewer than
	 * three partners this way. It then queues any same-direction word its cells still report, plus
	 * the crossing word, so their slots are retried. A word with no crossing is removed without
	 * queueing anything.
	 */
	private void queueCrossings(Grid grid, GridWord word) {
		boolean horizontal = word.orientation == Orientation.HORIZONTAL;
		GridWord crossword = null;

		for (int i = 0; i < word.cells.length; i++) {
			GridSquare cell = word.cells[i];
			if (horizontal && cell.getVerticalWord() != null) {
				if (crossword != null) {
					// Crosses more than one word, keep it.
					return;
				}
				crossword = cell.getVerticalWord();
			}
			if (!horizontal && cell.getHorizontalWord() != null) {
				if (crossword != null) {
					// Crosses more than one word, keep it.
					return;
				}
				crossword = cell.getHorizontalWord();
			}
		}

		if (crossword == null) {
			System.out.println("Unexpected no crossing word");
			placeWord(grid, word);
			return;
		}

		// flags counts the removals charged to the crossing word. Values 0, 1 and 2 allow one
		// more, so each word loses at most three partners here.
		if (crossword.flags > 2)
			return;

		placeWord(grid, word);

		crossword.flags++;

		for (int i = 0; i < word.cells.length; i++) {
			GridSquare cell = word.cells[i];
			if (horizontal && cell.getHorizontalWord() != null) {
				// The contains check keeps a word from being queued twice; it is a linear scan of
				// the queue.
				if (!pendingWords.contains(cell.getHorizontalWord()))
					pendingWords.add(cell.getHorizontalWord());
			}
			if (!horizontal && cell.getVerticalWord() != null) {
				if (!pendingWords.contains(cell.getVerticalWord()))
					pendingWords.add(cell.getVerticalWord());
			}
		}

		if (!pendingWords.contains(crossword))
			pendingWords.add(crossword);
	}

	/**
	 * copies is counted while the word is still in the grid. With two matches (the word and one
	 * other) the length becomes a candidate again and leaves rejectedWords; with one (the word
	 * itself) it leaves the candidates.
	 */
	private void placeWord(Grid grid, GridWord word) {
		int distance = word.cells.length;
		ArrayList<GridWord> placed = grid.getWords();
		int copies = 0;
		for (int i = 0; i < placed.size(); i++) {
			if (distance == placed.get(i).cells.length)
				copies++;
		}
		if (copies == 1) {
			// Passing an Integer object selects List.remove(Object), so the length value is
			// removed rather than the entry at that index.
			allowedWords.remove(new Integer(distance));
		} else if (copies == 2) {
			allowedWords.add(new Integer(distance));
			rejectedWords.remove(new Integer(distance));
		}
		grid.removeWord(word);
		if (word.flagOne) {
			// A removed word carrying flagOne hands its shortSlot1 back to the writer as the seed.
			getWriter().setSeed(word.shortSlot1);
		}
	}

	private int placeAtOffsets(Grid grid, GridWord word) {
		int added = 0;
		int len = word.wordBytes.length;
		// In the first round with a crossing limit, a word is skipped if it is already crossed at
		// minCrossings cells or more. A cell counts when both a horizontal and a vertical word
		// hold it.
		if (minCrossings != -1 && retryCount == 0) {
			int crossingCount = 0;
			for (int i = 0; i < word.cells.length; i++) {
				GridSquare square = word.cells[i];
				if (square.getHorizontalWord() != null
						&& square.getVerticalWord() != null) {
					crossingCount++;
				}
			}
			if (crossingCount >= minCrossings) {
				return 0;
			}
		}

		for (int offset = 0; offset < len; offset++) {
			// Tries a perpendicular slot through each cell. The result is null when that cell is
			// already crossed or the run is shorter than the minimum.
			GridWord newWord = getCrossingSlice(grid, word, offset);
			if (newWord == null)
				continue;
			if (newWord.wordBytes.length < minWordLength) {
				continue;
			}

			newWord = findPlacement(grid, newWord);
			if (newWord == null) {
				continue;
			}
			added++;
			listener.setClue(grid, newWord);
			pendingWords.addLast(newWord);

			if (puzzleType == GameType.WORD_PUZZLE
					|| puzzleType == GameType.NUMBER_PUZZLE) {
				// The first word of a length makes it a candidate, and the second moves it to
				// rejectedWords. Example: 5 gives candidates {5}; another 5 gives candidates {} and
				// used {5}; a third changes nothing.
				int length = newWord.wordBytes.length;
				if (allowedWords.contains(length)) {
					allowedWords.remove(new Integer(length));
					rejectedWords.add(new Integer(length));
				} else if (!rejectedWords.contains(length)) {
					allowedWords.add(length);
				}
			}
			// Under the crossing limit in the first round, one new crossing per call is enough;
			// the rest of the word waits for a later pass.
			if (minCrossings != -1 && retryCount == 0) {
				return added;
			}
		}

		return added;
	}

	/**
	 * Works like placeAtOffsets, except that crossings are tried in two passes split by the parity
	 * of the crossing cell; the length lists are updated in the same way.
	 */
	private int placeAlongLength(Grid grid, GridWord word) {
		int added = 0;
		int len = word.wordBytes.length;
		if (minCrossings != -1 && retryCount == 0) {
			int crossingCount = 0;
			for (int i = 0; i < word.cells.length; i++) {
				GridSquare square = word.cells[i];
				if (square.getHorizontalWord() != null
						&& square.getVerticalWord() != null) {
					crossingCount++;
				}
			}
			if (crossingCount >= minCrossings) {
				return 0;
			}
		}

		// Find crossing slices.
		for (int pass = 0; pass < 2; pass++) {
			for (int offset = 0; offset < len; offset++) {
				// each pass only tries offsets of one parity
				switch (word.orientation) {
				case HORIZONTAL:
					// break leaves only the switch, so the offset goes on to be tried, while
					// continue skips it. Example: column 3, flipColParity false, pass 0: offset 0
					// gives parity 1, which is not 0, so it is tried; offset 1 gives parity 0 and
					// waits for pass 1.
					if (((word.column + offset) % 2) != (flipColParity ? 1 - pass
							: pass))
						break;
					continue;
				case VERTICAL:
					if (((word.row + offset) % 2) != (flipRowParity ? 1 - pass : pass))
						break;
					continue;
				}
				GridWord newWord = getCrossingSlice(grid, word, offset);
				if (newWord == null) {
					continue;
				}
				if (newWord.wordBytes.length < minWordLength) {
					continue;
				}
				newWord = findPlacement(grid, newWord);
				if (newWord == null) {
					continue;
				}
				added++;
				listener.setClue(grid, newWord);
				pendingWords.addLast(newWord);

				if (puzzleType == GameType.WORD_PUZZLE
						|| puzzleType == GameType.NUMBER_PUZZLE) {
					int length = newWord.wordBytes.length;
					if (allowedWords.contains(length)) {
						allowedWords.remove(new Integer(length));
						rejectedWords.add(new Integer(length));
					} else if (!rejectedWords.contains(length)) {
						allowedWords.add(length);
					}
				}
				if (minCrossings != -1 && retryCount == 0) {
					return added;
				}
			}
		}

		return added;
	}

	/**
	 * Chooses where inside a slot a new word starts and how long it is, then asks the listener for
	 * a word fitting that part of the pattern. tag is the index of the cell shared with the
	 * existing word. Returns null when no start and length give an accepted word.
	 */
	private GridWord findPlacement(Grid grid, GridWord word) {
		GridWord newWord = new GridWord(grid);
		newWord.orientation = word.orientation;

		int wordLength = word.wordBytes.length;
		// Example: a slot of 9 cells with tag 4 and lengths 3..7 gives end 5 and start 5, so
		// lastOffset 4, firstOffset 0 and maxLength 7. A drawn len of 5 then gives a start chosen
		// from 0..4.
		int end = wordLength - word.tag;
		int start = word.tag + 1;
		int width = grid.getWidth();
		int height = grid.getHeight();
		int lastOffset;

		// lastOffset is the last start offset the search below will try.
		if (end - minWordLength + 1 > 0) {
			// enough room for full length word
			lastOffset = word.tag;
		} else {
			// insufficient room for full length, stop at border
			lastOffset = Math.max(0, word.tag - minWordLength + 1);
		}

		int firstOffset = Math.max(0, start - maxWordLength);
		int maxLength = Math.min(maxWordLength, wordLength);

		// Identify boundaries.
		int len = pickWeightedIndex(minWordLength, maxLength, fixedLength);
		int minStart = Math.max(firstOffset, start - len);
		int maxStart;

		if (end - len + 1 > 0) {
			// enough room for full length word
			maxStart = word.tag;
		} else {
			// insufficient room for full length, stop at border
			maxStart = Math.max(0, start - len);
		}
		int newEnd;
		// When the bounds cross, the start is drawn from the wider firstOffset..lastOffset range
		// instead.
		if (minStart <= maxStart) {
			newEnd = random.nextInt(maxStart - minStart + 1) + minStart;
		} else {
			newEnd = random.nextInt(lastOffset - firstOffset + 1) + firstOffset;
		}

		// A start right after a letter moves back onto that letter, so the new word doesn't begin
		// next to an existing one.
		if (newEnd > 0 && word.wordBytes[newEnd - 1] != '?') {
			--newEnd;
		}

		// origEnd marks the first start tried; the search over starts ends when it comes back
		// round to it.
		int origEnd = newEnd;

		if (puzzleType == GameType.CODEWORD) {
			// Codeword grids hand the grid's missing letters to the writer before each placement.
			generator.writeBytes(grid.encodeMissingLetters(), grid.getMissingCount());
		} else if (puzzleType == GameType.CROSSWORD) {
			// spaces is how far the chosen start lies before the tag cell.
			int spaces = word.tag - newEnd;
			boolean leftPerimeter = (firstOffset == 0 && newEnd == 1);
			boolean topPerimeter = (firstOffset == 0 && newEnd == 1);
			boolean rightPerimeter = (len < maxLength && newEnd + len == wordLength - 1);
			boolean bottomPerimeter = (len < maxLength && newEnd + len == wordLength - 1);

			if (leftPerimeter
					&& word.cells[0].column == 1
					&& word.orientation == Orientation.HORIZONTAL) {
				origEnd = 0;
			} else if (topPerimeter
					&& word.cells[0].row == 1
					&& word.orientation == Orientation.VERTICAL) {
				origEnd = 0;
			} else {
				if (rightPerimeter
						&& word.cells[wordLength - 1].column == width
						&& word.orientation == Orientation.HORIZONTAL) {
					len++;
				} else if (bottomPerimeter
						&& word.cells[wordLength - 1].row == height
						&& word.orientation == Orientation.VERTICAL) {
					len++;
				} else {
					if (spaces > 0) {
						if (spaces <= 1) {
							// Example: tag 3, newEnd 2, firstOffset 0, end 5 and minimum 3 give
							// spaces of 1, so origEnd becomes 3 and len is capped at 5.
							if (firstOffset == 0) {
								if (end >= minWordLength) {
									origEnd = word.tag;
									if (len > end)
										len = end;
								}
							}
						}
					}
				}
			}
			// If the cell at origEnd + len - 2 already holds a letter, the length is cut by one,
			// as long as it stays above the minimum.
			if (len > minWordLength && word.wordBytes[origEnd + len - 2] != '?') {
				--len;
			}
		}

		if ((puzzleType == GameType.WORD_PUZZLE || puzzleType == GameType.NUMBER_PUZZLE)
				&& allowedWords.size() > 0) {
			// The last candidate length in range wins, so word and number puzzles favour lengths
			// used only once so far.
			for (int i = 0; i < allowedWords.size(); i++) {
				int item = allowedWords.get(i);
				if (item >= minWordLength && item <= maxLength)
					len = item;
			}
		}

		do {
			// min is at least the number of cells from the start up to the tag cell, and max is at
			// most the cells left in the slot. An empty range means this slot yields nothing.
			int min = Math.max(word.tag - newEnd, minWordLength);
			int max = Math.min(wordLength - newEnd, maxWordLength);
			if (min > max)
				return null;
			if (len == -1 || len < min || len > max)
				len = pickWeightedIndex(min, max, fixedLength);
			int pass = 1;
			int size = len;
			// a size followed by a letter is stepped over to the next size
			while (size >= wordLength - newEnd || word.wordBytes[newEnd + size] == '?'
					|| ++size != len && size <= max) {
				// When allowedLengths is set, only sizes listed there reach checkClue.
				boolean validLength = true;
				if (allowedLengths != null) {
					validLength = false;
					for (int i = 0; i < allowedLengths.length; i++) {
						if (size == allowedLengths[i]) {
							validLength = true;
							break;
						}
					}
				}
				if (validLength) {
					if (newWord.orientation == Orientation.HORIZONTAL) {
						newWord.column = word.column + newEnd;
						newWord.row = word.row;
					} else {
						newWord.column = word.column;
						newWord.row = word.row + newEnd;
					}
					newWord.wordBytes = new byte[size];
					System.arraycopy(word.wordBytes, newEnd,
							newWord.wordBytes, 0, size);
					// For right-to-left languages the horizontal pattern is reversed through
					// reverseBuffer before it is checked.
					if (language.isRightToLeft()
							&& newWord.orientation == Orientation.HORIZONTAL) {
						for (int i = 0; i < newWord.wordBytes.length; i++) {
							reverseBuffer[i] = newWord.wordBytes[i];
						}
						for (int i = 0; i < newWord.wordBytes.length; i++) {
							newWord.wordBytes[newWord.wordBytes.length - i - 1] = reverseBuffer[i];
						}
					}
					if (listener.checkClue(size, newWord))
						return newWord;
				}
				// Sizes wrap from max back to min; the second return to len ends the cycle.
				failedAttempts++;
				size++;
				if (size > max)
					size = min;
				if (size == len) {
					if (pass == 1) {
						pass++;
					} else {
						break;
					}
				}
			}
			// With a single possible start there is nothing else to try.
			if (lastOffset == 0)
				break;
			// Starts advance modulo lastOffset + 1. A start preceded by a letter is skipped unless
			// it is origEnd, and every new start redraws its length. Example: lastOffset 4 and
			// origEnd 2 visit 2, 3, 4, 0, 1.
			newEnd++;
			newEnd %= lastOffset + 1;
			if (newEnd > 0 && newEnd != origEnd
					&& word.wordBytes[newEnd - 1] != '?') {
				newEnd++;
				newEnd %= lastOffset + 1;
			}
			len = -1;
		} while (newEnd != origEnd);

		return null;
	}

	/**
	 * generate first word.
	 */
	private GridWord createFirstWord(Grid grid) {
		// Picks the first slot at random and fills it through checkClue, retrying with fresh
		// random choices until a word is found. In debug test mode a stored seed word is centred
		// instead.
		GridWord word = new GridWord(grid);

		int len;
		if (Config.debugEnabled && Config.testMode) {
			String seed = StringTable.lookup(language.getCode(), Config.level);
			if (seed != null) {
				word.wordBytes = language.encode(seed);
				// Example: 9 rows, 13 columns and a 7-letter seed place it horizontally at row 5,
				// column 4.
				if (gridHeight >= word.wordBytes.length) {
					word.orientation = Orientation.HORIZONTAL;
					word.row = gridWidth / 2 + 1;
					word.column = (gridHeight - word.wordBytes.length) / 2 + 1;
				} else {
					word.orientation = Orientation.VERTICAL;
					word.column = gridHeight / 2 + 1;
					word.row = (gridWidth - word.wordBytes.length) / 2 + 1;
				}
				return word;
			}
		}

		while (true) {
			word.orientation = random.nextBoolean() ? Orientation.HORIZONTAL : Orientation.VERTICAL;

			if (allowedLengths != null) {
				// A length too long for the chosen direction switches the direction; the length
				// itself is kept.
				len = allowedLengths[random.nextInt(allowedLengths.length)];
				if (word.orientation == Orientation.HORIZONTAL
						&& len > gridHeight) {
					word.orientation = Orientation.VERTICAL;
				} else if (word.orientation == Orientation.VERTICAL
						&& len > gridWidth) {
					word.orientation = Orientation.HORIZONTAL;
				}
			} else {
				if (word.orientation == Orientation.HORIZONTAL) {
					// Without allowedLengths, the length is at least 3 and no longer than the grid
					// side in that direction.
					len = pickWeightedIndex(
							Math.max(3, minWordLength),
							Math.min(gridHeight, maxWordLength), fixedLength);
				} else {
					len = pickWeightedIndex(
							Math.max(3, minWordLength),
							Math.min(gridWidth, maxWordLength), fixedLength);
				}
			}

			// Crossword seeds start in one of the four corners. Example: a horizontal word of 5 in
			// 13 columns, case 2, starts at column 9 and ends at column 13.
			if (puzzleType == GameType.CROSSWORD) {
				if (word.orientation == Orientation.HORIZONTAL) {
					switch (random.nextInt(4)) {
					case 0:
						word.column = 1;
						word.row = 1;
						break;
					case 1:
						word.column = 1;
						word.row = gridWidth;
						break;
					case 2:
						word.column = gridHeight - len + 1;
						word.row = 1;
						break;
					case 3:
						word.column = gridHeight - len + 1;
						word.row = gridWidth;
						break;
					}
				} else {
					switch (random.nextInt(4)) {
					case 0:
						word.column = 1;
						word.row = 1;
						break;
					case 1:
						word.column = 1;
						word.row = gridWidth - len + 1;
						break;
					case 2:
						word.column = gridHeight;
						word.row = 1;
						break;
					case 3:
						word.column = gridHeight;
						word.row = gridWidth - len + 1;
						break;
					}
				}
			} else {
				if (word.orientation == Orientation.HORIZONTAL) {
					// Other games place the seed at any random position where it fits.
					word.column = random.nextInt(gridHeight - len + 1) + 1;
					word.row = random.nextInt(gridWidth) + 1;
				} else {
					word.column = random.nextInt(gridHeight) + 1;
					word.row = random.nextInt(gridWidth - len + 1) + 1;
				}
			}

			// The parity flags come from the seed's start and steer placeAlongLength's passes.
			flipRowParity = (word.column % 2 == 0);
			flipColParity = (word.row % 2 == 0);

			word.wordBytes = new byte[len];
			// '?' marks every cell as open, so checkClue may choose any word of that length.
			for (int i = 0; i < len; i++) {
				word.wordBytes[i] = (byte) '?';
			}

			// There is no attempt limit: the loop repeats until checkClue accepts a word.
			if (listener.checkClue(len, word))
				break;
			System.out
					.println("PANIC!!!!!!!!!!!!! CAN NOT FIND FIRST WORD OF LENGTH "
							+ len);
			System.out
					.println("PANIC CAN NOT FIND FIRST WORD OF LENGTH " + len);
		}

		return word;
	}

	/**
	 * Builds the perpendicular slot that crosses the given word at the
	 * specified offset, or null if none fits there.
	 */
	private GridWord getCrossingSlice(Grid grid, GridWord word, int offset) {
		Column[] columns = grid.getColumns();
		GridWord slice = new GridWord(grid);
		slice.orientation = word.orientation.perpendicular();

		if (slice.orientation == Orientation.HORIZONTAL) {
			// slice is horizontal
			// Anchor at slice & word
			int sliceRow = word.column;
			int sliceCol = word.row + offset;

			// A letter on either side of the cell means it is already crossed, so no slot is built
			// there. Positions are 1-based, so the -1 and +1 lookups need a cell beyond each edge.
			if (columns[sliceRow - 1].cells[sliceCol].squareType != SquareType.LETTER
					&& columns[sliceRow + 1].cells[sliceCol].squareType != SquareType.LETTER) {
				// Move left and right to find bounds of new word.
				slice.column = grid.scanHorizontal(sliceRow, sliceCol, -1);
				slice.wordBytes = new byte[grid.scanHorizontal(sliceRow,
						sliceCol, 1)
						- slice.column + 1];
				if (slice.wordBytes.length < minWordLength)
					slice = null;
				else {
					slice.row = sliceCol;
					slice.cells = new GridSquare[slice.wordBytes.length];
					// tag records where the existing word's cell falls inside the slot;
					// findPlacement builds around it.
					slice.tag = sliceRow - slice.column;
					for (int i = 0; i < slice.wordBytes.length; i++) {
						GridSquare square = columns[slice.column + i].cells[slice.row];
						// Letters already present are copied; empty cells become '?'.
						slice.wordBytes[i] = square.squareType == SquareType.LETTER ? square
								.getLetterCode() : (byte) '?';
						slice.cells[i] = square;
					}
				}
			} else {
				slice = null;
			}
		} else {
			// slice is vertical
			// Anchor at slice & word
			int sliceCol = word.column + offset;
			int sliceRow = word.row;

			if (columns[sliceCol].cells[sliceRow - 1].squareType != SquareType.LETTER
					&& columns[sliceCol].cells[sliceRow + 1].squareType != SquareType.LETTER) {
				// Move up and down to find bounds of new word.
				slice.row = grid.scanVertical(sliceCol, sliceRow, -1);
				slice.wordBytes = new byte[grid.scanVertical(sliceCol,
						sliceRow, 1)
						- slice.row + 1];
				if (slice.wordBytes.length < minWordLength)
					slice = null;
				else {
					slice.column = sliceCol;
					slice.cells = new GridSquare[slice.wordBytes.length];
					slice.tag = sliceRow - slice.row;
					for (int i = 0; i < slice.wordBytes.length; i++) {
						GridSquare square = columns[slice.column].cells[slice.row
								+ i];
						slice.wordBytes[i] = square.squareType == SquareType.LETTER ? square
								.getLetterCode() : (byte) '?';
						slice.cells[i] = square;
					}
				}
			} else {
				slice = null;
			}
		}
		return slice;
	}

	/**
	 * True only for word and number puzzles that have at least one length used exactly once so
	 * far.
	 */
	public boolean hasLengthCandidates() {
		if (puzzleType == GameType.WORD_PUZZLE
				|| puzzleType == GameType.NUMBER_PUZZLE) {
			if (allowedWords.size() > 0)
				return true;
		}
		return false;
	}

	@Override
	public void setCrossword(Grid grid) {
		grid.trimBorder();
	}

	@Override
	public int countLetters(Grid grid) {
		if (puzzleType == GameType.WORD_PUZZLE
				|| puzzleType == GameType.NUMBER_PUZZLE) {
			// Subtracts the count of singly crossed words stored by getCrossword. Example: 20
			// words with 4 singly crossed give 16.
			return grid.getWords().size() - grid.getScoreValue();
		}

		return grid.getWords().size();
	}
}
