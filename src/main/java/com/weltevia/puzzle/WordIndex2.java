/*
 * Turns per-cell puzzle arrays into a difficulty level for every word number below the WordStore's
 * split point. Cell arrays hold cellCount + 1 entries, and most loops run over indices
 * 1..cellCount. buildMapping must run before updateWordState: it builds an inverted index from
 * each word number to the cells that use it, kept in thingCells with 16-bit start offsets in
 * thingOffsets. updateWordState then gives every cell a level, by cell values, type blocks, scores
 * or fill order depending on mode, and gives each word the lowest level among its cells before
 * handing the array to WordStore.storeData. Hash lookups and word reads send each cell to the
 * WordStore or the WordIndex according to flag value 2.
 */
package com.weltevia.puzzle;

import com.weltevia.config.AppRegistry;
import com.weltevia.util.ByteHash;
import com.weltevia.app.Dictionary;
import com.weltevia.knowledge.thing.KnownWordThing;

import java.util.ArrayList;
import java.util.HashMap;

public class WordIndex2 {
	/**
	 * Chooses the levelling scheme: 1 uses cell values or type blocks, while 2, 3 and 4 pick
	 * weightsA, weightsB or weightsC; computeScores also branches on 2 and 3.
	 */
	private int mode;
	private WordStore store;
	private WordIndex dataBase;
	private int cellCount;
	/**
	 * Copied from AppRegistry.paidVersion; when true every computed level array is kept in cache
	 * by request value, otherwise only lastRequested is remembered.
	 */
	private boolean cacheable;
	/**
	 * For each thing number reached through an aux cell, the cell that refers to it; a later cell
	 * overwrites an earlier one.
	 */
	private short[] cellByThing;
	private int lastRequested = -1;
	private HashMap<Integer,byte[]> cache = new HashMap<Integer, byte[]>();
	/**
	 * Fraction of cells given each of the ten levels; only the first nine shape the cutoffs, since
	 * the last level always ends at cellCount. These are public and mutable, so changes affect
	 * later calls.
	 */
	public static double[] weightsA = { .04, .03, .05, .09, .09, .10, .10, .15, .15, .20 };
	public static double[] weightsB = { .04, .03, .03, .05, .05, .05, .5, .1, .1, .5 };
	public static double[] weightsC = { .04, .04, .1, .12, .15, .15, .15, .15, .15, .15 };

	private short[] thingIndexes;
	private byte[] flags;
	private short[] categories;
	private short[] hints;
	private short[] extras;
	/**
	 * Per-word start of that word's cells in thingCells, kept modulo 65536; word w spans
	 * thingOffsets[w] up to thingOffsets[w+1].
	 */
	private short[] thingOffsets;
	private short[] thingCells;
	private byte[] cellTypes;
	private short[] offsets;
	private byte[] cellValues;
	/**
	 * Number of leading cells treated as filled in fill-order levelling; later cells get level 99.
	 */
	private int filledCount;
	private byte[] levels;
	private short[] scores;
	private short[] basePositions;
	/**
	 * Word numbers at which the running cell total passed another multiple of 65536; each entry at
	 * or below a word adds 65536 to its stored start.
	 */
	private int[] wrapIndexes;
	private ArrayList<WordGroup> wordGroups;
	private short[] clueData;
	private int[] blockStarts;
	private TypeBlock[] typeBlocks;
	private byte[] byteMap;
	private short[] shortMap;
	/**
	 * Mode 1 only: per cell, the hash of its single clue's thing (0 when bluetooth is set), left 0
	 * for cells whose clue span has another length.
	 */
	private short[] singleClues;
	public static boolean compactMode = false;

	public WordIndex2(int mode, WordStore wordStore, WordIndex dataBase) {
		this.mode = mode;
		this.store = wordStore;
		this.dataBase = dataBase;
		this.cacheable = AppRegistry.paidVersion;
	}

