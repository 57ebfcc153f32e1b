/*
 * Computes a par time and a difficulty score for a generated grid, and builds the settings table
 * for levels 0 to 6. createSettingsForLevel turns a level into score, mistakes, word-length range
 * and hint-index limits. computeDifficulty and clampNumberPuzzleDifficulty step a puzzle's level
 * down until it fits that table. applyRulesTo sends number puzzles and word puzzles to two par
 * calculations that share one pipeline: a grid-size base time, growth by level, a per-word floor,
 * penalties, a score adjustment and then pickDifficulty. Both write their result to the grid
 * through setScore and setAmount, while applyRules reveals letters and, for number puzzles, picks
 * a theme.
 */
package com.weltevia.difficulty;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.generator.PuzzleGenerator;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.SquareType;
import com.weltevia.puzzle.game.GameState;
import com.weltevia.puzzle.game.WordPlacer;

import java.util.Collections;

public class DifficultyCalculator extends PuzzleGenerator
{	
	   /**
	    * Par-time thresholds for pickDifficulty. The index it returns also indexes
	    * WORD_COUNT_LIMITS, which holds ten entries against these nine, so indices 0 to 9 stay in
	    * range.
	    */
	   private static final int[] SIZE_THRESHOLDS = new int[]{32, 64, 128, 256, 512, 1024, 2048, 4096, 8192};

	    /**
	     * Expected word counts per difficulty. calculateWordPuzzlePar divides the grid's word
	     * count by the entry for the picked difficulty to spot sparse grids.
	     */
	    private static final int[] WORD_COUNT_LIMITS = new int[]{4, 8, 12, 16, 20, 24, 28, 32, 36, 40};
	 
	public DifficultyCalculator(Dictionary dict, GameState puzzle, GameType puzzleType)
	{
		super(dict, puzzle, puzzleType);
	}
	
	/**
	 * Any level outside 0 to 6 gets score 1 and keeps the mistakes value the new GameState starts
	 * with. For example, if the fresh settings report a 9 by 9 grid at level 3, then minLength is
	 * 3, the reduced dimension is 6 and mistakes is 4, so 3 + 4 - 1 = 6 does not exceed 6 and the
	 * table gives a maximum length of 8.
	 */
	public GameState createSettingsForLevel(int level)
	{
		GameState settings = new GameState(puzzleType);
		settings.setScore(level == 0 ? 2 : (level == 6 ? 0 : 1));
		if (level == 0)
		{
			settings.setMistakes(11);
		}
		else if (level == 1)
		{
			settings.setMistakes(8);
		}
		else if (level == 2)
		{
			settings.setMistakes(6);
		}
		else if (level == 3)
		{
			settings.setMistakes(4);
		}
		else if (level == 4)
		{
			settings.setMistakes(3);
		}
		else if (level == 5)
		{
			settings.setMistakes(2);
		}
		else if (level == 6)
		{
			settings.setMistakes(1);
		}
		
		int minDimension = Math.min(settings.getCols(), settings.getRows());
		// Only level 0 on a grid whose smaller side is above 5 raises the minimum word length to
		// 4.
		int minLength = level == 0 && minDimension > 5 ? 4 : 3;
		settings.setMinWordLength(minLength);
		
		// Levels 0 to 2 take 2 off the smaller side and higher levels take 3, so the length test
		// below measures against the reduced space.
		int dimensionFactor = (level <= 2 ? 2 : 3);
		minDimension -= dimensionFactor;
		
		// If the length range implied by mistakes overruns the reduced dimension, the maximum
		// follows minLength + mistakes - 1, capped at 13. Otherwise it comes from the per-level
		// table.
		int maxLength = minLength + settings.getMistakes() - 1 > minDimension ? Math.min(minLength + settings.getMistakes() - 1, 13)
				: (level == 6 ? 5 : (level == 5 ? 6 : (level == 4 ? 7 : (level == 3 ? 8 : (level == 2 ? 10 : 13)))));
		
		// Keeps the range non-empty, so the maximum word length is never below the minimum.
		maxLength = Math.max(minLength, maxLength);
		settings.setMaxWordLength(maxLength);
		
		settings.setHintsUsed(0);
		// clampNumberPuzzleDifficulty compares a puzzle's hint index against these limits.
		settings.setHintIndex(level == 6 ? 8 : (level == 5 ? 9 : 10));
		
		return settings;
	}

