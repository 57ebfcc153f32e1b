package com.weltevia.game.control;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.view.GameOptionsScreen;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.h.game.PuzzleScreen;
import com.weltevia.puzzle.generation.GridGenerator;

/**
 * The word puzzle's controller: app 15, playing word puzzles. Its first screen is the options page,
 * which leads to the puzzle screen.
 */
public class GameController extends GameOptionsScreen
{
    public GameController(GridGenerator generator, PuzzleScreen dictionaries, boolean adsEnabled)
    {
        super(generator, dictionaries, adsEnabled, 15);
    }

    @Override
    public void setup()
    {
        setGameType(GameType.WORD_PUZZLE);
    }

    /**
     * Level 1 puts Help in the puzzle screen's menu.
     */
    @Override
    public void onEmptyScreen()
    {
        GameScreen puzzleScreen = new GameScreen(game)
        {
            @Override
            public GameType getMode()
            {
                return GameType.WORD_PUZZLE;
            }
        };
        showScreen(puzzleScreen, 1, "grid_backgrounds/background-01.jpg",
                Platform.adapter.getStringById(DictionaryIds.appTitle),
                Platform.adapter.getStringById(DictionaryIds.DIFFICULTY));
    }
}
