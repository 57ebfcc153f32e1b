/*
 * Holds one word slot of a puzzle grid (position, orientation, cells, answer, clue and player
 * progress) and saves and restores it in two formats. writeSettings and readSettings store each
 * field under a key built from keyPrefix and index in a SettingsStore. writeBinary, readBinary and
 * readState use a DataStream in a fixed field order, where the layout (GameMode.GAME) and the
 * progress (GameMode.STATE) are separate sections read by readBinary and readState. The game type
 * picks which fields each format carries, so every write and its matching read must branch alike.
 * Cell masks travel as givenLetters and wrongLetters strings until markGivenCells and
 * markWrongCells apply them, and addSlot defines the sort order.
 */
package com.weltevia.crossword.model;

import com.weltevia.game.state.DataStream;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.game.core.GameMode;
import com.weltevia.language.Alphabet;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Raw Comparable: compareTo casts its argument to GridWord, so comparing against any other type
 * throws ClassCastException.
 */
public class GridWord implements Serializable, Comparable {

    public int wordIndex;
    public transient int flags;
    /**
     * Grid coordinates; the binary format keeps only the low eight bits of each.
     */
    public int column;
    public int row;
    public Orientation orientation;
    /**
     * Set only by the Grid constructor; addSlot reads its grid type, so a word made with the
     * no-arg constructor needs puzzle assigned before it is sorted.
     */
    public Grid puzzle;
    /**
     * Used as the key suffix gridWord.<index> and as the number other words save in placedAt and
     * placedOn; the read methods set it from their index argument.
     */
    public transient int index;
    /**
     * One entry per letter; writes take length from it, and the given, wrong and letter masks hold
     * one character per entry in this order.
     */
    public GridSquare[] cells;
    public String wikiLink;
    public String wikiLinkInfo = "";
    public boolean given;
    public int hint;
    public transient boolean done;
    public boolean validated;
    public transient boolean checked;
    public Validity validity = Validity.VALID;
    /**
     * Saves store the referenced word's index, or -1 when null; reads restore only placedAtIndex
     * and placedOnIndex, never these references.
     */
    public transient GridWord placedAt;
    public transient int placedAtIndex;
    public transient GridWord placedOn;
    public transient int placedOnIndex;
    /**
     * Each mask holds '1' or '0' per cell, or null when no cell is marked; reads fill them and
     * markWrongCells and markGivenCells copy them onto cells.
     */
    public transient String wrongLetters;
    public transient String givenLetters;
    public transient boolean markedAsWrong;
    public transient int tag;
    public transient int score;
    public transient short shortSlot1;
    public transient short shortSlot2;
    public transient short shortSlot3;
    public transient boolean flagOne;
    public transient boolean flagTwo;
    public transient boolean flagThree;
    public transient GridWord linkedWord;
    public boolean reversed;
    public int thingType;
    public int wordKind;
    public int wordIndexInMultiWord = -1;
    public boolean partialNameInClue;
    public int clueNumber;
    public String clueText;
    public int arrowGridClueX = -1;
    public int arrowGridClueY = -1;
    /**
     * Raw clue as loaded, tags included; the reads set clueText to the same text, and
     * extractItalics then rewrites clueText only.
     */
    public String clue;
    public int spareCount1;
    public int spareCount2;
    /**
     * Saved as comma-separated text, so {3,5} becomes "3,5"; null when absent.
     */
    public int[] wordLengths;
    /**
     * Offsets of italic runs in the stripped clueText, filled by extractItalics as alternating
     * start and end positions.
     */
    public int[] italicStarts;
    /**
     * Transient, so it is null after Java deserialization; setAnswer calls it without a null
     * check, while fillWordLetters falls back to Character.toLowerCase.
     */
    private transient GeneratorOptions normalizer;
    /**
     * Set only through setAnswer, which keeps normalizedAnswer as the upper-cased form of answer.
     */
    private String answer;
    private String normalizedAnswer;
    /**
     * Read only by toString; writeSettings clears it.
     */
    public transient byte[] wordBytes;
    /**
     * Refreshed from cells.length before each write, and from the stored answer or length field on
     * each read.
     */
    public int length;

