package com.weltevia.puzzle.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.app.R;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.words.dictionary.DictionaryManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

	private static View view;

	/**
	 * Starts the program, opens its puzzle screen as the first page does and waits until a
	 * generated grid shows.
	 */
	public static GameScreen startPuzzle() throws Exception {
		view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		MainController controller = MainControllerHolder.mainController;
		for (int i = 0; i < 200 && DictionaryManager.getInstance().getCurrent() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		GameScreen screen = (GameScreen) controller.getContent();
		// A generated puzzle rather than one from a pack, as New game asks for.
		screen.getSession().setGameSource(false);
		controller.setScreen(screen);
		for (int i = 0; i < 200 && (screen.getCurrentGame() == null
				|| ((CrosswordGame) screen.getCurrentGame()).getGrid() == null); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen;
	}

	/**
	 * From the start: the built-in dictionary loads, the puzzle screen generates a grid and shows
	 * it on both boards, list words go only into slots they fit, and placing every word completes
	 * and locks the game.
	 */
	@Test
	public void generatedPuzzleIsSolvedByPlacingItsWords() throws Exception {
		GameScreen screen = startPuzzle();
		CrosswordGame game = (CrosswordGame) screen.getCurrentGame();
		Grid grid = game.getGrid();
		assertNotNull(grid);
		assertSame(game, screen.findLastGame().getController());

		GridWord shortest = grid.getWords().get(0);
		GridWord longest = grid.getWords().get(grid.getWords().size() - 1);
		assertTrue(shortest.cells.length < longest.cells.length);
		assertFalse(game.linkWords(shortest, longest, true));

		for (GridWord word : grid.getWords()) {
			if (word.placedAt == null && word.placedOn == null) {
				assertTrue(game.linkWords(word, word, true));
			}
		}
		for (GridWord slot : grid.getWords()) {
			assertEquals(slot.placedOn.cells[0].getLetterIndex(), slot.cells[0].getUserLetterIndex());
		}
		assertEquals(grid.getWords().size(), game.getProgress());
		screen.onBoardChanged();
		assertTrue(game.isLocked());
	}

	/**
	 * The game clock ticks every second: after its first tick, placing every word (and nothing
	 * else) lets a later tick finish the game, lock it and show the finish menu.
	 */
	@Test
	public void clockFinishesCompletedPuzzle() throws Exception {
		GameScreen screen = startPuzzle();
		CrosswordGame game = (CrosswordGame) screen.getCurrentGame();
		idle(1200);
		for (GridWord word : game.getGrid().getWords()) {
			if (word.placedAt == null && word.placedOn == null) {
				game.linkWords(word, word, true);
			}
		}
		assertFalse(game.isLocked());
		for (int i = 0; i < 10 && !game.isLocked(); i++) {
			idle(250);
		}
		assertTrue(game.isLocked());
		assertNotNull(MainControllerHolder.mainController.getOverlay());
	}

	/**
	 * The top bar's Back button leaves the puzzle for the screen it was opened from.
	 */
	@Test
	public void topBarBackLeavesPuzzle() throws Exception {
		startPuzzle();
		MainController controller = MainControllerHolder.mainController;
		Screen opener = controller.getPreviousScreen();
		frame(view, 400);
		tap(view, 160, 307); // No to the tutorial's offer
		tap(view, 10, 10);
		assertSame(opener, controller.getCurrentScreen());
	}

	/** A finger's tap on the program's view, drawn before and after as a display does. */
	public static void tap(View view, int x, int y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		frame(view, 60);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		frame(view, 300);
	}

	/** Draws the view as a display does (drawing lays the screen out), then lets the clock run. */
	public static void frame(View view, long ms) throws InterruptedException {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
