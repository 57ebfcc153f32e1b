package com.weltevia.game.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.weltevia.game.screen.Screen;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.puzzle.game.GameState;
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
		finish(screen);
		assertTrue(game.getMaxSteps() > 0);
		assertEquals(before + game.getMaxSteps(), Ledger.getInstance().getBalance());
	}

	private static void finish(GameScreen screen) {
		CrosswordGame game = (CrosswordGame) screen.getCurrentGame();
		for (GridWord word : game.getGrid().getWords())
			if (word.placedAt == null && word.placedOn == null)
				game.linkWords(word, word, true);
		screen.onBoardChanged();
	}

	/**
	 * The finish menu's Next game after a pack's first game plays the pack's second.
	 */
	@Test
	public void nextGameGoesOnThroughThePack() throws Exception {
		GameScreen screen = start();
		finish(screen);
		screen.goNext();
		idle(() -> screen.getCurrentGame().getKind() != 1000001);
		assertEquals(1000002, screen.getCurrentGame().getKind());
		assertEquals(1000001, screen.getCurrentGame().getSeriesId());
	}

	/**
	 * Back on the first page over a pack game, the Medium tile gives a generated Medium game.
	 */
	@Test
	public void difficultyTileOverPackGameGivesGeneratedGame() throws Exception {
		GameScreen screen = start();
		MainController controller = MainControllerHolder.mainController;
		Screen page = controller.getDefaultScreen();
		controller.setScreen(page);
		TouchGesture touch = new TouchGesture(280, 290);
		touch.release(280, 290);
		page.onTouch(touch);
		idle(() -> screen.getCurrentGame().isSeries() == false);
		assertFalse(screen.getCurrentGame().isSeries());
		assertEquals(3, ((GameState) screen.getCurrentGame().getConfig()).getWordCount());
	}
}
