/*
 * Holds a puzzle grid as an array of columns of squares plus a list of words, and keeps the two in
 * step: adding a word writes its letters into empty squares and links each square back to the word
 * across or down. A grid can be built with a one-square EDGE border; scanHorizontal, scanVertical
 * and insertWord read squares one or two steps past the current one without bounds checks and rely
 * on that border, while trimBorder drops it and shifts every word's position. State goes either to
 * a settings store (save/load) or to a binary stream (writeState/read), each branching on the game
 * type, so writer and reader must keep the same field order. For codeword grids it also tracks
 * which alphabet letters no word uses.
 */
package com.weltevia.crossword.model;

import com.weltevia.game.core.GameMode;
import com.weltevia.game.core.SaveSlot;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.DataStream;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.language.Alphabet;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class Grid extends SaveSlot {

	/**
	 * When true, insertWord fills empty squares only for words whose checked flag is set; shared
	 * by every grid.
	 */
	public static boolean restrictFill = false;

	/**
	 * List order sets each word's index, which save and writeState rewrite before writing each
	 * word.
	 */
	private ArrayList<GridWord> words = new ArrayList<GridWord>();
	private int solvedCount;
	private int errorCount;
	private int hintCount;
	private int timeUsed;
	private int moveCount;
	private int bonus;
	private transient int scoreValue;
	/**
	 * Written and read only for JIGSAW grids; getType reports the length of the Y array.
	 */
	private short pieceOffsetsX[];
	private short pieceOffsetsY[];
	private String theme;

	/**
	 * Prepended to every settings key; both constructors take it from GridWord.getKeyPrefix.
	 */
	private transient String keyPrefix = "";

	/**
	 * Indexed columns[column].cells[row]; with a border the array is width + 2 by height + 2 and
	 * the playable squares start at index 1.
	 */
	private Column[] columns;
	private GameType gridType;
	private int totalRanking;
	private double repeatDifficultyFactor;
	private boolean showLetters;
	private boolean showNumbers;
	private transient String notes = "";

	private short[] letterCodes;
	private short[] hiddenCodes;
	private transient GeneratorOptions host;
	private transient Alphabet alphabet;
	private int height;
	private int width;
	private boolean complete;
	/**
	 * usedLetters and missingLetters are allocated only for CODEWORD grids, one slot per alphabet
	 * letter; missingLetters is valid only in its first missingCount entries.
	 */
	private boolean[] usedLetters;
	private char[] missingLetters;
	/**
	 * Key and value bytes are written and read only for CODEWORD grids in GAME mode.
	 */
	private byte codewordKeys[];
	private byte codewordValues[];
	private int missingCount;

	protected transient Random random = new Random();

	public Grid(GeneratorOptions host, int width, int height,
			GameType gridType, boolean trimmedGrid, boolean addSquares) {
		this.host = host;
		this.height = height;
		this.width = width;
		this.gridType = gridType;
		// initCells passes host to each new square, so host must be assigned first; alphabet is
		// read afterwards and is needed to size the codeword arrays.
		initCells(trimmedGrid, addSquares);
		this.alphabet = host.getAlphabet();
		if (gridType == GameType.CODEWORD) {
			this.usedLetters = new boolean[alphabet.size()];
			this.missingLetters = new char[alphabet.size()];
		}

		keyPrefix = GridWord.getKeyPrefix();
	}

	public Grid(GeneratorOptions host, int width, int height,
			GameType gridType) {
		// Untrimmed and populated: the grid gets an EDGE border around width by height EMPTY
		// squares.
		this(host, width, height, gridType, false, true);
	}

	public GameType getGridType() {
		return this.gridType;
	}

	public final boolean isComplete() {
		return complete;
	}

	public final void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Sets up only the language objects; columns, width, height and gridType keep their default
	 * values here.
	 */
	public Grid() {
		host = Languages.getInstance().getCurrentLanguage();
		alphabet = host.getAlphabet();
		keyPrefix = GridWord.getKeyPrefix();
	}

	public GeneratorOptions getHost() {
		return this.host;
	}

	private void initCells(boolean trimmedGrid, boolean addSquares) {
		// Create the columns; an untrimmed grid gets an extra border of edge cells
		int rows = trimmedGrid ? height : height + 2;

		// Example: width 3, height 2, untrimmed gives 5 columns of 4 rows; row 0, row 3, column 0
		// and column 4 are EDGE and the inner 3 by 2 squares are EMPTY. Each square records its
		// position in these bordered coordinates.
		columns = trimmedGrid ? new Column[width] : new Column[width + 2];
		for (int column = 0; column < columns.length; column++) {
			columns[column] = new Column(rows);
			// Without addSquares the cells arrays are allocated but every slot stays null.
			if (addSquares) {
				for (int row = 0; row < rows; row++) {
					SquareType squareType = trimmedGrid ? SquareType.EMPTY
							: (row == 0 || row == height + 1 || column == 0 || column == width + 1) ? SquareType.EDGE
									: SquareType.EMPTY;
					GridSquare cell = new GridSquare(column, row, squareType,
							host);
					columns[column].cells[row] = cell;
				}
			}
		}
	}

	public Column[] getColumns() {
		return columns;
	}

	/**
	 * Raw array indices, so while the border exists the first playable square is getCell(1, 1).
	 */
	public GridSquare getCell(int c, int r) {
		return columns[c].cells[r];
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * With no words the division by zero gives NaN when totalRanking is 0 and infinity otherwise.
	 */
	public double getAverageRanking() {
		return (totalRanking) / (double) words.size();
	}

	public void setTotalRanking(int totalRanking) {
		this.totalRanking = totalRanking;
	}

	public final double getRepeatDifficultyFactor() {
		return repeatDifficultyFactor;
	}

	public final void setRepeatDifficultyFactor(double repeatDifficultyFactor) {
		this.repeatDifficultyFactor = repeatDifficultyFactor;
	}

	public final ArrayList<GridWord> getWords() {
		return words;
	}

	public final short[] getLetterCodes() {
		return letterCodes;
	}

	public final void setLetterCodes(short[] letterCodes) {
		this.letterCodes = letterCodes;
	}

	public final short[] getHiddenCodes() {
		return hiddenCodes;
	}

	public final int getSolvedCount() {
		return solvedCount;
	}

	public final void setSolvedCount(int solvedCount) {
		this.solvedCount = solvedCount;
	}

	public final int getErrorCount() {
		return errorCount;
	}

	public final void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public final int getHintCount() {
		return hintCount;
	}

	public final void setHintCount(int hintCount) {
		this.hintCount = hintCount;
	}

	public final int getTimeUsed() {
		return timeUsed;
	}

	public final void setTimeUsed(int timeUsed) {
		this.timeUsed = timeUsed;
	}

	public final int getMoveCount() {
		return moveCount;
	}

	public final void setMoveCount(int moveCount) {
		this.moveCount = moveCount;
	}

	public final int getBonus() {
		return bonus;
	}

	public final void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public boolean isShowLetters() {
		return showLetters;
	}

	public void setShowLetters(boolean showLetters) {
		this.showLetters = showLetters;
	}

	public boolean isShowNumbers() {
		return showNumbers;
	}

	public void setShowNumbers(boolean showNumbers) {
		this.showNumbers = showNumbers;
	}

	public int getScoreValue() {
		return scoreValue;
	}

	public void setScoreValue(int scoreValue) {
		this.scoreValue = scoreValue;
	}

	/**
	 * Counts the two display flags that are on, giving 0, 1 or 2.
	 */
	public int countFlags() {
		int count = 0;
		if (showLetters)
			count++;
		if (showNumbers)
			count++;
		return count;
	}

	/**
	 * Writes to the shared settings store and commits once at the end, after all word entries.
	 */
	public void save() {
		SettingsStore settings = AppSettings.getInstance().getStore();
		if (gridType == GameType.WORD_SEARCH) {
			StringBuilder letterBuilder = new StringBuilder();
			// Letters are appended row by row across the first width columns, the same order
			// loadLetterGrid reads them back.
			for (int row = 0; row < height; row++) {
				for (int column = 0; column < width; column++) {
					letterBuilder.append(columns[column].cells[row]
							.getActualLetter());
				}
			}
			settings.putString(keyPrefix + "grid.letters", letterBuilder.toString());
		}

		settings.putInt(keyPrefix + "grid.totalRanking", totalRanking);

		// Codeword grids keep their word count under a separate key, which loadClues reads back
		// with the same test.
		if (gridType == GameType.CODEWORD) {
			settings.putInt(keyPrefix + "codewordGrid.numOfGridWords", words.size());
		} else {
			settings.putInt(keyPrefix + "grid.numOfGridWords", words.size());
		}
		// Each word's index is reset to its list position first, so its settings keys match the
		// index loadClues passes to readSettings.
		for (int wordIndex = 0; wordIndex < words.size(); wordIndex++) {
			words.get(wordIndex).index = wordIndex;
			words.get(wordIndex).writeSettings(settings, gridType, false);
		}
		if (gridType == GameType.NUMBER_PUZZLE) {
			settings.putString(keyPrefix + "grid.theme", theme);
			settings.putDouble(keyPrefix + "grid.repeat_difficulty_factor",
					repeatDifficultyFactor);
		}
		settings.commit();
	}

	public void load() {
		SettingsStore settings = AppSettings.getInstance().getStore();
		totalRanking = settings.getInt(keyPrefix + "grid.totalRanking", 0);
		if (gridType == GameType.NUMBER_PUZZLE) {
			theme = settings.getString(keyPrefix + "grid.theme", null);
			// Theme lookup falls back to the current game's theme key, then to "digit".
			if (theme == null) {
				theme = settings.getString(keyPrefix + "currentGame.currentTheme",
						null);
				if (theme == null) {
					theme = "digit";
				}
			}

			repeatDifficultyFactor = settings.getDouble(keyPrefix
					+ "grid.repeat_difficulty_factor", 0.0);
		}

		switch (gridType) {
		case WORD_PUZZLE:
		case NUMBER_PUZZLE:
		case CODEWORD:
		case JIGSAW:
		case CROSSWORD:
			loadClues(settings);
			break;
		case WORD_SEARCH:
			loadLetterGrid(settings);
			break;
		}
	}

	public void loadClues(SettingsStore settings) {
		// A missing count key yields -1, so the loop below adds no words.
		int wordCount = settings.getInt(
				gridType == GameType.CODEWORD ? keyPrefix
						+ "codewordGrid.numOfGridWords" : keyPrefix
						+ "grid.numOfGridWords", -1);

		for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
			GridWord word = new GridWord(this);
			word.readSettings(settings, wordIndex, gridType);
			addWord(word);
		}

		// Squares that no loaded word covered stay EMPTY after loading and are turned BLACK here.
		blackenEmptyCells();
	}

	public void loadLetterGrid(SettingsStore settings) {
		// The stored string needs at least width times height characters; a space becomes a BLACK
		// square and every other character a LETTER square.
		String letters = settings.getString(keyPrefix + "grid.letters", null);
		Alphabet alphabet = host.getAlphabet();
		int index = 0;
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				char letter = letters.charAt(index++);
				GridSquare cell = new GridSquare(column, row,
						(letter == ' ') ? SquareType.BLACK : SquareType.LETTER,
						host);
				int letterIndex = alphabet.indexOf(letter);
				cell.setLetterIndexAndCode(letterIndex, (byte) 0);
				cell.setActualLetter(letterIndex, (byte) 0, letter,
						host.toUpperCaseLocale(Character.toString(letter)));
				// Existing squares are replaced by freshly built ones, so any earlier word links
				// on them are dropped.
				columns[column].cells[row] = cell;
			}
		}

		int wordCount = settings.getInt(keyPrefix + "grid.numOfGridWords", -1);
		for (int w = 0; w < wordCount; w++) {
			GridWord gridWord = new GridWord(this);
			gridWord.readSettings(settings, w, gridType);
			// Words are linked to the letters already in the grid rather than writing their own
			// letters into it.
			linkWordCells(gridWord, true);
		}
	}

	@Override
	public void write(DataStream out) {
		// Plain writes always use GAME mode, the full format that read expects.
		writeState(out, GameMode.GAME);
	}

	public void writeState(DataStream out, GameMode writingMode) {
		// STATE mode writes only the header, placeholder fields and per-word state with no word
		// count, so readHeader depends on the grid already holding the same words in the same
		// order.
		if (writingMode == GameMode.STATE) {
			super.writeHeader(out);

			// A null string and two zero ints act as placeholders; read and readHeader consume and
			// discard them.
			out.writeString((String) null);
			out.writeInt(0);
			out.writeInt(0);
		} else {
			super.write(out);

			out.writeInt(totalRanking);

			out.writeString((String) null);

			out.writeInt(0);
			out.writeInt(0);

			// For wordsearch, this will be a string of letters
			if (gridType == GameType.WORD_SEARCH) {
				StringBuilder letterBuilder = new StringBuilder();
				for (int row = 0; row < height; row++) {
					for (int column = 0; column < width; column++) {
						letterBuilder
								.append(columns[column].cells[row].getActualLetter());
					}
				}
				// The letter string comes before the word count, matching the order in
				// readLetterGrid.
				out.writeString(letterBuilder.toString());
			}

			out.writeInt(words.size());
		}
		for (int wordIndex = 0; wordIndex < words.size(); wordIndex++) {
			words.get(wordIndex).index = wordIndex;
			words.get(wordIndex).writeBinary(out, gridType, writingMode);
		}

		// Type-specific trailers come after all words, which is where readWordList and read look
		// for them.
		if (gridType == GameType.CODEWORD && writingMode != GameMode.STATE) {
			out.writeByteArray(codewordKeys);
			out.writeByteArray(codewordValues);
		}

		if (gridType == GameType.JIGSAW && writingMode != GameMode.STATE) {
			out.writeShortArray(pieceOffsetsX);
			out.writeShortArray(pieceOffsetsY);
		}

		if (gridType == GameType.NUMBER_PUZZLE && writingMode != GameMode.STATE) {
			out.writeString(theme);
			out.writeDouble(repeatDifficultyFactor);
		}
	}

	@Override
	public boolean read(DataStream in) {
		// Field order must mirror writeState in GAME mode: header, totalRanking, placeholders,
		// then the type-specific body.
		super.read(in);

		totalRanking = in.readInt();
		in.readString();
		in.readInt();
		in.readInt();

		switch (this.gridType) {
		case CROSSWORD:
		case CODEWORD:
		case WORD_PUZZLE:
		case JIGSAW:
			readWordList(in);
			break;
		case NUMBER_PUZZLE:
			readWordList(in);
			// For number puzzles the theme and factor follow the word list, as writeState puts
			// them last.
			theme = in.readString();
			repeatDifficultyFactor = in.readDouble();
			break;
		case WORD_SEARCH:
			readLetterGrid(in);
			break;
		}
		// Returns true regardless of the game type or what was read.
		return true;
	}

	public void readWordList(DataStream in) {
		int wordCount = in.readInt();
		for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
			GridWord word = new GridWord(this);
			word.readBinary(in, wordIndex, gridType);
			addWord(word);
		}
		// The codeword and jigsaw arrays are read only after every word, matching the writer.
		if (gridType == GameType.CODEWORD) {
			codewordKeys = in.readByteArray();
			codewordValues = in.readByteArray();
		}

		if (gridType == GameType.JIGSAW) {
			pieceOffsetsX = in.readShortArray();
			pieceOffsetsY = in.readShortArray();
		}

		blackenEmptyCells();
	}

	@Override
	public boolean readHeader(DataStream in) {
		// A null stream returns false before anything is read.
		if (in == null) {
			return false;
		}
		super.readHeader(in);

		in.readString();
		in.readInt();
		in.readInt();

		// Reads state into the words already present; the stream holds no count, so the list must
		// match what writeState wrote.
		for (int wordIndex = 0; wordIndex < words.size(); wordIndex++) {
			words.get(wordIndex).readState(in, gridType, alphabet);
		}
		return true;
	}

	public void readLetterGrid(DataStream in) {
		String letters = in.readString();
		Alphabet alphabet = host.getAlphabet();
		int index = 0;
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				char letter = letters.charAt(index++);
				GridSquare cell = new GridSquare(column, row,
						(letter == ' ') ? SquareType.BLACK : SquareType.LETTER,
						host);
				int letterIndex = alphabet.indexOf(letter);
				cell.setLetterIndexAndCode(letterIndex, (byte) 0);
				cell.setActualLetter(letterIndex, (byte) 0, letter,
						host.toUpperCaseLocale(Character.toString(letter)));
				columns[column].cells[row] = cell;
			}
		}

		// Words follow the letter string and are linked to squares already holding letters.
		int wordCount = in.readInt();
		for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
			GridWord word = new GridWord(this);
			word.readBinary(in, wordIndex, gridType);
			linkWordCells(word, true);
		}
	}

	/**
	 * Walks length squares from the word's start square, collecting the squares and their letters;
	 * reversed words step the opposite way. Example: a reversed HORIZONTAL word of length 3 at
	 * column 5, row 2 visits columns 5, 4, 3. DIAGNOL_BTT forward steps right and up. The answer
	 * is rebuilt from the letters found in the squares.
	 */
	private void linkWordCells(@SuppressWarnings("hiding") GridWord word,
			boolean addToList) {

		if (addToList) {
			words.add(word);
		}

		int wordLength = word.length;
		StringBuilder answerBuilder = new StringBuilder(wordLength);

		GridSquare cells[] = new GridSquare[wordLength];
		int x = word.column;
		int y = word.row;

		for (int index = 0; index < cells.length; index++) {
			GridSquare cell = columns[x].cells[y];
			answerBuilder.append(cell.getActualLetter());
			cells[index] = cell;

			if (word.reversed) {
				switch (word.orientation) {
				case VERTICAL:
					y--;
					break;
				case HORIZONTAL:
					x--;
					break;
				case DIAGNOL_TTB:
					x--;
					y--;
					break;
				case DIAGNOL_BTT:
					x--;
					y++;
					break;
				}
			} else {
				switch (word.orientation) {
				case VERTICAL:
					y++;
					break;
				case HORIZONTAL:
					x++;
					break;
				case DIAGNOL_TTB:
					x++;
					y++;
					break;
				case DIAGNOL_BTT:
					x++;
					y--;
					break;
				}
			}
		}
		word.cells = cells;
		word.setAnswer(answerBuilder.toString());
	}

	public void trimBorder() {
		// A bordered grid has width + 2 columns, so this test is what detects the border; a
		// trimmed grid is left as is.
		if (columns.length != width) {
			Column[] gridCopy = new Column[width];
			for (int column = 0; column < width; column++) {
				gridCopy[column] = new Column(height);
			}
			for (int row = 0; row < height; row++) {
				for (int column = 0; column < width; column++) {
					// Each inner square moves down by one in both axes and its own column and row
					// are rewritten, so the square at bordered (1, 1) becomes (0, 0).
					GridSquare cell = columns[column + 1].cells[row + 1];
					cell.column = column;
					cell.row = row;
					gridCopy[column].cells[row] = cell;
				}
			}
			columns = gridCopy;
			// Word start positions shift by the same one square so they still point at their first
			// letter.
			for (GridWord word : words) {
				word.column--;
				word.row--;
			}
		}
	}

	public ArrayList<GridSquare> cellsAlongLine(double startX, double startY,
			double endX, double endY, int cellWidth, int cellHeight) {
		ArrayList<GridSquare> selectedCells = new ArrayList<GridSquare>();

		// X2 = X1 * PERCENT + X * (1 - PERCENT)
		double distance = ((Math.sqrt(Math.pow(endX - startX, 2)
				+ Math.pow(endY - startY, 2))) / Math.min(cellHeight, cellWidth));
		double gridUnits = distance + 2;
		for (int unit = 0; unit < gridUnits + 1; unit++) {
			double ratio = (double) unit / gridUnits;
			double startXVal = startX + (endX - startX) * ratio;
			double startYVal = startY + (endY - startY) * ratio;
			// Sample points are mapped to squares by whole-cell division, so coordinates are
			// relative to the grid's top-left with no border offset.
			int column = (int) (startXVal / (double) cellWidth);
			int row = (int) (startYVal / (double) cellHeight);
			if ((column >= 0) && (column < width) && (row >= 0)
					&& (row < height)) {
				GridSquare square = columns[column].cells[row];
				// Samples outside the grid are dropped and repeated squares kept once, leaving
				// squares in the order the line first reaches them.
				if (!selectedCells.contains(square)) {
					selectedCells.add(square);
				}
			}
		}
		return selectedCells;
	}

	public Side nearestSide(double screenX, double screenY, int cellWidth,
			int cellHeight) {
		// Fractional position inside the square, from 0 up to but not including 1 for non-negative
		// coordinates.
		double xFraction = (screenX / (double) cellWidth)
				- (int) (screenX / (double) cellWidth);
		double yFraction = (screenY / (double) cellHeight)
				- (int) (screenY / (double) cellHeight);
		// Picks the edge nearest the point within its quadrant, with ties going to LEFT or RIGHT.
		// Example: x fraction 0.2, y fraction 0.1 is in the top-left quadrant and 0.2 is not <=
		// 0.1, so TOP.
		return xFraction < 0.5 ? yFraction < 0.5 ? xFraction <= yFraction ? Side.LEFT
				: Side.TOP
				: xFraction <= 1 - yFraction ? Side.LEFT : Side.BOTTOM
				: yFraction < 0.5 ? 1 - xFraction <= yFraction ? Side.RIGHT
						: Side.TOP
						: 1 - xFraction <= 1 - yFraction ? Side.RIGHT
								: Side.BOTTOM;
	}

	/**
	 * Returns the adjacent square or null when the move falls outside the width by height range;
	 * TOP also accepts row equal to height, RIGHT column -1 and BOTTOM row -1, so a position just
	 * outside maps to the edge square.
	 */
	public GridSquare neighbor(int column, int row, Side side) {
		GridSquare neighbor = null;
		switch (side) {
		case LEFT:
			if ((column > 0) && (column <= width - 1) && (row >= 0)
					&& (row < height)) {
				neighbor = columns[column - 1].cells[row];
			}
			break;
		case RIGHT:
			if ((column >= -1) && (column < width - 1) && (row >= 0)
					&& (row < height)) {
				neighbor = columns[column + 1].cells[row];
			}
			break;
		case TOP:
			if ((column >= 0) && (column < width) && (row > 0)
					&& (row <= height)) {
				neighbor = columns[column].cells[row - 1];
			}
			break;
		case BOTTOM:
			if ((column >= 0) && (column < width) && (row >= -1)
					&& (row < height - 1)) {
				neighbor = columns[column].cells[row + 1];
			}
			break;
		}
		return neighbor;
	}

	public int scanHorizontal(int column, int row, int direction) {
		// Scan along the row until an edge, a black square or an empty square touching a letter
		while (true) {
			// Reads the next square, the squares above and below it and the one after it, relying
			// on the EDGE border to stay inside the arrays. Example: start column 3, direction +1,
			// column 4 EMPTY with no neighbouring letters and column 5 EDGE returns 4. LETTER
			// squares are passed over.
			GridSquare square = columns[column + direction].cells[row];
			if (square.squareType == SquareType.EDGE
					|| square.squareType == SquareType.BLACK) {
				break;
			}
			if (square.squareType == SquareType.EMPTY) {
				GridSquare top = columns[column + direction].cells[row - 1];
				GridSquare bottom = columns[column + direction].cells[row + 1];
				GridSquare next = columns[column + direction + direction].cells[row];
				if ((top.squareType == SquareType.LETTER)
						|| (bottom.squareType == SquareType.LETTER)
						|| ((next.squareType == SquareType.LETTER) && (next
								.getHorizontalWord() != null))) {
					break;
				}
			}
			column += direction;
		}
		return column;
	}

	public int scanVertical(int column, int row, int direction) {
		// Scan along the column until an edge, a black square or an empty square touching a letter
		while (true) {
			// Same scan down or up a column, checking the squares left and right of each step and
			// stopping before a square followed by a letter that already has a vertical word.
			GridSquare square = columns[column].cells[row + direction];
			if (square.squareType == SquareType.EDGE
					|| square.squareType == SquareType.BLACK) {
				break;
			}
			if (square.squareType == SquareType.EMPTY) {
				GridSquare left = columns[column - 1].cells[row + direction];
				GridSquare right = columns[column + 1].cells[row + direction];
				GridSquare next = columns[column].cells[row + direction
						+ direction];
				if ((left.squareType == SquareType.LETTER)
						|| (right.squareType == SquareType.LETTER)
						|| ((next.squareType == SquareType.LETTER) && (next
								.getVerticalWord() != null))) {
					break;
				}
			}
			row += direction;
		}
		return row;
	}

	/**
	 * Covers border rows and columns too; EDGE squares stay EDGE since only EMPTY ones change.
	 */
	public void blackenEmptyCells() {
		for (int column = 0; column < columns.length; column++) {
			Column gridColumn = columns[column];
			for (int row = 0; row < gridColumn.cells.length; row++) {
				if (gridColumn.cells[row].squareType == SquareType.EMPTY) {
					gridColumn.cells[row].squareType = SquareType.BLACK;
				}
			}
		}
	}

	/**
	 * Breadth-first search over crossing words: a horizontal word reaches the vertical word on
	 * each of its squares, any other orientation the horizontal word. The connected list doubles
	 * as the visited set, so words already in it on entry are not expanded.
	 */
	public void collectConnected(ArrayList<GridWord> connected, GridWord check) {
		connected.add(check);
		LinkedList<GridWord> toCheck = new LinkedList<GridWord>();
		toCheck.add(check);
		while (toCheck.size() > 0) {
			GridWord word = toCheck.pop();
			// The word's cells must already be linked, as insertWord or linkWordCells do.
			GridSquare cells[] = word.cells;
			boolean horizontal = word.orientation == Orientation.HORIZONTAL;

			final int endIndex = cells.length - 1;
			for (int index = 0; index <= endIndex; index++) {
				GridSquare cell = cells[index];
				GridWord linked = horizontal ? cell.getVerticalWord() : cell
						.getHorizontalWord();
				if ((linked != null) && (!connected.contains(linked))) {
					connected.add(linked);
					toCheck.add(linked);
				}
			}
		}
	}

	public void addWord(GridWord gridWord) {
		// Also puts the word in the word list, which save and writeState then write out.
		insertWord(gridWord, true);
	}

	private void insertWord(@SuppressWarnings("hiding") GridWord word,
			boolean addToList) {
		if (addToList) {
			words.add(word);
		}
		// Squares are linked from the word's stored answer, unlike linkWordCells, which rebuilds
		// the answer from the squares.
		word.cells = new GridSquare[word.length];
		String answer = word.getAnswer(false);

		// On a bordered grid the loop also visits the square just before and just after the word;
		// those positions are computed but skipped below, and the border keeps them inside the
		// arrays.
		boolean grid_has_borders = columns.length == width;
		int startIndex = grid_has_borders ? 0 : -1;
		int endIndex = grid_has_borders ? word.length - 1 : word.length;

		for (int index = startIndex; index <= endIndex; index++) {
			// Right-to-left languages mirror horizontal positions: with length 4 at column 2,
			// index 0 maps to column 5 and index 3 to column 2; vertical words are unchanged.
			GridSquare cell = !host.isRightToLeft() ? columns[word.column
					+ ((word.orientation == Orientation.HORIZONTAL) ? index
							: 0)].cells[word.row
					+ ((word.orientation == Orientation.VERTICAL) ? index : 0)]
					: columns[word.column
							+ ((word.orientation == Orientation.HORIZONTAL) ? (word.length
									- index - 1)
									: 0)].cells[word.row
							+ ((word.orientation == Orientation.VERTICAL) ? index
									: 0)];

			if ((index != -1) && (index != word.length)) {
				// Only EMPTY squares get letters, so a square already filled by a crossing word
				// keeps its letter.
				if (cell.squareType == SquareType.EMPTY
						&& (!restrictFill || word.checked)) {
					setCellLetter(cell, word, answer, index);
				}

				word.cells[index] = cell;
				if (word.orientation == Orientation.HORIZONTAL) {
					cell.setHorizontalWord(word);
				} else {
					cell.setVerticalWord(word);
				}
			}
		}

		if (gridType == GameType.CODEWORD) {

			boolean recalculateMissing = false;
			for (int index = 0; index < answer.length(); index++) {
				char letter = answer.charAt(index);
				int letterIndex = alphabet.indexOf(letter);
				// The '?' test comes first so usedLetters is never indexed with the lookup result
				// for '?'.
				if (letter != '?' && !usedLetters[letterIndex]) {
					usedLetters[letterIndex] = true;
					recalculateMissing = true;
				}
			}
			// missingLetters is rebuilt only when this word added a new letter, listing unused
			// letters in the alphabet's reversed-ranking order.
			if (recalculateMissing) {
				missingCount = 0;
				char[] ranking = alphabet.getReversedRanking();
				for (int index = 0; index < ranking.length; index++) {
					int letterIndex = alphabet.indexOf(ranking[index]);
					if (usedLetters[letterIndex] == false) {
						missingLetters[missingCount++] = ranking[index];
					}
				}
			}
		} else if (gridType == GameType.CROSSWORD
				&& word.arrowGridClueX >= 0) {
			columns[word.arrowGridClueX].cells[word.arrowGridClueY]
					.addClueWord(word);
		}
	}

	public void removeWord(GridWord gridWord) {
		// Set when the word is HORIZONTAL; a square is cleared only if no word in the other
		// direction still uses it, so crossing letters survive.
		boolean vertical = gridWord.orientation == Orientation.HORIZONTAL;

		for (int index = 0; index < gridWord.cells.length; index++) {

			GridSquare cell = gridWord.cells[index];
			if ((vertical && cell.getVerticalWord() == null)
					|| (!vertical && cell.getHorizontalWord() == null)) {
				cell.clear();
			}
			if (vertical) {
				cell.setHorizontalWord(null);
			} else {
				cell.setVerticalWord(null);
			}
		}

		// The removed word is dropped from the list after its squares are unlinked.
		words.remove(gridWord);
	}

	public void refreshMissingLetters(boolean select) {

		// Only valid for codeword grids, the only type that allocates usedLetters and
		// missingLetters.
		for (int index = 0; index < usedLetters.length; index++) {
			usedLetters[index] = false;
		}

		for (GridWord word : words) {
			// With select set, only checked words count towards used letters.
			if (select && !word.checked)
				continue;

			for (GridSquare cell : word.cells) {
				int existingIndex = cell.getLetterIndex();
				// Squares holding '?' carry index -1 and mark no letter.
				if (existingIndex != -1) {
					usedLetters[existingIndex] = true;
				}
			}
		}

		missingCount = 0;
		char[] ranking = alphabet.getReversedRanking();
		for (int index = 0; index < ranking.length; index++) {
			int letterIndex = alphabet.indexOf(ranking[index]);
			if (usedLetters[letterIndex] == false) {
				missingLetters[missingCount++] = ranking[index];
			}
		}
	}

	public void fillWordLetters(GridWord gridWord, boolean forceAnswer) {
		// Letters come from the word's encoded bytes, and the loop runs over their count, so cells
		// must already hold at least that many squares.
		String answer = host.decode(gridWord.wordBytes);

		int wordLength = gridWord.wordBytes.length;
		for (int index = 0; index < wordLength; index++) {
			GridSquare cell = gridWord.cells[index];
			if (gridWord.orientation == Orientation.VERTICAL) {
				cell.setVerticalWord(gridWord);
			} else {
				cell.setHorizontalWord(gridWord);
			}

			// Without forceAnswer only squares still showing '?' are overwritten.
			if (forceAnswer
					|| (cell.getActualLetter() == '?')) {
				setCellLetter(cell, gridWord, answer, index);
			}
		}

		// Used letters are recomputed over every word, not only checked ones.
		if (gridType == GameType.CODEWORD) {
			refreshMissingLetters(false);
		}
	}

	private void setCellLetter(GridSquare cell, GridWord word, String answer,
			int answerIndex) {
		// The square becomes LETTER even when the letter is the '?' placeholder, which is stored
		// with index -1.
		cell.squareType = SquareType.LETTER;
		char letter = answer.charAt(answerIndex);

		if (letter == '?') {
			cell.setActualLetter(-1, (byte) '?', '?', "?");
		} else {
			int letterIndex = alphabet.indexOf(letter);
			if (gridType == GameType.NUMBER_PUZZLE) {
				// Number puzzles store the digit value as the index: '7' becomes 7.
				letterIndex = letter - '0';
			} else {
				letterIndex = alphabet.indexOf(letter);
				// An unknown letter prints a message but is still stored with index -1.
				if (letterIndex == -1) {
					System.out.println("Major problem, can not find index for letter " + answer.charAt(answerIndex));
				}
			}
			// The code byte is taken from the same position in wordBytes, or 0 when the word has
			// none.
			cell.setActualLetter(letterIndex, word.wordBytes != null ? word.wordBytes[answerIndex] : 0, letter,
					host.toUpperCaseLocale(Character.toString(letter)));
		}
	}

	public byte[] encodeMissingLetters() {
		// Returns null for grids that never allocated the array, which is every type but CODEWORD.
		return missingLetters == null ? null : host.encode(new String(missingLetters));
	}

	public int getRemainingLetters() {
		// Count of alphabet letters in use. Example: 26 slots with 3 missing gives 23.
		return missingLetters.length - missingCount;
	}

	public int getMissingCount() {
		return missingCount;
	}

	public void printMissingLetters() {
		if (usedLetters != null) {
			StringBuilder summary = new StringBuilder("Missing letters: ");
			for (int letterIndex = 0; letterIndex < usedLetters.length; letterIndex++) {
				if (usedLetters[letterIndex] == false) {
					// Turns each index into a character by adding it to 'a', so index 0 prints
					// 'a'.
					int letterValue = letterIndex + 'a';
					summary.append((char) letterValue);
				}
			}
			System.out.println(summary.toString());
		}
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	@Override
	public int getType() {
		// The value depends on the type: letters in use for codewords, the number of piece offsets
		// for jigsaws, the word count otherwise.
		return gridType == GameType.CODEWORD ? getRemainingLetters()
				: gridType == GameType.JIGSAW ? pieceOffsetsY.length : words.size();
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	@Override
	public void writeWithTime(DataStream out) {
		super.writeWithTime(out);
		// Number puzzles append their theme after whatever the base class writes.
		if (gridType == GameType.NUMBER_PUZZLE) {
			out.writeString(theme);
		}
	}
}