	/**
	 * Drops the big cell tables and cached levels; cellTypes, cellValues, offsets, clueData and
	 * blockStarts must be set again before any method that reads them runs.
	 */
	public void release() {
		cellTypes = null;
		cellValues = null;
		offsets = null;
		clueData = null;
		blockStarts = null;
		cache.clear();
	}

	/**
	 * Computes a level per word for request value and stores it in the WordStore. A repeat is
	 * skipped: when cacheable if the value is already in cache, otherwise only when it equals the
	 * previous request, so alternating values recompute every time.
	 */
	public void updateWordState(Dictionary dataBase, int value) {
		boolean state = true;

		if (cacheable) {
			if (cache.get(value) != null) {
				state = false;
			}
		} else {
			if (lastRequested == value) {
				state = false;
			}
		}

		if (state) {
			lastRequested = value;
			// state now picks how non-mode-1 levels are derived below: true ranks cells by
			// basePositions or computed scores, false by fill order.
			state = (basePositions != null && dataBase.getDecoder().getWordType(value) != 0);
			short[] temp = basePositions;
			if (mode != 1) {
				// Outside mode 1 a value different from the decoder's length limit triggers
				// category weighting; temp then refers to the scores field, because the local byte
				// array of that name is declared only afterwards.
				if (dataBase.getDecoder().getLengthLimit(state) != value) {
					computeScores(state, dataBase.getDecoder().getLengthLimit(state),
							value);
					temp = scores;
					state = true;
				}
			}
			int splitPoint = store.getSplitPoint();
			// One level per word number below the split point; 99 marks a word with no cells.
			byte[] scores = new byte[splitPoint];
			int wrapOffset = thingOffsets[0] & 0xffff;
			int wrapCount = 0;
			int wordNumber = 0;
			int wrapper = 0;

			if (mode == 1) {
				// Only values outside 0..10 are kept; all others become level 0.
				if (compactMode) {
					byte[] values = new byte[cellCount + 1];
					for (int i = 0; i <= cellCount; i++) {
						if (cellValues[i] < 0 || cellValues[i] > 10) {
							values[i] = cellValues[i];
						}
					}
					levels = values;
				} else {
					if (typeBlocks != null) {
						byte[] modeValues = new byte[cellCount + 1];
						for (int i = 0; i <= cellCount; i++) {
							modeValues[i] = cellValues[i];
						}
						// Request 34 uses block 13; 1, 4, 10 and 13 use their own block; any other
						// value falls back to block 10.
						int selectedBlock = (value == 34) ? 13
								: (value == 1
										|| value == 4
										|| value == 13 || value == 10) ? value
										: 10;
						TypeBlock correctBlock = null;
						for (int i = 0; i < typeBlocks.length; i++) {
							if (typeBlocks[i].getBlockType() == selectedBlock) {
								correctBlock = typeBlocks[i];
								break;
							}
						}
						// Cells in segment i of the chosen block get level i, overriding the
						// copied cell value; without a matching block the copy is used unchanged.
						if (correctBlock != null) {
							ArrayList<short[]> stops = correctBlock.getSegments();
							for (int i = 0; i < stops.size(); i++) {
								short[] blockData = stops.get(i);
								for (int s = 0; s < blockData.length; s++) {
									modeValues[blockData[s] & 0xffff] = (byte) i;
								}
							}
						}
						levels = modeValues;
					} else {
						// Shares the cellValues array itself, so a cache entry made from it
						// aliases that array.
						levels = cellValues;
					}
				}
			} else {
				double[] levelThresholds = null;
				switch (mode) {
				case 2:
					levelThresholds = weightsA;
					break;
				case 3:
					levelThresholds = weightsB;
					break;
				case 4:
					levelThresholds = weightsC;
					break;
				}

				int[] limits = new int[10];
				int[] cutoffs = new int[10];
				for (int i = 0; i < levelThresholds.length; i++) {
					// With cellCount 1000 and weightsA the limits are 40, 30, 50, 90, 90, 100,
					// 100, 150, 150, 200 and the cutoffs 40, 70, 120, 210, 300, 400, 500, 650,
					// 800, then 1000.
					limits[i] = (int) (cellCount * levelThresholds[i]);
				}
				cutoffs[0] = limits[0];

				// cumulative upper bound of each level
				for (int i = 1; i < 9; i++) {
					cutoffs[i] = cutoffs[i - 1] + limits[i];
				}
				cutoffs[9] = cellCount;

				// Level of each cell, taken from its score or from its fill
				// order; unfilled cells get 99.
				byte[] resultLevels = new byte[cellCount + 1];

				// Score path: a cell's level is the first j whose cutoff is at least its score, so
				// with the cutoffs above a score of 100 gives level 2.
				if (state) {
					for (int i = 1; i < cellCount; i++) {
						int check = temp[i] & 0xffff;
						for (int j = 0; j < levelThresholds.length; j++) {
							if (check <= cutoffs[j]) {
								resultLevels[i] = (byte) j;
								break;
							}
						}
					}
				} else {
					// Fill-order path: cell i gets the level whose cutoff range holds i, so with
					// the cutoffs above cell 41 gets level 1 and cell 71 gets level 2.
					int limiter = 0;
					int selector = cutoffs[limiter];
					for (int i = 1; i <= filledCount; i++) {
						if (i > selector) {
							limiter++;
							selector = cutoffs[limiter];
						}

						resultLevels[i] = (byte) limiter;
					}
					for (int i = filledCount + 1; i <= cellCount; i++) {
						resultLevels[i] = 99;
					}

				}
				levels = resultLevels;
			}
			int actualHardWords = 0;
			// For each word, walk its cells in thingCells and keep the lowest level; starting from
			// 99 means cells at level 99 never lower the result.
			while (wordNumber < splitPoint) {
				int nextWrapOffset = (thingOffsets[wordNumber + 1] & 0xffff)
						+ wrapper;
				// thingOffsets holds 16-bit values, so a drop from one start to the next means a
				// multiple of 65536 was passed, and wrapper carries the extra for all later words;
				// starts 65530 then 4 become 65530 and 65540.
				if (nextWrapOffset < wrapOffset) {
					nextWrapOffset += 65536;
					wrapper += 65536;
				}
				if ((nextWrapOffset - wrapOffset) > 0) {
					byte firstZero = 99;
					while (wrapOffset < nextWrapOffset) {
						int thingCellNum = thingCells[wrapOffset] & 0xffff;
						byte thisHardness = levels[thingCellNum];
						thisHardness = (thisHardness < firstZero) ? thisHardness
								: firstZero;
						wrapOffset++;
						firstZero = thisHardness;
					}
					scores[wordNumber] = firstZero;
					actualHardWords++;
				} else {
					scores[wordNumber] = 99;
				}

				wordNumber++;
				wrapOffset = nextWrapOffset;
			}

			// With store caching each value keeps its own array; otherwise this replaces the
			// store's single alternate array.
			store.storeData(scores, value);
			if (cacheable) {
				cache.put(value, levels);
			}
			if (AppRegistry.logLevel > 3) {
				System.out.println("Number of playable words: " + actualHardWords + " out of "
						+ splitPoint);
			}
		}
	}

