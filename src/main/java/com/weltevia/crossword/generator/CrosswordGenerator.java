/*
 * Builds one crossword grid in stages. A segment generator lays out word slots, a first pass fills
 * each slot with a word that agrees with its crossing letters, and for arrow and US layouts a
 * refit loop keeps retrying the slots still unfilled until none remain or an iteration limit is
 * reached. The refit loop may also split, remove or regroup slots along the way. Filling goes
 * through tryFitWord, which asks the listener to check a word against letter constraints built by
 * computeCrossingInfo, then falls back to fitsWithCrossings (changing crossing words) and
 * tryPlaceWord (shortening or splitting the slot). The grid, word lists, refit flag and scratch
 * arrays are instance state shared by all these methods and rebuilt on each getCrossword call;
 * canAccept and setCrossword then judge and report a finished grid from its counters.
 */
package com.weltevia.crossword.generator;

import com.weltevia.app.Dictionary;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.Config;
import com.weltevia.crossword.model.Column;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridDebugPrinter;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;
import com.weltevia.crossword.model.SquareType;
import com.weltevia.game.core.GameMode;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.DataStream;
import com.weltevia.game.state.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Static fields are tuning switches shared by every instance, while the instance fields hold the
 * state of one generation and reusable scratch buffers, so one instance can run only one
 * generation at a time.
 */
public class CrosswordGenerator extends Generator {

	/**
	 * Refit iteration cap for US grids; arrow grids use a fixed cap of four million instead.
	 */
	public static int maxRefits = 5000;
	/**
	 * For US grids, the number of refit steps since the last escalation after which the loop locks
	 * or clears the listener and may roll back to the best snapshot.
	 */
	public static int refitThreshold = 1000;
	/**
	 * After this many refits, a failed fit with an invalid listener locks and resets the listener;
	 * refitLimitLarge only re-applies the reversed flag.
	 */
	public static int refitLimitSmall = 100;
	public static int refitLimitLarge = 200;

	/**
	 * Read by isValidGrid for US grids: when false, a US grid is valid only with zero non-fitting
	 * words.
	 */
	public static boolean allowNonFitting = false;
	/**
	 * For US grids getCrossword sets refitMode to the negation of this before the first pass, so
	 * with the default false the first pass already runs in refit mode.
	 */
	public static boolean useUsRefit = false;

