/*
 * Builds DifficultyCalculator generators and tunes their filler to the puzzle's level, read from
 * getWordCount. restrictWordLengths sets crossing, fixed-length and preserve options on the
 * GridFiller returned by getStats, and for number puzzles it also sets the wildcard writer's
 * limits. When mistakes allow fewer lengths than the min to max range holds, it picks a random
 * subset of lengths.
 */
package com.weltevia.puzzle.generation;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.generator.GridFiller;
import com.weltevia.crossword.generator.GridState;
import com.weltevia.crossword.generator.WildcardFiller;
import com.weltevia.crossword.model.GameType;
import com.weltevia.difficulty.DifficultyCalculator;
import com.weltevia.puzzle.game.GameState;

import java.util.Random;

/**
 * Creates DifficultyCalculator generators and tunes their word-length settings to the puzzle's difficulty.
 */
public class GridGenerator extends com.weltevia.h.puzzle.GridGenerator
{
	@Override
	protected GridState createGenerator(Dictionary dictionary, com.weltevia.crossword.model.GameState puzzle)
	{
		DifficultyCalculator dc = new DifficultyCalculator(dictionary, (GameState)puzzle, puzzle.getGameType());
		
		return restrictWordLengths(dc, dictionary, puzzle);
	}
	
	protected GridState restrictWordLengths(DifficultyCalculator dc, Dictionary dictionary, com.weltevia.crossword.model.GameState puzzle)
	{
		GridFiller filler = (GridFiller)dc.getStats();
		
		int generalDifficulty = ((GameState)puzzle).getWordCount();
		
		// Levels 0 and 1 get -1, level 2 gets 3 and higher levels get 2.
		filler.setMinCrossings(generalDifficulty <= 1 ? -1 : (generalDifficulty == 2 ? 3 : 2));
		filler.setFixedLength(generalDifficulty);
		filler.setPreserveWords(generalDifficulty >= 4);

		if (puzzle.getGameType() == GameType.NUMBER_PUZZLE)
		{
			WildcardFiller wcFiller = (WildcardFiller)filler.getWriter();
			wcFiller.setMinLength(0);
			// The wildcard maximum sits one below the puzzle's hint index.
			wcFiller.setMaxLength(((GameState)puzzle).getHintIndex() - 1);
			wcFiller.setLevel(generalDifficulty);
		}
		
		int maxLength = filler.getMaxWordLength();
		int minLength = filler.getMinWordLength();
		
		// Mistakes set how many distinct lengths are kept, capped by the range size and never
		// below 1. For example, a range of 3 to 8 with 4 mistakes keeps 4 of 6 lengths.
		int allowedWords = Math.max(Math.min(((GameState)puzzle).getMistakes(), maxLength - minLength + 1), 1);
	
		if (maxLength - minLength + 1 != allowedWords)
		{
			int smallestDimension = Math.min(puzzle.getCols(), puzzle.getRows());
			int possibleLengths = maxLength - minLength + 1;
			int realIndex = 0;
			
			int[] allowedLengths = new int[allowedWords];
			Random random = new Random();
			System.out.print("Allowed Lengths = ");
			for (int i = minLength; i <= maxLength && allowedWords > 0; ++i)
			{
				// Each length is taken with a chance of 1.5 times the share of picks still owed.
				// For example, 4 picks over 6 lengths gives 66 * 3/2 = 99 percent. A length equal
				// to the smaller grid side is always taken if nothing has been chosen yet. Slots
				// left unfilled keep the array default of 0.
				int pct = allowedWords * 100 / possibleLengths;
				boolean res = random.nextInt(100) < (realIndex == 0 && smallestDimension == i ? 100 : Math.min(100, (pct * 3) / 2));
				boolean include = res;
				if (include)
				{
					allowedLengths[realIndex++] = i;
					System.out.print(i);
					--allowedWords;
					if (allowedWords == 0)
						break;
					
					System.out.print(", ");
				}
			
				--possibleLengths;
			}

			filler.setAllowedLengths(allowedLengths);
		}
		
		return dc;
	}
}
