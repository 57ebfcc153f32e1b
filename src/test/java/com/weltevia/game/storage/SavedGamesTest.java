/*
 * Drives the app under Robolectric through New game and then Load game, and checks that two
 * generated games are both kept. It also checks that the first game returns with its placed words.
 * The test waits on the main looper for a generated grid, places two words, confirms leaving
 * through the overlay and waits for a different game. It then opens the load list and taps its
 * first row. Helpers draw the main view into a bitmap so it lays out. They tap by sending down and
 * up events after the looper has moved past the time when touches are ignored.
 */
package com.weltevia.game.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.app.R;
import com.weltevia.config.AppRegistry;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.engine.ui.panels.DetailsController;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.ui.widget.Widget;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedGamesTest {

	/**
	 * Each generated game is saved under a new id: after New game, Load game lists both games, and
	 * picking the first brings it back with the words that were placed in it.
	 */
	@Test
	public void newGameThenLoadGameLoadsTheFirstWithItsPlacedWords() throws Exception {
		// The shadowed external storage is marked mounted and writable before the activity is
		// built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		MainController controller = MainControllerHolder.mainController;
		GameScreen screen = (GameScreen) controller.getContent();
		// false asks for a generated game rather than a pack game.
		screen.getSession().setGameSource(false);
		controller.setScreen(screen);
		// With null as previous, any current game that has a grid ends the wait.
		CrosswordGame first = waitForGrid(screen, null);

		ArrayList<String> placed = new ArrayList<String>();
		// Only the first two slots get their own words, which gives the game placed words so that
		// leaving it asks first.
		for (GridWord word : first.getGrid().getWords().subList(0, 2)) {
			assertTrue(first.linkWords(word, word, true));
			placed.add(word.getAnswer(false));
		}

		// A game with placed words asks before it is left; its first button is "New game".
		screen.new NewGameAction().onItemSelected(null);
		draw();
		Widget confirm = controller.getOverlay();
		// The tap lands at the overlay's horizontal middle, 70% of its height down, where the test
		// expects the New game button.
		tap(confirm.left + confirm.width / 2, confirm.top + confirm.height * 7 / 10);
		// Passing first keeps the wait going until the screen holds a different game.
		CrosswordGame second = waitForGrid(screen, first);
		assertTrue(first.getKind() != second.getKind());

		screen.new LoadGameAction().onItemSelected(null);
		assertSame(screen.getDetailsPanel(), controller.getCurrentScreen());
		// The saved-game list is read through fetchLeaderboard for the current app code and must
		// hold exactly two entries.
		assertEquals(2, ((MultiplayerSession) controller.getApp())
				.fetchLeaderboard(AppRegistry.getCurrentApp().appCode, null).data.length);
		draw();
		DetailsController list = (DetailsController) screen.getDetailsPanel().getContent();
		// Two pixels below the list's top is taken as the first row, the first game.
		tap(list.left + list.width / 2, list.top + 2);

		CrosswordGame loaded = (CrosswordGame) screen.getCurrentGame();
		assertSame(screen, controller.getCurrentScreen());
		assertEquals(first.getKind(), loaded.getKind());
		ArrayList<String> found = new ArrayList<String>();
		// Placed words are collected in slot order and compared, order included, with the order
		// they were placed in.
		for (GridWord slot : loaded.getGrid().getWords()) {
			if (slot.placedOn != null)
				found.add(slot.placedOn.getAnswer(false));
		}
		assertEquals(placed, found);
	}

	private View view;

	/**
	 * Draws the main view as the device does, which lays out what it shows.
	 */
	private void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void tap(int x, int y) throws Exception {
		// The program ignores touches in the first 350 ms after the screen was shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// DOWN, then UP, at one point; the looper is drained after each so the view handles one
		// before the next arrives.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static CrosswordGame waitForGrid(GameScreen screen, GameSession previous) throws Exception {
		// Up to 400 polls 25 ms apart, about 10 seconds, until the screen holds a game other than
		// previous that has a grid.
		for (int i = 0; i < 400 && (screen.getCurrentGame() == previous || screen.getCurrentGame() == null
				|| ((CrosswordGame) screen.getCurrentGame()).getGrid() == null); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On timeout the game is returned as it is, possibly still previous, null or without a
		// grid.
		return (CrosswordGame) screen.getCurrentGame();
	}
}
