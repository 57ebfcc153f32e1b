/*
 * Scores candidate letter sequences for grid slots, keeps the best candidate that fails the
 * threshold as a fallback, and passes grid events (clues, locking, attempt counts) on to the
 * writer taken from the shared PuzzleContext. For codeword, crossword and jigsaw games the
 * constructor builds or reuses per-length letter-position frequency tables and letter-adjacency
 * counts, and canPlace sums these tables. fitWord sets matchIndex for the length of one checkClue
 * run, so the onUpdate callbacks fired during that run collect distinct letters into a caller's
 * buffer. canPlace relies on values supplied through setValues, setOrder, setLength, setIndices
 * and setTotals. The writer-forwarding methods dereference state, so it has to be set before they
 * run.
 */
package com.weltevia.crossword.generator;

import com.weltevia.game.storage.DifficultyCalculator;
import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordStore;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridWord;

import java.util.Iterator;
import java.util.Random;

public abstract class BaseGenerator extends DifficultyCalculator implements GridState, GridListener {
    /**
     * Holds the array reference, offset, length and rank of the best failing candidate; isComplete
     * treats any rank other than -1 as a kept candidate.
     */
    protected Candidate bestSpan = new Candidate();
    protected boolean active;
    protected int attempt;
    protected int bestDirection;
    protected int bestEnd;
    protected int bestIndex;
    /**
     * Score of the kept fallback candidate, where -1 means none is kept. A later candidate must
     * exceed it by more than bestSlack to replace it.
     */
    protected int bestScore;
    protected int bestSlack;
    protected int bestStart;
    protected int bestWordCount;
    /**
     * Rule for each letter position: 50 sends the cell to the pattern matcher, 51 leaves it
     * unscored, and any other value selects a row of the length matrix.
     */
    protected int[] cellTypes;
    protected boolean hasBest;
    /**
     * For each letter position, the index into lengthMatrices whose row that position's letter is
     * scored against.
     */
    protected int[] lengthIndex;
    public boolean useSelection;
    protected int matchIndex;
    /**
     * Threshold a candidate's summed score must reach for canPlace to return true. It is set
     * through setLength.
     */
    private int minScore;
    protected int minSpacing;
    protected Dictionary puzzle;
    protected GameType puzzleType;
    protected int selectedIndex;
    protected int objectCount;
    protected PuzzleContext state;
    /**
     * Row selectors into forwardCounts and backwardCounts, one per position, already reduced by
     * minChar. A 0 entry skips that table at that position.
     */
    private int[] firstIndices;
    private int[] secondIndices;
    private ColumnCounts[] forwardCounts;
    private ColumnCounts[] backwardCounts;
    private CountMatrix[] lengthMatrices;
    /**
     * Lowest byte code of the alphabet. Subtracting it makes letter codes index the count arrays
     * from 0.
     */
    private int minChar;
    protected int gridHeight;
    protected int gridWidth;
    /**
     * Caller's buffer that recordLetter fills from outOffset onward, with outCount distinct
     * letters written so far.
     */
    private byte[] outBuffer;
    private int outCount;
    private int outOffset;
    protected Random random;
    protected PatternMatcher wordFilter;

    public BaseGenerator(Dictionary puzzleData, GameState settings, GameType type) {
        hasBest = useSelection;
        // -1 means no letter collection is running; onUpdate only records letters while
        // fitWord has set it.
        matchIndex = -1;
        minSpacing = 0;
        attempt = 1;
        puzzle = puzzleData;
        gridWidth = settings.getCols();
        gridHeight = settings.getRows();
        puzzleType = type;
        random = new Random();

        // Only these game types score with the letter tables, so other types never build them.
        if (type == GameType.CODEWORD || type == GameType.CROSSWORD || type == GameType.JIGSAW) {
            initTables(puzzleData, settings);
        }
    }

    @Override
    public void onSetup(PatternMatcher matcher) {
        wordFilter = matcher;
    }

    public void computeRanking(Grid grid) {
        // Each word's ranking is one byte of length table 1's primary data, indexed by wordIndex.
        // Only words with thingType 1 add to the sum.
        byte[] rankings = puzzle.getLengthTable(1).getPrimaryData();
        int sum = 0;
        Iterator it = grid.getWords().iterator();

        while (it.hasNext()) {
            GridWord word = (GridWord) it.next();
            if (word.thingType == 1) {
                sum += rankings[word.wordIndex];
            }
        }

        grid.setTotalRanking(sum);
        System.out.println("Average Word Ranking = " + grid.getAverageRanking());
    }

