/*
 * Chooses one dictionary candidate for the last entry of the input and reports it through
 * cellCount (usually the candidate's rank) and byteOffset (the word's offset in wordData).
 * computeChecksum resets cellCount to -1, collects the required letters, then hands off to
 * tryPlaceWordAt when acrossEntries is set, or to tryPlaceWord over a contiguous range otherwise.
 * Both scans start at a random candidate, wrap once, and drop candidates that break letter or
 * board constraints or reuse a code already in buffer. The constructor picks a level-weight table
 * and, for codewords, an acceptance threshold. writeBytes and setListener hand codeword state to
 * the shared WordFitChecker.
 */
package com.weltevia.crossword.generator;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;
import com.weltevia.crossword.model.WordSpan;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class WordPlacer extends PuzzleState {
	private ArrayList<GridWord> words;
	private CandidateScorer crosswordSolver;
	private byte[] buffer2 = new byte[30];
	/**
	 * Each table is indexed by a candidate's level from wordOrder and gives its percent chance of
	 * direct acceptance. For example, weightsLevel2 gives level 0 a weight of 30, so such a
	 * candidate passes only when the roll of 1..100 is at most 30.
	 */
	private int[] weightsWordPuzzle = new int[] { 100, 100, 100, 100, 100, 100, 75, 50, 50 };
	private int[] weightsLevel0 = new int[] { 100, 20, 0, 0, 0, 0, 0, 0, 0 };
	private int[] weightsLevel2 = new int[] { 30, 100, 20, 0, 0, 0, 0, 0, 0 };
	private int[] weightsLevel3 = new int[] { 30, 50, 100, 50, 0, 0, 0, 0, 0 };
	private int[] weightsLevel4 = new int[] { 100, 100, 100, 100, 50, 0, 0, 0, 0 };
	private int[] weightsLevel5 = new int[] { 100, 100, 100, 100, 100, 50, 0, 0, 0 };
	private int[] weightsLevel6 = new int[] { 100, 100, 100, 100, 100, 100, 50, 0, 0 };
	private int[] weightsLevel7 = new int[] { 40, 60, 75, 75, 75, 100, 100, 50, 0 };
	private int[] weightsLevel8 = new int[] { 30, 35, 40, 50, 60, 75, 100, 100, 50 };
	private int[] weightsLevel9 = new int[] { 20, 20, 30, 40, 40, 60, 75, 100, 100 };
	/**
	 * A single Candidate object is refilled for every candidate, so the listener and the scorer
	 * always see it already overwritten with the latest values.
	 */
	private Candidate placement = new Candidate();
	/**
	 * The constructor never assigns this for CROSSWORD or for a difficulty outside 0..9. Only the
	 * weighted branch of tryPlaceWord reads it, and CROSSWORD and JIGSAW skip that branch.
	 */
	private int[] activeWeights;
	private WordFitChecker codewordHelper;

	public WordPlacer(Dictionary dictionary, GameType gameType, int puzzleId, int difficulty, GameState state,
			Random random, WordSpan bounds) {
		super(dictionary, gameType, puzzleId, difficulty, random, state.getCountryId(), bounds);

		// level weights chosen by game type and difficulty
		if (type == GameType.WORD_PUZZLE) {
			// A word puzzle gets the broad table only when the state has at least 4 words;
			// otherwise it falls back to the level-4 table.
			activeWeights = state.getWordCount() >= 4 ? weightsWordPuzzle : weightsLevel4;
		} else if (gameType != GameType.CROSSWORD) {
			switch (difficulty) {
			case 0:
			case 1:
				activeWeights = weightsLevel0;
				break;
			case 2:
				activeWeights = weightsLevel2;
				break;
			case 3:
				activeWeights = weightsLevel3;
				break;
			case 4:
				activeWeights = weightsLevel4;
				break;
			case 5:
				activeWeights = weightsLevel5;
				break;
			case 6:
				activeWeights = weightsLevel6;
				break;
			case 7:
				activeWeights = weightsLevel7;
				break;
			case 8:
				activeWeights = weightsLevel8;
				break;
			case 9:
				activeWeights = weightsLevel9;
				break;
			}
		}
		if (type == GameType.CODEWORD) {
			int count = state.getCols() * state.getRows();
			// The threshold falls as the grid grows: a 15x15 grid (225 cells) needs a score of 12,
			// while any grid under 200 cells needs 50.
			if (count < 200)
				defaultLength = 50;
			else if (count < 250)
				defaultLength = 12;
			else if (count < 300)
				defaultLength = 4;
			else
				defaultLength = 1;
			codewordHelper = new WordFitChecker(dictionary, defaultLength);
		}
		// For JIGSAW, every level that is allowed at all is raised to 100, so none of them depends
		// on the random roll.
		if (type == GameType.JIGSAW) {
			for (int i = 0; i < activeWeights.length; i++) {
				if (activeWeights[i] > 0)
					activeWeights[i] = 100;
			}
		}
	}

	@Override
	public final void setSlots(ArrayList<GridWord> words) {
		// These slots are what the word-puzzle scoring compares candidates against, and having
		// them also affects the fallback test.
		this.words = words;
	}

	@Override
	public void writeBytes(byte[] bytes, int length) {
		// A non-null cellBytes switches both scans to codeword scoring whenever no listener is
		// set. A code's position in this array sets its weight.
		cellBytes = bytes;
		lengthLimit = length;
		codewordHelper.setLetterCodes(bytes);
		codewordHelper.setCodeCount(length);
	}

	@Override
	public int computeChecksum(byte[] input) {
		int i, firstLength, fitCount;
		// A cellCount of -1 means no candidate was chosen, and both try methods test for or
		// overwrite that value.
		rowCount = 1;
		collectLetters(input);
		entryCount = input.length;
		cellCount = -1;
		i = entryCount - 1;
		// Candidates for the last entry have ranks wordOffsets[i-1] up to, but not including,
		// wordOffsets[i]. For example, offsets 40 and 55 give 15 candidates. Their words lie in
		// wordData from wordIndexes[i] onward, each input.length bytes long.
		firstLength = i > 0 ? wordOffsets[i - 1] : 0;
		fitCount = wordOffsets[i];
		if (acrossEntries != null)
			tryPlaceWordAt(entryCount, acrossEntries.get(i - 1), downEntries.get(i - 1));
		else
			tryPlaceWord(firstLength, wordIndexes[i], fitCount - firstLength, entryCount);
		return cellCount;
	}

	/**
	 * A rank r maps to offset min + (r - start) * length. The wrap sets rank to start-1 and place2
	 * to min-length, so the loop increment lands both on the first candidate. With count 5 and
	 * first 3, the order visited is 3, 4, 0, 1, 2.
	 */
	private void tryPlaceWord(int start, int min, int count, int length) {
		if (count == 0)
			return;
		int i, j, a, max, k, rank, first, place2, score, weight, fallbackRank, fallbackPlace, bestCodeScore,
				bestWordScore;
		short code;
		byte c, e, level, bestLevel;
		boolean found, wrapped;
		bestLevel = 10;
		fallbackRank = -1;
		fallbackPlace = -1;
		first = random.nextInt(count);
		place2 = min + first * length;
		bestCodeScore = -1;
		bestWordScore = -1;
		// When hinted, the highest level allowed is raised by hintIndex.
		max = hinted ? hintLimit + hintIndex : hintLimit;
		// The first required letter and its position are cached for a quick early test. In board
		// mode the position is taken as 0.
		c = letterCount == 0 ? 0 : letters[0];
		a = letterCount == 0 || boardBytes != null ? 0 : letterPositions[0];
		wrapped = false;
		// start at a random candidate and wrap around once
		for (rank = start + first; rank != start + first || !wrapped; rank++, place2 += length) {
			if (rank == start + count) {
				rank = start - 1;
				place2 = min - length;
				wrapped = true;
				continue;
			}
			// letter constraints
			if (letterCount > 0 && wordData[place2 + a] != c)
				continue;
			found = true;
			// In board mode, each position k whose colStarts[k] is not -1 must hold one of the
			// colStarts[k] bytes of boardBytes that begin at rowStarts[k]. Positions marked -1
			// accept any letter.
			if (boardBytes != null) {
				for (k = 0; k < length; k++) {
					score = colStarts[k];
					if (score != -1) {
						found = false;
						j = rowStarts[k];
						e = wordData[place2 + k];
						for (i = 0; i < score; i++)
							if (e == boardBytes[j + i]) {
								found = true;
								break;
							}
						if (!found)
							break;
					}
				}
			} else {
				// The loop starts at 1 because the first required letter was already tested above.
				for (k = 1; k < letterCount; k++) {
					if (wordData[letterPositions[k] + place2] != letters[k]) {
						found = false;
						break;
					}
				}
			}
			if (!found)
				continue;
			if (wordOrder != null) {
				level = wordOrder[rank];
				// Crosswords accept only levels from minLevel to max, inclusive.
				if (type == GameType.CROSSWORD) {
					if (level > max)
						continue;
					else if (level < minLevel)
						continue;
				} else if (type == GameType.JIGSAW) {
					if (level > max)
						continue;
				} else {
					// weights by level
					weight = level < activeWeights.length ? activeWeights[level] : 0;
					// A weight of 100 always passes and 0 always fails. Otherwise the candidate
					// passes when its weight is at least the roll. A failed candidate can become
					// the fallback only if it also passes the usual checks and has a strictly
					// lower level than the current one; bestLevel starts at 10.
					if (weight < 100 && (weight == 0 || weight < random.nextInt(100) + 1)) {
						// not picked by weight: keep only as a fallback
						if (level > max && (!wordPuzzle || words != null) || bestLevel <= level)
							continue;
						code = answerCodes[rank];
						// Arrays.binarySearch needs options.ends to be sorted. Codes found there
						// are skipped unless revealed is set.
						if (!revealed && Arrays.binarySearch(options.ends, code) >= 0)
							continue;
						found = true;
						for (k = 0; k < bufferLength; k++) {
							if (code == buffer[k]) {
								found = false;
								break;
							}
						}
						if (!found)
							continue;
						// Candidates whose answerKey bits overlap the difficulty mask are
						// excluded.
						if (answerKey != null && (answerKey[rank] & difficulty) != 0)
							continue;
						if (listener != null) {
							placement.bytes = wordData;
							placement.offset = place2;
							placement.length = length;
							placement.rank = rank;
							listener.onUpdate(placement);
						}
						fallbackRank = rank;
						bestLevel = level;
						fallbackPlace = place2;
						continue;
					}
				}
			}
			if (answerKey != null && (answerKey[rank] & difficulty) != 0)
				continue;
			code = answerCodes[rank];
			if (!revealed && Arrays.binarySearch(options.ends, code) >= 0)
				continue;
			found = true;
			// A linear scan of the first bufferLength codes rejects any code already used.
			for (k = 0; k < bufferLength; k++) {
				if (code == buffer[k]) {
					found = false;
					break;
				}
			}
			if (!found) {
				// already used
				continue;
			}
			placement.bytes = wordData;
			placement.offset = place2;
			placement.length = length;
			placement.rank = rank;
			if (listener != null) {
				// The first candidate the listener accepts wins; rejected ones let the scan
				// continue.
				if (listener.canPlace(placement, puzzleId, -1, 1)) {
					byteOffset = place2;
					cellCount = rank;
					return;
				}
			} else if (cellBytes != null) {
				// codeword variant
				score = 0;
				// Each code in cellBytes adds to the score at most once, if it appears anywhere in
				// the word: 5 for the first three codes, 2 for the next two, 1 after that. Codes
				// at indexes 0, 1, 3 and 6 give 13, which meets a threshold of 12 at once. The
				// byte cast wraps any total above 127 to a negative value.
				for (k = 0; k < lengthLimit; k++) {
					for (j = 0; j < length; j++) {
						if (wordData[place2 + j] == cellBytes[k]) {
							if (k < 3) {
								score += 5;
								score = (byte) score;
							} else if (k < 5) {
								score += 2;
								score = (byte) score;
							} else {
								score++;
								score = (byte) score;
							}
							break;
						}
					}
				}
				if (score >= defaultLength) {
					byteOffset = place2;
					cellCount = rank;
					return;
				}
				// Below the threshold, only a strictly better score replaces the kept candidate,
				// so on a tie the earlier-visited candidate stays.
				if (score > bestCodeScore) {
					byteOffset = place2;
					cellCount = rank;
					bestCodeScore = score;
				}
			} else if (type == GameType.WORD_PUZZLE && words != null) {
				// word puzzle: letters shared with crossing words count double
				score = 0;
				// For each slot of equal length, every matching position adds 2 if its cell is
				// also crossed in the other orientation, and 1 otherwise. No early return, so
				// every candidate is scored and the highest kept.
				for (GridWord gw : words) {
					byte[] wb = gw.wordBytes;
					if (wb.length == length) {
						for (k = 0; k < wb.length; k++) {
							if (wb[k] == wordData[place2 + k]) {
								GridSquare sq = gw.cells[k];
								score += (gw.orientation == Orientation.VERTICAL && sq.getHorizontalWord() != null)
										|| (gw.orientation == Orientation.HORIZONTAL && sq.getVerticalWord() != null) ? 2
												: 1;
							}
						}
					}
				}
				if (score > bestWordScore) {
					byteOffset = place2;
					cellCount = rank;
					bestWordScore = score;
				}
			} else if (type == GameType.CROSSWORD) {
				// A result of -1 rejects the candidate. Any other value becomes cellCount as it
				// is, and byteOffset is left unchanged.
				score = crosswordSolver.score(puzzleId, rank, placement);
				if (score != -1) {
					cellCount = score;
					return;
				}
			} else {
				// With no other rule in force, the first candidate that survives the filters is
				// taken.
				byteOffset = place2;
				cellCount = rank;
				return;
			}
		}
		// nothing placed: fall back to the best candidate passed over by weight
		if (cellCount == -1 && fallbackRank != -1 && (listener == null || !listener.isComplete())) {
			cellCount = fallbackRank;
			byteOffset = fallbackPlace;
		}
	}

	/**
	 * list1 and list2 are parallel: list1 holds candidate ranks and list2 their offsets into
	 * wordData. This scan checks no levels, end codes or answerKey bits and keeps no fallback. It
	 * also asks the crossword scorer before the listener, which is the reverse of tryPlaceWord.
	 */
	private void tryPlaceWordAt(int length, int[] list1, int[] list2) {
		int i, j, a, n, count, k, rank, first, rowStart, score, bestCodeScore, bestWordScore;
		short code;
		byte c, e;
		boolean found, wrapped;
		count = list1.length;
		if (count == 0)
			return;
		first = random.nextInt(count);
		j = list2[first];
		bestCodeScore = -1;
		bestWordScore = -1;
		c = letterCount == 0 ? 0 : letters[0];
		a = letterCount == 0 || boardBytes != null ? 0 : letterPositions[0];
		wrapped = false;
		// start at a random candidate and wrap around once
		for (rank = first; rank != first || !wrapped; rank++) {
			if (rank == count) {
				// Setting rank to -1 lets the increment restart the scan at index 0 after the
				// wrap.
				rank = -1;
				wrapped = true;
				continue;
			}
			j = list2[rank];
			// letter constraints
			if (letterCount > 0 && wordData[j + a] != c)
				continue;
			found = true;
			if (boardBytes != null) {
				for (k = 0; k < length; k++) {
					n = colStarts[k];
					if (n != -1) {
						found = false;
						rowStart = rowStarts[k];
						e = wordData[j + k];
						for (i = 0; i < n; i++)
							if (e == boardBytes[rowStart + i]) {
								found = true;
								break;
							}
						if (!found)
							break;
					}
				}
			} else {
				for (k = 1; k < letterCount; k++) {
					if (wordData[letterPositions[k] + j] != letters[k]) {
						found = false;
						break;
					}
				}
			}
			if (!found)
				continue;
			i = list1[rank];
			// already used?
			code = answerCodes[i];
			found = true;
			for (k = 0; k < bufferLength; k++) {
				if (code == buffer[k]) {
					found = false;
					break;
				}
			}
			if (!found)
				continue;
			placement.bytes = wordData;
			placement.offset = j;
			placement.length = length;
			placement.rank = i;
			if (type == GameType.CROSSWORD) {
				score = crosswordSolver.score(puzzleId, i, placement);
				if (score != -1) {
					cellCount = score;
					return;
				}
			} else if (listener != null) {
				if (listener.canPlace(placement, puzzleId, -1, 1)) {
					byteOffset = j;
					cellCount = i;
					return;
				}
			} else if (cellBytes != null) {
				// codeword variant
				score = 0;
				for (k = 0; k < lengthLimit; k++) {
					for (n = 0; n < length; n++) {
						if (wordData[j + n] == cellBytes[k]) {
							if (k < 3) {
								score += 5;
								score = (byte) score;
							} else if (k < 5) {
								score += 2;
								score = (byte) score;
							} else {
								score++;
								score = (byte) score;
							}
							break;
						}
					}
				}
				if (score >= defaultLength) {
					byteOffset = j;
					cellCount = i;
					return;
				}
				if (score > bestCodeScore) {
					byteOffset = j;
					cellCount = i;
					bestCodeScore = score;
				}
			} else if (type == GameType.WORD_PUZZLE && words != null) {
				// word puzzle: letters shared with crossing words count double
				score = 0;
				for (GridWord gw : words) {
					byte[] wb = gw.wordBytes;
					if (wb.length == length) {
						for (k = 0; k < wb.length; k++) {
							if (wb[k] == wordData[j + k]) {
								GridSquare sq = gw.cells[k];
								score += (gw.orientation == Orientation.VERTICAL && sq.getHorizontalWord() != null)
										|| (gw.orientation == Orientation.HORIZONTAL && sq.getVerticalWord() != null) ? 2
												: 1;
							}
						}
					}
				}
				if (score > bestWordScore) {
					byteOffset = j;
					cellCount = i;
					bestWordScore = score;
				}
			} else {
				byteOffset = j;
				cellCount = i;
				return;
			}
		}
	}

	@Override
	public double getScore() {
		// The score is always 0.0.
		return 0.0;
	}

	@Override
	public void setListener(GridListener listener) {
		super.setListener(listener);
		// This relies on super.setListener having assigned this.listener. For codewords, the
		// listener then receives the helper that writeBytes fills.
		if (type == GameType.CODEWORD)
			this.listener.onSetup(codewordHelper);
	}
}