	/**
	 * Fills the scores field for cell indices 0..cellCount-1, starting from basePositions when
	 * state is true and from the index itself otherwise. Cells in category focus are pushed up and
	 * cells in category first pulled down, and focus wins when both match; a higher score lands in
	 * a higher level in updateWordState.
	 */
	public void computeScores(boolean state, int focus, int first) {
		scores = new short[cellCount];
		for (int i = 0; i < cellCount; i++) {
			int thisScore = state ? (int) basePositions[i] : i;
			// Example for mode 2 with cellCount 1000 and base 800: in focus it becomes 1200,
			// clamped to 998; in first it becomes 800 / 5 = 160.
			if (categories[i] == focus) {
				if (mode == 3) {
					if (cellTypes[i] == 32) {
						thisScore = 16 * thisScore;
					} else {
						thisScore = 4 * thisScore;
					}
				} else {
					thisScore = (int) (1.5 * thisScore);
				}
				thisScore = (thisScore >= cellCount - 2) ? (cellCount - 2)
						: (short) thisScore;
			} else {
				if (categories[i] == first) {
					// scores in this category are scaled down by integer division
					if (mode == 3) {
						if (cellTypes[i] == 32) {
							thisScore = (short) (thisScore / 30);
						} else {
							thisScore = (short) (thisScore / 20);
						}
					} else {
						thisScore = (mode == 2) ? thisScore / 5
								: (short) (thisScore / 8);
					}
				}
			}
			scores[i] = (short) thisScore;
		}
	}

