/*
 * Base for one grid puzzle session. It takes alphabet, size and difficulty from its GameState and
 * holds the Grid and view. It runs each hint action as a fixed sequence: overridable hooks,
 * inherited life and solved calls, and an analytics event. Here the hooks do nothing or return 0
 * or false, so counts stay 0 and extra words are refused until a subclass overrides them. Grid
 * checksums are stored through GamePersistence in rotating slots.
 */
package com.weltevia.crossword.model;

import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.crossword.ui.CrosswordView;
import com.weltevia.game.core.GameMode;
import com.weltevia.game.core.GameSession;
import com.weltevia.language.Alphabet;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.state.DataStream;
import com.weltevia.app.util.WordCodec;

import java.util.ArrayList;

public abstract class GridBoard extends GameSession {

    /**
     * Null until setGrid. getKind checks for that, while loadExtra, restoreExtra and saveChecksums
     * need it set.
     */
    protected Grid grid;
    protected Alphabet gameDefinition;
    protected int cols;
    protected int rows;
    protected int wordDifficulty = 0;
    protected CrosswordView view;

    /**
     * Copies size and difficulty once, so later changes to config do not reach these fields. The
     * alphabet comes from the language registry, looked up by the config's language code.
     */
    public GridBoard(GamePersistence store, GameState config, CrosswordView visualization) {
        super(store, config);
        gameDefinition = Languages.getInstance().getLanguage(config.getLanguageCode()).getAlphabet();
        cols = config.getCols();
        rows = config.getRows();
        wordDifficulty = config.getWordDifficulty();
        this.view = visualization;
    }

    public abstract GameType getGameType();

    /**
     * Writes the grid's state into the stream in GameMode.STATE form.
     */
    @Override
    public void loadExtra(DataStream xml) {
        grid.writeState(xml, GameMode.STATE);
    }

    /**
     * Passes on the result of the grid's header read.
     */
    @Override
    public boolean restoreExtra(DataStream xml) {
        return grid.readHeader(xml);
    }

    public abstract GameState getGameState();

    @Override
    public int getKind() {
        // The saved game's id, which the grid holds as its level; 0 until a grid has been set.
        return grid != null ? grid.getLevel() : 0;
    }

    public GridWord getWord() {
        return createWord();
    }

    public abstract GridWord createWord();

    public void onPrepare() {

    }

    public void removeWrongWords() {

    }

    public void addExtraWord() {

    }

    public boolean canAddExtraWord() {
        return false;
    }

    public void onStateChanged() {

    }

    public int countWordErrors() {
        return 0;
    }

    public void onWordValidated(int error) {

    }

    public void setWordCorrect(final boolean correct) {

    }

    public int countAllErrors(boolean forceCount, boolean silent) {
        return 0;
    }

    public void onErrorsCounted(int error) {

    }

    public void onSettingsChanged() {

    }

    public void onLettersRevealed(int n) {

    }

    public int countRevealable() {
        return 0;
    }

    public abstract void initGrid(Grid grid);

    public abstract String getTitle();

    public abstract int getWordIndex(GridWord word);

    public final Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public abstract void setPuzzleComplete(boolean complete);


    /**
     * Needs an unlocked session and canAddExtraWord, which is false here, so nothing happens
     * without an override.
     */
    public void hintExtraOne() {
        if (!isLocked()) {
            if (canAddExtraWord()) {
                addLife();
                addExtraWord();
                Platform.adapter.getAnalytics().sendEvent("Hint", "ExtraOne", null, null, null, false);
                markSolved();
            }
        }
    }

    /**
     * Counts errors first and adds a life only when some exist. It then calls markSolved and
     * onErrorsCounted in that order and returns the count.
     */
    public int validateAll() {
        int errors = countAllErrors(false, false);
        if (errors > 0) {
            addLife();
        }
        markSolved();
        onErrorsCounted(errors);
        Platform.adapter.getAnalytics().sendEvent("Hint", "ValidateAll", null, null, null, false);
        return errors;
    }

    /**
     * Same pattern for the current word. setWordCorrect runs before onWordValidated, and the event
     * action is ValidateSuccess when the count is 0.
     */
    public int validateWord() {
        int error = countWordErrors();
        if (error > 0) {
            addLife();
        }
        markSolved();
        setWordCorrect(error == 0);
        onWordValidated(error);
        Platform.adapter.getAnalytics().sendEvent("Hint", error == 0 ? "ValidateSuccess" : "ValidateFail", "Word", null, null, false);
        return error;
    }

    /**
     * With nothing to reveal, no hook, life, solved call or event happens, and 0 is returned.
     */
    public int revealLetters() {
        int n = countRevealable();
        if (n > 0) {
            onLettersRevealed(n);
            addLife();
            markSolved();
            Platform.adapter.getAnalytics().sendEvent("Hint", "Reveal", "Word", null, null, false);
        }
        return n;
    }

    /**
     * Moves each series one slot past its last index, wrapping at the given size. With 10 slots
     * and last index 9 the next slot is 0, and the first save goes to slot 0. Both sizes must be
     * positive and the grid must be set. The short-term series is written only when the grid has
     * hidden codes.
     */
    public void saveChecksums(int numGridsToSave, int numShortGridsToSave) {
        final GamePersistence store = (GamePersistence) getStore();
        int lastIndex = store.getLastIndex();
        int nextIndex = (lastIndex + 1) % numGridsToSave;
        final String checksum = WordCodec.encode(grid.getLetterCodes());
        store.saveChecksum(checksum, nextIndex);
        short[] hiddenCodes = grid.getHiddenCodes();
        if (hiddenCodes != null) {
            lastIndex = store.getLastShortTermIndex();
            nextIndex = (lastIndex + 1) % numShortGridsToSave;
            final String shortTermChecksum = WordCodec.encode(hiddenCodes);
            store.saveShortTermChecksum(shortTermChecksum, nextIndex);
        }

    }

    /**
     * Outside a series, adds the size label and the cell count, e.g. "12x11" and 132.0.
     */
    @Override
    public void collectStats(ArrayList<String> s, ArrayList<Object> v) {
        super.collectStats(s, v);
        int id;
        if (!isSeries()) {
            GameState config = (GameState) getConfig();
            id = config.getCols();
            s.add(id + "x" + config.getRows());
            double d;
            d = config.getCols() * config.getRows();
            v.add(d);

        }
    }

    /**
     * Appends columns, then rows, after the inherited details.
     */
    @Override
    protected StringBuilder buildDetails(int d) {
        StringBuilder details = super.buildDetails(d);
        GameState gameState = (GameState) getConfig();
        appendIntField(details, SymbolIds.COLUMNS, gameState.getCols(), true);
        appendIntField(details, SymbolIds.ROWS, gameState.getRows(), true);
        return details;
    }
}
