/*
 * One cell of a crossword grid. It holds its position, its type, the solution letter (as index,
 * code, char and string), the user's letter, and the horizontal and vertical words passing through
 * it. In arrow grids a cell becomes a clue cell holding up to two clue words, and each held word
 * records this cell's coordinates. Transient fields are not serialized, so after Java
 * deserialization they hold defaults and the alphabet is null.
 */
package com.weltevia.crossword.model;

import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;

import java.io.Serializable;

public class GridSquare implements Serializable {

	public int row;
	public int column;

	public SquareType squareType;

	private boolean selected;
	public transient boolean highlighted;

	private char actualLetter;
	private String actualLetterAsString;
	private transient byte letterCode;
	/**
	 * Stays -1 until a solution letter is set; clear() sets 0 instead.
	 */
	private int letterIndex = -1;
	/**
	 * -1 means the user has entered nothing.
	 */
	private int userLetterIndex = -1;
	private String userSelectedLetterAsString;
	private boolean givenToUser;
	private int clueNumber;
	private boolean valid;
	private boolean wrong;
	private GridWord horizontalWord;
	private GridWord verticalWord;
	private GridWord primaryClueWord;
	private GridWord secondaryClueWord;

	/**
	 * Used only to upper-case user letters in the current language's locale.
	 */
	private transient GeneratorOptions alphabet;
	private transient boolean active;

	public GridSquare(int x, int y, SquareType squareType, GeneratorOptions alphabet) {
		this.column = x;
		this.row = y;
		this.squareType = squareType;
		this.alphabet = alphabet;
	}

	public GridSquare() {
		alphabet = Languages.getInstance().getCurrentLanguage();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}
	
	public byte getLetterCode() {
		return letterCode;
	}

	public final char getActualLetter() {
		return actualLetter;
	}

	public final String getActualLetterAsString() {
		return actualLetterAsString;
	}

	public int getLetterIndex() {
		return letterIndex;
	}

	public final void setLetterIndexAndCode(int letterIndex, byte letterCode) {
		this.letterIndex = letterIndex;
		this.letterCode = letterCode;
	}

	public void setLetterCode(byte letterCode) {
		this.letterCode = letterCode;
	}

	public final void setActualLetter(int letterIndex, byte letterCode, char actualLetter, String actualLetterAsString) {
		this.letterIndex = letterIndex;
		this.letterCode = letterCode;
		this.actualLetter = actualLetter;
		this.actualLetterAsString = actualLetterAsString;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getUserLetterIndex() {
		return userLetterIndex;
	}

	/**
	 * Index -1 clears the string; any other index stores l upper-cased.
	 */
	public void setUserLetter(int index, char l) {
		this.userLetterIndex = index;
		if (index == -1) {
			userSelectedLetterAsString = null;
		}
		else {
			// Java deserialization runs no constructor of this class, so the transient alphabet
			// may be null here and is fetched on first use.
			if (alphabet == null) {
				alphabet = Languages.getInstance().getCurrentLanguage();
			}
			userSelectedLetterAsString = new StringBuffer().append(alphabet.toUpperCaseLocale(String.valueOf(l))).toString();
		}
	}

	public final String getUserSelectedLetterAsString() {
		return userSelectedLetterAsString;
	}

	public final GridWord getHorizontalWord() {
		return horizontalWord;
	}

	public final void setHorizontalWord(GridWord horizontalWord) {
		this.horizontalWord = horizontalWord;
	}

	public final GridWord getVerticalWord() {
		return verticalWord;
	}

	public final void setVerticalWord(GridWord verticalWord) {
		this.verticalWord = verticalWord;
	}

	public GridWord getPrimaryClueWord() {
		return primaryClueWord;
	}

	/**
	 * Besides storing the word, points the word's arrow-clue coordinates at this cell.
	 */
	private void setPrimaryClueWord(GridWord primaryClueWord) {
		this.primaryClueWord = primaryClueWord;
		primaryClueWord.arrowGridClueX = column;
		primaryClueWord.arrowGridClueY = row;
	}

	public GridWord getSecondaryClueWord() {
		return secondaryClueWord;
	}

	private void setSecondaryClueWord(GridWord secondaryClueWord) {
		this.secondaryClueWord = secondaryClueWord;
		secondaryClueWord.arrowGridClueX = column;
		secondaryClueWord.arrowGridClueY = row;
	}

	public final boolean isGivenToUser() {
		return givenToUser;
	}

	/**
	 * Marking the square as given also copies the solution letter into the user letter when the
	 * two differ, so the cell shows the answer.
	 */
	public final void setGivenToUser(boolean givenToUser) {
		this.givenToUser = givenToUser;
        if (givenToUser && userLetterIndex != letterIndex) {
            setUserLetter(letterIndex, actualLetter);
        }
	}

	public final boolean isWrong() {
		return wrong;
	}

	public final void setWrong(boolean wrong) {
		this.wrong = wrong;
	}

	/**
	 * Keeps the two clue words in reading order: the one with the lower row, or the same row and
	 * lower column, is primary. For example, with the primary at row 2, column 5 and w at row 2,
	 * column 3, w becomes primary and the old one moves to secondary. A later word replaces any
	 * existing secondary. Adding the current primary again only refreshes its coordinates.
	 */
	public void addClueWord(final GridWord w) {
		squareType = SquareType.CLUE;
		if (primaryClueWord == null || primaryClueWord == w) {
			setPrimaryClueWord(w);
		}
		else {
			if (w.row < primaryClueWord.row || (w.row == primaryClueWord.row && w.column < primaryClueWord.column)) {
				setSecondaryClueWord(primaryClueWord);
				setPrimaryClueWord(w);
			}
			else {
				setSecondaryClueWord(w);
			}
		}
	}

	/**
	 * Removing the primary promotes the secondary. The word's coordinates are reset to -1 even
	 * when this cell did not hold it. The cell turns BLACK once no clue word remains.
	 */
	public void removeClueWord(final GridWord w) {
		if (secondaryClueWord == w) {
			secondaryClueWord = null;
		}
		else if (primaryClueWord == w) {
			primaryClueWord = secondaryClueWord;
			secondaryClueWord = null;
		}
		w.arrowGridClueX = -1;
		w.arrowGridClueY = -1;
		if (primaryClueWord == null && secondaryClueWord == null) {
			squareType = SquareType.BLACK;
		}
	}

	/**
	 * Returns false for a null w.
	 */
	public final boolean isInWord(GridWord w) {
		return w != null && (horizontalWord == w || verticalWord == w);
	}

	@Override
	public String toString() {
		return "GridSquare [x=" + column + ", y=" + row + ", gridType=" + squareType + ", actualLetterAsString=" + actualLetterAsString
			+ ", selected=" + selected + ", userLetterIndex=" + userLetterIndex + ", clueNumber=" + clueNumber
			+ ", userSelectedLetterAsString=" + userSelectedLetterAsString + ", horizontalWord=" + horizontalWord + ", verticalWord="
			+ verticalWord
			+ ", givenToUser=" + givenToUser + ", valid=" + valid + "]";
	}

	/**
	 * Resets the solution letter and the word links. User letter, given, wrong and clue-word state
	 * are left as they were.
	 */
	public void clear() {
		squareType = SquareType.EMPTY;
		letterIndex = 0;
		letterCode = 0;
		actualLetter = 0;
		actualLetterAsString = null;
		horizontalWord = null;
		verticalWord = null;
	}
	
}