	/**
	 * With flag value 2 set the bytes come from the WordIndex, by offset and length when
	 * wrapOffset is not -1 and through wrap otherwise; without it they come from the WordStore at
	 * the given length.
	 */
	public byte[] readThingBytes(int i, int[] wrap, int wrapOffset, int length) {
		byte[] result;

		int thingNo = thingIndexes[i] & 0xffff;
		boolean aux = ((flags[i] & 2) != 0);
		if (aux && wrapOffset != -1) {
			result = dataBase.readWordBytes(thingNo, wrapOffset, length);
		} else if (aux) {
			result = dataBase.readWordBytes(thingNo, wrap);
		} else {
			result = store.readWord(length, thingNo);
		}
		return result;
	}

	/**
	 * Flag value 2 picks the WordIndex, whose locale-code table is used while it covers the thing
	 * number, with a ByteHash of the read bytes beyond it; otherwise the store's precomputed
	 * hashes are used, with hashOf past their end.
	 */
	public short lookupThingHash(int i) {

		if (i >= thingIndexes.length)
			;

		int thingNo = thingIndexes[i] & 0xffff;
		boolean aux = ((flags[i] & 2) != 0);
		short result;

		short[] storeHashes = store.getHashes();
		short[] dataBaseHashes = dataBase.getLocaleCode();
		if (aux) {
			if (thingNo < dataBaseHashes.length) {
				result = dataBase.getLocaleCode()[thingNo];
			} else {
				byte[] thisWord = dataBase.readWordBytes(thingNo, null);
				result = ByteHash.hash(thisWord, 0, thisWord.length);
			}

		} else {
			if (thingNo < storeHashes.length) {
				result = storeHashes[thingNo];
			} else {
				result = store.hashOf(thingNo);
			}
		}
		return result;
	}

	/**
	 * Same routing as lookupThingHash for an explicit thing number and source; buildMapping uses
	 * it for single clues.
	 */
	public short lookupHash(int thingNo, boolean aux) {

		short result;

		short[] storeHashes = store.getHashes();
		short[] dataBaseHashes = dataBase.getLocaleCode();
		if (aux) {
			if (thingNo < dataBaseHashes.length) {
				result = dataBase.getLocaleCode()[thingNo];
			} else {
				byte[] thisWord = dataBase.readWordBytes(thingNo, null);
				result = ByteHash.hash(thisWord, 0, thisWord.length);
			}

		} else {
			if (thingNo < storeHashes.length) {
				result = storeHashes[thingNo];
			} else {
				result = store.hashOf(thingNo);
			}
		}
		return result;
	}

	public final void setWordGroups(ArrayList<WordGroup> values) {
		wordGroups = values;
	}

