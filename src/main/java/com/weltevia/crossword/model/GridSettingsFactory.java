package com.weltevia.crossword.model;

import com.weltevia.game.level.LevelData;
import com.weltevia.game.level.LevelDataFactory;

/**
 * Creates empty GridSettings for the level loader to fill.
 */
public class GridSettingsFactory implements LevelDataFactory {

	@Override
	public LevelData create() {
		return new GridSettings();
	}

}