	/**
	 * Lowers the puzzle's general difficulty until its settings fit within those of that level.
	 */
    protected int computeDifficulty(GameState puzzle)
    {
    	// The candidate level starts at getWordCount. The loop then drops it one level at a time
    	// until both mistakes and max word length fit, or level 0 is reached. For example, at
    	// level 4 with 5 mistakes, level 4 allows 3 and level 3 allows 4, so the loop stops at
    	// level 2, which allows 6.
    	int newGeneralDifficulty = puzzle.getWordCount();
    	GameState tmpSettings = createSettingsForLevel(newGeneralDifficulty);
    	
    	while ((puzzle.getMistakes() > tmpSettings.getMistakes() || puzzle.getMaxWordLength() > tmpSettings.getMaxWordLength()) && newGeneralDifficulty > 0)
    	{
    		--newGeneralDifficulty;
    		tmpSettings = createSettingsForLevel(newGeneralDifficulty);
    	}

    	// The minimum word length also caps the level at 9 minus that length, never below 0. A
    	// minimum of 5 caps it at 4, and 9 or more forces 0.
    	newGeneralDifficulty = Math.min(newGeneralDifficulty, Math.max(0, 9 - puzzle.getMinWordLength()));
    	if (newGeneralDifficulty != puzzle.getWordCount())
    		System.out.println("Downgraded General Difficulty to " + newGeneralDifficulty);

    	return newGeneralDifficulty;
    }
    
	@Override
	public void applyRulesTo(com.weltevia.crossword.model.GameState puzzle, Grid grid)
	{
		// Number puzzles are also limited by hint index and pay a penalty for repeated neighbours.
		// Word puzzles are adjusted by word count instead.
		if (puzzleType == GameType.NUMBER_PUZZLE)
			calculateNumberPuzzlePar(puzzle, grid);
		else
			calculateWordPuzzlePar(puzzle, grid);
	}

