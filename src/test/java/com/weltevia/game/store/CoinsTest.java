package com.weltevia.game.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.words.dictionary.DictionaryManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The coin economy as a new user meets it: puzzle packs, the pack store and the coin balance.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	private GameScreen start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(gWordPuzzleFree.class).setup();
		MainController controller = MainControllerHolder.mainController;
		idle(() -> DictionaryManager.getInstance().getCurrent() != null);
		GameScreen screen = (GameScreen) controller.getContent();
		controller.setScreen(screen);
		idle(() -> screen.getCurrentGame() != null);
		return screen;
	}

	private static void idle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A fresh start plays the first game of the built-in pack that fits the screen.
	 */
	@Test
	public void firstGameComesFromBuiltInPack() throws Exception {
		GameScreen screen = start();
		assertEquals(1000001, screen.getCurrentGame().getSeriesId());
		assertEquals(1000001, screen.getCurrentGame().getKind());
	}

	/**
	 * Placing every word finishes the puzzle and credits its coins to the ledger.
	 */
	@Test
	public void finishingPuzzleCreditsCoins() throws Exception {
		GameScreen screen = start();
		CrosswordGame game = (CrosswordGame) screen.getCurrentGame();
		int before = Ledger.getInstance().getBalance();
		for (GridWord word : game.getGrid().getWords())
			if (word.placedAt == null && word.placedOn == null)
				game.linkWords(word, word, true);
		screen.onBoardChanged();
		assertTrue(game.getMaxSteps() > 0);
		assertEquals(before + game.getMaxSteps(), Ledger.getInstance().getBalance());
	}
}