    /**
     * Decides whether the crossword binary record carries partialNameInClue, so it must have the
     * same value when writing and reading.
     */
    public static boolean partialNamesEnabled;
    /**
     * Prepended to every settings key, so words saved under different prefixes use separate keys.
     */
    private static String keyPrefix;

    static {
        GridWord.keyPrefix = "";
        GridWord.partialNamesEnabled = false;
    }

    public static final String getKeyPrefix() {
        return GridWord.keyPrefix;
    }

    /**
     * Affects the keys of every word, so the same prefix must be set before writing and before
     * reading, or reads miss and fall back to defaults.
     */
    public static final void setKeyPrefix(final String prefix) {
        GridWord.keyPrefix = prefix;
    }

    public GridWord() {
        // The normalizer is taken from the current language once; a later language change does not
        // update it.
        this.normalizer = Languages.getInstance().getCurrentLanguage();
    }

    public GridWord(final Grid puzzle) {
        this.puzzle = puzzle;
        this.normalizer = puzzle.getHost();
    }

    public void writeSettings(final SettingsStore settings, final GameType gameType, final boolean stream) {
        // cells must be set before saving, since length is refreshed from it.
        this.length = this.cells.length;
        this.wordBytes = null;
        // With an empty prefix and index 3 the keys look like gridWord.3.x.
        final String key = GridWord.keyPrefix + "gridWord." + this.index;
        settings.putInt(key + ".x", this.column);
        settings.putInt(key + ".y", this.row);
        // Saved as the ordinal, so reordering Orientation's constants changes what earlier saves
        // load as.
        settings.putInt(key + ".orientation", this.orientation.ordinal());
        settings.putInt(key + ".wordIndex", this.wordIndex);
        if (gameType != GameType.NUMBER_PUZZLE) {
            settings.putString(key + ".wikiLink", this.wikiLink);
            settings.putString(key + ".wikiLinkInfo", this.wikiLinkInfo);
        }
        if (gameType == GameType.CODEWORD || gameType == GameType.JIGSAW) {
            settings.putString(key + ".word", this.answer);
        }
        else if (gameType == GameType.CROSSWORD) {
            settings.putString(key + ".word", this.answer);
            settings.putInt(key + ".thingType", this.thingType);
            settings.putInt(key + ".kind", this.wordKind);
            settings.putString(key + ".clue", this.clue);
            settings.putInt(key + ".clueNumber", this.clueNumber);
            settings.putInt(key + ".arrowGridClueX", this.arrowGridClueX);
            settings.putInt(key + ".arrowGridClueY", this.arrowGridClueY);
            settings.putInt(key + ".wordIndexInMultiWord", this.wordIndexInMultiWord);
            settings.putBoolean(key + ".validated", this.validated);
            this.writeGivenLetters(settings, this.index, key);
            this.writeWrongLetters(settings, this.index, key);
            // An empty string stands for null; readSettings then leaves wordLengths as it was.
            if (this.wordLengths != null) {
                final StringBuffer buf = new StringBuffer();
                for (int k = 0; k < this.wordLengths.length; ++k) {
                    if (k != 0) {
                        buf.append(",");
                    }
                    buf.append(this.wordLengths[k]);
                }
                settings.putString(key + ".wordLengths", buf.toString());
            }
            else {
                settings.putString(key + ".wordLengths", "");
            }
        }
        else if (gameType == GameType.WORD_PUZZLE || gameType == GameType.NUMBER_PUZZLE) {
            settings.putString(key + ".word", this.answer);
            settings.putInt(key + ".placedAt", (this.placedAt != null) ? this.placedAt.index : -1);
            settings.putInt(key + ".placedOn", (this.placedOn != null) ? this.placedOn.index : -1);
            settings.putBoolean(key + ".markedAsWrong", this.markedAsWrong);
            settings.putBoolean(key + ".validated", this.validated);
            this.writeGivenLetters(settings, this.index, key);
        }
        else {
            settings.putInt(key + ".length", this.cells.length);
            settings.putBoolean(key + ".done", this.done);
            settings.putBoolean(key + ".given", this.given);
            settings.putBoolean(key + ".reversed", this.reversed);
        }
        // commit is called only when stream is true; otherwise the puts stay uncommitted in this
        // call.
        if (stream) {
            settings.commit();
        }
    }