	public void calculateNumberPuzzlePar(com.weltevia.crossword.model.GameState puzzle, Grid grid)
	{
		GameState numberPuzzle = (GameState)puzzle;
		
		int wordCount = grid.getWords().size();
		
		int generalDifficulty = clampNumberPuzzleDifficulty(numberPuzzle);
		
		// The slot index is length minus 3, so every word must have 3 to 13 cells. A word of any
		// other length throws ArrayIndexOutOfBoundsException.
		int seqCountAtLength[] = new int[11];
		for (GridWord word : grid.getWords())
			++seqCountAtLength[word.cells.length - 3];
			
		// 10000 means no length was seen. It stays above 3, so the low-count penalty further down
		// is then skipped.
		int minSeqCountAtLength = 10000;
		for (int i = 0; i < seqCountAtLength.length; ++i)
			if (seqCountAtLength[i] != 0 && seqCountAtLength[i] < minSeqCountAtLength)
				minSeqCountAtLength = seqCountAtLength[i];

		// neighbouring equal words count as repeats, each further one in a run counts twice
		GridWord prevWord = null;
		int repeatWords = 0;
		boolean randomChance = false;
		for (int i = 0; i< grid.getWords().size(); ++i)
		{
			GridWord word = grid.getWords().get(i);

			if (prevWord != null)
			{
				// A zero from addSlot marks the word as a repeat of the one before it. With three
				// equal neighbours in a row, the second adds 1 and the third adds 2, for a total
				// of 3.
				boolean unique = word.addSlot(prevWord) != 0;
				if (!unique)
				{
					++repeatWords;

					if (randomChance)
						++repeatWords;
					
					randomChance = true;
				}
				else 
					randomChance = false;
			}
	
			prevWord = word;
		}
		
		System.out.println("Repeat DifficultyFactor = " + grid.getRepeatDifficultyFactor());
		System.out.println("Repeated Words = " + repeatWords);
		
		int gridSize = numberPuzzle.getRows() * numberPuzzle.getCols();
		// Each 50 cells doubles the base time, up to a factor of 5. Beyond that, each further 50
		// cells multiplies it by 1.2. For example, 100 cells gives 2^2 * 5 = 20, and 300 cells
		// gives 160 * 1.2 = 192.
		double gridSizeFactor = gridSize / 50.0;
		double overflow = 0;
		if (gridSizeFactor > 5)
		{
			overflow = gridSizeFactor - 5;
			gridSizeFactor = 5;
		}
		
		double parTimeFactor = Math.pow(2, gridSizeFactor) * 5;
		if (overflow > 0)
			parTimeFactor *= Math.pow(1.2, overflow);
		System.out.println("Grid Size Time = " + parTimeFactor);
		
		double diffPow = 2.0;
		// Grids under 126 cells grow more slowly per level. With 100 cells the base is 1.1 +
		// 100/140 ≈ 1.81, so level 3 gives 20 * 1.81^3 ≈ 119.
		if (gridSize < 126)
		{ 
			if (generalDifficulty == 6 && grid.getWords().get(0).cells.length == 3)
				diffPow = 1.3 + (gridSize / 180.0);
			else
				diffPow = 1.1 + (gridSize / 140.0);
		}
		
		System.out.println("diffPowerToUse = " + diffPow);
		double parTime = parTimeFactor * Math.pow(diffPow, generalDifficulty);
		
		System.out.println("Initial Par Time = " + parTime);
		
		double minParTimePerWord = Math.min(5, 1 + (wordCount / 10.0));
		// The per-word floor is the larger of 3 and 1 + wordCount/10, raised to 4 at any level
		// above 0. For example, 20 words at level 2 give 4 * 20 = 80.
		minParTimePerWord = Math.max(3, 1 + (wordCount / 10.0));
		if (generalDifficulty > 0 && minParTimePerWord < 4.0)
			minParTimePerWord = 4.0;
	
		double minToSolve = wordCount * minParTimePerWord;
		parTime = Math.max(parTime, minToSolve);
		System.out.println("Par Time after setting minimum = " + parTime);
		
		// This is the repeat factor expected for the grid's size and level. Dividing by at least 1
		// keeps small grids from inflating the ratio.
		double centralDiffFactor = gridSize / 3000.0 * Math.pow(2, generalDifficulty);
				
		double newRepeatFactor = centralDiffFactor > 1 ? centralDiffFactor : 1;
		
		double repeatFactorDiff = grid.getRepeatDifficultyFactor() - centralDiffFactor;
		
		// The ratio is clamped to the range -3 to 3 and turned into a multiplier. A negative r
		// becomes 1/(1 - r), so -3 gives 0.25, and a positive r becomes 1 + r, up to 4.
		double repeatFactor = Math.max(-3, Math.min(3, repeatFactorDiff / newRepeatFactor));
		if (repeatFactor < 0)
			repeatFactor = 1 / (repeatFactor - 1) * -1;
		else
			repeatFactor += 1;
	
		System.out.println("Repeat Difficulty Adjustment = " + repeatFactor);
		
		// Each repeat removes a third of one word's share. For example, 3 repeats among 10 words
		// give 1 - 3/30 = 0.9.
		double repeatWordsPenalty = 1 - repeatWords / (wordCount * 3.0);
		parTime = repeatFactor * parTime * repeatWordsPenalty;
		
		System.out.println("Repeat Words Penalty = " + repeatWordsPenalty);
		
		// If the rarest word length appears 1, 2 or 3 times, par is scaled by 0.3, 0.5 or 0.75
		// respectively.
		if (minSeqCountAtLength < 4)
		{
			double countPenalty = minSeqCountAtLength == 1 ? 0.3 : (minSeqCountAtLength == 2 ? 0.5 :  0.75);
			parTime *= countPenalty;
			System.out.println("Low number of sequences at a particular length penalty = " + countPenalty);
		}
	
		GameState tmpSettings = createSettingsForLevel(generalDifficulty);
		// Each given letter the puzzle has above the level's removes 60, at most 70% of par. Each
		// one below adds 30.
		int scoreDiff = tmpSettings.getScore() - numberPuzzle.getScore();
		// For example, a puzzle with score 3 at level 6, where the level's score is 0, loses
		// min(0.7 * par, 180).
		if (scoreDiff < 0)
			parTime -= Math.min(parTime * 0.7, scoreDiff * -60);
		else if (scoreDiff > 0)
			parTime += scoreDiff * 30;
		
		//find the right par time
		parTime = Math.max(minToSolve, parTime);
		
		int difficulty = pickDifficulty(parTime, SIZE_THRESHOLDS);

		// Any grid with 5 words or fewer ends at difficulty 0, whatever its par time.
		if (difficulty > 0 && wordCount <= 5)
		{
			System.out.println("Downgrading tiny grid to difficulty 0");
			difficulty = 0;
		}

		System.out.println("Par Time = " + parTime);
		System.out.println("Difficulty = " + difficulty);
		
		grid.setScore(difficulty);
		grid.setAmount(parTime);
	}
	
