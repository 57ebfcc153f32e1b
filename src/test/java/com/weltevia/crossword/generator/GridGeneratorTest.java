package com.weltevia.crossword.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.puzzle.game.GameState;

import java.lang.reflect.Field;

import org.junit.Test;

public class GridGeneratorTest {

	private final GeneratorOptions language = Languages.getInstance().getLanguage("en");

	private GridGenerator generator(int width, int height) {
		GameState state = new GameState(GameType.CROSSWORD);
		state.setGridGenerationType(GridGenerationType.US);
		return new GridGenerator(new Grid(language, width, height, GameType.CROSSWORD, true, true), state, language);
	}

	/** A 16x16 grid, the large-grid size, gets black-square patterns on its sides as a 15x15 one does. */
	@Test
	public void generatesLargeGrid() {
		assertFalse(generator(16, 16).generate().isEmpty());
	}

	/**
	 * The symmetric fill counts each open cell once, also when the mirrored cell was blocked
	 * before, so it goes on until no cell is left open or the block limit is reached.
	 */
	@Test
	public void symmetricFillCountsEachOpenCellOnce() throws Exception {
		for (int run = 0; run < 20; run++) {
			for (int side : new int[] { 5, 6 }) {
				GridGenerator generator = generator(side, side);
				generator.generate();
				int open = 0;
				for (boolean blocked : (boolean[]) field(generator, "blocked"))
					if (!blocked)
						open++;
				assertEquals(open, field(generator, "openCells"));
			}
		}
	}

	private static Object field(GridGenerator generator, String name) throws Exception {
		Field field = GridGenerator.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(generator);
	}
}
