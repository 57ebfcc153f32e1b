package com.weltevia.g.wordpuzzle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.weltevia.app.R;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.ui.gamescreen.EmptyScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program in Robolectric as Android does (see Start): the launcher activity from the
 * manifest, through create, start and resume.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * The first screen is the controller's start page, and the main view draws it.
	 */
	@Test
	public void startDrawsFirstScreen() throws Exception {
		gWordPuzzleFree activity = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get();
		MainController controller = MainControllerHolder.mainController;
		assertTrue(controller.getCurrentScreen() instanceof EmptyScreen);
		assertNotNull(controller.getContent());

		View view = activity.findViewById(R.id.main_view);
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int first = shot.getPixel(0, 0);
		boolean drawn = false;
		for (int y = 0; y < shot.getHeight() && !drawn; y += 4)
			for (int x = 0; x < shot.getWidth() && !drawn; x += 4)
				drawn = shot.getPixel(x, y) != first;
		assertTrue("the main view shows one colour only", drawn);
	}

	/**
	 * BACK goes through the activity to the controller: it first closes the open first-run prompt,
	 * then the game screen goes back to the screen it was opened from.
	 */
	@Test
	public void backReachesController() {
		gWordPuzzleFree activity = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get();
		MainController controller = MainControllerHolder.mainController;
		Screen first = controller.getCurrentScreen();
		controller.setScreen(controller.getContent());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(controller.getOverlay());
		assertSame(controller.getContent(), controller.getCurrentScreen());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertSame(first, controller.getCurrentScreen());
	}
}