	/**
	 * Runs computeDifficulty first, then keeps stepping down while the puzzle's hint index exceeds
	 * the level's limit: 10 for levels 0 to 4, 9 for level 5 and 8 for level 6. For example, hint
	 * index 9 at level 6 ends at level 5.
	 */
	private int clampNumberPuzzleDifficulty(GameState numberPuzzle)
	{
		int generalDifficulty = computeDifficulty(numberPuzzle);
		int newGeneralDifficulty = generalDifficulty;
		GameState tmpSettings = createSettingsForLevel(newGeneralDifficulty);
		
		while (numberPuzzle.getHintIndex() > tmpSettings.getHintIndex())
		{
			tmpSettings = createSettingsForLevel(--newGeneralDifficulty);
		}
		
		if (newGeneralDifficulty != generalDifficulty)
			System.out.println("NumberPuzzle Downgraded General Difficulty to " + newGeneralDifficulty);

		return newGeneralDifficulty;
	}
	
	public void calculateWordPuzzlePar(com.weltevia.crossword.model.GameState puzzle, Grid grid)
	{
		GameState wordPuzzle = (GameState)puzzle;
		
		int wordCount = grid.getWords().size();
		
		// Follows the same base-time, floor, length-count and score steps as the number path, but
		// without the hint-index clamp or the repeat-word factors.
		int generalDifficulty = computeDifficulty(wordPuzzle);
		
		int seqCountAtLength[] = new int[11];
		for (GridWord word : grid.getWords())
			++seqCountAtLength[word.cells.length - 3];
			
		int minSeqCountAtLength = 10000;
		for (int i = 0; i < seqCountAtLength.length; ++i)
			if (seqCountAtLength[i] != 0 && seqCountAtLength[i] < minSeqCountAtLength)
				minSeqCountAtLength = seqCountAtLength[i];
		
		int gridSize = wordPuzzle.getRows() * wordPuzzle.getCols();
		double gridSizeFactor = gridSize / 50.0;
		double overflow = 0;
		if (gridSizeFactor > 5)
		{
			overflow = gridSizeFactor - 5;
			gridSizeFactor = 5;
		}
		
		double parTimeFactor = Math.pow(2, gridSizeFactor) * 5;
		if (overflow > 0)
			parTimeFactor *= Math.pow(1.2, overflow);
		System.out.println("Grid Size Time = " + parTimeFactor);
		
		double diffPow = 2.0;
		if (gridSize < 126)
		{ 
			if (generalDifficulty == 6 && grid.getWords().get(0).cells.length == 3)
				diffPow = 1.3 + (gridSize / 180.0);
			else
				diffPow = 1.1 + (gridSize / 140.0);
		}
		
		System.out.println("diffPowerToUse = " + diffPow);
		double parTime = parTimeFactor * Math.pow(diffPow, generalDifficulty);
		
		System.out.println("Initial Par Time = " + parTime);
		
		double minParTimePerWord = Math.min(5, 1 + (wordCount / 10.0));
		minParTimePerWord = Math.max(3, 1 + (wordCount / 10.0));
		if (generalDifficulty > 0 && minParTimePerWord < 4.0)
			minParTimePerWord = 4.0;
	
		double minToSolve = wordCount * minParTimePerWord;
		parTime = Math.max(parTime, minToSolve);
		System.out.println("Par Time after setting minimum = " + parTime);
		
		if (minSeqCountAtLength < 4)
		{
			double countPenalty = minSeqCountAtLength == 1 ? 0.3 : (minSeqCountAtLength == 2 ? 0.5 :  0.75);
			parTime *= countPenalty;
			System.out.println("Low number of sequences at a particular length penalty = " + countPenalty);
		}
		
		GameState tmpSettings = createSettingsForLevel(generalDifficulty);
		int scoreDiff = tmpSettings.getScore() - wordPuzzle.getScore();
		if (scoreDiff < 0)
			parTime -= Math.min(parTime * 0.7, scoreDiff * -60);
		else if (scoreDiff > 0)
			parTime += scoreDiff * 30;
		
		//find the right par time
		parTime = Math.max(minToSolve, parTime);
		
		int difficulty = pickDifficulty(parTime, SIZE_THRESHOLDS);
		
		// For example, difficulty 3 has a limit of 16, so 6 words give 0.375. That drops the
		// difficulty by one and halves par, while a factor below 0.3 drops it by two and quarters
		// par.
		double wordCountFactor = (double)wordCount / (double)WORD_COUNT_LIMITS[difficulty];
		System.out.println("Num Words Adjustment = " + wordCountFactor);
		int diffDec = 0;
		if (wordCountFactor < 0.3)
			diffDec = 2;
		else if (wordCountFactor < 0.6)
			diffDec = 1;
		
		if (diffDec > 0)
		{
			int newDifficulty = Math.max(0, difficulty - diffDec);
			// Par is scaled only when the level actually falls, so a grid already at 0 keeps its
			// par time.
			if (difficulty != newDifficulty)
			{
				System.out.println("Too few words, downgrading difficulty from " + difficulty + " to " + newDifficulty);
				parTime *= diffDec == 2 ? 0.25 : 0.50;
			}
			difficulty = newDifficulty;
		}
		
		if (difficulty > 0 && wordCount <= 5)
		{
			System.out.println("Downgrading tiny grid to difficulty 0");
			difficulty = 0;
		}
			
		System.out.println("Par Time = " + parTime);
		System.out.println("Difficulty = " + difficulty);
		
		grid.setScore(difficulty);
		grid.setAmount(parTime);
	}
	
