/*
 * Gives the player help by revealing one letter of an unlinked word per call, then links every
 * fully filled word to a same-length word whose letters it matches. placeNextWord marks the chosen
 * square as given, keeps the last three revealed letters in the grid's notes, and then calls
 * linkMatchingWords and markCompleted. When a SettingsStore is passed, each changed word writes
 * its placement to it. One static Random, shared by all calls, picks where each scan starts.
 */
package com.weltevia.puzzle.game;

import com.weltevia.game.state.SettingsStore;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;

import java.util.Random;

public class WordPlacer {
	/**
	 * Shared by every call; it randomizes only the starting word and starting square of the scans.
	 */
	private static Random random = new Random();
	
	/**
	 * Reveals one letter of a word on the grid. Returns 0 if no square could be
	 * revealed or no settings are given, otherwise the number of newly linked
	 * words, or -1 if none were linked.
	 */
	public static int placeNextWord(GameState game, Grid grid,
			SettingsStore settings, GameType gameType) {
		GridWord bestWordOverall = null;
		GridSquare bestSquareOverall = null;
		boolean bestOverallFirst = true;
		boolean bestSquareInCompleteWord = false;	// whether the best square's letter is among the last revealed letters
		int countToPlaceCurrent = 0;
		boolean finished = false;
		int countToPlaceDesired = Math.max(1, game.getWordCount());
		String lastThree = grid.getNotes();
		int numberOfWords = grid.getWords().size();
		// nextInt throws when the grid has no words, so at least one word must exist; likewise
		// each scanned word needs at least one cell.
		int startingIndex = random.nextInt(numberOfWords);
		boolean firstRun = true;
		// Circular scan that visits each word once from a random start: with 5 words and start 3
		// the order is 3, 4, 0, 1, 2.
		for (int ii = startingIndex; 
				firstRun || ii != startingIndex; 
				ii = (ii + 1) % numberOfWords, firstRun = false) {
			if (finished)
				break;
			GridWord word = grid.getWords().get(ii);
			if (word.placedOn != null)
				continue;
			int squareStartingIndex = random.nextInt(word.cells.length);
			boolean wordRun = true;
			for (int jj = squareStartingIndex; 
					wordRun || jj != squareStartingIndex; 
					jj = (jj + 1) % word.cells.length, wordRun = false) {
				GridSquare square = word.cells[jj];
				if (square.getUserLetterIndex() != -1 ||
					square.isGivenToUser())
					continue;
				// The fallback choice prefers a square whose letter is not among the last revealed
				// letters, so a recently revealed letter is picked only when nothing else is
				// found.
				boolean inCompleteWord = lastThree.contains(square.getActualLetterAsString());
				if (bestWordOverall == null || (bestSquareInCompleteWord && !inCompleteWord)) {
					bestSquareInCompleteWord = inCompleteWord;
					bestSquareOverall = square;
					bestWordOverall = word;
				}
				if (inCompleteWord)
					continue;
				// Squares where two words cross are never scored, only kept as a fallback.
				if (square.getVerticalWord() != null && square.getHorizontalWord() != null)
					continue;
				if (bestOverallFirst) {
					bestOverallFirst = false;
					bestSquareOverall = square;
					bestWordOverall = word;
				}
				int currentPlacementCount = 1;
				// Counts the words of equal length that have the same letter at position jj, the
				// word itself included.
				for (int kk = 0; kk < grid.getWords().size(); kk++) {
					GridWord otherWord = grid.getWords().get(kk);
					if (word == otherWord)
						continue;
					if (word.cells.length != otherWord.cells.length)
						continue;
					if (word.cells[jj].getLetterIndex() == otherWord.cells[jj].getLetterIndex())
						currentPlacementCount++;
				}

				// Keeps the square whose count moves toward the desired count. With desired 2,
				// counts of 4, 3 and then 2 are each taken in turn, and reaching 2 ends both
				// scans.
				if ((countToPlaceCurrent < countToPlaceDesired && 
						currentPlacementCount > countToPlaceCurrent) ||
					(countToPlaceCurrent > countToPlaceDesired &&
							currentPlacementCount < countToPlaceCurrent)) {
					countToPlaceCurrent = currentPlacementCount;
					bestSquareOverall = square;
					bestWordOverall = word;
					if (currentPlacementCount == countToPlaceDesired) {
						finished = true;
						break;
					}
				}
			}
		}
		if (bestSquareOverall != null) {
			bestSquareOverall.setGivenToUser(true);
			int result = 0;
			// Rolling window of recent letters: "AB" plus "C" gives "ABC", and "ABC" plus "D"
			// gives "BCD".
			lastThree = lastThree.length() < 3 ? lastThree + bestSquareOverall.getActualLetterAsString() :
													lastThree.substring(1, 3) + bestSquareOverall.getActualLetterAsString();
			grid.setNotes(lastThree);
			if (settings != null)
				result = linkMatchingWords(grid, settings, gameType);
			markCompleted(bestSquareOverall.getHorizontalWord(), settings, gameType);
			markCompleted(bestSquareOverall.getVerticalWord(), settings, gameType);
			if (settings != null) {
				bestWordOverall.writePlacement(settings, true);
				if (result == 0)
					result = -1;
			}
			return result;
		}
		return 0;
	}

	/**
	 * Marks the word validated only when every one of its squares has been given to the user.
	 */
	private static void markCompleted(GridWord word, SettingsStore settings, GameType gameType) {
		if (word == null)
			return;
		for (GridSquare sqr : word.cells)
			if (!sqr.isGivenToUser())
				return;
		word.validated = true;
		if (settings != null)
			word.writePlacement(settings, true);
	}

	/**
	 * For each unlinked word whose squares are all filled or given, links it both ways to the
	 * first same-length word that is not yet a link target and has matching letters. Given squares
	 * are compared by their actual letter and the others by the user's letter. Returns the number
	 * of links made.
	 */
	public static int linkMatchingWords(Grid grid, SettingsStore settings, GameType gameType) {
		int result = 0;
		for (GridWord word : grid.getWords()) {
			if (word.placedOn != null)
				continue;
			GridSquare[] squares = word.cells;
			for (int ii = 0; ii < squares.length; ii++) {
				if (squares[ii].getUserLetterIndex() == -1 &&
						!squares[ii].isGivenToUser()) {
					break;
				}
				if (ii == squares.length - 1) {
					 for (GridWord newWord : grid.getWords()) {
						 if (newWord.placedAt != null)
							 continue;
						 if (word.cells.length != newWord.cells.length)
							 continue;
						 GridSquare[] newSquares = newWord.cells;
						 boolean allMatch = true;
						 for (int jj = 0; jj < newSquares.length; jj++) {
							 if ((!squares[jj].isGivenToUser() && 
									 squares[jj].getUserLetterIndex() != newSquares[jj].getLetterIndex()) ||
								(squares[jj].isGivenToUser() &&
										 squares[jj].getLetterIndex() != newSquares[jj].getLetterIndex())) {
								 allMatch = false;
								 break;
							 }
							 if (jj == newSquares.length - 1) {
								 word.placedOn = newWord;
								 newWord.placedAt = word;
								 result++;
								 if (settings != null) {
									word.writePlacement(settings, false);
									newWord.writePlacement(settings, true);
								}
								allMatch = true;
							}
						}
						if (allMatch)
							break;
					 }
					 break;
				}
			}
		}
		return result;
	}

}
