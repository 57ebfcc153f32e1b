package com.weltevia.app;

import com.weltevia.words.dictionary.DictionaryManager;

/**
 * The word data the puzzles are played with: the current dictionary.
 */
public class PuzzleSession {
	private static PuzzleSession instance;

	public static PuzzleSession getInstance() {
		if (instance == null) {
			instance = new PuzzleSession();
		}
		return instance;
	}

	public Dictionary getDictionary() {
		return DictionaryManager.getInstance().getCurrent();
	}
}