    @Override
    public void setClue(Grid grid, GridWord word) {
        // The length is taken from the raw bytes before the word is added. Without a dictionary
        // the bytes are turned into text with the platform default charset.
        word.length = word.wordBytes.length;
        word.setAnswer(puzzle != null ? puzzle.getDecoder().decode(word.wordBytes) : new String(word.wordBytes));
        grid.addWord(word);

        // Words with index -1 go on the grid but are not registered as writer slots.
        if (word.wordIndex != -1) {
            state.getWriter().addSlot(word);
        }
    }

    @Override
    public void setClueAt(Grid grid, GridWord word, boolean flag) {
        boolean hadValue = word.flagOne;
        grid.fillWordLetters(word, flag);

        if (word.wordIndex != -1) {
            if (hadValue) {
                state.getWriter().addSlot(word);
            } else {
                state.getWriter().addSlot(word);
            }
        }
    }

    @Override
    public void removeClue(Grid grid, GridWord word) {
        // Only the three flags are cleared; the grid itself is not changed here.
        word.flagOne = false;
        word.flagTwo = false;
        word.flagThree = false;
    }

    @Override
    public void applyRules(Grid grid, GameState game) {
        // Number puzzles and crosswords skip the ranking; every other type logs its average.
        if (puzzleType != GameType.NUMBER_PUZZLE && puzzleType != GameType.CROSSWORD) {
            computeRanking(grid);
        }
    }

    @Override
    public void setComplete(boolean flag) {
        active = flag;
    }

    public final void resetAttempts() {
        // Attempts count from 1, and the writer is told attempt 1 is unlocked.
        attempt = 1;
        state.getWriter().setCell(false, 1);
    }

    @Override
    public final boolean isValid() {
        return state.getWriter().isFinished();
    }

    @Override
    public final void clear() {
        // The counter is raised before notifying, so the writer gets the new number, for example 2
        // after the first clear.
        attempt++;
        state.getWriter().setCell(true, attempt);
    }

    @Override
    public final void setLocked(boolean value) {
        // Locks or unlocks the current attempt number without changing it.
        state.getWriter().setCell(value, attempt);
    }

    @Override
    public final int getCount() {
        return attempt;
    }

    @Override
    public final void setReversed(boolean flag) {
        state.getWriter().setDirty(flag);
    }

    @Override
    public void onUpdate(Candidate span) {
        if (matchIndex != -1) {
            recordLetter(span);
        }
    }

    // Adds the letter at matchIndex to the output buffer unless already collected
    protected void recordLetter(Candidate span) {
        // A linear scan over the letters collected so far keeps each byte value once. The buffer
        // needs room for every distinct letter past outOffset.
        byte value = span.bytes[span.offset + matchIndex];

        for (int i = outOffset; i < outOffset + outCount; i++) {
            if (outBuffer[i] == value) {
                return;
            }
        }

        outBuffer[outOffset + outCount++] = value;
    }

    @Override
    public final void setValues(int[] values) {
        cellTypes = values;
    }

    @Override
    public void setOrder(int[] order) {
        lengthIndex = order;
    }

    @Override
    public final void setLength(int length) {
        minScore = length;
    }

    @Override
    public final void setIndices(int[] indices) {
        // Changes the caller's array in place: nonzero entries are shifted down by minChar and 0
        // stays as the skip marker. Passing the same array twice shifts it twice.
        firstIndices = indices;
        if (firstIndices != null) {
            for (int i = 0; i < indices.length; i++) {
                if (indices[i] != 0) {
                    indices[i] -= minChar;
                }
            }
        }
    }

    @Override
    public final void setTotals(int[] totals) {
        // Same in-place shift as setIndices; canPlace reads this array whenever firstIndices is
        // set.
        secondIndices = totals;
        if (secondIndices != null) {
            for (int i = 0; i < totals.length; i++) {
                if (totals[i] != 0) {
                    totals[i] -= minChar;
                }
            }
        }
    }

    @Override
    public int fitWord(GridWord word, int index, int offset, byte[] buffer) {
        outBuffer = buffer;
        outOffset = offset;
        outCount = 0;
        // matchIndex is only valid for this checkClue run; resetting it to -1 afterwards stops
        // later onUpdate calls from writing into the buffer. The return value is the number of
        // distinct letters written.
        matchIndex = index;
        checkClue(word.wordBytes.length, word);
        matchIndex = -1;
        return outCount;
    }

    @Override
    public boolean canPlace(GridWord word, GridWord match, Grid grid) {
        // With no pattern matcher every pairing counts as compatible.
        return wordFilter != null ? wordFilter.isCompatible(word, match, grid) : true;
    }