	/**
	 * Indexed by grid width in placeWords to cap horizontal slot length, e.g. width 9 gives 5; the
	 * table has 21 entries, so width must be at most 20.
	 */
	private static final int[] maxLengthArrow = new int[] { 0, 0, 0, 3, 4, 5, 6, 7, 5, 5, 5, 5, 7, 7, 7, 7, 7, 7, 7, 7, 7 };
	/**
	 * Indexed by grid height in placeWords to cap vertical slot length, e.g. height 15 gives 5;
	 * heights above 20 have no entry.
	 */
	private static final int[] maxLengthUs = new int[] { 0, 0, 0, 3, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	/**
	 * Slots from the segment generator, sorted before the first pass; dropUnfittedWords refills it
	 * from the grid, and trimWordEnds appends leftover pieces.
	 */
	private ArrayList<GridWord> words;

	/**
	 * Call counters printed only at high log levels; getCrossword resets them at its start.
	 */
	private int numCallsToFindWordThatFits;
	private int numCallsToRecordFittingLetters;
	private int numCallsToFindWord;
	private int numCallsToFindWordUsingSubstitution;
	private int numCallsToReduceGridWord;
	private int numCallsToCreateGridWordForPos;
	/**
	 * Grid under construction; it is replaced when segment generation retries and when
	 * restoreFromDump rolls back to a snapshot.
	 */
	private Grid grid;
	private LengthDescComparator lengthDescComparator = new LengthDescComparator();
	private ScoreComparator scoreComparator = new ScoreComparator();
	public LengthComparator lengthComparator = new LengthComparator();
	private long refitTime = 0;
	private int splitCount = 0;
	private boolean useFallback = true;

	/**
	 * Scratch arrays per word length 0 to 20, reused by computeCrossingInfo so no allocation
	 * happens per probe; the next call for the same length overwrites their contents.
	 */
	private ArrayList<int[]> scoreCache = new ArrayList<int[]>();
	private ArrayList<int[]> crossCache = new ArrayList<int[]>();
	private ArrayList<int[]> leftLetterCache = new ArrayList<int[]>();
	private ArrayList<int[]> rightLetterCache = new ArrayList<int[]>();

	/**
	 * When set, getCrossword stores the finished grid in the settings store; loadSavedGrid reads
	 * that stored grid back instead of generating a new one.
	 */
	private boolean saveGrid = false;
	private boolean loadSavedGrid = false;
	/**
	 * Slots without a fitted word; the refit loop always works on its first element, successful
	 * fits remove words and fitsWithCrossings appends crossings it has to give up.
	 */
	private ArrayList<GridWord> nonFittingWords = new ArrayList<GridWord>();
	/**
	 * In refit mode tryFitWord skips the direct check and fitsWithCrossings may free crossing
	 * words instead of giving up after one attempt.
	 */
	private boolean refitMode = false;
	/**
	 * Crossing words ranked by countFreeCrossings in fitsWithCrossings; currentCandidates is the
	 * subset currently allowed to lose their word.
	 */
	private ArrayList<GridWord> bestCandidates = new ArrayList<GridWord>();
	private ArrayList<GridWord> currentCandidates = new ArrayList<GridWord>();
	private GameState settings;
	private GridGenerationType gridType;
	/**
	 * True for arrow and US grids; computeCrossingInfo then also fills the neighbour-letter
	 * arrays, and fillCompactGrid switches it on for its first pass.
	 */
	private boolean useLetterContext;
	/**
	 * Concatenated lists of allowed letters per cell; letterPositions holds each cell's start
	 * offset and fitLengths its count, with -1 marking a cell without a fitted crossing.
	 */
	private byte[] letterBuffer;
	private int[] fitLengths;
	/**
	 * Copy of fitLengths taken before candidate search, restored for every cell whose crossing is
	 * not in the current freed subset.
	 */
	private int[] savedFitLengths;
	private int[] letterPositions;
	/**
	 * Letter each crossed cell held when the probe ran; compared after a fit to find crossings
	 * whose letter changed.
	 */
	private byte[] chosenLetters;
	private GridWord[] crossingWords;
	/**
	 * Backup of a crossing's letters while computeCrossingInfo overwrites them during a probe.
	 */
	private byte[] savedLetters;
	/**
	 * One reusable probe word per length for createWordAt; callers that keep a word must clear its
	 * entry so the kept object is not reused.
	 */
	private GridWord[] cachedWordsByLength;
	/**
	 * Ascending indices into bestCandidates that form the subset currently being freed.
	 */
	private int[] combination;
	/**
	 * Encoded lower-case alphabet indexed by letter index; its unsigned value is passed as
	 * neighbour-letter context.
	 */
	private byte[] letterRank;

	/**
	 * Creates a generator that wraps all crossword generation functionality.
	 */

	public CrosswordGenerator(Dictionary dict, GameState config, GameType type, int seed) {
		super(dict, config, seed, type);
		settings = config;
		gridType = settings.getGridGenerationType();
		// Letter context feeds neighbour letters into the search for arrow and US grids only.
		useLetterContext = gridType == GridGenerationType.ARROW || gridType == GridGenerationType.US;
		letterBuffer = new byte[1024];
		// Per-position arrays hold one entry per cell of the longest possible slot, indexed from 0
		// to the longer grid side.
		int maxSize = Math.max(settings.getCols(), settings.getRows());
		fitLengths = new int[maxSize + 1];
		savedFitLengths = new int[maxSize + 1];
		letterPositions = new int[maxSize + 1];
		chosenLetters = new byte[maxSize + 1];
		crossingWords = new GridWord[maxSize + 1];
		savedLetters = new byte[maxSize + 1];
		cachedWordsByLength = new GridWord[maxSize + 1];
		combination = new int[maxSize + 1];
		// Caches cover lengths 0 to 20 only, so any word passed to computeCrossingInfo must be at
		// most 20 cells long.
		for (int i = 0; i <= 20; i++) {
			scoreCache.add(new int[i]);
			crossCache.add(new int[i]);
			leftLetterCache.add(new int[i]);
			rightLetterCache.add(new int[i]);
		}
		String code = dict.getDecoder().getLowerAlphabet();
		letterRank = dict.getDecoder().encode(code);
	}

	/**
	 * Resets per-run state, builds the slot layout, fills it in one or two passes, runs the refit
	 * loop for arrow and US grids, then removes unfitted or disconnected words, blackens empty
	 * cells, copies decoded letters into answers and stores layout scores before returning the
	 * grid.
	 */
	@Override
	public Grid getCrossword() {

		if (AppRegistry.logLevel > 3) {
			System.out.println("Generating Grid, max ranking: " + generator.getCount());
		}
		long start = System.currentTimeMillis();
		splitCount = 0;
		refitTime = 0;
		numCallsToCreateGridWordForPos = 0;
		numCallsToReduceGridWord = 0;
		numCallsToFindWordUsingSubstitution = 0;
		numCallsToFindWord = 0;
		numCallsToRecordFittingLetters = 0;
		numCallsToFindWordThatFits = 0;

		// A fresh grid each call, so nothing from an earlier generation leaks into this one.
		grid = new Grid(language, width, height, puzzleType, true, true);
		generator.reset();
		nonFittingWords.clear();
		GridWord firstWord;
		// Passed as canSplit to tryFitWord, so only English and compact grids may shorten or split
		// a slot while fitting.
		boolean connectNew = gridType == GridGenerationType.ENGLISH || gridType == GridGenerationType.COMPACT;
		if (!loadSavedGrid) {
			AbstractSegmentGenerator segmentGenerator;
			if (gridType == GridGenerationType.ARROW) {
				segmentGenerator = new ArrowGridGenerator(grid, settings, language);
			} else {
				if (gridType == GridGenerationType.US) {
					segmentGenerator = new GridGenerator(grid, settings, language);
					refitMode = !useUsRefit;
				} else {
					segmentGenerator = new SegmentGenerator(grid, settings, language);
				}
			}

			// Layouts are regenerated until every slot is connected to the first one and, for
			// arrow grids, isFullyFilled also holds.
			while (true) {
				words = segmentGenerator.generate();

				for (GridWord word : words) {
					listener.setClue(grid, word);
				}
				if (gridType == GridGenerationType.US) {
					grid.blackenEmptyCells();
				}

				ArrayList<GridWord> connected = new ArrayList<GridWord>();
				// The grid must hold at least one word here; connected equals the whole list only
				// when the words form one component.
				grid.collectConnected(connected, grid.getWords().get(0));
				if (connected.size() == grid.getWords().size() && (gridType != GridGenerationType.ARROW || isFullyFilled())) {
					break;
				}
				GridDebugPrinter.printGrid(grid);
				// Rejected layouts are dropped and the segment generator is pointed at the
				// replacement grid before the next attempt.
				grid = new Grid(language, width, height, puzzleType, true, true);
				segmentGenerator.setConfig(grid);
				// generate a new grid
				generator.reset();
			}
			GridDebugPrinter.printGrid(grid);
			if (observer != null) {
				observer.onProgress(10);
			}

			if (puzzleType == GameType.CODEWORD) {
				grid.refreshMissingLetters(false);
				generator.writeBytes(grid.encodeMissingLetters(), grid.getMissingCount());
			}
			// Arrow slots use lengthComparator (longest first, fewer uncrossed cells first on
			// ties); other layouts sort only by descending length.
			if (gridType == GridGenerationType.ARROW) {
				Collections.sort(words, lengthComparator);

				// Two-letter pruning runs for Dutch and for German or French grids above 130
				// cells, e.g. 12 by 12 gives 144 and qualifies, 11 by 11 gives 121 and does not.
				int size = width * height;
				if (language.getCode().equals("nl")
						|| (size > 130 && (language.getCode().equals("de") || language.getCode().equals("fr")))) {
					pruneTwoLetterWords();
				}
			} else {
				Collections.sort(words, lengthDescComparator);
			}
			listener.reset();
			// The longest slot after sorting; removeDisconnected later keeps only words connected
			// to it.
			firstWord = words.get(0);
			// First pass with mustFit set, visiting slots in sorted order so long slots are filled
			// first.
			for (GridWord word : words) {
				listener.setReversed(false);
				tryFitWord(grid, word, connectNew, 0, true);
			}
			if (observer != null) {
				observer.onProgress(20);
			}

			int errorCount = countNonFitting(grid);
			if (AppRegistry.logLevel > 3) {
				System.out.println("Number of non fitting grid words after first pass: " + errorCount);
			}
			grid.setErrorCount(errorCount);

			// Second pass over still unchecked slots with the listener locked and, except for US
			// grids, reversed; e.g. 7 misfits after the first pass and 3 after this one give a
			// solved count of 4.
			if (errorCount > 0) {
				listener.setLocked(true);
				listener.setReversed(gridType != GridGenerationType.US);
				listener.reset();
				for (int i = 0; i < words.size(); i++) {
					GridWord word = words.get(i);
					if (!word.checked) {
						tryFitWord(grid, word, connectNew, 0, false);
					}
				}
				listener.setLocked(false);
				listener.setReversed(false);
				int newErrorCount = countNonFitting(grid);
				grid.setErrorCount(newErrorCount);
				grid.setSolvedCount(errorCount - newErrorCount);

				// Hint count is half the length of each unfitted slot plus the number of splits
				// made by tryPlaceWord.
				int newHintCount = countMissingLetters(grid) + splitCount;
				grid.setHintCount(newHintCount);
			}
		} else {
			// Loading path: rebuilds words and letters from the stored grid and collects slots
			// that were unfitted when it was saved.
			Grid.restrictFill = true;
			// restore grid state
			String text = AppSettings.getInstance().getStore().getString("test.lastGrid", null);
			DataStream s = new DataStream(text);
			grid.read(s);
			ArrayList<GridWord> words = grid.getWords();
			firstWord = words.get(0);
			this.words = new ArrayList<GridWord>();
			for (GridWord word : words) {
				this.words.add(word);
				fillLetters(word);
				if (!word.checked) {
					nonFittingWords.add(word);
				}
			}
			Grid.restrictFill = false;
		}
		// collect non fitting words
		nonFittingWords = new ArrayList<GridWord>();
		// The list is rebuilt from the grid, since slots may have been split, added or removed
		// since it was last filled.
		for (GridWord word : grid.getWords()) {
			if (!word.checked) {
				nonFittingWords.add(word);
			}
		}
		if (observer != null) {
			observer.onProgress(30);
		}
		// Refit loop: repeatedly refits the first unfitted slot and escalates (splitting slots,
		// removing two-letter slots, changing listener state or restoring the best snapshot) when
		// progress stalls.
		if (gridType == GridGenerationType.ARROW || gridType == GridGenerationType.US) {
			if (AppRegistry.logLevel > 3) {
				System.out.println("Number Of Non fitting words before refits: " + nonFittingWords.size());
			}
			refitMode = true;
			int refitCount = 0;
			// Fewest unfitted slots seen so far; for US grids an improvement also takes a snapshot
			// to roll back to.
			int best = nonFittingWords.size();
			int limit = 4000000;
			if (gridType == GridGenerationType.US) {
				limit = maxRefits;
			}
			// Refit attempts counted per slot length for the log.
			int[] perLength = new int[Math.max(settings.getCols(), settings.getRows()) + 1];
			// Initial misfit count, the baseline for the progress value reported to the observer.
			int nonFitting = nonFittingWords.size();
			int gridChanges = 0;
			GridWord.partialNamesEnabled = true;
			DataStream bestDump = null;
			ArrayList<GridWord> nonFittingSaved = new ArrayList<GridWord>();
			SavedWordState[] savedWordStates = null;
			listener.reset();
			int lastProgress = 30;
			// Steps since the last structural change or escalation; the escalation rules below
			// test it and reset it to 0.
			int mods = 0;
			while (nonFittingWords.size() > 0 && refitCount < limit) {
				// A failed fit leaves the slot at the head, so the same slot is retried with
				// changed listener flags until an escalation changes the grid or the listener.
				GridWord missing = nonFittingWords.get(0);
				perLength[missing.cells.length]++;

				if (gridType == GridGenerationType.ARROW) {
					// Long arrow slots stuck past 200 steps, or slots of 3 or more past 400, try
					// turning one cell into a clue cell; past 500 the split is forced even with a
					// penalty.
					if ((mods > 200 && missing.cells.length >= 5) || (mods > 400 && missing.cells.length >= 3)) {
						if (chooseClueCell(missing, mods > 500)) {
							gridChanges++;
							if (!isValidGrid(grid, false)) {
								GridDebugPrinter.printGrid(grid);
								System.out.println("BAD SPLIT");
							}
							mods = 0;
							continue;
						}
					} else if (mods > 10 && missing.cells.length == 2) {

						// A two-letter slot stuck for more than 10 steps is removed when both its
						// letters are crossed and its clue cell also holds a second clue word.
						GridSquare clueCell = grid.getCell(missing.arrowGridClueX, missing.arrowGridClueY);
						boolean shouldRemove = false;
						boolean isHorizontal = missing.orientation == Orientation.HORIZONTAL;
						for (int i = 0; i < 2; i++) {
							GridWord next = isHorizontal ? missing.cells[i].getVerticalWord() : missing.cells[i].getHorizontalWord();
							if (next == null) {
								shouldRemove = true;
								break;
							}
						}
						if (!shouldRemove && clueCell.getSecondaryClueWord() != null) {
							removeWord(missing);
							mods = 0;
							continue;
						}
						if (mods > 400) {
							if (!listener.isValid()) {
								listener.setLocked(true);
							} else {
								listener.clear();

							}
							listener.reset();
						}
					}
				} else if (gridType == GridGenerationType.US) {
					// A stalled US grid either locks an invalid listener or clears it, steps up
					// the ranking and rolls back to the best snapshot.
					if (mods > refitThreshold
							&& (!listener.isValid() || listener.getCount() + generator.getCount() < 9)) {

						if (!listener.isValid()) {
							listener.setLocked(true);
						} else {

							if (AppRegistry.logLevel > 3) {
								System.out.println("Missing: " + nonFittingWords.size() + " : best : " + best);
							}
							listener.clear();

							if (AppRegistry.logLevel > 3) {
								System.out.println("STEPPING UP RANKING TO: " + (listener.getCount() + generator.getCount()));
							}
							// Word states are restored by index. This relies on read
							// producing words in the same order they had when the grid was saved.
							if (bestDump != null) {

								// Rollback rebuilds the grid from the snapshot, then reapplies the
								// per-word fields saved alongside it by list index, and passes the
								// restored words to the generator.
								restoreFromDump(bestDump, nonFittingSaved);
								ArrayList<GridWord> words = grid.getWords();
								for (int j = 0; j < savedWordStates.length; j++) {
									GridWord newWord = words.get(j);
									SavedWordState savedWordState = savedWordStates[j];
									newWord.shortSlot1 = savedWordState.row;
									newWord.shortSlot2 = savedWordState.col;
									newWord.shortSlot3 = savedWordState.length;
									newWord.flagOne = savedWordState.horizontal;
									newWord.flagTwo = savedWordState.fixed;
									newWord.flagThree = savedWordState.filled;
								}
								generator.addSlots(grid.getWords());

							}
						}

						listener.reset();
						mods = 0;
						continue;
					}
				}
				refitCount++;
				mods++;
				// Every 20 steps the current words are handed to the stats writer.
				if (refitCount % 20 == 0) {
					listener.getStats().getWriter().addSlots(grid.getWords());
				}
				if (tryFitWord(grid, missing, connectNew, 0, false)) {

					// On a new best count, US grids copy decoded letters into answers before
					// writing the snapshot, because restoreFromDump rebuilds each word's letters
					// from its answer.
					if (nonFittingWords.size() < best) {
						best = nonFittingWords.size();

						if (gridType == GridGenerationType.US) {
							nonFittingSaved.clear();
							nonFittingSaved.addAll(nonFittingWords);
							for (GridWord word : grid.getWords()) {
								if (word.checked) {
									String displayLetters = language.decode(word.wordBytes);
									word.setAnswer(displayLetters);
								}
							}
							bestDump = new DataStream();
							grid.writeState(bestDump, GameMode.GAME);

							// save word state
							ArrayList<GridWord> words = grid.getWords();
							savedWordStates = new SavedWordState[words.size()];
							for (int j = 0; j < savedWordStates.length; j++) {
								GridWord newWord = words.get(j);
								SavedWordState savedWordState = new SavedWordState();
								savedWordState.row = newWord.shortSlot1;
								savedWordState.col = newWord.shortSlot2;
								savedWordState.length = newWord.shortSlot3;
								savedWordState.horizontal = newWord.flagOne;
								savedWordState.fixed = newWord.flagTwo;
								savedWordState.filled = newWord.flagThree;

								savedWordStates[j] = savedWordState;
							}
						}

						refitCount++;
					}
					if (observer != null) {
						int progress;
						// Progress runs from 30 to 100 as misfits fall, e.g. 20 at the start and 5
						// now give 100 - 350 / 20 = 83; only increases are reported.
						if (nonFittingWords.size() < nonFitting) {
							progress = 100 - (nonFittingWords.size() * 70) / nonFitting;
						} else {
							progress = 30;
						}

						if (progress > lastProgress) {
							observer.onProgress(progress);
							lastProgress = progress;
						}
					}
					continue;
				} else {
					// A failed fit changes the listener's lock and reverse flags so the next
					// attempt on the same slot searches differently.
					if (!listener.isValid()) {
						listener.setLocked(true);
						listener.reset();
					}
					listener.setReversed(true);
					if (refitCount > refitLimitSmall && !listener.isValid()) {
						listener.setLocked(true);
						listener.reset();
					} else if (refitCount > refitLimitLarge) {
						listener.setReversed(true);
					}

					if (nonFittingWords.size() == 0 && refitCount < limit) {
						for (GridWord word : grid.getWords()) {
							if (!word.checked) {
								System.out.println("NOT ALL FITTED");
							}
						}
					}

				}

			}

			if (AppRegistry.logLevel > 3) {
				System.out.print("Number of Refits by len:");
			}
			for (int i = 2; i < perLength.length; i++) {
				if (perLength[i] > 0 && AppRegistry.logLevel > 3) {
					System.out.print(" " + i + ":" + perLength[i]);
				}
			}
			if (AppRegistry.logLevel > 3) {
				System.out.println("");

				System.out.println("Number of Grid Mods: " + gridChanges);
				System.out.println("Number of Non Fitting Words: " + nonFittingWords.size());
			}
			int errorCount = countNonFitting(grid);
			grid.setErrorCount(errorCount);
			if (AppRegistry.logLevel > 3) {
				System.out.println("Number Of Refits: " + refitCount);
			}
			// Shared flags are put back so a later call or fill pass starts from the default
			// state.
			GridWord.partialNamesEnabled = false;
			listener.setLocked(false);
			listener.setReversed(false);
			listener.setComplete(false);
			refitMode = false;
		}
		// Answers are set from the letter bytes first so the stored state carries the letters; the
		// stream is saved as hex text.
		if (saveGrid) {
			// save grid state
			for (GridWord word : grid.getWords()) {
				word.setAnswer(language.decode(word.wordBytes));
			}
			SettingsStore storage = AppSettings.getInstance().getStore();
			DataStream stream = new DataStream();
			grid.writeState(stream, GameMode.GAME_AND_STATE);
			storage.putString("test.lastGrid", stream.toHexString());
		}

		// US grids keep unfitted slots; every other layout drops them here.
		if (gridType != GridGenerationType.US) {
			dropUnfittedWords();
		}
		// evict all nonfitting words
		if (gridType == GridGenerationType.COMPACT) {
			fillCompactGrid();
			dropUnfittedWords();
		}
		// For English crosswords the listener may still name words to remove, which are then taken
		// out of the grid.
		if (puzzleType == GameType.CROSSWORD && gridType == GridGenerationType.ENGLISH && !listener.isDone()) {
			ArrayList<GridWord> toRemove = listener.cluesIn(grid);
			if (AppRegistry.logLevel > 3) {
				System.out.println("Pruned " + toRemove.size() + " words from the grid");
			}
			for (int i = 0; i < toRemove.size(); i++) {
				removeWord(toRemove.get(i));
			}
		}
		// Words not connected to the first slot are removed, except in arrow and US layouts.
		if (gridType != GridGenerationType.ARROW && gridType != GridGenerationType.US) {
			removeDisconnected(grid, firstWord);
		}
		// An invalid grid is only printed and logged here; canAccept rejects it later.
		if (!isValidGrid(grid, true)) {
			GridDebugPrinter.printGrid(grid);
			if (AppRegistry.logLevel > 3) {
				System.out.println("Invalid Grid words: " + grid.getWords().size());
			}
		}
		long end = System.currentTimeMillis();
		if (AppRegistry.logLevel > 3) {
			System.out.println("Time Taken to generate crossword: " + (end - start));
			System.out.println("Refit time: " + refitTime);
		}
		// Remaining empty cells turn black and every word's answer is set to its decoded letters.
		grid.blackenEmptyCells();
		for (GridWord word : grid.getWords()) {
			String displayLetters = language.decode(word.wordBytes);
			word.setAnswer(displayLetters);
		}
		// compute score
		if (gridType == GridGenerationType.COMPACT) {
			grid.setTimeUsed(countBlackCells(grid));
			grid.setMoveCount(countWordDividers(grid));
			grid.setBonus(this.countNonCrossovers(grid));
			System.out.println("Number of non crossovers: " + grid.getBonus());
			System.out.println("Number of word dividers: " + grid.getMoveCount());
		} else if (gridType == GridGenerationType.ARROW) {
			grid.setTimeUsed(countBlackCells(grid));
		}

		if (AppRegistry.logLevel > 3) {
			System.out.println("numCallsToFindWord: " + numCallsToFindWord);
			System.out.println("numCallsToFindWordUsingSubstitution: " + numCallsToFindWordUsingSubstitution);
			System.out.println("numCallsToFindWordThatFits: " + numCallsToFindWordThatFits);
			System.out.println("numCallsToRecordFittingLetters: " + numCallsToRecordFittingLetters);
			System.out.println("numCallsToReduceGridWord: " + numCallsToReduceGridWord);
			System.out.println("numCallsToCreateGridWordForPos: " + numCallsToCreateGridWordForPos);
			System.out.println("numChecksumsInGrid: " + ((PuzzleState) listener.getStats().getWriter()).getHashCount());
		}
		// Average word length is only logged.
		int count = 0;
		for (GridWord word : grid.getWords()) {
			count += word.cells.length;
		}
		if (AppRegistry.logLevel > 3) {
			System.out.println("average Word Length: " + (double) count / grid.getWords().size());
		}
		return grid;
	}

	/**
	 * Replaces the grid with one read from the snapshot; saved misfits belong to the old grid, so
	 * they are matched by column, row and orientation rather than identity, and only fitted words
	 * write their letters back into cells.
	 */
	private void restoreFromDump(DataStream bestDump, ArrayList<GridWord> nonFittingSaved) {
		grid = new Grid(language, width, height, puzzleType, true, true);
		bestDump.reset();
		grid.read(bestDump);
		nonFittingWords.clear();
		for (GridWord word : grid.getWords()) {
			boolean getFitLengths = true;
			for (GridWord missingWord : nonFittingSaved) {
				if (word.column == missingWord.column && word.row == missingWord.row && word.orientation == missingWord.orientation) {
					nonFittingWords.add(word);
					getFitLengths = false;
					break;
				}
			}
			// Letters are rebuilt from the stored answer, which getCrossword set before writing
			// the snapshot.
			byte[] letters = language.encode(word.getAnswer(false));
			word.wordBytes = letters;
			word.checked = getFitLengths;
			if (getFitLengths) {
				grid.fillWordLetters(word, true);
			}
		}
	}

	/**
	 * Rebuilds a word's letter bytes from its cells, e.g. letter index 0 becomes code 97 in both
	 * the cell and the word.
	 */
	private void fillLetters(GridWord word) {
		word.wordBytes = new byte[word.cells.length];
		for (int j = 0; j < word.cells.length; j++) {
			// letter index to lower-case ASCII
			word.cells[j].setLetterCode((byte) (word.cells[j].getLetterIndex() + 97));
			word.wordBytes[j] = word.cells[j].getLetterCode();
		}
	}

	/**
	 * Iterates a copy, because removeWord removes each word from the grid's own list; afterwards
	 * words holds all grid words, removed ones included.
	 */
	private void dropUnfittedWords() {
		words.clear();
		words.addAll(grid.getWords());
		for (GridWord word : words) {
			if (!word.checked) {
				removeWord(word);
			}
		}
	}

	/**
	 * Detaches a word from its cells, clearing only cells that no crossing word still uses, so
	 * shared letters survive.
	 */
	private void removeWord(GridWord word) {
		boolean horizontal = word.orientation == Orientation.HORIZONTAL;
		for (int i = 0; i < word.cells.length; i++) {
			GridSquare cell = word.cells[i];
			if ((horizontal && cell.getVerticalWord() == null) || (!horizontal && cell.getHorizontalWord() == null)) {
				cell.clear();
			}
			if (horizontal) {
				cell.setHorizontalWord(null);
			} else {
				cell.setVerticalWord(null);
			}
		}
		// Removing a fitted word raises the error count by one and the hint count by half its
		// length, e.g. 2 for a 5-letter word.
		if (word.checked) {
			grid.setErrorCount(grid.getErrorCount() + 1);
			grid.setHintCount(grid.getHintCount() + (word.cells.length / 2));
		}
		if (gridType == GridGenerationType.ARROW && word.arrowGridClueX != -1 && word.arrowGridClueY != -1) {
			grid.getCell(word.arrowGridClueX, word.arrowGridClueY).removeClueWord(word);
		}

		// The word stays in the words field; callers that need it gone from there remove it
		// themselves.
		grid.getWords().remove(word);
		nonFittingWords.remove(word);
	}

	/**
	 * Fills gaps in a compact grid: horizontal lines with letter context and non-fitting allowed,
	 * then the listener is locked for strict horizontal, loose vertical and strict vertical
	 * passes, then two-letter words vertically and horizontally with the listener reversed.
	 */
	private void fillCompactGrid() {
		useLetterContext = true;
		placeWords(true, true);
		useLetterContext = false;
		listener.setLocked(true);
		placeWords(true, false);
		placeWords(false, true);
		placeWords(false, false);
		listener.setReversed(true);
		placeTwoLetterWords(false);
		placeTwoLetterWords(true);
		listener.setReversed(false);
		listener.setLocked(false);
		useFallback = true;
	}

	/**
	 * Places words along every fourth line; the loose pass starts one line later or not depending
	 * on the show flags, and the strict pass starts two lines after it, so with rows 1 and 5
	 * loose, rows 3 and 7 are strict.
	 */
	private void placeWords(boolean allowNonFit, boolean horizontal) {

		int maxLength;
		if (horizontal) {
			maxLength = maxLengthArrow[width];
		} else {
			maxLength = maxLengthUs[height];
		}

		int skip = horizontal ? (grid.isShowLetters() ? 0 : 1) : (grid.isShowNumbers() ? 0 : 1);
		skip += allowNonFit ? 0 : 2;
		int span = horizontal ? width : height;
		int otherSpan = !horizontal ? width : height;

		for (int i = skip; i < otherSpan; i += 4) {
			int x = 0;
			// Each line starts with the longest allowed word at the start of the line.
			int wordLen = Math.min(span, maxLength);
			while (true) {
				GridWord word = createWordAt(horizontal ? x : i, horizontal ? i : x, wordLen, horizontal, true, true);
				// createWordAt returns null when the slot crosses no fitted word, so only slots
				// tied to the existing grid are tried.
				if (word != null && tryFitWord(grid, word, false, 0, allowNonFit)) {

					// The probe object is now owned by the grid, so its cache entry is cleared
					// before the next probe of this length.
					cachedWordsByLength[wordLen] = null;
					grid.getWords().add(word);
					for (int j = 0; j < word.cells.length; j++) {
						if (horizontal) {
							word.cells[j].setHorizontalWord(word);
						} else {
							word.cells[j].setVerticalWord(word);
						}
					}
					x += wordLen;
					wordLen = Math.min(span - x, maxLength);
					// Stops when fewer than 3 cells remain after the word just placed.
					if (wordLen < 3) {
						break;
					}
				} else {
					// On failure the word shrinks down to 3 cells, then the start moves right by
					// one and length resets; e.g. span 9 and cap 5 try 5, 4 and 3 at x 0, then 5
					// at x 1, stopping once x reaches 6.
					if (wordLen > 3) {
						wordLen--;
					} else {
						if (x < span - 3) {
							x++;
							wordLen = Math.min(span - x, maxLength);
						} else {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * The flag chooses orientation: true places horizontal two-letter words, false vertical ones,
	 * along every second line.
	 */
	private void placeTwoLetterWords(boolean allowNonFit) {
		int skip = allowNonFit ? (grid.isShowLetters() ? 0 : 1) : (grid.isShowNumbers() ? 0 : 1);

		int span = allowNonFit ? width : height;
		int otherSpan = !allowNonFit ? width : height;
		for (int i = skip; i < otherSpan; i += 2) {

			// x stops one short of the span so the second cell of the pair is inside the grid.
			for (int x = 0; x < span - 1;) {
				int row = allowNonFit ? x : i;
				int col = allowNonFit ? i : x;

				GridSquare cell = grid.getCell(row, col);
				boolean canPlace = false;
				// A pair is tried only when both cells still lack a word in this direction.
				if (allowNonFit) {
					canPlace = cell.getHorizontalWord() == null && grid.getCell(row + 1, col).getHorizontalWord() == null;
				} else {
					canPlace = cell.getVerticalWord() == null && grid.getCell(row, col + 1).getVerticalWord() == null;
				}
				if (!canPlace) {
					x++;
					continue;
				}

				GridWord word = createWordAt(row, col, 2, allowNonFit, true, true);
				if (word != null && tryFitWord(grid, word, false, 0, true)) {

					cachedWordsByLength[2] = null;
					grid.getWords().add(word);
					for (int j = 0; j < word.cells.length; j++) {
						if (allowNonFit) {
							word.cells[j].setHorizontalWord(word);
						} else {
							word.cells[j].setVerticalWord(word);
						}
					}
					x += 2;
				} else {
					x++;
				}
			}
		}
	}

	/**
	 * Builds a probe word of length W at column x and row y, with '?' for empty cells and the
	 * current letter otherwise; with useCache the same object comes back for the same length until
	 * the caller clears the entry, and the slot must lie inside the grid.
	 */
	private GridWord createWordAt(int x, int y, int W, boolean horizontal, boolean noCrossings, boolean useCache) {
		numCallsToCreateGridWordForPos++;

		GridWord word = useCache ? cachedWordsByLength[W] : null;
		byte[] letters;
		if (word == null) {
			word = new GridWord(grid);
			word.cells = new GridSquare[W];
			letters = new byte[W];
			word.wordBytes = letters;
			if (useCache) {
				cachedWordsByLength[W] = word;
			}
		} else {
			letters = word.wordBytes;
		}

		word.column = x;
		word.row = y;

		word.orientation = horizontal ? Orientation.HORIZONTAL : Orientation.VERTICAL;
		Column[] columns = grid.getColumns();
		int crossingCount = 0;
		// 63 ('?') marks an unknown letter
		if (horizontal) {
			for (int i = 0; i < word.cells.length; i++) {
				GridSquare cell = columns[x + i].cells[y];
				word.cells[i] = cell;
				letters[i] = cell.squareType == SquareType.EMPTY ? (byte) 63 : cell.getLetterCode();
				if (cell.getVerticalWord() != null && cell.getVerticalWord().checked) {
					crossingCount++;
				}
			}
		} else {
			GridSquare[] cols = columns[x].cells;
			for (int i = 0; i < word.cells.length; i++) {
				GridSquare cell = cols[y + i];
				word.cells[i] = cell;
				letters[i] = cell.squareType == SquareType.EMPTY ? (byte) 63 : cell.getLetterCode();
				if (cell.getHorizontalWord() != null && cell.getHorizontalWord().checked) {
					crossingCount++;
				}
			}
		}

		// With noCrossings set, a slot that crosses no fitted word yields null.
		if (noCrossings && crossingCount == 0) {
			word = null;
		}
		return word;
	}

	/**
	 * Tries to fit n by shortening or splitting it in place, blackening cells it gives up; n's
	 * position, cells and letters are restored whenever an attempt fails, and slots of 3 cells or
	 * fewer are never changed.
	 */
	private boolean tryPlaceWord(Grid board, GridWord n, int depth, boolean mustFit) {
		int sx = n.column;
		int sy = n.row;
		GridSquare[] origCells = n.cells;
		int len = origCells.length;
		if (len <= 3) {
			return false;
		}

		byte[] origLetters = n.wordBytes;
		GridSquare firstCell = origCells[0];
		GridWord before = n.orientation == Orientation.VERTICAL ? firstCell.getHorizontalWord() : firstCell.getVerticalWord();
		// try stripping the first cell
		if (before == null) {
			copyWordSlice(1, n.cells.length - 1, origCells, origLetters, n);
			if (tryFitWord(board, n, false, 0, mustFit)) {
				firstCell.squareType = SquareType.BLACK;
				firstCell.setHorizontalWord(null);
				firstCell.setVerticalWord(null);
				return true;
			} else {
				n.column = sx;
				n.row = sy;
				n.cells = origCells;
				n.wordBytes = origLetters;

			}

		}

		GridSquare lastCell = n.cells[n.cells.length - 1];
		GridWord after = n.orientation == Orientation.VERTICAL ? lastCell.getHorizontalWord() : lastCell.getVerticalWord();
		// Same for the last cell: the attempt keeps cells 0 to len - 2.
		if (after == null) {
			copyWordSlice(0, n.cells.length - 2, origCells, origLetters, n);
			if (tryFitWord(board, n, false, 0, mustFit)) {
				lastCell.squareType = SquareType.BLACK;
				lastCell.setHorizontalWord(null);
				lastCell.setVerticalWord(null);

				return true;
			}

		}
		// restore original word
		n.column = sx;
		n.row = sy;
		n.cells = origCells;
		n.wordBytes = origLetters;

		// Splitting needs at least one crossed end, 5 cells when both ends are crossed and 6 when
		// one is free, plus a valid listener.
		if (len >= ((after == null || before == null) ? 6 : 5) && listener.isValid() && (after != null || before != null)) {
			int endOffset = after == null ? 1 : 0;

			// Left part: e.g. len 7 with a crossed end keeps cells 0 to 4, blackens 5 and detaches
			// 6; with a free end it keeps 0 to 3, blackens 4, detaches 5 and blackens 6.
			copyWordSlice(0, len - 3 - endOffset, origCells, origLetters, n);
			// The nested call may split again at depth + 1, so splits can cascade; only the top
			// level trims leftover pieces.
			if (tryFitWord(board, n, true, depth + 1, mustFit)) {
				origCells[len - 2 - endOffset].squareType = SquareType.BLACK;
				origCells[len - 2 - endOffset].setHorizontalWord(null);
				origCells[len - 2 - endOffset].setVerticalWord(null);
				if (n.orientation == Orientation.HORIZONTAL) {
					origCells[len - 1 - endOffset].setHorizontalWord(null);
				} else {
					origCells[len - 1 - endOffset].setVerticalWord(null);
				}
				if (endOffset == 1) {
					origCells[len - 1].squareType = SquareType.BLACK;
					origCells[len - 1].setHorizontalWord(null);
					origCells[len - 1].setVerticalWord(null);
				}
				splitCount++;
				if (depth == 0) {
					trimWordEnds(sx, sy, origCells, origLetters, n);
				}

				return true;
			}
			// restore original word
			n.column = sx;
			n.row = sy;
			n.cells = origCells;
			n.wordBytes = origLetters;
			int startOffset = before == null ? 1 : 0;
			// Right part mirrors the left: a free start blackens cell 0, the next cell is
			// detached, the one after is blackened, and the word keeps the rest.
			copyWordSlice(startOffset + 2, len - 1, origCells, origLetters, n);
			if (tryFitWord(board, n, true, depth + 1, mustFit)) {
				if (startOffset == 1) {
					origCells[0].squareType = SquareType.BLACK;
					origCells[0].setHorizontalWord(null);
					origCells[0].setVerticalWord(null);
				}
				if (n.orientation == Orientation.HORIZONTAL) {
					origCells[startOffset].setHorizontalWord(null);
				} else {
					origCells[startOffset].setVerticalWord(null);
				}
				origCells[startOffset + 1].squareType = SquareType.BLACK;
				origCells[startOffset + 1].setHorizontalWord(null);
				origCells[startOffset + 1].setVerticalWord(null);

				splitCount++;
				if (depth == 0) {
					trimWordEnds(sx, sy, origCells, origLetters, n);
				}
				return true;
			}
		}

		// restore original word
		n.column = sx;
		n.row = sy;
		n.cells = origCells;
		n.wordBytes = origLetters;
		return false;
	}

	/**
	 * After a split, turns leftover runs outside n's new range into new words if they are 3 or
	 * more cells long; start is the run before n minus the black cell, e.g. horizontal sx 2 with n
	 * now at column 7 gives 4 cells, indices 0 to 3.
	 */
	private void trimWordEnds(int sx, int sy, GridSquare[] origCells, byte[] origLetters, GridWord n) {
		int len = origCells.length;
		boolean horizontal = n.orientation == Orientation.HORIZONTAL;
		int start = horizontal ? n.column - sx - 1 : n.row - sy - 1;
		if (start >= 3) {
			GridWord newWord = new GridWord(grid);
			copyWordSlice(0, start - 1, origCells, origLetters, newWord);
			words.add(newWord);
			grid.getWords().add(newWord);
			newWord.orientation = n.orientation;
			for (int j = 0; j < newWord.cells.length; j++) {
				if (horizontal) {
					newWord.cells[j].setHorizontalWord(newWord);
				} else {
					newWord.cells[j].setVerticalWord(newWord);
				}
			}
			// Each new word lowers splitCount by half its length, e.g. 2 for 4 cells.
			splitCount -= newWord.cells.length / 2;
		}
		int endX = n.cells[n.cells.length - 1].column;
		int endY = n.cells[n.cells.length - 1].row;
		// Run after n's new end, e.g. original last column 12 and n ending at 6 give 5 cells,
		// indices len - 5 to len - 1.
		int end = horizontal ? origCells[len - 1].column - endX - 1 : origCells[len - 1].row - endY - 1;
		if (end >= 3) {
			GridWord newWord = new GridWord(grid);
			copyWordSlice(len - end, len - 1, origCells, origLetters, newWord);
			words.add(newWord);
			grid.getWords().add(newWord);
			newWord.orientation = n.orientation;
			for (int j = 0; j < newWord.cells.length; j++) {
				if (horizontal) {
					newWord.cells[j].setHorizontalWord(newWord);
				} else {
					newWord.cells[j].setVerticalWord(newWord);
				}
			}
			splitCount -= newWord.cells.length / 2;
		}
	}

	/**
	 * Replaces n's cells and letters with new arrays for the inclusive range, e.g. 1 to 4 gives 4
	 * cells; callers keep the old arrays to restore n, and right must be at least left.
	 */
	private void copyWordSlice(int left, int right, GridSquare[] sourceCells, byte[] sourceLetters, GridWord n) {
		numCallsToReduceGridWord++;
		GridSquare[] results = new GridSquare[right - left + 1];
		byte[] fcells = new byte[right - left + 1];
		int k = 0;
		for (int i = left; i <= right; i++) {
			results[k] = sourceCells[i];
			fcells[k] = sourceLetters[i];
			k++;
		}
		n.column = results[0].column;
		n.row = results[0].row;
		n.cells = results;
		n.wordBytes = fcells;
	}

	/**
	 * Tries to find a word that fits the given grid word, falling back to
	 * letter substitution in the crossings and, if allowed, to splitting the
	 * word.
	 */
	private boolean tryFitWord(Grid board, GridWord n, boolean canSplit, int depth, boolean mustFit) {
		// Outside refit mode the listener gets 25 per open crossed cell, e.g. 3 open crossings
		// give 75, and computeCrossingInfo has already written n's letter pattern before the
		// direct check.
		numCallsToFindWord++;
		int W = n.cells.length;

		if (refitMode) {
			listener.setLength(0);
		} else {
			int fixedCount = computeCrossingInfo(n, W, null);
			listener.setLength(fixedCount * 25);
		}
		if (!refitMode && checkFitAt(W, n)) {
			n.checked = true;

			if (refitMode) {
				n.linkedWord = null;
				nonFittingWords.remove(n);
			}

			listener.setClueAt(board, n, true);

			return true;
		} else if (useFallback) {
			if (fitsWithCrossings(board, n) || (canSplit && tryPlaceWord(board, n, depth, mustFit))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * First probes each fitted crossing for the letters it could take at the shared cell, then
	 * retries n with those letter lists; in refit mode it also frees growing subsets of crossings
	 * until n fits or all subsets are tried.
	 */
	private boolean fitsWithCrossings(Grid board, GridWord n) {
		numCallsToFindWordUsingSubstitution++;
		int W = n.wordBytes.length;
		boolean verticalTry = n.orientation == Orientation.VERTICAL;
		GridWord[] crossings = crossingWords;
		GridSquare[] cells = n.cells;
		int pos = 0;
		boolean anyFit = false;

		for (int i = 0; i < W; i++) {
			GridSquare cell = cells[i];
			GridWord cross = verticalTry ? cell.getHorizontalWord() : cell.getVerticalWord();
			listener.setLength(-1);
			listener.setValues(null);

			letterPositions[i] = pos;
			if (cross != null && cross.checked) {

				int crossLen = cross.wordBytes.length;
				// Position of the shared cell inside the crossing.
				int crossIndex = verticalTry ? n.column - cross.column : n.row - cross.row;

				// computeCrossingInfo overwrites cross.wordBytes, so the letters and searchState are
				// saved here and put back after the probe.
				int savedState = cross.wordIndex;
				System.arraycopy(cross.wordBytes, 0, savedLetters, 0, crossLen);
				// Passing n as the ignored word leaves the shared cell open, so the probe reports
				// every letter the crossing could place there.
				computeCrossingInfo(cross, crossLen, n);
				listener.setValues(null);
				numCallsToRecordFittingLetters++;

				int fittingCount = listener.fitWord(cross, crossIndex, pos, letterBuffer);
				System.arraycopy(savedLetters, 0, cross.wordBytes, 0, crossLen);
				cross.wordIndex = savedState;

				crossings[i] = cross;
				if (fittingCount > 0) {
					byte letter = cell.getLetterCode();
					// At codeword difficulty 4 and up, a crossing the listener will not let change
					// keeps its current letter only.
					if (puzzleType == GameType.CODEWORD && settings.getWordDifficulty() >= 4
							&& !listener.canPlace(cross, n, board)) {
						// choose single letter for codeword
						letterBuffer[pos] = letter;
						fitLengths[i] = 1;
						pos++;

					} else {

						// scan through range for same letter to avoid
						// duplicates
						boolean contains = false;
						// The current letter is appended unless the probe already listed it, e.g.
						// 3 alternatives plus the current letter give a list of 4.
						for (int k = 0; k < fittingCount; k++) {
							if (letterBuffer[pos + k] == letter) {
								contains = true;
								break;
							}
						}

						if (!contains) {
							letterBuffer[pos + fittingCount] = letter;
							fitLengths[i] = fittingCount + 1;
							pos += fittingCount + 1;
						} else {
							pos += fittingCount;
							fitLengths[i] = fittingCount;
						}
						anyFit = true;
						chosenLetters[i] = letter;
					}
				} else {
					// A crossing with no alternatives pins the cell to its current letter with a
					// list of one.
					letterBuffer[pos] = cell.getLetterCode();
					fitLengths[i] = 1;
					pos++;
				}
			} else {
				// Cells without a fitted crossing are unconstrained.
				crossings[i] = null;
				fitLengths[i] = -1;
			}
		}
		// if all empty or some fittables, allow the crossing prune
		if (!anyFit && !refitMode) {
			return false;
		}

		int combinationSize = 0;
		boolean candidateMode = false;
		long start = System.currentTimeMillis();
		int subCount = 0;

		while (true) {
			if (refitMode) {
				listener.setValues(null);
				listener.setOrder((int[]) null);
				listener.setIndices((int[]) null);
				listener.setTotals(null);

			} else {
				computeCrossingInfo(n, W, null);
			}
			boolean compatible = true;
			// Cells whose crossing is in the freed subset become unconstrained; the others get
			// back their saved lists.
			if (combinationSize > 0) {
				// check each combination element

				for (int i = 0; i < W; i++) {
					GridWord cross = crossings[i];
					if (currentCandidates.contains(cross)) {
						fitLengths[i] = -1;
					} else {
						fitLengths[i] = savedFitLengths[i];
					}

				}
				// n may not free only the word that earlier freed it, unless that word is the sole
				// candidate.
				if (bestCandidates.size() > 1 && currentCandidates.size() == 1 && n.linkedWord == currentCandidates.get(0)) {
					compatible = false;
				}
			}

			// The letter table is active only for this check and is cleared afterwards on both
			// paths.
			generator.writeTable(letterBuffer, letterPositions, fitLengths);
			if (compatible && checkFitAt(W, n)) {

				// check for affected crossings
				listener.setClueAt(board, n, true);
				n.checked = true;
				if (refitMode) {
					n.linkedWord = null;
					nonFittingWords.remove(n);
				}
				generator.writeTable(null, null, null);

				// Crossings that could change are reconciled: freed ones lose their word and go on
				// the misfit list linked to n, and crossings whose letter changed are refitted or,
				// failing that, unfitted.
				for (int i = 0; i < W; i++) {
					GridWord cross = crossingWords[i];
					if (cross != null) {
						if (fitLengths[i] != 1) {
							if (combinationSize > 0 && currentCandidates.contains(cross)) {
								listener.removeClue(board, cross);
								cross.checked = false;
								cross.linkedWord = n;
								nonFittingWords.add(cross);
							} else {
								// Index of the shared cell inside n.
								GridSquare cell = n.cells[verticalTry ? (cross.row - n.row) : (cross.column - n.column)];
								if (chosenLetters[i] != cell.getLetterCode()) {
									listener.removeClue(board, cross);
									int fixedCount = computeCrossingInfo(cross, cross.wordBytes.length, null);
									listener.setLength(fixedCount * 25);
									if (checkFitAt(cross.wordBytes.length, cross)) {
										listener.setClueAt(board, cross, true);
									} else {
										cross.checked = false;
										cross.linkedWord = n;
										nonFittingWords.add(cross);
									}
								}
							}
						}
					}
				}
				long refitDuration = System.currentTimeMillis() - start;
				refitTime += refitDuration;
				if (refitDuration > 50 && AppRegistry.logLevel > 3) {
					System.out.println("Refit took " + refitDuration + " for word " + new String(n.wordBytes));
				}

				return true;
			}
			generator.writeTable(null, null, null);
			// Outside refit mode only one attempt is made.
			if (!refitMode) {
				long refitDuration = System.currentTimeMillis() - start;
				refitTime += refitDuration;
				return false;
			}
			// Advances to the next subset of the current size in lexicographic order; e.g. with 4
			// candidates, size 2 runs {0,1}, {0,2}, {0,3}, {1,2}, {1,3}, {2,3} before size 3
			// starts at {0,1,2}.
			if (candidateMode) {
				// update candidate list
				currentCandidates.clear();

				int kMax = bestCandidates.size();

				subCount++;
				int slot = combinationSize - 1;
				int slotMax = kMax - 1;
				while (true) {
					if (combination[slot] < slotMax) {
						combination[slot]++;
						for (int j = slot + 1; j < combinationSize; j++) {
							combination[j] = combination[j - 1] + 1;
						}
						break;
					} else {
						// When the first slot wraps or more than 50 subsets of this size were
						// tried, the size grows; failing once the size already equals the
						// candidate count.
						if (slot == 0 || subCount > 50) {
							subCount = 0;
							if (combinationSize == kMax) {
								long refitDuration = System.currentTimeMillis() - start;
								refitTime += refitDuration;

								return false;
							}
							combinationSize++;
							if (combinationSize == kMax && kMax > 4) {
							}
							for (int j = 0; j < combinationSize; j++) {
								combination[j] = j;
							}
							break;
						} else {
							slot--;
							slotMax--;
						}
					}
				}
				for (int j = 0; j < combinationSize; j++) {
					currentCandidates.add(bestCandidates.get(combination[j]));
				}
			} else {
				// compute candidates

				for (int i = 0; i < W; i++) {
					savedFitLengths[i] = fitLengths[i];
				}

				bestCandidates.clear();
				// choose the best candidates
				for (int i = 0; i < W; i++) {

					GridWord cross = crossings[i];

					if (cross != null) {
						boolean vertical = cross.orientation == Orientation.VERTICAL;
						int crossing = vertical ? n.row - cross.row : n.column - cross.column;

						bestCandidates.add(cross);
						cross.score = countFreeCrossings(cross, crossing, n);
					}
				}
				if (bestCandidates.size() == 0) {
					long refitDuration = System.currentTimeMillis() - start;
					refitTime += refitDuration;
					return false;

				}
				// sort by ascending score
				Collections.sort(bestCandidates, scoreComparator);
				currentCandidates.clear();

				combinationSize = 1;
				currentCandidates.add(bestCandidates.get(0));
				combination[0] = 0;
				candidateMode = true;
			}
		}
	}

	/**
	 * Ranks a crossing for freeing, lower first; the word that freed n scores 999. At the top
	 * level each crossed cell adds its own crossing's fixed-minus-free count, one level deep;
	 * words longer than 8 add 3 per cell, e.g. 27 for 9 cells.
	 */
	private int countFreeCrossings(GridWord cross, int crossing, GridWord n) {
		if (n.linkedWord == cross) {
			return 999;
		}
		GridSquare[] cells = cross.cells;
		int r = 0;
		boolean vertical = cross.orientation == Orientation.VERTICAL;
		int W = cross.cells.length;
		int free = 0;
		int fixed = 0;
		for (int j = 0; j < cells.length; j++) {
			GridSquare cell = cells[j];
			GridWord next = vertical ? cell.getHorizontalWord() : cell.getVerticalWord();
			// The shared cell counts as fixed even if n is not yet fitted.
			if (next != null && (next.checked || j == crossing)) {
				if (crossing != -1) {
					fixed += countFreeCrossings(next, -1, n);
				} else {
					fixed++;
				}
			} else {
				free++;
			}
		}
		r += fixed - free;
		if (W > 8) {
			r += W * 3;
		}
		return r;
	}

	/**
	 * Computes the crossing letters of a word, stores them into its letters
	 * and passes the crossing information to the search context.
	 */
	private int computeCrossingInfo(GridWord n, int W, GridWord ignore) {
		// For each cell, a fitted crossing contributes its letter and scores 50; an unfitted one
		// leaves '?' and passes its position, crossing length and, with letter context, the
		// crossing's letters on either side; an uncrossed cell scores 50, or 51 with grid
		// neighbours across the line. E.g. two cells crossed by unfitted words return 2.
		int fixedCount = 0;

		int[] scores = scoreCache.get(W);

		int[] crossIndices = crossCache.get(W);

		int[] leftLetters = null;
		int[] rightLetters = null;
		if (useLetterContext) {
			leftLetters = leftLetterCache.get(W);
			rightLetters = rightLetterCache.get(W);
		}
		boolean vertical = n.orientation == Orientation.VERTICAL;
		GridSquare[] cells = n.cells;

		for (int i = 0; i < W; i++) {
			GridSquare cell = cells[i];
			GridWord next = vertical ? cell.getHorizontalWord() : cell.getVerticalWord();
			// The ignored word is treated like no crossing, which leaves its cell open.
			if (next != null && next != ignore) {
				int crossIndex = vertical ? n.column - next.column : n.row - next.row;
				if (next.checked) {
					n.wordBytes[i] = cell.getLetterCode();
				} else {
					n.wordBytes[i] = (byte) 63;
				}

				if (crossIndex < 0 || crossIndex > 20) {
					System.out.println("PANIC!!! Bad crossing index");
				}
				if (n.wordBytes[i] == 63) {
					fixedCount++;
					scores[i] = crossIndex;
					crossIndices[i] = next.cells.length;

					if (useLetterContext) {
						int len3 = next.cells.length - 1;
						GridSquare before = crossIndex > 0 ? next.cells[crossIndex - 1] : null;
						GridSquare after = crossIndex < len3 ? next.cells[crossIndex + 1] : null;
						if (before != null && before.getLetterIndex() != -1) {
							// Neighbour letters pass through letterRank as unsigned values, with 0
							// meaning no letter.
							leftLetters[i] = letterRank[before.getLetterIndex()] & 0xff;
						} else {
							leftLetters[i] = 0;
						}
						if (after != null && after.getLetterIndex() != -1) {
							rightLetters[i] = letterRank[after.getLetterIndex()] & 0xff;
						} else {
							rightLetters[i] = 0;
						}
					}
				} else {
					scores[i] = 50;
				}

			} else {
				scores[i] = 50;
				n.wordBytes[i] = (byte) 63;
				// for the 2-letter compact grid case
				if (useLetterContext) {
					scores[i] = 51;
					GridSquare before = null;
					GridSquare after = null;
					if (vertical) {
						before = cell.column > 0 ? grid.getCell(cell.column - 1, cell.row) : null;
						after = cell.column < width - 1 ? after = grid.getCell(cell.column + 1, cell.row) : null;
					} else {
						before = cell.row > 0 ? before = grid.getCell(cell.column, cell.row - 1) : null;
						after = cell.row < height - 1 ? grid.getCell(cell.column, cell.row + 1) : null;
					}
					if (before != null && before.squareType == SquareType.LETTER && before.getLetterIndex() != -1) {
						leftLetters[i] = letterRank[before.getLetterIndex()] & 0xff;
					} else {
						leftLetters[i] = 0;
					}
					if (after != null && after.squareType == SquareType.LETTER && after.getLetterIndex() != -1) {
						rightLetters[i] = letterRank[after.getLetterIndex()] & 0xff;
					} else {
						rightLetters[i] = 0;
					}
				}
			}
		}
		listener.setValues(scores);
		listener.setOrder(crossIndices);
		listener.setIndices(leftLetters);
		listener.setTotals(rightLetters);
		return fixedCount;
	}

	/**
	 * The only place a fit is checked; the listener decides using whatever constraints and letter
	 * table were set before this call.
	 */
	protected boolean checkFitAt(int W, GridWord n) {
		numCallsToFindWordThatFits++;
		return listener.checkClue(W, n);

	}

	/**
	 * Grid score is 100 minus the error count, e.g. 3 errors give 97.
	 */
	@Override
	public int countLetters(Grid bestGrid) {
		return 100 - bestGrid.getErrorCount();
	}

	@Override
	public void setCrossword(Grid bestGrid) {
		if (puzzleType == GameType.CODEWORD) {
			bestGrid.refreshMissingLetters(false);
			if (AppRegistry.logLevel > 3) {
				System.out.println("Number of missing letters for best grid: " + bestGrid.getMissingCount());
			}
		}
		if (AppRegistry.logLevel > 3) {
			if (gridType == GridGenerationType.COMPACT) {
				System.out.println("Number of black squares for current grid: " + bestGrid.getTimeUsed());
				System.out.println("Number of word dividers for current grid: " + bestGrid.getMoveCount());
			}
			System.out.println("Number of non fitting grid words for best grid: " + bestGrid.getErrorCount());
			System.out.println("Number of loose words for best grid: " + bestGrid.getSolvedCount());
			System.out.println("Number of missing hops for best grid: " + bestGrid.getHintCount());
		}
	}

	private int countNonFitting(Grid board) {
		int count = 0;
		for (GridWord word : board.getWords()) {
			if (!word.checked) {
				count++;
			}
		}
		return count;

	}

	/**
	 * Each unfitted slot counts half its length, e.g. slots of 5 and 4 give 2 + 2 = 4.
	 */
	private int countMissingLetters(Grid board) {
		int count = 0;
		for (GridWord word : board.getWords()) {
			if (!word.checked) {
				count += word.cells.length / 2;
			}
		}
		return count;
	}

	public int countBlackCells(Grid board) {
		Column[] columns = board.getColumns();
		int blackCount = 0;
		for (int i = 0; i < width; i++) {
			Column column = columns[i];
			for (int j = 0; j < height; j++) {
				if (column.cells[j].squareType == SquareType.BLACK) {
					blackCount++;
				}
			}
		}
		return blackCount;
	}

	/**
	 * Non-black cells missing an across or down word each add 1, or 2 on the first or last row or
	 * column; the total is halved with integer division, e.g. 7 gives 3.
	 */
	public int countWordDividers(Grid board) {
		Column[] columns = board.getColumns();
		int divCount = 0;

		for (int i = 0; i < width; i++) {
			Column column = columns[i];
			for (int j = 0; j < height; j++) {
				GridSquare cell = column.cells[j];
				if (cell.squareType == SquareType.BLACK) {
					continue;
				}
				GridWord horizontalWord = cell.getHorizontalWord();
				GridWord verticalWord = cell.getVerticalWord();
				if (horizontalWord == null) {
					if (j == 0 || j == height - 1) {
						divCount += 2;
					} else {
						divCount++;
					}
				}
				if (verticalWord == null) {
					if (i == 0 || i == width - 1) {
						divCount += 2;
					} else {
						divCount++;
					}
				}
			}
		}
		return divCount / 2;
	}

	/**
	 * Counts non-black cells lacking a word in at least one direction.
	 */
	public int countNonCrossovers(Grid board) {
		Column[] columns = board.getColumns();
		int count = 0;
		for (int i = 0; i < width; i++) {
			Column column = columns[i];
			for (int j = 0; j < height; j++) {
				GridSquare cell = column.cells[j];
				if (cell.squareType == SquareType.BLACK) {
					continue;
				}
				GridWord horizontalWord = cell.getHorizontalWord();
				GridWord verticalWord = cell.getVerticalWord();
				if (horizontalWord == null || verticalWord == null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Arrow grids always pass; US grids depend on allowNonFitting; other grids need at least one
	 * word, all words in one component and, with requireFitTest, every word checked.
	 */
	private boolean isValidGrid(Grid board, boolean requireFitTest) {
		boolean result = true;

		if (gridType == GridGenerationType.ARROW) {
			// arrow grids are always considered valid here
		} else if (gridType == GridGenerationType.US) {
			if (!allowNonFitting) {
				result = board.getErrorCount() == 0;
			}
		} else {
			if (board.getWords().size() == 0) {
				return false;
			}
			ArrayList<GridWord> words = new ArrayList<GridWord>();
			board.collectConnected(words, board.getWords().get(0));
			if (words.size() != board.getWords().size()) {

				result = false;
			} else {
				if (requireFitTest) {
					for (GridWord word : board.getWords()) {
						if (!word.checked) {
							return false;
						}
					}
				}
			}

		}
		return result;
	}

	/*
	 * tries to determine if the grid is fully filled so that no empty squares remain
	 */
	private boolean isFullyFilled() {
		// Fails on an empty cell, a letter cell in no word, or a clue cell with no primary clue
		// word.
		Column[] columns = grid.getColumns();
		for (int i = 0; i < width; i++) {
			Column column = columns[i];
			for (int j = 0; j < height; j++) {
				GridSquare cell = column.cells[j];
				if (cell.squareType == SquareType.EMPTY
						|| (cell.squareType == SquareType.LETTER && cell.getHorizontalWord() == null && cell.getVerticalWord() == null)
						|| (cell.squareType == SquareType.CLUE && cell.getPrimaryClueWord() == null)) {

					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Picks a cell of missing to turn into a clue cell, splitting missing and any crossing there;
	 * returns true only when a split was made.
	 */
	public boolean chooseClueCell(GridWord missing, boolean force) {
		int longestRun = 0;
		int leftOffset = 0;
		int bestRightOffset = 0;
		int clueIndex = -1;
		int bestCenterDist = Integer.MAX_VALUE;
		boolean prevOptimal = false;
		boolean isHorizontal = missing.orientation == Orientation.HORIZONTAL;
		GridSquare[] cells = missing.cells;
		int len = cells.length;
		int center = len / 2;
		for (int i = 0; i < len; i++) {
			GridSquare cell = cells[i];
			// Only cells whose removal leaves all other letter cells connected are considered.
			if (!isConnectedExcept(cell)) {
				continue;
			}
			GridWord cross = isHorizontal ? cell.getVerticalWord() : cell.getHorizontalWord();
			boolean unsolved = cross != null && !cross.checked;
			int rightOffset = len - i - 1;
			int penalty = 0;
			int centerDist = Math.abs(center - i);
			boolean okSplit = false;
			// Penalties: splitting at positions 0 or 1 when the clue cell has no second clue,
			// position 1 at a grid edge, the same two tests for the crossing, and neither piece
			// keeping 2 or more cells.
			if (i < 2) {
				if (grid.getCell(missing.arrowGridClueX, missing.arrowGridClueY).getSecondaryClueWord() == null) {
					penalty++;
				}
			}
			if (i == 1) {
				if (isHorizontal ? missing.column == 0 : missing.row == 0) {
					penalty++;
				}
			}
			if (rightOffset >= 2) {
				okSplit = true;
			}
			if (cross != null) {
				int splitPos = isHorizontal ? cell.row - cross.row : cell.column - cross.column;
				if (splitPos < 2) {
					if (grid.getCell(cross.arrowGridClueX, cross.arrowGridClueY).getSecondaryClueWord() == null) {
						penalty++;
					}
				}
				if (splitPos == 1) {
					if (isHorizontal ? cross.row == 0 : cross.column == 0) {
						penalty++;
					}
				}
				if (cross.cells.length - splitPos - 1 >= 2) {
					okSplit = true;
				}
			}
			if (!okSplit) {
				penalty++;
			}

			boolean choose = false;
			// A lower penalty always wins; on equal penalty a cell with an unfitted crossing beats
			// one without, and otherwise a cell leaving a piece of 2 or more, or nearer the
			// centre, wins.
			if (clueIndex != -1 && penalty >= longestRun) {
				if (penalty <= longestRun) {
					if (unsolved && !prevOptimal) {
						choose = true;
					} else if (unsolved || !prevOptimal) {
						if (leftOffset < 2 && bestRightOffset < 2 && (i >= 2 || rightOffset >= 2)) {
							choose = true;
						} else if ((leftOffset < 2 && bestRightOffset < 2 || i >= 2 || rightOffset >= 2)
								&& centerDist < bestCenterDist) {
							choose = true;
						}
					}
				}
			} else {
				choose = true;
			}

			if (choose) {
				longestRun = penalty;
				bestRightOffset = rightOffset;
				clueIndex = i;
				bestCenterDist = centerDist;
				leftOffset = i;
				prevOptimal = unsolved;
			}
		}

		// The split is applied only with no penalty, or when forced.
		if (clueIndex != -1 && (force || longestRun <= 0)) {
			// split at the chosen cell
			GridSquare cell = cells[clueIndex];
			cell.squareType = SquareType.CLUE;

			GridWord cross = isHorizontal ? cell.getVerticalWord() : cell.getHorizontalWord();
			if (cross != null) {
				setClueCell(cross, isHorizontal ? cell.row - cross.row : cell.column - cross.column);
			}
			setClueCell(missing, clueIndex);
			return true;
		}
		return false;
	}

	/**
	 * Example: len 7 and clueIndex 3 keep cells 0..2 in word and create a new word from cells 4..6.
	 * With clueIndex below 2, the word moves to start after the clue. If fewer than 2 cells remain, it
	 * is removed. A clue cell that ends up with no clue word turns black.
	 */
	public void setClueCell(GridWord word, int clueIndex) {
		// The word always ends up unfitted and on the misfit list once; a fitted word is first
		// removed from the listener.
		boolean isHorizontal = word.orientation == Orientation.HORIZONTAL;
		GridSquare[] cells = word.cells;
		int len = cells.length;
		int rightOffset = len - clueIndex - 1;

		GridSquare clue = cells[clueIndex];
		if (word.checked) {
			listener.removeClue(grid, word);
		}
		word.checked = false;

		if (!nonFittingWords.contains(word)) {
			nonFittingWords.add(word);
		}
		// A clue at index 2 or more keeps the left part in the word; the right part, if 2 or more
		// cells, becomes a new unfitted word owned by the clue cell.
		if (clueIndex >= 2) {
			for (int i = clueIndex + 1; i < len; i++) {
				if (isHorizontal) {
					cells[i].setHorizontalWord(null);
				} else {
					cells[i].setVerticalWord(null);
				}
			}
			copyWordSlice(0, clueIndex - 1, cells, word.wordBytes, word);
			if (rightOffset >= 2) {
				GridWord right = createWordAt(clue.column + (isHorizontal ? 1 : 0), clue.row + (isHorizontal ? 0 : 1), rightOffset,
						isHorizontal, false, false);
				if (right != null) {

					cachedWordsByLength[rightOffset] = null;
					grid.getWords().add(right);
					clue.addClueWord(right);
					nonFittingWords.add(right);
					for (int j = 0; j < right.cells.length; j++) {
						if (isHorizontal) {
							right.cells[j].setHorizontalWord(right);
						} else {
							right.cells[j].setVerticalWord(right);
						}
					}
				}
			}
		} else {
			// A clue at index 0 or 1 moves the word past the clue and re-registers it with the new
			// clue cell, or removes it when under 2 cells would remain.
			if (rightOffset >= 2) {

				GridSquare left = grid.getCell(word.arrowGridClueX, word.arrowGridClueY);

				left.removeClueWord(word);
				for (int i = 0; i < clueIndex; i++) {
					if (isHorizontal) {
						cells[i].setHorizontalWord(null);
					} else {
						cells[i].setVerticalWord(null);
					}
				}
				copyWordSlice(clueIndex + 1, cells.length - 1, cells, word.wordBytes, word);
				clue.addClueWord(word);

			} else {
				removeWord(word);
			}
		}
		if (clue.getPrimaryClueWord() == null) {
			clue.squareType = SquareType.BLACK;
			clue.setHorizontalWord(null);
			clue.setVerticalWord(null);
		}
	}

	/**
	 * Breadth-first search over letter cells, skipping clue, from the first other letter cell; it
	 * overwrites the highlighted flag of every cell, and needs at least one letter cell besides
	 * clue.
	 */
	private boolean isConnectedExcept(GridSquare clue) {
		Column[] columns = grid.getColumns();
		GridSquare start = null;
		for (int i = 0; i < width; i++) {
			Column column = columns[i];
			for (int j = 0; j < height; j++) {
				GridSquare cell = column.cells[j];
				cell.highlighted = false;
				if (start == null && cell.squareType == SquareType.LETTER && cell != clue) {
					start = cell;
				}
			}
		}
		LinkedList<GridSquare> queue = new LinkedList<GridSquare>();
		queue.add(start);
		start.highlighted = true;
		while (queue.size() > 0) {
			GridSquare front = queue.removeFirst();
			int x = front.column;
			int y = front.row;
			if (x > 0) {
				GridSquare cell = grid.getCell(x - 1, y);
				if (cell.squareType == SquareType.LETTER && cell.highlighted == false && cell != clue) {
					cell.highlighted = true;
					queue.add(cell);
				}
			}
			if (x < width - 1) {
				GridSquare cell = grid.getCell(x + 1, y);
				if (cell.squareType == SquareType.LETTER && cell.highlighted == false && cell != clue) {
					cell.highlighted = true;
					queue.add(cell);
				}
			}
			if (y > 0) {
				GridSquare cell = grid.getCell(x, y - 1);
				if (cell.squareType == SquareType.LETTER && cell.highlighted == false && cell != clue) {
					cell.highlighted = true;
					queue.add(cell);
				}
			}
			if (y < height - 1) {
				GridSquare cell = grid.getCell(x, y + 1);
				if (cell.squareType == SquareType.LETTER && cell.highlighted == false && cell != clue) {
					cell.highlighted = true;
					queue.add(cell);
				}
			}
		}
		for (int i = 0; i < width; i++) {
			Column column = columns[i];
			for (int j = 0; j < height; j++) {
				GridSquare cell = column.cells[j];
				if (cell.squareType == SquareType.LETTER && cell.highlighted == false && cell != clue) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Removes words of length 2 from the grid whose clue cell holds a second
	 * clue and whose letters are all crossed by other words
	 */
	private void pruneTwoLetterWords() {
		int prunnedCount = 0;
		// Iterates a copy because removeWord changes the grid's word list.
		ArrayList<GridWord> words = new ArrayList<GridWord>(grid.getWords());
		for (GridWord word : words) {
			if (word.cells.length == 2 && grid.getCell(word.arrowGridClueX, word.arrowGridClueY).getSecondaryClueWord() != null) {
				boolean missingCrossing = false;
				boolean isHorizontal = word.orientation == Orientation.HORIZONTAL;
				for (int i = 0; i < 2; i++) {

					GridWord next = isHorizontal ? word.cells[i].getVerticalWord() : word.cells[i].getHorizontalWord();
					if (next == null) {
						missingCrossing = true;
						break;
					}
				}

				if (!missingCrossing) {
					removeWord(word);
					// removeWord does not touch the words field, which the first pass iterates, so
					// the word is taken out there too.
					this.words.remove(word);
					prunnedCount++;
				}
			}
		}
		System.out.println("Prunned " + prunnedCount + " 2 letter words from the grid");
	}

	/**
	 * Words are collected first and removed afterwards because removeWord changes the list being
	 * scanned.
	 */
	private void removeDisconnected(Grid board, GridWord first) {
		ArrayList<GridWord> words = board.getWords();
		ArrayList<GridWord> connected = new ArrayList<GridWord>();
		ArrayList<GridWord> remove = new ArrayList<GridWord>();
		board.collectConnected(connected, first);
		if (connected.size() != words.size()) {
			for (GridWord word : words) {
				if (!connected.contains(word)) {
					remove.add(word);
				}
			}
		}
		for (GridWord word : remove) {
			removeWord(word);
		}
	}

	/**
	 * Rejects invalid grids after marking them complete, then applies per-type limits from the
	 * grid's counters.
	 */
	@Override
	public boolean canAccept(Grid board) {
		boolean acceptable = true;
		if (!isValidGrid(board, true)) {
			board.setComplete(true);
			acceptable = false;
		} else {
			if (puzzleType == GameType.CODEWORD) {
				board.refreshMissingLetters(false);
				if (AppRegistry.logLevel > 3) {
					System.out.println("Number of missing letters for current grid: " + board.getMissingCount());
				}
			}

			if (AppRegistry.logLevel > 3) {
				if (gridType == GridGenerationType.COMPACT) {
					System.out.println("Number of black squares for current grid: " + board.getTimeUsed());
					System.out.println("Number of word dividers for current grid: " + board.getMoveCount());
				}
				System.out.println("Number of non fitting grid words for current grid: " + board.getErrorCount());
				System.out.println("Number of loose words for current grid: " + board.getSolvedCount());
				System.out.println("Number of missing hops for current grid: " + board.getHintCount());
			}
			if (puzzleType == GameType.CODEWORD) {
				board.refreshMissingLetters(true);
				boolean easyCodeword = settings.getWordDifficulty() <= 3;
				// Tiny means under 82 cells, e.g. 9 by 9; small means under 130, e.g. 11 by 11;
				// missing letters may reach 10 or 8, 6 or 2, and 2 or 0 for easy or harder
				// codewords.
				boolean isTiny = settings.getCols() * settings.getRows() < 82;
				boolean isSmall = settings.getCols() * settings.getRows() < 130;
				if (Config.debugEnabled) {

					if (board.getMissingCount() != 0 || board.getHintCount() != 0 || board.getSolvedCount() > 8) {
						acceptable = false;
					}
				} else {
					if (isTiny) {
						if (board.getMissingCount() > (easyCodeword ? 10 : 8) || board.getHintCount() > 2 || board.getSolvedCount() > 5) {
							acceptable = false;
						}
					} else if (isSmall) {
						if (board.getMissingCount() > (easyCodeword ? 6 : 2) || board.getHintCount() > 2 || board.getSolvedCount() > 5) {
							acceptable = false;
						}
					} else {
						if (board.getMissingCount() > (easyCodeword ? 2 : 0) || board.getHintCount() > 3 || board.getSolvedCount() > 5) {
							acceptable = false;
						}
					}
				}
			} else if (puzzleType == GameType.CROSSWORD) {
				if (gridType == GridGenerationType.ARROW) {
					if (board.getErrorCount() != 0) {
						acceptable = false;
					}
				} else if (gridType == GridGenerationType.US) {
					// US grids are accepted as they are
				} else if (gridType == GridGenerationType.COMPACT) {
					// timeUsed holds the black cell count for compact grids, so any black cell
					// rejects the grid.
					if (board.getTimeUsed() != 0) {
						acceptable = false;
					}
				} else {
					// English grids allow 0 flags at difficulty 0 or below, 1 at difficulty 1 or
					// 2, and 2 above, and no hints.
					int loose = settings.getWordDifficulty();
					int holes = 0;
					if (loose <= 0) {
						holes = 0;
					} else if (loose <= 2) {
						holes = 1;
					} else {
						holes = 2;
					}

					if (board.getHintCount() != 0 || board.countFlags() > holes) {
						acceptable = false;
					}
				}

			} else {
				if (board.getSolvedCount() != 0) {
					acceptable = false;
				}
			}
		}
		return acceptable;
	}

	/**
	 * Per-word fields saved with the best US snapshot and reapplied by list index after a
	 * rollback.
	 */
	private class SavedWordState {
		short row;
		short col;
		short length;
		boolean horizontal;
		boolean fixed;
		boolean filled;

	}

	/**
	 * Orders candidate crossings by ascending score, so the lowest score is freed first.
	 */
	public class ScoreComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			GridWord n1 = (GridWord) arg0;
			GridWord n2 = (GridWord) arg1;
			return compareScores(n1, n2);
		}

		public int compareScores(GridWord n1, GridWord n2) {
			return n1.score < n2.score ? -1 : (n1.score > n2.score ? 1 : 0);
		}
	}

	/**
	 * Orders arrow-grid slots before the first pass.
	 */
	public class LengthComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			GridWord n1 = (GridWord) arg0;
			GridWord n2 = (GridWord) arg1;
			return compareLength(n1, n2);
		}

		/**
		 * Longer words come first. Among equal lengths, the word with fewer uncrossed cells comes
		 * first. The vertical flags are true for vertical words, which makes each loop count
		 * cells without a crossing.
		 */
		public int compareLength(GridWord n1, GridWord n2) {
			if (n1.wordBytes.length > n2.wordBytes.length) {
				return -1;
			} else if (n1.wordBytes.length < n2.wordBytes.length) {
				return 1;
			} else {

				boolean vertical1 = n1.orientation == Orientation.VERTICAL;
				boolean vertical2 = n2.orientation == Orientation.VERTICAL;
				GridSquare[] cells1 = n1.cells;
				GridSquare[] cells2 = n2.cells;
				int fixed1 = 0;
				for (int i = 0; i < cells1.length; i++) {
					GridSquare cell = cells1[i];
					if ((vertical1 && cell.getHorizontalWord() == null) || (!vertical1 && cell.getVerticalWord() == null)) {
						fixed1++;
					}
				}
				int fixed2 = 0;
				for (int i = 0; i < cells2.length; i++) {
					GridSquare cell = cells2[i];
					if ((vertical2 && cell.getHorizontalWord() == null) || (!vertical2 && cell.getVerticalWord() == null)) {
						fixed2++;
					}
				}
				if (fixed1 < fixed2) {
					return -1;
				} else if (fixed1 > fixed2) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	}

	public class LengthDescComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			GridWord n1 = (GridWord) arg0;
			GridWord n2 = (GridWord) arg1;
			return compareLengthDesc(n1, n2);
		}

		/**
		 * Length only, so equal lengths keep their order because Collections.sort is stable.
		 */
		public int compareLengthDesc(GridWord n1, GridWord n2) {
			if (n1.wordBytes.length > n2.wordBytes.length) {
				return -1;
			} else if (n1.wordBytes.length < n2.wordBytes.length) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
