/*
 * Wraps a per-game fill strategy and supplies the word lookup it calls back into. checkClue asks
 * the writer's checksum search for a word matching a pattern, and falls back to the best span that
 * search recorded. Board building, density, acceptance and the empty check are forwarded to the
 * wrapped strategy.
 */
package com.weltevia.crossword.generator;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridWord;
import java.util.ArrayList;

/**
 * Jigsaw and codeword games use CrosswordGenerator when the settings are unflagged and the decoder
 * is supported; other games use GridFiller. This object becomes the generator's context and
 * answers checkClue.
 */
public class PuzzleGenerator extends BaseGenerator {
	private GameState settings;
	boolean hasJigsawShape = false;

	public PuzzleGenerator(Dictionary puzzleDictionary, GameState settings,
			GameType type) {
		super(puzzleDictionary, settings, type);
		this.settings = settings;

		if ((type == GameType.JIGSAW || type == GameType.CODEWORD)
				&& !settings.isFlagged() && puzzleDictionary.getDecoder().isSupported()) {
			state = new CrosswordGenerator(puzzleDictionary, settings,
					type, settings.getWordDifficulty());
			// The writer is cast to PuzzleState and given this object as its listener, so its
			// searches call back here.
			PuzzleState solver = (PuzzleState) state.getWriter();
			solver.setListener(this);
			hasJigsawShape = solver instanceof DictionaryMatcher;
		} else {
			state = new GridFiller(puzzleDictionary, settings, type,
					settings.getWordDifficulty());
		}

		state.setLayout(this);
	}

	@Override
	public boolean checkClue(int length, GridWord word) {
		// The best-span trackers are cleared first, so the fallback only uses a span recorded
		// during this lookup.
		bestSpan.rank = -1;
		bestScore = bestWordCount = -1;

		boolean found = false;
		int index = state.getWriter().computeChecksum(word.wordBytes);
		if (index != -1) {
			word.wordBytes = state.getWriter()
					.readBytes(1, length);
			// With the dictionary matcher, the index is stored as -1, so no word index is kept.
			if (hasJigsawShape)
				index = -1;

			word.wordIndex = index;
			word.thingType = 1;
			found = true;
		} else if (bestSpan.rank != -1) {
			word.wordBytes = new byte[bestSpan.length];
			System.arraycopy(bestSpan.bytes, bestSpan.offset, word.wordBytes, 0,
					bestSpan.length);
			word.wordIndex = bestSpan.rank;
			word.thingType = 1;
			found = true;
		}
		return found;
	}

	@Override
	public boolean canPlace(Candidate slot, int offset, int length, int type) {
		boolean check = true;
		if (wordFilter != null) {
			check = super.canPlace(slot, offset, length, type);
		} else {
			// Without a filter, a running letter collection (matchIndex set) records the slot's
			// letter and rejects it, so the search goes on through every candidate.
			if (matchIndex != -1) {
				onUpdate(slot);
				check = false;
			}
		}
		return check;
	}

	@Override
	public final PuzzleContext getStats() {
		return state;
	}

	@Override
	public double getDensity() {
		return state.getWriter().getScore();
	}

	@Override
	public Grid getBoard() {
		objectCount = 0;
		// Counters are reset so the logged object count covers this board only.
		resetAttempts();

		Grid grid = state.getCrossword();

		System.out.println("Number of Objs created: " + objectCount);
		return grid;
	}

	@Override
	public boolean hasClue(Grid grid) {
		return state.canAccept(grid);
	}

	@Override
	public boolean isEmpty() {
		// Only GridFiller tracks candidate lengths; the other strategy always reports false.
		if (state instanceof GridFiller) {
			return ((GridFiller) state).hasLengthCandidates();
		}
		return false;
	}
	
	@Override
	public void reset() {
	}

	@Override
	public void applyRulesTo(GameState data, Grid grid) {
	}

	@Override
	public ArrayList<GridWord> cluesIn(Grid grid) {
		return null;
	}

	@Override
	public void applyRules(Grid grid, GameState data) {
		super.applyRules(grid, data);

		// Links are looked up by wordIndex before setCrossword trims the border.
		for (GridWord word : grid.getWords()) {
			if (puzzle != null) {
				word.wikiLink = puzzle.decodeWordAt(1, word.wordIndex, true);
			}
		}

		state.setCrossword(grid);
	}
}
