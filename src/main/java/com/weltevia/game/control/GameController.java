package com.weltevia.game.control;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.TutorialController;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.ui.CrosswordView;
import com.weltevia.crossword.view.GameOptionsScreen;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.crossword.view.WordSelectionHandler;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.h.game.PuzzleScreen;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.puzzle.game.GameSettings;
import com.weltevia.puzzle.game.GameState;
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

            /**
             * The game plays the type its setup holds, words or numbers, on the grid view that the
             * generator serves.
             */
            @Override
            public GameSession createGameFromState(OutgoingPayload params)
            {
                GameState state = (GameState) params;
                return new CrosswordGame(state.getGameType(), (GameSettings) getSession(), state, this,
                        (CrosswordView) sink);
            }

            @Override
            public TutorialController createTutorial()
            {
                return new WordSelectionHandler("Tutorial", this);
            }
        };
        showScreen(puzzleScreen, 1, "grid_backgrounds/background-01.jpg",
                Platform.adapter.getStringById(DictionaryIds.appTitle),
                Platform.adapter.getStringById(DictionaryIds.DIFFICULTY));
    }
}