	@Override
	public void applyRules(Grid grid, com.weltevia.crossword.model.GameState puzzle)
	{
		// The parent rules run first. The words are then sorted by their natural order before any
		// letters are placed.
		super.applyRules(grid, puzzle);
		
		Collections.sort(grid.getWords());
        
        GameState numberPuzzle = (GameState)puzzle;

        int cellCount = 0;
        // gridHeight and gridWidth are the inherited generator dimensions.
        for (int row = 0; row < gridHeight; ++row)
        {
        	for (int col = 0; col < gridWidth; ++col)
        	{
                // Columns index the outer array and rows the inner one, so every cell is counted
                // once, whatever the grid's shape.
                if (grid.getColumns()[col].cells[row].squareType == SquareType.LETTER)
                	++cellCount;
        	}
        }

        // Reveals as many letters as the puzzle's given letters, but leaves at least two letter
        // cells. For example, 4 given letters with 5 letter cells reveal 3; fewer than 3 cells
        // reveal none.
        int count = numberPuzzle.getScore();
        if (cellCount - 2 < count)
        	count = cellCount - 2;
        
        for (int i = 0; i < count; ++i)
        	WordPlacer.placeNextWord(numberPuzzle, grid, null, puzzleType);
        
        
        if (puzzleType == GameType.NUMBER_PUZZLE)
        {
	        // The saved answer is a comma-separated list of themes. The first entry is used when
	        // there is no saved note or only one entry; otherwise the inherited random draws
	        // entries until one differs from the saved note.
	        String[] theme = numberPuzzle.getSavedAnswer().split(",");
	        String previousTheme = numberPuzzle.getSavedNote();
	        String newTheme;
	        if (previousTheme == null)
	        	newTheme = theme[0];
	        else if (theme.length == 1) 
	        	newTheme = theme[0];
	        else
	        {
	        	while (previousTheme.equals(newTheme = theme[random.nextInt(theme.length)]))
	        	{
	        		//try until new theme is used
	        	}
	        }
	
	    	grid.setTheme(newTheme);
        }
    }
}
