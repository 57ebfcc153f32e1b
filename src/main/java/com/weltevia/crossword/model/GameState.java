/*
 * Holds one grid game's settings (size, word difficulty, word-length bounds, word count, label,
 * generation type and game type) and appends them to the inherited payload stream. The stream
 * carries no field names, so writeTo and readFrom must keep the same order and widths.
 * GamePersistence fills the same fields from stored settings.
 */
package com.weltevia.crossword.model;

import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.state.DataStream;

public abstract class GameState extends OutgoingPayload {

	private int rows;
	private int cols;
	private int wordCount;
	private int wordDifficulty;
	/**
	 * These defaults hold until a setter or readFrom replaces them.
	 */
	private int minWordLength = 3;
	private int maxWordLength = 20;
	private String label;
    private WordSpan wordList;
    private boolean flagged;
    private GridGenerationType gridGenerationType = GridGenerationType.ENGLISH;
    /**
     * Stays null with the no-argument constructor, but writeTo needs it set.
     */
    private GameType gameType;
    private int hintsUsed;

    public GameState() {
    }

    public GameState(GameType gameType) {
        this.gameType = gameType;
    }

    public final int getRows() {
		return rows;
	}
	public final void setRows(int rows) {
		this.rows = rows;
	}
	public final int getCols() {
		return cols;
	}
	public final void setCols(int cols) {
		this.cols = cols;
	}
	public final int getWordCount() {
		return wordCount;
	}
	public final void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}
	public int getWordDifficulty() {
		return wordDifficulty;
	}
	public void setWordDifficulty(int wordDifficulty) {
		this.wordDifficulty = wordDifficulty;
	}
	public final int getMinWordLength() {
		return minWordLength;
	}
	public final void setMinWordLength(int minWordLength) {
		this.minWordLength = minWordLength;
	}
	public final int getMaxWordLength() {
		return maxWordLength;
	}
	public final void setMaxWordLength(int maxWordLength) {
		this.maxWordLength = maxWordLength;
	}
	public final String getLabel() {
		return label;
	}
	public final void setLabel(final String label) {
		this.label = label;
	}
    public final WordSpan getWordList() {
        return wordList;
    }
    public final void setWordList(WordSpan wordList) {
        this.wordList = wordList;
    }
    public final boolean isFlagged() {
        return flagged;
    }
    public final GridGenerationType getGridGenerationType() {
        return gridGenerationType;
    }

    public final void setGridGenerationType(GridGenerationType gridGenerationType) {
        this.gridGenerationType = gridGenerationType;
    }

    public GameType getGameType() {
        return gameType;
    }

    public final void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    /**
     * Each int goes out as one signed byte, so values must stay within -128 to 127; 200, for
     * example, reads back as -56. gameType must be non-null here. The null string and the trailing
     * 0 are placeholders that readFrom reads and discards.
     */
    @Override
    public void writeTo(final DataStream writer) {
        super.writeTo(writer);
        writer.writeByte((byte) cols);
        writer.writeByte((byte) rows);
        writer.writeByte((byte) wordDifficulty);
        writer.writeByte((byte) minWordLength);
        writer.writeByte((byte) maxWordLength);
        writer.writeByte((byte) wordCount);
        writer.writeString(label);
        writer.writeBoolean(flagged);
        writer.writeByte((byte) gridGenerationType.ordinal());
        // word list name slot, always empty
        writer.writeString(null);
        // flushing gametype value
        writer.writeInt(gameType.ordinal());
        writer.writeInt(0);

    }

    /**
     * Reads the fields in exactly writeTo's order, after the inherited part.
     */
    @Override
    public void readFrom(final DataStream reader) {
        super.readFrom(reader);
        cols = reader.readByte();
        rows = reader.readByte();
        wordDifficulty = reader.readByte();
        minWordLength = reader.readByte();
        maxWordLength = reader.readByte();
        wordCount = reader.readByte();
        label = reader.readString();
        flagged = reader.readBoolean();
        gridGenerationType = GridGenerationType.values()[reader.readByte()];
        reader.readString();
        // reading gametype value
        final int gameTypeIndex = reader.readInt();
        // A stored 0 leaves gameType as constructed, so CODEWORD (ordinal 0) is never set from the
        // stream.
        if (gameTypeIndex!=0) {
            gameType =  GameType.values()[gameTypeIndex];
        }
        reader.readInt();
    }

    /**
     * Two states are equal when size, difficulty, word count, label and generation type match.
     * Word-length bounds, flagged, gameType and hintsUsed are ignored.
     */
    @Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GameState other = (GameState) obj;
		if (cols != other.cols) {
			return false;
		}
		if (rows != other.rows) {
			return false;
		}
		if (wordDifficulty != other.wordDifficulty) {
			return false;
		}
		if (wordCount != other.wordCount) {
			return false;
		}
		// Two null labels count as equal; null against non-null counts as different.
		if ((label == null && other.label != null)
				|| (label != null && other.label == null)) {
			return false;
		}
		if (label != null && other.label != null && !label.equals(other.label)) {
			return false;
		}
		if (gridGenerationType != other.gridGenerationType) {
			return false;
		}

		return true;
	}

    /**
     * Joins the screen size class ordinal with the grid size. Size class 1 with a 12-column,
     * 11-row grid gives "1 12x11".
     */
    @Override
    public String getSizeKey() {
        return Integer.toString(Platform.adapter.getScreenInfo().sizeClass.ordinal()) + " " + Integer.toString(cols) + "x"
                + Integer.toString(rows);
    }
}