    @Override
    public boolean canPlace(Candidate candidate, int index, int position, int direction) {
        // Sums a score for each cell. Matcher cells add their accepts results to bonus; other
        // cells add table counts keyed by letter code minus minChar. These come from the adjacency
        // tables when firstIndices is set, and from the length matrix otherwise. A passing
        // candidate returns true; a failing one may be kept as the fallback, and the method
        // returns false.
        byte[] bytes = candidate.bytes;
        int length = candidate.length;
        int offset = candidate.offset;
        // bonus starts at -1, so the accepts results must total at least wordCount + 1 to pass the
        // matcher test below.
        int bonus = -1;
        int wordCount = wordFilter != null ? wordFilter.getWidth() : 0;
        int score = 0;

        for (int i = 0; i < length; i++) {
            // Without crossing values (set to null between searches) every cell is the matcher's.
            int ruleIndex = cellTypes != null ? cellTypes[i] : 50;

            // 50 marks a cell scored by the pattern matcher, 51 a cell that is not scored
            if (ruleIndex == 50) {
                if (wordFilter != null && wordCount > 0) {
                    byte value = bytes[offset + i];
                    bonus += wordFilter.accepts(value);
                }
            } else {
                int key = (bytes[offset + i] & 0xFF) - minChar;

                // secondIndices is read without a null check, so setIndices and setTotals have to
                // be supplied together.
                if (firstIndices != null) {
                    if (firstIndices[i] != 0) {
                        score += forwardCounts[firstIndices[i]].counts[key];
                    }

                    if (secondIndices[i] != 0) {
                        score += backwardCounts[secondIndices[i]].counts[key];
                    }
                } else if (ruleIndex != 51) {
                    // lengthIndex picks the matrix and ruleIndex picks its row. Letters outside
                    // that row's range add nothing.
                    ColumnCounts table = lengthMatrices[lengthIndex[i]].rows[ruleIndex];

                    if (key >= 0 && key < table.counts.length) {
                        score += table.counts[key];
                    } else {
                        score += 0;
                    }
                }
            }
        }

        boolean isBetter = false;

        if (wordFilter == null || wordCount <= 0) {
            if (score >= minScore) {
                return true;
            }

            // Without a matcher, a failing candidate replaces the kept one only when none is kept
            // or it beats bestScore + bestSlack. With a kept score of 300 and slack of 100, a
            // score of 400 is not better but 401 is.
            isBetter = bestScore != -1 && score <= bestScore + bestSlack ? false : true;
        } else if (bonus >= wordCount && score >= minScore) {
            return true;
        } else if (bestScore != -1) {
            // Above the slack window the candidate wins, unless the kept one fell short of
            // wordCount and this one has fewer accepts still. Inside the window it wins only if
            // the kept one fell short and this one has more accepts.
            if (score > bestScore + bestSlack) {
                isBetter = bestWordCount < wordCount && bonus < bestWordCount ? false : true;
            } else {
                isBetter = bestWordCount < wordCount && bonus > bestWordCount;
            }
        } else {
            isBetter = true;
        }

        if (isBetter) {
            bestScore = score;
            // The slack is a third of the kept score, by integer division: a score of 250 gives
            // 83.
            bestSlack = score / 3;
            bestWordCount = bonus;
            bestStart = position;
            bestIndex = index;
            bestDirection = direction;
            bestEnd = selectedIndex;
            hasBest = selectedIndex != -1 && useSelection;
            // Only the array reference is stored, so the kept span sees any later writes to the
            // candidate's bytes.
            bestSpan.bytes = candidate.bytes;
            bestSpan.offset = candidate.offset;
            bestSpan.length = candidate.length;
            bestSpan.rank = candidate.rank;
        }

        return false;
    }

