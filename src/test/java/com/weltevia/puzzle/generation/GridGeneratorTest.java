/*
 * Generates an 8x8 word-puzzle grid from the first built-in dictionary. It checks that each word
 * in the grid comes from that dictionary and sits letter by letter in its cells. Setup wires the
 * settings store, the app registry, the platform and the storage provider before the dictionary is
 * read. It then collects the words of length table 1 below its split point as the reference set.
 * The generator is asked for boards until one has a clue or 20 attempts have passed.
 */
package com.weltevia.puzzle.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weltevia.androidutil.monetization.AndroidPlatform;
import com.weltevia.androidutil.prefs.PreferenceStoreFactory;
import com.weltevia.app.Dictionary;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.crossword.generator.GridState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.WordSpan;
import com.weltevia.game.state.AppSettings;
import com.weltevia.puzzle.WordStore;
import com.weltevia.puzzle.game.GameState;
import com.weltevia.storage.StorageHolder;
import com.weltevia.words.dictionary.DictionaryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GridGeneratorTest {

    /** The built-in English dictionary fills an 8x8 word puzzle with its own words only. */
    @Test
    public void fillsGridWithDictionaryWords() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance().setStoreFactory(new PreferenceStoreFactory(activity));
        AppRegistry.registerAll();
        AppRegistry.selectApp(15);
        AndroidPlatform platform = new AndroidPlatform(activity);
        Platform.install(platform);
        StorageHolder.provider = platform;

        AppConfig config = AppRegistry.getCurrentApp();
        Dictionary builtIn = DictionaryManager.getInstance().getBuiltIns().get(0);
        Dictionary dictionary = DictionaryManager.getInstance().readDictionary(
                platform.openArchive(config.languageCode, builtIn.getPath()), false, null, null, config);
        WordStore store = dictionary.getLengthTable(1);
        HashSet<String> words = new HashSet<String>();
        // Only indexes below getSplitPoint are collected, so any word at or past it would fail the
        // membership check.
        for (int i = 0; i < store.getSplitPoint(); i++) {
            words.add(dictionary.decodeWordAt(1, i, true));
        }

        GameState state = new GameState(GameType.WORD_PUZZLE);
        state.setCols(8);
        state.setRows(8);
        state.setMinWordLength(3);
        state.setMaxWordLength(7);
        state.setMistakes(5);
        state.setScore(1);
        state.setWordCount(2);
        state.setWordList(new WordSpan(new short[0], new short[0]));

        GridState generator = new GridGenerator().createGenerator(dictionary, state);
        Grid grid = null;
        // grid starts null, so getBoard is always called at least once; after 20 attempts the last
        // board is kept even without a clue.
        for (int attempt = 0; attempt < 20 && (grid == null || !generator.hasClue(grid)); attempt++) {
            grid = generator.getBoard();
        }
        // Rules are applied in both directions, state to grid and grid to state, before the score
        // and amount are checked.
        generator.applyRules(grid, state);
        generator.applyRulesTo(state, grid);

        assertNotNull(grid);
        assertTrue(grid.getWords().size() >= 4);
        for (GridWord word : grid.getWords()) {
            String answer = word.getAnswer(false);
            // The answer is passed as the assertion message, so a failure names the word.
            assertTrue(answer, words.contains(answer));
            for (int i = 0; i < word.cells.length; i++) {
                assertEquals(answer.charAt(i), word.cells[i].getActualLetter());
            }
        }
        // The score must fall between 0 and 9 inclusive.
        assertTrue(grid.getScore() >= 0 && grid.getScore() <= 9);
        assertTrue(grid.getAmount() > 0);
    }
}
