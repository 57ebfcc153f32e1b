package com.weltevia.b.o.gamescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.app.R;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.game.state.FilteredList;
import com.weltevia.game.state.ItemGroup;
import com.weltevia.game.state.Setting;
import com.weltevia.game.state.SettingsGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPageTest {

	private View view;

	/**
	 * A filtered list setting below the first row: a tap on its clear button clears the value and
	 * leaves the settings page shown.
	 */
	@Test
	public void clearButtonClearsFilteredSettingBelowFirstRow() throws Exception {
		view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		MainController controller = MainControllerHolder.mainController;
		controller.hideOverlay();
		String[] words = { "apple", "apricot", "banana" };
		SettingsGroup group = new SettingsGroup(DictionaryIds.DIFFICULTY);
		group.addSetting(new Setting(DictionaryIds.DIFFICULTY, "test.first", new FilteredList(words)));
		FilteredList list = new FilteredList(words);
		Setting second = new Setting(DictionaryIds.DIFFICULTY, "test.second", list);
		group.addSetting(second);
		ItemGroup root = new ItemGroup();
		root.addItem(group);
		SettingsScreen screen = new SettingsScreen("Settings", null, true);
		screen.setContent(new SettingsPage(screen, root));
		controller.setScreen(screen);
		list.resetFilter(); // as the list screen does before a pick
		second.setValue(2);
		frame(400);
		assertEquals(2, second.getIntValue());
		tap(270, 131); // the second row's clear button
		assertEquals(0, second.getIntValue());
		assertSame(screen, controller.getCurrentScreen());
	}

	private void tap(int x, int y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		frame(60);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		frame(300);
	}

	// draws the view as a display does (drawing lays the screen out), then lets the clock run
	private void frame(long ms) throws InterruptedException {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