    @Override
    public boolean isComplete() {
        return bestSpan.rank != -1;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    /**
     * Tables already cached on the dictionary are reused. Otherwise they are built from the word
     * lists and stored back on it.
     */
    private void initTables(Dictionary dictionary, GameState settings) {
        if (dictionary.getWordClasses() != null) {
            minChar = dictionary.getEntryCount();
            lengthMatrices = dictionary.getWordClasses();
            forwardCounts = dictionary.getRequiredUpdates();
            backwardCounts = dictionary.getOptionalUpdates();
        } else {
            // Build per-length letter position frequencies and letter pair counts, then cache them
            String setting = dictionary.getDecoder().getLowerAlphabet();
            byte[] letters = dictionary.getDecoder().encode(setting);
            // Starting at 256 means the first alphabet byte always lowers it.
            minChar = 256;
            int maxChar = 0;
            int i;

            for (i = 0; i < letters.length; i++) {
                int code = letters[i] & 0xFF;

                if (code < minChar) {
                    minChar = code;
                }

                if (code > maxChar) {
                    maxChar = code;
                }
            }

            int charCount = maxChar - minChar + 1;
            // Matrices exist for lengths 2 to 30, but only lengths 2 to 29 are counted below.
            int[] lengthCounts = new int[31];
            lengthMatrices = new CountMatrix[31];
            forwardCounts = new ColumnCounts[charCount];
            backwardCounts = new ColumnCounts[charCount];

            for (i = 2; i < lengthMatrices.length; i++) {
                lengthMatrices[i] = new CountMatrix(i, charCount);
            }

            for (i = 0; i < charCount; i++) {
                forwardCounts[i] = new ColumnCounts(charCount);
                backwardCounts[i] = new ColumnCounts(charCount);
            }

            // Crosswords count words from length tables 1 to 4; the other types use table 1 only.
            int maxTypeIndex = puzzleType == GameType.CROSSWORD ? 4 : 1;

            for (int z = 1; z <= maxTypeIndex; z++) {
                WordStore store = dictionary.getLengthTable(z);
                byte[] typeIndex = store.getDataFor(settings.getCountryId());
                int[] lowerBounds = store.getLowerBounds();
                int[] lowerOffsets = store.getLowerOffsets();
                byte[] sortedData = store.getPackedData();

                for (i = 2; i < 30; i++) {
                    CountMatrix matrix = lengthMatrices[i];
                    // Entries of length i run from lowerBounds[i-2] to lowerBounds[i-1]. Their
                    // letters are packed i bytes each from lowerOffsets[i-1], so entry e of length
                    // 5 starts at offset + 5e.
                    int lowerIndex = lowerBounds[i - 2];
                    int entryCount = lowerBounds[i - 1] - lowerIndex;
                    int offset = lowerOffsets[i - 1];
                    int acceptCount = 0;

                    for (int e = 0; e < entryCount; e++) {
                        // Only entries whose byte in the country's data is at most 10 are counted.
                        if (typeIndex[lowerIndex + e] <= 10) {
                            acceptCount++;
                            int entryOffset = offset + e * i;
                            int prevCode = -1;

                            for (int p = 0; p < i; p++) {
                                int code = sortedData[entryOffset + p] & 0xFF;
                                int adjCode = code - minChar;
                                matrix.rows[p].counts[adjCode]++;

                                if (p != 0) {
                                    // forwardCounts is indexed by the current letter and counts
                                    // the letter before it; backwardCounts works the other way
                                    // round. For "ab" this adds one to forwardCounts[b][a] and one
                                    // to backwardCounts[a][b].
                                    forwardCounts[adjCode].counts[prevCode]++;
                                    backwardCounts[prevCode].counts[adjCode]++;
                                }

                                prevCode = code - minChar;
                            }
                        }
                    }

                    // Accepted words build up across all the tables read, giving one denominator
                    // per length.
                    lengthCounts[i] = acceptCount + lengthCounts[i];
                }
            }

            for (int j = 2; j < 30; j++) {
                CountMatrix matrix = lengthMatrices[j];

                if (lengthCounts[j] != 0) {
                    for (int p = 0; p < j; p++) {
                        for (int c = 0; c < charCount; c++) {
                            // Turns counts into per-mille shares plus 1. For example, 30 of 120
                            // words gives 1 + 30000/120 = 251. Unseen letters score 1, not 0, and
                            // lengths with no accepted words keep raw zeros.
                            matrix.rows[p].counts[c] = 1 + matrix.rows[p].counts[c] * 1000 / lengthCounts[j];
                        }
                    }
                }
            }

            // Storing the tables on the dictionary lets later generators skip the build.
            dictionary.setEntryCount(minChar);
            dictionary.setWordClasses(lengthMatrices);
            dictionary.setRequiredUpdates(forwardCounts);
            dictionary.setOptionalUpdates(backwardCounts);
        }
    }

    /**
     * One counter per letter code, indexed by code minus minChar.
     */
    public class ColumnCounts {
        public int[] counts;

        public ColumnCounts(int count) {
            counts = new int[count];
        }
    }

    /**
     * One ColumnCounts row per letter position of a single word length.
     */
    public class CountMatrix {
        public ColumnCounts[] rows;

        public CountMatrix(int rowCount, int colCount) {
            rows = new ColumnCounts[rowCount];

            for (int i = 0; i < rowCount; i++) {
                rows[i] = new ColumnCounts(colCount);
            }
        }
    }
}
