/*
 * Returns a new, empty GridSettings on every create call.
 */
package com.weltevia.crossword.model;

import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.pack.LevelDataFactory;

public class GridSettingsFactory implements LevelDataFactory {

	@Override
	public LevelResult create() {
		return new GridSettings();
	}

}
