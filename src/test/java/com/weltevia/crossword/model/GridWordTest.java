/*
 * Loads a crossword word from saved settings that hold position, orientation, word text and clue
 * number but no clue key. It checks that the length comes from the text, that the clue number is
 * kept, and that the clue text stays null.
 */
package com.weltevia.crossword.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltevia.game.state.SettingsStore;
import com.weltevia.language.Languages;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GridWordTest {

	/** A saved crossword word that has no clue (the settings hold no clue key) loads. */
	@Test
	public void crosswordWordWithoutClueLoads() {
		final Map<String, Object> saved = new HashMap<String, Object>();
		saved.put("gridWord.0.x", 1);
		saved.put("gridWord.0.y", 2);
		saved.put("gridWord.0.orientation", Orientation.HORIZONTAL.ordinal());
		saved.put("gridWord.0.word", "cat");
		saved.put("gridWord.0.clueNumber", 4);
		// Every SettingsStore call returns the saved value for its first argument, or else its
		// second argument as the default. A call with fewer than two arguments would fail.
		SettingsStore settings = (SettingsStore) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SettingsStore.class }, (proxy, method, args) ->
						saved.containsKey(args[0]) ? saved.get(args[0]) : args[1]);
		Grid grid = new Grid(Languages.getInstance().getLanguage("en"), 5, 5, GameType.CROSSWORD);

		GridWord word = new GridWord(grid);
		word.readSettings(settings, 0, GameType.CROSSWORD);

		// No length is saved, so the 3 must come from the three letters of "cat".
		assertEquals(3, word.length);
		assertEquals(4, word.clueNumber);
		assertNull(word.clueText);
	}
}
