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
 * answers fillWord.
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
			generator = new CrosswordGenerator(puzzleDictionary, settings,
					type, settings.getWordDifficulty());
			PatternSolver state = (PatternSolver) generator.getSolver();
			state.setListener(this);
			hasJigsawShape = state instanceof DictionaryMatcher;
		} else {
			generator = new GridFiller(puzzleDictionary, settings, type,
					settings.getWordDifficulty());
		}

		generator.setContext(this);
	}

	@Override
	public boolean fillWord(int length, GridWord word) {
		// -1 means no match; a rank set afterwards shows the solver matched by its own route.
		solver.rank = -1;
		lastOffset = lastLength = -1;

		boolean found = false;
		int index = generator.getSolver().computeChecksum(word.wordBytes);
		if (index != -1) {
			word.wordBytes = generator.getSolver()
					.readBytes(1, length);
			// Jigsaw-shaped matchers keep the word but record no index.
			if (hasJigsawShape)
				index = -1;

			word.wordIndex = index;
			word.thingType = 1;
			found = true;
		} else if (solver.rank != -1) {
			word.wordBytes = new byte[solver.wordLength];
			System.arraycopy(solver.bytes, solver.wordOffset, word.wordBytes, 0,
					solver.wordLength);
			word.wordIndex = solver.rank;
			word.thingType = 1;
			found = true;
		}
		return found;
	}

	@Override
	public boolean checkSlot(Candidate slot, int offset, int length, int type) {
		boolean check = true;
		if (filter != null) {
			check = super.checkSlot(slot, offset, length, type);
		} else {
			// Without a filter, any recorded failedSlot rejects every slot.
			if (failedSlot != -1) {
				rejectCandidate(slot);
				check = false;
			}
		}
		return check;
	}

	@Override
	public final Generator getGenerator() {
		return generator;
	}

	@Override
	public double getQuality() {
		return generator.getSolver().getScore();
	}

	@Override
	public Grid generate() {
		objectCount = 0;
		clearState();

		Grid grid = generator.generate();

		System.out.println("Number of Objs created: " + objectCount);
		return grid;
	}

	@Override
	public boolean fillGrid(Grid grid) {
		return generator.canFinish(grid);
	}

	@Override
	public boolean hasPendingWords() {
		if (generator instanceof GridFiller) {
			return ((GridFiller) generator).hasLengthCandidates();
		}
		return false;
	}
	
	@Override
	public void reset() {
	}

	@Override
	public void init(GameState data, Grid grid) {
	}

	@Override
	public ArrayList<GridWord> getWordsList(Grid grid) {
		return null;
	}

	@Override
	public void prepare(Grid grid, GameState data) {
		super.prepare(grid, data);

		// Links are looked up by wordIndex before finish trims the border.
		for (GridWord word : grid.getWords()) {
			if (wikiLinks != null) {
				word.wikiLink = wikiLinks.getLink(1, word.wordIndex, true);
			}
		}

		generator.finish(grid);
	}
}