    /**
     * Rewrites the word-puzzle progress keys of writeSettings under the same names, leaving layout
     * keys untouched.
     */
    public void writePlacement(final SettingsStore settings, final boolean stream) {
        final String key = GridWord.keyPrefix + "gridWord." + this.index;
        settings.putInt(key + ".placedAt", (this.placedAt != null) ? this.placedAt.index : -1);
        settings.putInt(key + ".placedOn", (this.placedOn != null) ? this.placedOn.index : -1);
        settings.putBoolean(key + ".markedAsWrong", this.markedAsWrong);
        settings.putBoolean(key + ".validated", this.validated);
        this.writeGivenLetters(settings, this.index, key);
        if (stream) {
            settings.commit();
        }
    }

    /**
     * For five cells with cells 1 and 3 given the mask is "01010".
     */
    public void writeGivenLetters(final SettingsStore settings, final int index, final String key) {
        boolean hasGivenLetters = false;
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isGivenToUser()) {
                hasGivenLetters = true;
                break;
            }
        }
        // An empty string means no cell is given; readSettings turns it back into null.
        if (!hasGivenLetters) {
            settings.putString(key + ".givenLetters", "");
        }
        else {
            final char[] chars = new char[this.cells.length];
            for (int k = 0; k < this.cells.length; ++k) {
                chars[k] = (this.cells[k].isGivenToUser() ? '1' : '0');
            }
            settings.putString(key + ".givenLetters", new String(chars));
        }
    }

    public void writeWrongLetters(final SettingsStore settings, final int index, final String key) {
        boolean hasWrongCells = false;
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isWrong()) {
                hasWrongCells = true;
                break;
            }
        }
        if (!hasWrongCells) {
            settings.putString(key + ".wrongLetters", "");
        }
        else {
            final char[] chars = new char[this.cells.length];
            for (int k = 0; k < this.cells.length; ++k) {
                chars[k] = (this.cells[k].isWrong() ? '1' : '0');
            }
            settings.putString(key + ".wrongLetters", new String(chars));
        }
    }

    /**
     * Mirror of writeSettings: the branch order and the keys must stay in step with it. The masks
     * go only into givenLetters and wrongLetters; markGivenCells and markWrongCells apply them to
     * cells.
     */
    public void readSettings(final SettingsStore settings, final int index, final GameType gameType) {
        // Keys must match writeSettings, including the keyPrefix set at the time of the call.
        final String key = GridWord.keyPrefix + "gridWord." + index;
        this.index = index;
        this.column = settings.getInt(key + ".x", -1);
        this.row = settings.getInt(key + ".y", -1);
        this.orientation = Orientation.values()[settings.getInt(key + ".orientation", -1)];
        this.wordIndex = settings.getInt(key + ".wordIndex", -1);
        if (gameType != GameType.NUMBER_PUZZLE) {
            this.wikiLink = settings.getString(key + ".wikiLink", "");
            this.wikiLinkInfo = settings.getString(key + ".wikiLinkInfo", "");
        }
        if (gameType == GameType.CODEWORD || gameType == GameType.JIGSAW) {
            // The .word key must be present: answer.length() is taken right after it is set.
            this.setAnswer(settings.getString(key + ".word", null));
            this.length = this.answer.length();
        }
        else if (gameType == GameType.CROSSWORD) {
            this.setAnswer(settings.getString(key + ".word", null));
            this.length = this.answer.length();
            this.clueText = (this.clue = settings.getString(key + ".clue", null));
            this.clueNumber = settings.getInt(key + ".clueNumber", -1);
            this.arrowGridClueX = settings.getInt(key + ".arrowGridClueX", -1);
            this.arrowGridClueY = settings.getInt(key + ".arrowGridClueY", -1);
            this.validated = settings.getBoolean(key + ".validated", false);
            this.wordIndexInMultiWord = settings.getInt(key + ".wordIndexInMultiWord", -1);
            this.thingType = settings.getInt(key + ".thingType", -1);
            this.wordKind = settings.getInt(key + ".kind", 3);
            this.givenLetters = settings.getString(key + ".givenLetters", null);
            // An empty mask becomes null, so an absent key and an empty one are treated alike.
            if (this.givenLetters != null && this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
            this.wrongLetters = settings.getString(key + ".wrongLetters", null);
            if (this.wrongLetters != null && this.wrongLetters.length() == 0) {
                this.wrongLetters = null;
            }
            final String wordLens = settings.getString(key + ".wordLengths", null);
            if (wordLens != null && wordLens.length() > 0) {
                // "3,5" parses to {3,5}; a part that is not a number throws NumberFormatException.
                final String[] bits = wordLens.split(",");
                this.wordLengths = new int[bits.length];
                for (int i = 0; i < bits.length; ++i) {
                    this.wordLengths[i] = Integer.parseInt(bits[i]);
                }
            }
            this.extractItalics();
        }
        else if (gameType == GameType.WORD_PUZZLE || gameType == GameType.NUMBER_PUZZLE) {
            this.setAnswer(settings.getString(key + ".word", null));
            this.length = this.answer.length();
            // Only indexes are restored; references to the other words are not.
            this.placedAtIndex = settings.getInt(key + ".placedAt", -1);
            this.placedOnIndex = settings.getInt(key + ".placedOn", -1);
            this.validated = settings.getBoolean(key + ".validated", false);
            this.givenLetters = settings.getString(key + ".givenLetters", null);
            this.markedAsWrong = settings.getBoolean(key + ".markedAsWrong", false);
            if (this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
        }
        else {
            // With no answer stored, the length comes from its own key.
            this.length = settings.getInt(key + ".length", -1);
            this.done = settings.getBoolean(key + ".done", false);
            this.given = settings.getBoolean(key + ".given", false);
            this.reversed = settings.getBoolean(key + ".reversed", false);
        }
    }

    /**
     * saveDataType picks sections: STATE omits the layout fields and GAME omits the progress
     * fields; a mode that is neither writes both, in the order shown.
     */
    public void writeBinary(final DataStream stream, final GameType gameType, final GameMode saveDataType) {
        this.length = this.cells.length;
        if (saveDataType != GameMode.STATE) {
            // Single bytes keep only the low eight bits, so (byte)300 is 44.
            stream.writeByte((byte)this.column);
            stream.writeByte((byte)this.row);
            stream.writeByte((byte)this.orientation.ordinal());
            stream.writeInt(this.wordIndex);
            if (gameType != GameType.NUMBER_PUZZLE) {
                stream.writeString(this.wikiLink);
                stream.writeString(this.wikiLinkInfo);
            }
        }
        if (gameType == GameType.CODEWORD || gameType == GameType.JIGSAW) {
            if (saveDataType != GameMode.STATE) {
                stream.writeString(this.answer);
            }
        }
        else if (gameType == GameType.CROSSWORD) {
            if (saveDataType != GameMode.STATE) {
                stream.writeString(this.answer);
                stream.writeByte((byte)this.thingType);
                stream.writeByte((byte)this.wordKind);
                stream.writeString((this.clue == null) ? "" : this.clue);
                stream.writeByte((byte)this.clueNumber);
                stream.writeByte((byte)this.arrowGridClueX);
                stream.writeByte((byte)this.arrowGridClueY);
                stream.writeByte((byte)this.wordIndexInMultiWord);
                if (GridWord.partialNamesEnabled) {
                    stream.writeBoolean(this.partialNameInClue);
                }
            }
            // Progress section order: validated, checked, given mask, wrong mask, letter mask;
            // readState reads in the same order.
            if (saveDataType != GameMode.GAME) {
                stream.writeBoolean(this.validated);
                stream.writeBoolean(this.checked);
                this.writeGivenMask(stream);
                this.writeWrongMask(stream);
                this.writeLetterMask(stream);
            }
            // readBinary reads this flag straight after the layout fields, so it matches records
            // written with GameMode.GAME.
            if (saveDataType != GameMode.STATE) {
                if (this.wordLengths != null) {
                    stream.writeBoolean(true);
                    final StringBuffer buf = new StringBuffer();
                    for (int k = 0; k < this.wordLengths.length; ++k) {
                        if (k != 0) {
                            buf.append(",");
                        }
                        buf.append(this.wordLengths[k]);
                    }
                    stream.writeString(buf.toString());
                }
                else {
                    stream.writeBoolean(false);
                }
            }
        }
        else if (gameType == GameType.WORD_PUZZLE || gameType == GameType.NUMBER_PUZZLE) {
            if (saveDataType != GameMode.STATE) {
                stream.writeString(this.answer);
            }
            // Placement is stored as the other words' index bytes, -1 when none.
            if (saveDataType != GameMode.GAME) {
                stream.writeByte((byte)((this.placedAt != null) ? this.placedAt.index : -1));
                stream.writeByte((byte)((this.placedOn != null) ? this.placedOn.index : -1));
                stream.writeBoolean(this.markedAsWrong);
            }
            // validated and the given mask are written in every mode; readBinary reads them after
            // the answer, readState after markedAsWrong.
            stream.writeBoolean(this.validated);
            this.writeGivenMask(stream);
        }
        else {
            if (saveDataType != GameMode.STATE) {
                stream.writeByte((byte)this.cells.length);
                stream.writeBoolean(this.reversed);
            }
            if (saveDataType != GameMode.GAME) {
                stream.writeBoolean(this.done);
                stream.writeBoolean(this.given);
            }
        }
        // Fixed trailer of a string and two ints; every read method consumes and drops the same
        // three values, so the next record starts aligned.
        stream.writeString(null);
        stream.writeInt(0);
        stream.writeInt(0);
    }

    /**
     * Same '1'/'0' encoding as writeGivenLetters, or an empty string when no cell is given.
     */
    private void writeGivenMask(final DataStream stream) {
        boolean hasGivenCells = false;
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isGivenToUser()) {
                hasGivenCells = true;
                break;
            }
        }
        if (hasGivenCells) {
            final char[] chars = new char[this.cells.length];
            for (int k = 0; k < this.cells.length; ++k) {
                chars[k] = (this.cells[k].isGivenToUser() ? '1' : '0');
            }
            stream.writeString(new String(chars));
        }
        else {
            stream.writeString(new String(""));
        }
    }

    private void writeWrongMask(final DataStream stream) {
        boolean hasWrongCells = false;
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].isWrong()) {
                hasWrongCells = true;
                break;
            }
        }
        if (hasWrongCells) {
            final char[] chars = new char[this.cells.length];
            for (int k = 0; k < this.cells.length; ++k) {
                chars[k] = (this.cells[k].isWrong() ? '1' : '0');
            }
            stream.writeString(new String(chars));
        }
        else {
            stream.writeString(new String(""));
        }
    }

    /**
     * Only the first character of each cell's letter is kept, with a space for an empty cell; "C
     * T" means cells 0 and 2 are filled.
     */
    private void writeLetterMask(final DataStream stream) {
        boolean hasLetters = false;
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].getUserSelectedLetterAsString() != null) {
                hasLetters = true;
                break;
            }
        }
        if (hasLetters) {
            final char[] chars = new char[this.cells.length];
            for (int k = 0; k < this.cells.length; ++k) {
                if (this.cells[k].getUserSelectedLetterAsString() != null) {
                    chars[k] = this.cells[k].getUserSelectedLetterAsString().charAt(0);
                }
                else {
                    chars[k] = ' ';
                }
            }
            stream.writeString(new String(chars));
        }
        else {
            stream.writeString(new String(""));
        }
    }

    /**
     * Mirrors the GAME layout of writeBinary; progress fields come separately through readState.
     */
    public void readBinary(final DataStream stream, final int index, final GameType gameType) {
        this.index = index;
        this.column = stream.readByte();
        this.row = stream.readByte();
        this.orientation = Orientation.values()[stream.readByte()];
        this.wordIndex = stream.readInt();
        if (gameType != GameType.NUMBER_PUZZLE) {
            this.wikiLink = stream.readString();
            this.wikiLinkInfo = stream.readString();
        }
        if (gameType == GameType.CODEWORD || gameType == GameType.JIGSAW) {
            this.setAnswer(stream.readString());
            this.length = this.answer.length();
        }
        else if (gameType == GameType.CROSSWORD) {
            this.setAnswer(stream.readString());
            this.length = this.answer.length();
            this.thingType = stream.readByte();
            this.wordKind = stream.readByte();
            this.clueText = (this.clue = stream.readString());
            this.clueNumber = stream.readByte();
            this.arrowGridClueX = stream.readByte();
            this.arrowGridClueY = stream.readByte();
            this.wordIndexInMultiWord = stream.readByte();
            if (GridWord.partialNamesEnabled) {
                this.partialNameInClue = stream.readBoolean();
            }
            // The flag says whether a wordLengths string follows; without it the stream would lose
            // alignment.
            final boolean hasMultiLengths = stream.readBoolean();
            if (hasMultiLengths) {
                final String wordLens = stream.readString();
                if (wordLens != null && wordLens.length() > 0) {
                    final String[] bits = wordLens.split(",");
                    this.wordLengths = new int[bits.length];
                    for (int i = 0; i < bits.length; ++i) {
                        this.wordLengths[i] = Integer.parseInt(bits[i]);
                    }
                }
            }
            this.extractItalics();
        }
        else if (gameType == GameType.WORD_PUZZLE || gameType == GameType.NUMBER_PUZZLE) {
            this.setAnswer(stream.readString());
            this.length = this.answer.length();
            // A GAME record carries no placement, so both indexes start as -1.
            this.placedAtIndex = -1;
            this.placedOnIndex = -1;
            this.validated = stream.readBoolean();
            this.givenLetters = stream.readString();
            if (this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
        }
        else {
            // Same single byte writeBinary stores for cells.length.
            this.length = stream.readByte();
            this.reversed = stream.readBoolean();
        }
        // Drops the fixed trailer written at the end of every record.
        stream.readString();
        stream.readInt();
        stream.readInt();
    }

    /**
     * Reads a STATE record after cells exist; for crosswords the masks and letters are applied to
     * cells straight away, for word puzzles only the strings and indexes are kept.
     */
    public void readState(final DataStream stream, final GameType gameType, final Alphabet currentAlphabet) {
        if (gameType == GameType.CROSSWORD) {
            this.validated = stream.readBoolean();
            this.checked = stream.readBoolean();
            this.givenLetters = stream.readString();
            this.markGivenCells();
            this.wrongLetters = stream.readString();
            this.markWrongCells();
            final String finalEntry = stream.readString();
            this.fillWordLetters(finalEntry, currentAlphabet);
        }
        else if (gameType == GameType.WORD_PUZZLE || gameType == GameType.NUMBER_PUZZLE) {
            this.placedAtIndex = stream.readByte();
            this.placedOnIndex = stream.readByte();
            this.markedAsWrong = stream.readBoolean();
            this.validated = stream.readBoolean();
            this.givenLetters = stream.readString();
            if (this.givenLetters.length() == 0) {
                this.givenLetters = null;
            }
        }
        else if (gameType == GameType.WORD_SEARCH) {
            this.done = stream.readBoolean();
            this.given = stream.readBoolean();
        }
        stream.readString();
        stream.readInt();
        stream.readInt();
    }

    /**
     * Only sets flags to true, never clears them, so cells marked before the call stay marked; a
     * '1' at position i needs cells[i].
     */
    public void markGivenCells() {
        if (this.givenLetters != null && this.givenLetters.length() > 0) {
            for (int i = 0; i < this.givenLetters.length(); ++i) {
                if (this.givenLetters.charAt(i) == '1') {
                    this.cells[i].setGivenToUser(true);
                }
            }
        }
    }

    public void markWrongCells() {
        if (this.wrongLetters != null && this.wrongLetters.length() > 0) {
            for (int i = 0; i < this.wrongLetters.length(); ++i) {
                if (this.wrongLetters.charAt(i) == '1') {
                    this.cells[i].setWrong(true);
                }
            }
        }
    }

    /**
     * Spaces mark empty cells and are skipped, so "C T" fills cells 0 and 2 only.
     */
    public void fillWordLetters(String finalEntry, final Alphabet currentAlphabet) {
        if (finalEntry != null && finalEntry.length() > 0) {
            for (int i = 0; i < finalEntry.length(); ++i) {
                final char c = finalEntry.charAt(i);
                if (c != ' ') {
                    // Each letter is lower-cased and normalized before its alphabet index is
                    // looked up, while the raw character is still passed on to the cell.
                    final int index = currentAlphabet.indexOf((this.normalizer != null) ? this.normalizer.normalize(this.normalizer.toLowerChar(c)) : Character.toLowerCase(c));
                    this.cells[i].setUserLetter(index, c);
                }
            }
        }
    }

    /**
     * true gives the upper-cased form made by setAnswer, false the answer as stored.
     */
    public String getAnswer(final boolean normalized) {
        return normalized ? this.normalizedAnswer : this.answer;
    }

    public void setAnswer(final String answer) {
        this.answer = answer;
        // The normalizer applies its own locale rule for upper-casing.
        this.normalizedAnswer = this.normalizer.toUpperCaseLocale(answer);
    }

    // Strips <I>...</I> tags from the clue and records the tag positions in the stripped text.
    public void extractItalics() {
        // For "a <I>b</I> c" the result is clueText "a b c" and italicStarts {2,3}: the opening
        // tag at 2 is recorded as 2, the closing tag at 6 as 6-3=3.
        int pos = (this.clueText != null) ? this.clueText.indexOf("<I>") : -1;
        if (pos != -1) {
            final ArrayList<Integer> temp = new ArrayList<Integer>(20);
            final StringBuilder buf = new StringBuilder();
            int removed = 0;
            int tagEnd = 0;
            int count = 0;
            while (pos != -1) {
                final boolean opening = count % 2 == 0;
                ++count;
                temp.add(pos - removed);
                // Offsets are shifted by the length of every tag removed so far: 3 for <I>, 4 for
                // </I>.
                removed += (opening ? 3 : 4);
                if (pos - tagEnd > 0) {
                    buf.append(this.clueText, tagEnd, pos);
                }
                tagEnd = pos + (opening ? 3 : 4);
                pos = (opening ? this.clueText.indexOf("</I>", tagEnd) : this.clueText.indexOf("<I>", tagEnd));
            }
            buf.append(this.clueText, tagEnd, this.clueText.length());
            // An odd count means a tag was left open; the method returns leaving clueText and
            // italicStarts unchanged.
            if (count % 2 != 0) {
                return;
            }
            this.italicStarts = new int[count];
            for (int i = 0; i < count; ++i) {
                this.italicStarts[i] = temp.get(i);
            }
            this.clueText = buf.toString();
        }
    }

    @Override
    public String toString() {
        // Prints "null" for the word after writeSettings, which clears wordBytes.
        return "GridWord [x=" + this.column + ", y=" + this.row + ", word=" + ((this.wordBytes != null) ? new String(this.wordBytes) : "null") + ", wordIndex=" + this.wordIndex + ", orientation=" + this.orientation + ", wordType=" + this.thingType + ", wordKind=" + this.wordKind + ", wordLengths=" + Arrays.toString(this.wordLengths) + ", wordIndexInMultiWord=" + this.wordIndexInMultiWord + ", partialNameInClue=" + this.partialNameInClue + "]";
    }

    @Override
    public int compareTo(final Object other) {
        return this.addSlot((GridWord)other);
    }

    /**
     * Crossword words sort by orientation, then clue number; word puzzles, number puzzles and
     * jigsaws sort by cell count, with ties broken by answer; every other type sorts by answer.
     */
    public int addSlot(final GridWord second) {
        final GameType gridType = this.puzzle.getGridType();
        if (gridType == GameType.NUMBER_PUZZLE || gridType == GameType.WORD_PUZZLE || gridType == GameType.JIGSAW) {
            if (this.cells.length > second.cells.length) {
                return 1;
            }
            if (this.cells.length < second.cells.length) {
                return -1;
            }
        }
        else if (gridType == GameType.CROSSWORD) {
            if (this.orientation == second.orientation) {
                return (this.clueNumber > second.clueNumber) ? 1 : ((this.clueNumber < second.clueNumber) ? -1 : 0);
            }
            // Horizontal words sort first, so across 5 comes before down 1.
            return (this.orientation != Orientation.HORIZONTAL) ? 1 : -1;
        }
        // Plain String order, so both answers must be non-null.
        return this.answer.compareTo(second.answer);
    }
}
