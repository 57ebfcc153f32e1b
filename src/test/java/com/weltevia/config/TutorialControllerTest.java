/*
 * Starts the launcher activity under Robolectric, starts the tutorial on the main screen the way
 * Yes on the first-run prompt does, then drives it with real touch events on its Next, Replay and
 * Quit buttons. After each press it checks the step index, and after Quit it checks that no
 * tutorial is left. The press and idle helpers both use the view field, which the test sets first.
 * idle draws the view, sleeps and advances the main looper, so layout, timers and posted work move
 * on between touches.
 */
package com.weltevia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.app.R;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.MainScreen;
import com.weltevia.ui.widget.Widget;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialControllerTest {
	private View view;

	/**
	 * The tutorial that Yes on the first-run prompt starts goes on by touches on its buttons: Next
	 * to the next step, Replay back to the step before, Quit ends it.
	 */
	@Test
	public void buttonsLeadThroughTutorial() throws Exception {
		view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		MainController controller = MainControllerHolder.mainController;
		MainScreen content = (MainScreen) controller.getContent();
		// as Yes on the first-run prompt does
		controller.hideOverlay();
		// The content fills the controller's area from the origin before the tutorial starts, so
		// the widget bounds read in press are in the same coordinates as touches on the view.
		content.setSize(controller.getWidth(), controller.getHeight());
		content.setPosition(0, 0);
		content.startTutorial(controller.getCurrentScreen());
		TutorialController tutorial = content.getTutorial();
		// Polls at most 200 times, 25 ms apart (about 5 s), until the first step is ready. It does
		// not fail on timeout; the asserts below would.
		for (int i = 0; i < 200 && !tutorial.isStepReady(); i++)
			idle(25);
		idle(400);

		press(tutorial, "nextButton");
		assertEquals(1, tutorial.replayIndex);
		press(tutorial, "replayButton");
		assertEquals(0, tutorial.replayIndex);
		press(tutorial, "quitButton");
		assertNull(content.getTutorial());
	}

	/**
	 * Reads the private button field by reflection and taps its centre, for example left 100 and
	 * width 60 give x 130. The up event keeps the down event's start time, so both form one
	 * gesture.
	 */
	private void press(TutorialController tutorial, String button) throws Exception {
		Field field = TutorialController.class.getDeclaredField(button);
		field.setAccessible(true);
		Widget cell = (Widget) field.get(tutorial);
		int x = cell.getLeft() + cell.getWidth() / 2, y = cell.getTop() + cell.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(50);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	// lets the clock, the timers and the drawing (which lays the screen out) run
	private void idle(long ms) throws Exception {
		// Bitmap.createBitmap throws if the view's width or height is zero, so the view must
		// already be laid out.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		Thread.sleep(ms);
		// The sleep moves the real clock and idleFor moves the looper's clock, so work timed
		// either way gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