	/**
	 * Builds the word-to-cell index as a two-pass counting sort: pass one counts cells per word
	 * number below splitPoint, a prefix sum turns the counts into start offsets, and pass two
	 * writes each cell into its word's slot. Cells are visited in ascending order, so each word's
	 * cells come out ascending. In mode 1 pass one also fills singleClues.
	 */
	public void buildMapping(Dictionary dataBase, boolean bluetooth) {
		int splitPoint = store.getSplitPoint();
		int thingCount = this.dataBase.getIds();
		// In this method plain thingOffsets is the WordIndex's per-thing offsets into words, while
		// this.thingOffsets is the per-word table being built.
		short[] thingOffsets = this.dataBase.resetCaches();
		short[] words = this.dataBase.getStorage();
		int[] wrapPoints = this.dataBase.getFile();
		// Thing numbers at or above each wrapPoints entry have offsets that passed another 65536;
		// with no wrap points, 65536 lies above every 16-bit thing number.
		int thingWrapPoint = (wrapPoints.length > 0) ? wrapPoints[0] : 65536;
		int maxWordLength = (splitPoint <= 65536) ? splitPoint : 65536;

		// Holds per-word counts in pass one, then is reused as per-word write cursors in pass two.
		short[] workingCount = new short[maxWordLength + 1];
		int finalIndex = 0;
		cellByThing = new short[thingCount + 1];

		this.thingOffsets = new short[maxWordLength + 1];
		singleClues = (mode == 1) ? new short[cellCount + 1] : null;
		int nextWrapOffset;
		int wrapOffset;
		int wrapper = 0;
		int singleClue = 0;
		int lastSpan = offsets[0] & 0xffff;
		for (int i = 1; i <= cellCount; i++) {
			boolean aux = ((flags[i] & 2) != 0);
			int thingIndex = thingIndexes[i] & 0xffff;
			// An aux cell counts toward every word listed for its thing in the WordIndex; any
			// other cell counts only toward its own thing number.
			if (aux) {
				cellByThing[thingIndex] = (short) i;
				int thingNo = thingIndex;
				wrapOffset = thingOffsets[thingNo] & 0xffff;
				if (thingNo >= thingWrapPoint) {
					for (int k = 0; k < wrapPoints.length
							&& thingNo >= wrapPoints[k]; k++) {
						wrapOffset = wrapOffset + 65536;
					}
				}

				if (thingNo >= thingWrapPoint) {
					nextWrapOffset = thingOffsets[thingNo + 1] & 0xffff;
					for (int k = 0; k < wrapPoints.length
							&& thingNo + 1 >= wrapPoints[k]; k++) {
						nextWrapOffset = nextWrapOffset + 65536;
					}
				} else {
					nextWrapOffset = thingOffsets[thingNo + 1] & 0xffff;
				}
				while (wrapOffset < nextWrapOffset) {
					int value = words[wrapOffset];
					// Entries whose signed value lies in -45..-1 are skipped; the rest are read
					// unsigned and counted only below splitPoint.
					if (value < -45
							|| value > -1) {
						value = words[wrapOffset] & 0xffff;

						if (value < splitPoint) {
							workingCount[value]++;
							finalIndex++;
						}
					}
					wrapOffset++;
				}
			} else {
				if (thingIndex < splitPoint) {
					workingCount[thingIndex]++;
					finalIndex++;
				}

			}
			// offsets gives each cell's span in clueData, with the same 16-bit wrap tracking as
			// updateWordState; offsets[i + 1] is read, so offsets needs cellCount + 2 entries.
			if (mode == 1) {
				nextWrapOffset = (offsets[i + 1] & 0xffff) + wrapper;
				if (nextWrapOffset < lastSpan) {
					nextWrapOffset = 65536 + nextWrapOffset;
					wrapper = 65536 + wrapper;
				}
				int n = 2;
				int offset = lastSpan;
				boolean needsRevision = (flags[i] & (1 << 3)) != 0;

				byte flags = this.flags[i];
				boolean notFirst;
				// n is the span length of a cell with exactly one clue and offset is where that
				// clue's thing number sits: 2 by default, 3 with flag bit 3 plus one if the high
				// byte of the span's first entry is non-zero, and one more with bit 0. With only
				// bit 0 set, n is 3 and offset is lastSpan + 1.
				if (needsRevision) {
					n = 3;
					offset = lastSpan + 1;
					short dataValue = clueData[lastSpan];
					int adjust = (dataValue >> 8 & 0xff) > 0 ? 1 : 0;
					n = n + adjust;

					notFirst = (dataValue & 0xff) > 0;
				} else {
					notFirst = (flags >> 4 & 0xf) > 0;
				}
				boolean notLast = ((flags & (1 << 0)) != 0);
				if (notLast) {
					n++;
					offset++;
				}
				if (nextWrapOffset - lastSpan == n) {
					singleClue++;
					int thingIndexing = clueData[offset] & 0xffff;
					singleClues[i] = bluetooth ? 0 : lookupHash(thingIndexing,
							notFirst);

				}

				lastSpan = nextWrapOffset;
			}

		}
		thingCells = new short[finalIndex];

		ArrayList<Integer> endPoints = new ArrayList<Integer>();
		int acc = 0;
		// Prefix sum: counts 3, 2, 4 for words 0..2 give starts 0, 3, 5, 9; when the total reaches
		// 65536 it is reduced and the word number recorded, and each count is zeroed for pass two.
		for (int i = 1; i <= maxWordLength; i++) {
			acc = acc + workingCount[i - 1];
			if (acc >= 65536) {
				endPoints.add(i);
				acc = acc - 65536;
			}
			this.thingOffsets[i] = (short) acc;
			workingCount[i - 1] = 0;
		}
		wrapIndexes = new int[endPoints.size()];
		for (int i = 0; i < wrapIndexes.length; i++) {
			wrapIndexes[i] = endPoints.get(i);
		}
		if (maxWordLength > 0) {
			workingCount[maxWordLength - 1] = 0;
		}
		for (int i = 1; i <= cellCount; i++) {
			int c = i;
			boolean aux = ((flags[c] & 2) != 0);
			int thingIndex = thingIndexes[c] & 0xffff;
			if (aux) {
				int thingNo = thingIndex;

				wrapOffset = thingOffsets[thingNo] & 0xffff;
				if (thingNo >= thingWrapPoint) {
					for (int k = 0; k < wrapPoints.length
							&& thingNo >= wrapPoints[k]; k++) {
						wrapOffset = wrapOffset + 65536;
					}
				}

				if (thingNo >= thingWrapPoint) {
					nextWrapOffset = thingOffsets[thingNo + 1] & 0xffff;
					for (int k = 0; k < wrapPoints.length
							&& thingNo + 1 >= wrapPoints[k]; k++) {
						nextWrapOffset = nextWrapOffset + 65536;
					}
				} else {
					nextWrapOffset = thingOffsets[thingNo + 1] & 0xffff;
				}

				while (wrapOffset < nextWrapOffset) {
					int value = words[wrapOffset];
					if (value < -45
							|| value > -1) {
						value = words[wrapOffset] & 0xffff;

						if (value < splitPoint) {

							// Full slot = the 16-bit start, plus 65536 for each wrap index at or
							// below the word, plus the cells already placed for that word.
							int wrapIndex = this.thingOffsets[value] & 0xffff;
							for (int k = 0; k < wrapIndexes.length
									&& value >= wrapIndexes[k]; k++) {
								wrapIndex = wrapIndex + 65536;
							}

							int position = wrapIndex + workingCount[value];
							thingCells[position] = (short) c;
							workingCount[value]++;
						}
					}
					wrapOffset++;
				}
			} else {
				if (thingIndex < splitPoint) {
					int wrapIndex = this.thingOffsets[thingIndex] & 0xffff;
					for (int k = 0; k < wrapIndexes.length
							&& thingIndex >= wrapIndexes[k]; k++) {
						wrapIndex = wrapIndex + 65536;
					}
					int position = wrapIndex + workingCount[thingIndex];
					thingCells[position] = (short) c;
					workingCount[thingIndex]++;

				}

			}
		}
		System.out.println("Word to Thing Mapping Complete Num Elements: "
				+ finalIndex);
		if (mode == 1) {
			System.out.println("Number of words with single clue: "
					+ singleClue);
		}
	}

