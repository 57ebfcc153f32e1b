/*
 * Base for grid generators. The constructor chooses the GridWriter implementation from the game
 * type and the settings label and exposes it through getWriter; the class also supplies grid
 * comparison, weighted length picking and acceptance checks. Number puzzles get WildcardFiller. A
 * label naming a word group gets DictionaryMatcher, and a label naming a known word gets
 * ContextMatcher; an unmatched label is cleared and WordPlacer is used, as it is when there is no
 * label. Subclasses provide countLetters, which isBetter uses for game types other than codeword
 * and crossword.
 */
package com.weltevia.crossword.generator;

import com.weltevia.config.Config;
import com.weltevia.language.Alphabet;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordGroup;
import com.weltevia.puzzle.WordIndex2;
import com.weltevia.knowledge.thing.KnownWordThing;
import com.weltevia.crossword.model.Column;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.crossword.model.SquareType;

import java.util.ArrayList;
import java.util.Random;

public abstract class Generator implements PuzzleContext {
    protected ArrayList<Integer> allowedWords = new ArrayList<>();
    protected int attempts = 0;
    protected int height;
    protected ArrayList<Integer> rejectedWords = new ArrayList<>();
    protected GridState listener;
    // Selection weights indexed by word length
    protected int[] longWeights = {0, 0, 0, 3, 11, 25, 13, 6, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    protected GeneratorOptions language;
    /**
     * pickWeightedIndex uses shortWeights below difficulty 2, mediumWeights below 4, and
     * longWeights otherwise. Each table has 21 entries, so maxIndex must not exceed 20.
     */
    protected int[] mediumWeights = {0, 0, 0, 2, 9, 20, 15, 8, 5, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    protected ProgressListener observer;
    protected Dictionary puzzle;
    private GameState settings;
    protected int width;
    protected GameType puzzleType;
    protected GridWriter generator;
    protected Alphabet dictionary;
    protected Random random;
    protected int[] shortWeights = {0, 0, 0, 1, 7, 18, 15, 10, 8, 6, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    public Generator(Dictionary puzzle, GameState settings, int type, GameType puzzleType) {
        this.puzzle = puzzle;
        this.settings = settings;
        // Without a dictionary, English language options are used.
        language = puzzle != null ? puzzle.getDecoder() : Languages.getInstance().getLanguage("en");
        random = new Random();
        this.puzzleType = puzzleType;

        if (puzzleType == GameType.NUMBER_PUZZLE) {
            generator = new WildcardFiller(puzzleType, 1, type, height, width, random);
        } else if (settings.getLabel() != null) {
            WordIndex2 index = puzzle.getPageTable(1);
            WordGroup group = index.findWordGroup(settings.getLabel());

            if (group != null) {
                generator = new DictionaryMatcher(puzzle, puzzleType, 1, type, random, settings.getCountryId(), settings.getWordList(), group);
            } else {
                KnownWordThing thing = index.findEntryByWord(puzzle, settings.getLabel());

                if (thing != null) {
                    generator = new ContextMatcher(puzzle, puzzleType, 1, type, random, settings.getCountryId(), settings.getWordList(), thing);
                } else {
                    // The unmatched label is cleared in the settings, so code that runs later sees
                    // no label.
                    settings.setLabel(null);
                    generator = new WordPlacer(puzzle, puzzleType, 1, type, settings, random, settings.getWordList());
                }
            }
        } else {
            generator = new WordPlacer(puzzle, puzzleType, 1, type, settings, random, settings.getWordList());
        }

        width = settings.getRows();
        height = settings.getCols();
        dictionary = language.getAlphabet();
    }

    @Override
    public final void setLayout(GridState layout) {
        listener = layout;
    }

    @Override
    public abstract int countLetters(Grid grid);

    @Override
    public GridWriter getWriter() {
        return generator;
    }

    @Override
    public final void setListener(ProgressListener listener) {
        observer = listener;
    }

    /**
     * Returns true when grid1 should replace grid2. For codewords in debug mode the lower hint
     * count wins, then the lower missing count, then the lower solved count. Outside debug mode
     * missing is compared first and hints second. A full tie returns false.
     */
    @Override
    public boolean isBetter(Grid grid1, Grid grid2) {
        boolean isBetter = true;

        if (puzzleType == GameType.CODEWORD) {
            if (Config.debugEnabled) {
                if (grid1.getHintCount() >= grid2.getHintCount()) {
                    if (grid1.getHintCount() == grid2.getHintCount()) {
                        if (grid1.getMissingCount() >= grid2.getMissingCount()) {
                            if (grid1.getMissingCount() != grid2.getMissingCount() || grid1.getSolvedCount() >= grid2.getSolvedCount()) {
                                isBetter = false;
                            }
                        }
                    } else {
                        isBetter = false;
                    }
                }
            } else if (grid1.getMissingCount() >= grid2.getMissingCount()) {
                if (grid1.getMissingCount() == grid2.getMissingCount()) {
                    if (grid1.getHintCount() >= grid2.getHintCount()) {
                        if (grid1.getHintCount() != grid2.getHintCount() || grid1.getSolvedCount() >= grid2.getSolvedCount()) {
                            isBetter = false;
                        }
                    }
                } else {
                    isBetter = false;
                }
            }
        } else if (puzzleType == GameType.CROSSWORD) {
            // Compact crosswords first prefer lower time used, then a lower move count. Only a tie
            // on both falls through to the hint comparison.
            if (settings.getGridGenerationType() == GridGenerationType.COMPACT) {
                if (grid1.getTimeUsed() != grid2.getTimeUsed()) {
                    if (grid1.getTimeUsed() >= grid2.getTimeUsed()) {
                        isBetter = false;
                    }

                    return isBetter;
                }

                if (grid1.getMoveCount() != grid2.getMoveCount()) {
                    if (grid1.getMoveCount() >= grid2.getMoveCount()) {
                        isBetter = false;
                    }

                    return isBetter;
                }
            }

            // Whether the hint counts differ by one or by two or more, the lower count wins. Equal
            // hint counts fall back to the lower solved count.
            if (Math.abs(grid1.getHintCount() - grid2.getHintCount()) >= 2) {
                if (grid1.getHintCount() >= grid2.getHintCount()) {
                    isBetter = false;
                }
            } else if (grid1.getHintCount() == grid2.getHintCount()) {
                if (grid1.getSolvedCount() >= grid2.getSolvedCount()) {
                    isBetter = false;
                }
            } else if (grid1.getHintCount() >= grid2.getHintCount()) {
                isBetter = false;
            }
        } else {
            // Other types prefer the higher letter count from the subclass; a tie goes to the
            // lower solved count.
            int score1 = countLetters(grid1);
            int score2 = countLetters(grid2);

            if (score1 == score2) {
                if (grid1.getSolvedCount() >= grid2.getSolvedCount()) {
                    isBetter = false;
                }
            } else if (score1 < score2) {
                isBetter = false;
            }
        }

        return isBetter;
    }

    /**
     * Draws an index in [minIndex, maxIndex] with chance proportional to its weight by walking
     * running sums. With shortWeights, min 3 and max 5, the weights 1, 7 and 18 total 26: a target
     * of 0 gives 3, 1 to 7 gives 4, and 8 to 25 gives 5. A zero total returns minIndex, and an
     * empty or reversed range returns the smaller bound.
     */
    protected int pickWeightedIndex(int minIndex, int maxIndex, int difficulty) {
        int index = minIndex;

        if (minIndex < maxIndex) {
            int[] weights;

            if (difficulty < 2) {
                weights = shortWeights;
            } else if (difficulty < 4) {
                weights = mediumWeights;
            } else {
                weights = longWeights;
            }

            int total = 0;

            for (int i = minIndex; i <= maxIndex; i++) {
                total += weights[i];
            }

            if (total != 0) {
                int target = random.nextInt(total);
                index = minIndex;
                int sum = 0;

                while (index <= maxIndex) {
                    if (target < weights[index] + sum) {
                        break;
                    }

                    sum += weights[index];
                    index++;
                }

                if (index > maxIndex) {
                    index = maxIndex;
                }
            }
        } else {
            index = Math.min(minIndex, maxIndex);
        }

        return index;
    }

    @Override
    public boolean canAccept(Grid grid) {
        // An empty grid is marked complete but still rejected.
        int wordCount = grid.getWords().size();
        boolean accepted = false;

        if (wordCount == 0) {
            grid.setComplete(true);
        } else {
            boolean isCompactPuzzle = puzzleType == GameType.WORD_PUZZLE || puzzleType == GameType.NUMBER_PUZZLE;

            // Word and number puzzles that have allowed words are rejected here. Every other case
            // must pass the corner and edge checks.
            if (!isCompactPuzzle || allowedWords.size() <= 0) {
                accepted = true;
                Column[] columns = grid.getColumns();

                // Each corner's 2x2 block must contain at least one letter
                for (int i = 0; i < 4; i++) {
                    int x;

                    int y;

                    // The block checked at each corner spans columns x and x+1 and cells y and
                    // y+1. The far corners therefore reach index width and height, so letters sit
                    // from index 1 up to those bounds.
                    switch (i) {
                        case 0:
                            x = 1;

                            y = 1;
                            break;
                        case 1:
                            x = 1;
                            y = grid.getHeight() - 1;
                            break;
                        case 2:
                            x = grid.getWidth() - 1;
                            y = 1;
                            break;
                        case 3:
                            x = grid.getWidth() - 1;

                            y = grid.getHeight() - 1;
                            break;
                        default:
                            y = 1;
                            x = 1;
                            break;
                    }

                    boolean letterFound = false;

                    for (int ax = 0; ax < 2 && !letterFound; ax++) {
                        for (int ay = 0; ay < 2 && !letterFound; ay++) {
                            if (columns[x + ax].cells[y + ay].squareType == SquareType.LETTER) {
                                letterFound = true;
                            }
                        }
                    }

                    if (!letterFound) {
                        return false;
                    }
                }

                accepted = hasEdgeLetters(grid);
            }
        }

        return accepted;
    }

    /**
     * Requires at least two letter cells along each of the four edges. Columns 1 to height are
     * read at cell 1 and cell width, and cells 1 to width are read in column 1 and column height.
     * It also repeats the allowed-words rejection for compact puzzle types.
     */
    public boolean hasEdgeLetters(Grid grid) {
        int leftCount = 0;
        int rightCount = 0;

        int i;

        for (i = 1; i <= height; i++) {
            if (grid.getColumns()[i].cells[1].squareType == SquareType.LETTER) {
                leftCount++;
            }

            if (grid.getColumns()[i].cells[width].squareType == SquareType.LETTER) {
                rightCount++;
            }
        }

        if (leftCount >= 2 && rightCount >= 2) {
            int topCount = 0;
            int bottomCount = 0;

            for (i = 1; i <= width; i++) {
                if (grid.getColumns()[1].cells[i].squareType == SquareType.LETTER) {
                    topCount++;
                }

                if (grid.getColumns()[height].cells[i].squareType == SquareType.LETTER) {
                    bottomCount++;
                }
            }

            if (topCount >= 2 && bottomCount >= 2) {
                boolean isCompactPuzzle = puzzleType == GameType.WORD_PUZZLE || puzzleType == GameType.NUMBER_PUZZLE;

                if (!isCompactPuzzle || allowedWords.size() <= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isFinished() {
        return false;
    }

    /**
     * Default with no stored grid: returns null, and setCrossword ignores its argument.
     */
    @Override
    public Grid getCrossword() {
        return null;
    }

    @Override
    public void setCrossword(Grid grid) {
    }
}
