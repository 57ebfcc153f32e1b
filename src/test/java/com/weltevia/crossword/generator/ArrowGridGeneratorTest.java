/*
 * Generates up to ten 9x9 English arrow-layout crossword grids and passes once any of them has a
 * clue cell at index 8 on either axis.
 */
package com.weltevia.crossword.generator;

import static org.junit.Assert.assertTrue;

import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.crossword.model.SquareType;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.puzzle.game.GameState;

import org.junit.Test;

public class ArrowGridGeneratorTest {

	/** Blocks are laid out over the whole grid, so 9x9 layouts also get clue cells in the last column or row. */
	@Test
	public void placesCluesInLastColumnOrRow() {
		GeneratorOptions language = Languages.getInstance().getLanguage("en");
		GameState state = new GameState(GameType.CROSSWORD);
		state.setGridGenerationType(GridGenerationType.ARROW);
		boolean found = false;
		// Generation can differ from run to run, so it is retried, and the loop stops at the first
		// hit.
		for (int run = 0; run < 10 && !found; run++) {
			Grid grid = new Grid(language, 9, 9, GameType.CROSSWORD, true, true);
			new ArrowGridGenerator(grid, state, language).generate();
			// Only positions 1 to 6 along index 8 are checked; positions 0, 7 and 8 are left out.
			for (int i = 1; i < 7; i++) {
				found |= grid.getCell(8, i).squareType == SquareType.CLUE || grid.getCell(i, 8).squareType == SquareType.CLUE;
			}
		}
		assertTrue(found);
	}
}