	public final void setBasePositions(short[] values) {
		basePositions = values;
	}

	public final void setShortMap(short[] data) {
		shortMap = data;
	}

	/**
	 * shortMap takes precedence; from byteMap the signed byte is widened, so bytes 0x80..0xFF come
	 * back negative.
	 */
	public final int getMappedValue(int index) {
		return (shortMap != null) ? shortMap[index] : (int) byteMap[index];
	}

	public final void setByteMap(byte[] data) {
		byteMap = data;
	}

	public final short[] getThingIndexes() {
		return thingIndexes;
	}

	public final void setThingIndexes(short[] data) {
		thingIndexes = data;
	}

	public final byte[] getFlags() {
		return flags;
	}

	public final void setFlags(byte[] values) {
		flags = values;
	}

	public final short[] getCategories() {
		return categories;
	}

	public final void setCategories(short[] lastEntry) {
		categories = lastEntry;
	}

	public final short[] getHints() {
		return hints;
	}

	public final void setHints(short[] data) {
		hints = data;
	}

	public final short[] getExtras() {
		return extras;
	}

	public final void setExtras(short[] data) {
		extras = data;
	}

	public final byte[] getCellTypes() {
		return cellTypes;
	}

	public final void setCellTypes(byte[] data) {
		cellTypes = data;
		// cellCount is one less than the array length, matching the 1..cellCount loops; this must
		// be set before buildMapping and updateWordState.
		cellCount = cellTypes.length - 1;
	}

