/*
 * Base for generators that carve a grid into blank word slots. The constructor caches the grid
 * size and the generation mode, subclasses implement generate, and createSegment builds each slot.
 */
package com.weltevia.crossword.generator;

import com.weltevia.language.GeneratorOptions;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridGenerationType;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;

import java.util.ArrayList;
import java.util.Random;

public abstract class AbstractSegmentGenerator {

	protected Grid config;
	protected GameState context;
	protected GeneratorOptions listener;
	protected int width, height;
	protected GridGenerationType mode;

	protected Random random;

	public AbstractSegmentGenerator(Grid config, GameState context, GeneratorOptions listener) {
		this.config = config;
		this.context = context;
		this.listener = listener;
		// Width and height are read once here, and setConfig replaces the grid without refreshing
		// them.
		this.width = config.getWidth();
		this.height = config.getHeight();
		this.mode = context.getGridGenerationType();
		
		this.random = new Random();
	}

	public void setConfig(Grid config) {
		this.config = config;
	}

	/**
	 * Returns a slot starting at column xx, row yy, with every byte set to '?' and wordIndex at
	 * -1; a length of 0 gives an empty byte array.
	 */
	protected GridWord createSegment(boolean horizontal, int xx, int yy, int length) {
		GridWord gw = new GridWord(config);
		gw.column = xx;
		gw.row = yy;
		gw.orientation = (horizontal? Orientation.HORIZONTAL : Orientation.VERTICAL);
		
		gw.wordBytes = new byte[length];
		for (int i = 0; i < length; i++) {
			gw.wordBytes[i] = '?';
		}
		gw.wordIndex = -1;
		return gw;
	}
	
	public abstract ArrayList<GridWord> generate();
}
