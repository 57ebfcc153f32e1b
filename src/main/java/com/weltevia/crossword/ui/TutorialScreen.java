package com.weltevia.crossword.ui;

import com.weltevia.config.TutorialController;
import com.weltevia.game.screen.MainScreen;
import com.weltevia.crossword.model.GridWord;

public abstract class TutorialScreen extends TutorialController {

	public TutorialScreen(String name, MainScreen screen) {
		super(name, screen);
		// Word keys and the store key get the tutorial prefix. finish resets both to empty before
		// the controller finishes. The tutorial's game is a generated one, as a new game is, even
		// with coins on: only the generator's grid begins a waiting tutorial (onAnswer).
		GridWord.setKeyPrefix("tutorial_");
		((com.weltevia.game.screen.GameScreen) screen).getSession().setKeyPrefix("tutorial_");		
		((com.weltevia.game.screen.GameScreen) screen).getSession().setGameSource(false);
	}

	@Override
	public void finish(boolean dismiss) {
		GridWord.setKeyPrefix("");
		((com.weltevia.game.screen.GameScreen) screen).getSession().setKeyPrefix("");
		super.finish(dismiss);
	}
}