	public final void setOffsets(short[] values) {
		offsets = values;
	}

	public final void setCellValues(byte[] data) {
		cellValues = data;
	}

	public final short[] getClueData() {
		return clueData;
	}

	public final void setClueData(short[] data) {
		clueData = data;
	}

	public final void setBlockStarts(int[] data) {
		blockStarts = data;
	}

	public final void setTypeBlocks(TypeBlock[] data) {
		typeBlocks = data;
	}

	/**
	 * Rebuilds a full offset from the 16-bit offsets table, read at the low 16 bits of index,
	 * adding 65536 for each blockStarts entry at or below index; blockStarts {30000} and index
	 * 30005 give offsets[30005] + 65536.
	 */
	public final int getCellOffset(int index) {

		int shift = 0;

		for (int k = 0; k < blockStarts.length
				&& index >= (blockStarts[k]); k++) {
			shift = shift + (65536);
		}

		return (offsets[index & 0xffff] & 0xffff) + shift;
	}

	public final void setFilledCount(int data) {
		filledCount = data;
	}

	public short[] getSingleClues() {
		return singleClues;
	}

	/**
	 * Linear scan returning the first group whose name equals word, or null when none matches or
	 * no groups are set.
	 */
	public WordGroup findWordGroup(String word) {
		WordGroup wordGroup = null;
		if (wordGroups != null) {
			for (int i = 0; i < wordGroups.size(); i++) {
				WordGroup next = wordGroups.get(i);
				if (next.getName().equals(word)) {
					wordGroup = next;
					break;
				}
			}
		}
		return wordGroup;
	}

	/**
	 * Decodes each cell of type 8 or 11 in cell order and builds a KnownWordThing from the first
	 * exact match; returns null if none matches.
	 */
	public KnownWordThing findEntryByWord(Dictionary dataBase, String theWord) {
		KnownWordThing result = null;
		for (int i = 1; i <= cellCount; i++) {
			if (cellTypes[i] == 8
					|| cellTypes[i] == 11) {
				String candidate = dataBase.decodeWord(mode, i, -1, true);
				if (candidate.equals(theWord)) {
					result = new KnownWordThing();
					result.readWords(dataBase, i);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Group names first, then every decoded word of type 8 or 11 in cell order; duplicates are
	 * kept.
	 */
	public ArrayList<String> listWords(Dictionary dataBase) {
		ArrayList<String> result = new ArrayList<String>();

		if (wordGroups != null) {
			for (WordGroup wordGroup : wordGroups) {
				result.add(wordGroup.getName());
			}
		}

		for (int i = 1; i <= cellCount; i++) {
			if (cellTypes[i] == 8
					|| cellTypes[i] == 11) {
				String candidate = dataBase.decodeWord(mode, i, -1, true);
				result.add(candidate);
			}
		}
		return result;
	}
}
