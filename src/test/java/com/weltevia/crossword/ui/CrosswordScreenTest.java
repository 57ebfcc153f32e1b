package com.weltevia.crossword.ui;

import static org.junit.Assert.assertEquals;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.puzzle.game.GameSettings;
import com.weltevia.puzzle.game.PlayTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrosswordScreenTest {

	/**
	 * The toolbar's first control reads Check on a fresh grid and with a list word picked; pressing
	 * it checks the grid, which counts as a hint used.
	 */
	@Test
	public void checkOnFreshGrid() throws Exception {
		GameScreen screen = PlayTest.startPuzzle();
		CrosswordGame game = (CrosswordGame) screen.getCurrentGame();
		CrosswordScreen.ControlAction press = screen.new ControlAction();
		assertEquals(DictionaryIds.CHECK, screen.controls[0].getId());
		press.onItemSelected(screen.controls[0]);

		ArrayList<GridWord> picked = new ArrayList<GridWord>();
		picked.add(game.getGrid().getWords().get(0));
		game.placeCandidates(picked, false);
		assertEquals(DictionaryIds.CHECK, screen.controls[0].getId());
		press.onItemSelected(screen.controls[0]);
		assertEquals(2, ((GameSettings) screen.getSession()).getShowWrongPresses());
	}
}
