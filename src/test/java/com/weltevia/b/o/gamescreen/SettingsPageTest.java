/*
 * Runs a SettingsPage inside the word puzzle activity and checks its clear button. The page has
 * one group with two filtered-list settings over the same three words. The test sets the second
 * setting, draws a frame and taps that row's clear button through the PlayTest helpers.
 */
package com.weltevia.b.o.gamescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
import com.weltevia.puzzle.game.PlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPageTest {

	/**
	 * A filtered list setting below the first row: a tap on its clear button clears the value and
	 * leaves the settings page shown.
	 */
	@Test
	public void clearButtonClearsFilteredSettingBelowFirstRow() throws Exception {
		View view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		MainController controller = MainControllerHolder.mainController;
		controller.hideOverlay();
		String[] words = { "apple", "apricot", "banana" };
		SettingsGroup group = new SettingsGroup(DictionaryIds.DIFFICULTY);
		// This first setting fills the first row, so the setting under test sits in the second row
		// and its clear button is found below the row offset.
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
		PlayTest.frame(view, 400);
		// The value must still be 2 after a frame is drawn, so the later 0 can only come from the
		// tap.
		assertEquals(2, second.getIntValue());
		PlayTest.tap(view, 270, 131); // the second row's clear button
		assertEquals(0, second.getIntValue());
		// The tap must not close the page or open another screen.
		assertSame(screen, controller.getCurrentScreen());
	}
}
