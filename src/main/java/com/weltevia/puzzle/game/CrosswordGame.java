/*
 * Runs a crossword variant in which words of the grid are placed onto other words of the same
 * length in the same grid. A placement sets from.placedAt and to.placedOn and copies the source's
 * true letters into the target's cells as user letters. Pointer input resolves to a selected slot
 * (selectedWord) or to a loose word waiting to be placed (candidateWord), and linkWords,
 * unlinkWord and onStateChanged make and break placements, persisting each side with
 * writePlacement. countAllErrors and isComplete judge placements, and the award callbacks pass
 * costs to award. Most changes end in updateState, which turns the selection and word flags into
 * one STATE_ value for the GameStateListener, while updateProgressText rebuilds a saved game from
 * stored indexes.
 */
package com.weltevia.puzzle.game;

import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.game.state.DataStream;
import com.weltevia.game.state.PresetLists;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.DecisionListener;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridBoard;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;
import com.weltevia.crossword.model.Side;
import com.weltevia.crossword.model.SquareType;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.crossword.ui.CrosswordView;
import com.weltevia.extension.symbols.ids.ExtraSymbolIds;

import java.util.ArrayList;

public class CrosswordGame extends GridBoard {

    /**
     * Last value computed by updateState; it is -1 until the first call, which the constructor
     * always makes.
     */
    private int currentState = -1;

    protected GameSettings host;

    protected GameState gameState;

    private GridWord lastSelected;
    
    private GridWord activeWord;

    public final GridWord getActiveWord() {
        return activeWord;
    }

    public final void setActiveWord(GridWord value) {
        this.activeWord = value;
    }

    private int cursorX;

    public int getCursorX() {
        return cursorX;
    }

    public int getCursorY() {
        return cursorY;
    }

    private int cursorY;

    /**
     * Grid slot the player is working on, set through selectWord except in selectBestWord, which
     * assigns it directly before linking.
     */
    private GridWord selectedWord;

    /**
     * A word chosen to be placed but not yet linked to a slot; selectWord, and setLastSelected
     * with a non-null word, clear it, so callers must assign it after selecting.
     */
    private GridWord candidateWord;

    // Grid word and candidate of the last failed placement attempt
    private GridWord pendingTarget;

    private GridWord pendingCandidate;

    /**
     * Answer string read by readHeader for NUMBER_PUZZLE games; getAnswerKey returns it only while
     * no grid exists.
     */
    private String numberAnswer;

    private GameStateListener stateListener;

    private GameType puzzleType;

    /**
     * State codes handed to the listener, numbered 1 to 7 in this order; updateState picks exactly
     * one of them.
     */
    public static int STATE_CLEAR = 1;

    public static int STATE_MARKED = STATE_CLEAR + 1;

    public static int STATE_CONFLICT = STATE_MARKED + 1;

    public static int STATE_PENDING = STATE_CONFLICT + 1;

    public static int STATE_SELECTED = STATE_PENDING + 1;

    public static int STATE_COMPLETE = STATE_SELECTED + 1;

    public static int STATE_NONE = STATE_COMPLETE + 1;

    /**
     * Counts error checks: it is restored from settings in the constructor, written by loadExtra
     * and raises the cost in onErrorsCounted.
     */
    private int hintsUsed;

    public GridWord getLastSelected() {
        return lastSelected;
    }

    /**
     * A non-null selection drops any pending candidate, while null leaves it in place.
     */
    public void setLastSelected(GridWord selected) {
        if (selected != null) {
            this.candidateWord = null;
        }
        this.lastSelected = selected;
    }

    public void setCursor(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
    }

    /**
     * Clears the selected flag on every cell of the selected word before selectWord(null), which
     * also drops the candidate and refreshes the state; with nothing selected it does nothing.
     */
    public void clearSelection() {
        if (this.selectedWord != null) {
            for (int i = 0; i < this.selectedWord.cells.length; i++) {
                GridSquare cell = this.selectedWord.cells[i];
                cell.setSelected(false);
            }
            selectWord(null);
        }
    }

    /**
     * Checks whether from's true letters may go into to: lengths must match, to must not be
     * validated, and every given cell and every user letter must equal from's letter. For example,
     * from spelling CAT against a target holding only A in its second cell passes, while an O
     * there fails. In strict mode a user letter is ignored (treated as -1) when the crossing word
     * consulted for the cell is absent or has nothing placed on it; the vertical word is consulted
     * only when to is horizontal and already holds a placement, otherwise the horizontal one.
     */
    public boolean canLinkWords(GridWord from, GridWord to, boolean strict) {
        if (from.cells.length != to.cells.length) {
            return false;
        }
        if (to.validated) {
            return false;
        }
        boolean checkVertical = to.placedOn != null && to.orientation == Orientation.HORIZONTAL;
        for (int i = 0; i < to.cells.length; i++) {
            GridSquare cell = to.cells[i];
            if (cell.isGivenToUser() && from.cells[i].getLetterIndex() != cell
                    .getLetterIndex()) {
                return false;
            }
            int codeCheck = cell.getUserLetterIndex();
            if (strict
                    && ((checkVertical && (cell.getVerticalWord() == null || cell
                            .getVerticalWord().placedOn == null)) ||
                    (!checkVertical && (cell.getHorizontalWord() == null || cell
                            .getHorizontalWord().placedOn == null)))) {
                codeCheck = -1;
            }
            if (codeCheck != -1
                    && from.cells[i].getLetterIndex() != codeCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * Places from into slot to, returning false with no change when either is null, from is
     * already placed, to is occupied or the non-strict check fails. On success the target cells
     * get from's true letters, both links are set and both sides persisted; createIfNeeded also
     * runs automatic matching through refreshPuzzle before the cursor advances and to becomes the
     * selection.
     */
    public boolean linkWords(GridWord from, GridWord to, boolean createIfNeeded) {
        if ((to == null) || (from == null) || (from.placedAt != null)) {
            return false;
        }

        if ((to.placedOn != null) || (!canLinkWords(from, to, false))) {
            return false;
        }

        for (int i = 0; i < to.cells.length; i++) {
            GridSquare fromCell = from.cells[i];
            GridSquare toCell = to.cells[i];

            toCell.setUserLetter(fromCell.getLetterIndex(), fromCell
                    .getActualLetter());
        }
        from.placedAt = to;
        to.placedOn = from;
        markSolved();
        from.writePlacement(this.prefs, false);
        to.writePlacement(this.prefs, true);

        if (createIfNeeded) {
            refreshPuzzle();
        }
        advance();
        selectWord(to);

        return true;
    }

    /**
     * Undoes from's placement, if any. The target's cells lose their user letters except where a
     * crossing word of the other orientation holds a placement, so letters still shown by that
     * crossing word survive. Both sides are persisted without a commit; removeWrongWords commits
     * once afterwards.
     */
    public void unlinkWord(GridWord from, boolean isEarth) {
        GridWord connection = from.placedAt;
        if (connection != null) {

            for (int i = 0; i < connection.cells.length; i++) {
                GridSquare cell = connection.cells[i];

                if (connection.orientation == Orientation.VERTICAL
                        && cell.getHorizontalWord() != null
                        && cell.getHorizontalWord().placedOn != null) {
                } else if (connection.orientation == Orientation.HORIZONTAL
                        && cell.getVerticalWord() != null
                        && cell.getVerticalWord().placedOn != null) {
                } else {
                    cell.setUserLetter(-1, ' ');
                }
            }
            // The target's back link must be cleared before from.placedAt is nulled, because this
            // line reaches the target through from.placedAt.
            from.placedAt.placedOn = null;
            from.placedAt.writePlacement(this.prefs, false);
            from.placedAt = null;
            from.markedAsWrong = false;
            from.writePlacement(this.prefs, isEarth);

            retreat();
        }
    }

    @Override
    public void removeWrongWords() {
        // Unlinks only placed words that countAllErrors flagged wrong, then commits all their
        // writes in one go.
        for (GridWord current : this.grid.getWords()) {
            if (current.placedAt != null && current.markedAsWrong) {
                unlinkWord(current, false);
            }
        }
        this.prefs.commit();
        updateState();
    }

    /**
     * A game is restored only when the state is recordable and settings hold a non-zero game id;
     * otherwise no grid is built here. updateState runs in both cases, so the listener always
     * receives an initial state.
     */
    public CrosswordGame(GameType puzzleType, GameSettings settings,
            GameState gameState,
            GameStateListener updateListener, CrosswordView boardView) {

        super(settings, gameState, boardView);

        this.host = settings;
        this.gameState = gameState;
        this.stateListener = updateListener;
        this.puzzleType = puzzleType;
        int gridId = 0;

        if (gameState.isRecordable()) {
            gridId = settings.getGameId();
        }
        if (gridId != 0) {

            // The cost counter comes back from settings, where onErrorsCounted stores it.
            this.hintsUsed = settings.getShowWrongPresses();

            System.out.println("Restoring game with id: " + gridId);

            GeneratorOptions usedLanguage = Languages.getInstance()
                    .getLanguage(gameState.getLanguageCode());

            this.grid = new Grid(usedLanguage, this.cols, this.rows, puzzleType,
                    true, true);

            // setLevel follows load, and updateProgressText then turns the loaded indexes into
            // object links.
            this.grid.load();
            this.grid.setLevel(gridId);
            updateProgressText();
        }

        updateState();
    }

    /**
     * Rebuilds runtime state from a loaded grid: placedAtIndex and placedOnIndex (-1 for none)
     * become object links, each placed word's true letters are copied again into its target, and
     * cells flagged '1' in givenLetters become given. Progress is the number of words holding a
     * placement out of all words, e.g. 4 of 12.
     */
    public void updateProgressText() {
        int linked = 0;
        ArrayList<GridWord> currentWords = this.grid.getWords();
        for (GridWord word : currentWords) {
            if (word.placedAtIndex != -1) {
                word.placedAt = currentWords.get(word.placedAtIndex);

                // Copy this word's letters onto the word it was placed in
                for (int i = 0; i < word.placedAt.cells.length; i++) {
                    GridSquare current = word.cells[i];
                    word.placedAt.cells[i].setUserLetter(current
                            .getLetterIndex(), current.getActualLetter());
                }

            }
            if (word.placedOnIndex != -1) {
                word.placedOn = currentWords.get(word.placedOnIndex);

                linked++;
            }
            for (int i = 0; i < word.cells.length; i++) {
                GridSquare cell = word.cells[i];
                if (word.givenLetters != null && word.givenLetters.charAt(i) == '1') {
                    cell.setGivenToUser(true);
                }
            }
        }

        setTotal(currentWords.size());
        setProgress(linked);

        // Called for its side effect: when every word is placed it marks all words validated.
        isComplete();
    }

    @Override
    public GridWord getWord() {
        // A waiting candidate wins; otherwise the result is the word placed on the selected slot,
        // which may be null.
        if (this.candidateWord != null) {
            return this.candidateWord;
        } else if (this.selectedWord != null) {
            return this.selectedWord.placedOn;
        }
        return null;
    }

    @Override
    public int getWordIndex(GridWord word) {
        return 0;
    }

    @Override
    public GridWord createWord() {
        return this.selectedWord;
    }

    @Override
    public void setPuzzleComplete(boolean isEarth) {
    }

    @Override
    public GameType getGameType() {
        return this.puzzleType;
    }

    /**
     * Spells the candidate from its true letters, or else the selected slot from its user letters;
     * it returns null when neither exists or the slot has an empty cell. A slot holding C, A and
     * an empty cell yields null, while a full one yields CAT.
     */
    @Override
    public final String getTitle() {
        String title;
        if ((this.candidateWord == null) && (this.selectedWord == null)) {
            title = null;
        } else {
            StringBuffer draft = new StringBuffer();
            if (this.candidateWord == null) {
                for (int i = 0; i < this.selectedWord.cells.length; i++) {
                    GridSquare cell = this.selectedWord.cells[i];
                    if (cell.getUserLetterIndex() == -1) {
                        return null;
                    }
                    draft.append(gameDefinition.letterAt(cell
                            .getUserLetterIndex()));
                }
            } else {
                for (int i = 0; i < this.candidateWord.cells.length; i++) {
                    GridSquare cell = this.candidateWord.cells[i];
                    draft.append(gameDefinition.letterAt(cell
                            .getLetterIndex()));
                }
            }
            title = draft.toString();
        }
        return title;
    }

    /**
     * start receives the word count as the total. Timed games run automatic matching at once,
     * others rebuild links and progress from the grid's stored indexes, and the grid is saved at
     * the end.
     */
    @Override
    public void initGrid(Grid g) {
        this.grid = g;

        start(g, g.getWords().size());

        if (this.gameState.isTimed()) {
            refreshPuzzle();
        } else {
            updateProgressText();
        }
        g.save();
    }

    /**
     * Drops the selection and candidate, then judges every placement by comparing the placed
     * word's true letters with the target's true letters. A match validates the word, a first
     * mismatch flags it wrong and is counted, and an already flagged mismatch is counted only when
     * includePending is set. Words placed on themselves, and flagged words no longer placed, are
     * cleared and validated. With one match, one new mismatch and one old mismatch, the result is
     * 1, or 2 with includePending.
     */
    @Override
    public int countAllErrors(boolean includePending, boolean terminal) {
        clearSelection();
        this.candidateWord = null;
        int unlinked = 0;
        for (GridWord current : this.grid.getWords()) {
            if ((current.placedAt != null) && (current.placedAt != current)) {
                boolean match = true;

                for (int i = 0; i < current.placedAt.cells.length; i++) {
                    if (current.cells[i].getLetterIndex() != current.placedAt.cells[i]
                            .getLetterIndex()) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    current.markedAsWrong = false;
                    current.validated = true;
                    current.writePlacement(this.prefs, false);
                } else if (!current.markedAsWrong) {
                    unlinked++;
                    current.markedAsWrong = true;
                    current.writePlacement(this.prefs, false);
                } else {
                    if (includePending) {
                        unlinked++;
                    }
                }
            } else if (current.markedAsWrong
                    || ((current.placedAt != null) && (current.placedAt == current))) {
                current.markedAsWrong = false;
                current.validated = true;
                current.writePlacement(this.prefs, false);
            }
        }
        updateState();

        this.prefs.commit();
        return unlinked;
    }

    /**
     * Resets every unvalidated word's placement and wrong flag, then blanks each cell not crossed
     * by a validated word, so only validated words keep their letters; progress restarts at the
     * validated count before automatic matching runs again.
     */
    @Override
    public void onPrepare() {
        ArrayList<GridWord> words = getGrid().getWords();
        this.candidateWord = null;
        clearSelection();
        int terminal = 0;
        for (GridWord w : words) {
            if (w.validated) {
                terminal++;
            } else {
                w.placedAt = null;
                w.placedOn = null;
                w.markedAsWrong = false;
                w.writePlacement(this.prefs, false);
            }
        }
        // getColumns() is indexed by the inner counter, which runs up to cols, and each column's
        // cells by the outer counter, which runs up to rows.
        for (int col = 0; col < this.rows; col++) {
            for (int row = 0; row < this.cols; row++) {
                GridSquare current = grid.getColumns()[row].cells[col];
                if ((current.getHorizontalWord() != null && current
                        .getHorizontalWord().validated)
                        || (current.getVerticalWord() != null && current
                                .getVerticalWord().validated)) {
                    // Do nothing
                } else {
                    current
                            .setUserLetter(-1, ' ');
                }
            }
        }
        setProgress(terminal);

        refreshPuzzle();
        this.prefs.commit();
        MainControllerHolder.mainController.requestRedraw();
    }

    /**
     * Counts only placements that are unsolved and not marked wrong. hasProgress also
     * counts wrong ones.
     */
    public boolean hasPlacedWord() {
        if ((this.grid != null) && (this.grid.getWords() != null)) {
            for (GridWord current : this.grid.getWords()) {
                if ((current.placedAt != null) && (!current.validated)) {
                    if (!current.markedAsWrong) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Any unvalidated placement counts, including those flagged wrong.
     */
    @Override
    public boolean hasProgress() {
        for (GridWord current : getGrid().getWords()) {
            if (current.placedAt != null && !current.validated) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the selection is dropped; placements and letters stay.
     */
    @Override
    public void clearBoard() {
        selectWord(null);
    }

    /**
     * Requires a selected word; it acts on the word placed on that slot and does nothing when the
     * slot is empty, setting the wrong flag and the validated flag as opposites.
     */
    @Override
    public void setWordCorrect(boolean value) {
        if (this.selectedWord.placedOn != null) {
            this.selectedWord.placedOn.markedAsWrong = !value;
            this.selectedWord.placedOn.validated = value;
            this.selectedWord.placedOn.writePlacement(this.prefs, true);
            updateState();
        }
    }

    /**
     * Returns 1 or 0 rather than a count: 1 when no slot is selected, the slot is empty, or any
     * true letter of the slot differs from that of the placed word.
     */
    @Override
    public int countWordErrors() {
        if ((selectedWord == null)
                || (!(selectedWord.placedOn != null))) {
            return 1;
        } else {
            for (int i = 0; i < selectedWord.placedOn.cells.length; i++) {
                GridSquare cell = selectedWord.cells[i];

                if (cell.getLetterIndex() != selectedWord.placedOn.cells[i]
                        .getLetterIndex()) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Removes the placement held by the selected slot unless the game is locked or the slot itself
     * sits placed at a validated word. Letters also held by a placed crossing word stay, as in
     * unlinkWord, but here the test uses the slot's own orientation. Both words are persisted
     * without a commit.
     */
    @Override
    public void onStateChanged() {
        if ((isLocked())) {
            return;
        }
        if ((this.selectedWord != null) && (this.selectedWord.placedOn != null)) {
            if ((this.selectedWord.placedAt != null
                    && this.selectedWord.placedAt.validated)) {
                return;
            }
            GridWord connected = this.selectedWord.placedOn;

            for (int i = 0; i < this.selectedWord.cells.length; i++) {
                GridSquare cell = this.selectedWord.cells[i];

                if (selectedWord.orientation == Orientation.VERTICAL
                        && cell.getHorizontalWord() != null
                        && cell.getHorizontalWord().placedOn != null) {
                } else if (selectedWord.orientation == Orientation.HORIZONTAL
                        && cell.getVerticalWord() != null
                        && cell.getVerticalWord().placedOn != null) {
                } else {
                    cell.setUserLetter(-1, ' ');
                }
            }
            this.selectedWord.placedOn = null;
            connected.placedAt = null;
            connected.markedAsWrong = false;

            retreat();

            this.selectedWord.writePlacement(this.prefs, false);
            connected.writePlacement(this.prefs, true);
            updateState();
        }
    }

    public final GridWord getSelectedWord() {
        return this.selectedWord;
    }

    @Override
    public final com.weltevia.crossword.model.GameState getGameState() {
        return this.gameState;
    }

    /**
     * Picks one state by priority: a selected slot with an unvalidated placement gives MARKED or
     * CLEAR according to its wrong flag. Otherwise any unvalidated, unflagged placement gives
     * CONFLICT, then any flagged word gives PENDING, then a placed selection or a candidate gives
     * SELECTED, then a locked board gives COMPLETE, and anything else gives NONE.
     */
    public void updateState() {
        int newState = STATE_NONE;
        if ((this.selectedWord != null)
                && (this.selectedWord.placedOn != null)
                && (!this.selectedWord.placedOn.validated)) {
            newState = this.selectedWord.placedOn.markedAsWrong ? STATE_MARKED : STATE_CLEAR;
        }
        if ((newState == STATE_NONE) && (this.grid != null)) {
            boolean anyWrong = false;
            for (GridWord current : this.grid.getWords()) {
                if ((current.placedOn != null)
                        && (!current.placedOn.markedAsWrong)
                        && (!current.placedOn.validated)) {
                    newState = STATE_CONFLICT;
                    break;
                }

                // Only words scanned before a CONFLICT break are checked, which suffices because
                // CONFLICT outranks PENDING.
                anyWrong |= current.markedAsWrong;
            }
            if ((newState == STATE_NONE) && (anyWrong)) {
                newState = STATE_PENDING;
            }
            if ((newState == STATE_NONE)
                    && (((this.selectedWord != null) && (this.selectedWord.placedOn != null)) || (this.candidateWord != null))) {
                newState = STATE_SELECTED;
            }
        }
        if ((newState == STATE_NONE) && (isLocked())) {
            newState = STATE_COMPLETE;
        }

        currentState = newState;

        // The listener is called on every update, even when the state has not changed.
        this.stateListener.onStateChanged(currentState);
    }

    public final GridWord getCandidateWord() {
        return this.candidateWord;
    }

    /**
     * Needs a non-empty list, whose first word sets the length. With an empty selected slot of
     * that length, the first candidate that links wins. If none links, the first failure shows one
     * message and is remembered, while repeating the same failed attempt on the same slot turns
     * the first candidate into the loose candidate instead. Without a fitting slot the first
     * candidate becomes the candidate right away.
     */
    public final void placeCandidates(ArrayList<GridWord> candidates,
            boolean genericMessage) {
        int letterCount = candidates.get(0).length;
        if (this.selectedWord != null && this.selectedWord.placedOn == null
                && this.selectedWord.length == letterCount) {
            for (int i = 0; i < candidates.size(); i++) {
                if (linkWords(candidates.get(i), this.selectedWord, true)) {
                    return;
                }
            }
            GridWord first = candidates.get(0);
            // A repeated failed attempt turns the candidate into the active one
            if (this.pendingTarget == this.selectedWord && this.pendingCandidate == first) {
                if (this.pendingCandidate == first) {
                    // selectWord clears candidateWord, so the candidate must be assigned after it.
                    selectWord(null);
                    this.candidateWord = first;
                    this.pendingCandidate = null;
                    this.pendingTarget = null;
                    updateState();
                }
                return;
            }
            // Only the first candidate not already placed gets a message; if all are placed none
            // is shown, but the attempt is still remembered.
            for (GridWord candidate : candidates) {
                if (candidate.placedAt != null) {
                    continue;
                }
                if (genericMessage) {
                    MainControllerHolder.mainController.showMessageResource(ExtraSymbolIds.WORDS_DO_NOT_FIT);
                } else {
                    MainControllerHolder.mainController.showMessage("\"" + candidate.getAnswer(this.host.isCapitaliseWords()) + "' "
                            + Platform.adapter.getStringById(ExtraSymbolIds.WORD_DOES_NOT_FIT));
                }
                break;
            }
            this.pendingTarget = this.selectedWord;
            this.pendingCandidate = first;
            return;
        }
        selectWord(null);
        this.candidateWord = candidates.get(0);
        this.pendingCandidate = null;
        this.pendingTarget = null;
        updateState();
    }

    /**
     * Finishing drops the selection first; updateState runs after the base call so that a locked
     * board can report COMPLETE.
     */
    @Override
    public void setLocked(boolean finished) {
        if (finished) {
            selectWord(null);
        }
        super.setLocked(finished);
        updateState();
    }

    /**
     * Returns false with no grid or with any unplaced word. When all words are placed it also
     * marks every word validated, so this query changes state.
     */
    @Override
    public boolean isComplete() {
        if (this.grid != null) {
            for (GridWord current : this.grid.getWords()) {
                if (current.placedAt == null) {
                    return false;
                }
            }
            for (GridWord current : this.grid.getWords()) {
                current.validated = true;
            }
            return true;
        }
        return false;
    }

    /**
     * True when every cell of every word with nothing placed on it is given or holds a user
     * letter; occupied slots are skipped.
     */
    public boolean isFilled() {
        for (GridWord current : this.grid.getWords()) {
            if ((current.placedOn != null)) {
                continue;
            }
            for (GridSquare cell : current.cells) {
                if (!cell.isGivenToUser()) {
                    if (cell.getUserLetterIndex() == -1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Picks the slot of the given orientation containing the most of the given letter squares,
     * using each word's tag as a counter that is reset to 1 on first sight. With two squares in H1
     * and one in H2, H1 wins; on a tie the word met first stays, since only a larger count
     * replaces it. Nothing stays selected when no word matches. A waiting candidate is linked into
     * the chosen slot and then cleared, and the listener hears of both the state and the board
     * change.
     */
    public final void selectBestWord(ArrayList<GridSquare> interim,
            Orientation direction) {
        this.selectedWord = null;
        ArrayList<GridWord> pool = new ArrayList<GridWord>();
        for (GridSquare current : interim) {
            if (current.squareType == SquareType.LETTER) {
                if (current.getHorizontalWord() != null) {
                    if (!pool.contains(current.getHorizontalWord())) {
                        pool.add(current.getHorizontalWord());
                        current.getHorizontalWord().tag = 1;
                    } else {
                        current.getHorizontalWord().tag++;
                    }
                }
                if (current.getVerticalWord() != null) {
                    if (!pool.contains(current.getVerticalWord())) {
                        pool.add(current.getVerticalWord());
                        current.getVerticalWord().tag = 1;
                    } else {
                        current.getVerticalWord().tag++;
                    }
                }
            }
        }
        int bestCount = 0;
        for (GridWord current : pool) {
            if (current.orientation == direction) {
                if (current.tag > bestCount) {
                    this.selectedWord = current;
                    bestCount = current.tag;
                }
            }
        }
        if ((this.selectedWord != null) && (this.candidateWord != null)) {
            linkWords(this.candidateWord, this.selectedWord, true);
        }
        this.candidateWord = null;
        updateState();
        this.stateListener.onBoardChanged();
    }

    /**
     * The count becomes progress plus the number of words placed by the automatic matching.
     * Errors are only counted once the grid is full but not every word is placed.
     */
    private void refreshPuzzle() {
        setProgress(progress
                + WordPlacer.linkMatchingWords(this.grid, this.prefs,
                        puzzleType));
        if (isFilled()) {
            if (!isComplete()) {
                countAllErrors(false, false);
            }
        }
        updateState();
    }

    /**
     * Counts only letter squares given to the user; addExtraWord bases its cost on this number.
     */
    public int countLetterCells() {
        int n = 0;
        for (int col = 0; col < this.rows; col++) {
            for (int row = 0; row < this.cols; row++) {
                GridSquare current = grid.getColumns()[row].cells[col];
                if (current.squareType == SquareType.LETTER) {
                    if (current.isGivenToUser()) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    @Override
    public boolean canAddExtraWord() {
        return checkProgress(false);
    }

    /**
     * When the board is unlocked, asks WordPlacer to place the next word, withholding prefs when
     * canPostpone is set. Only a positive result adds to progress, but any non-zero result returns
     * true.
     */
    public boolean checkProgress(boolean canPostpone) {
        boolean timerStarted = false;
        if (!isLocked()) {
            int newAmount = WordPlacer.placeNextWord(this.gameState,
                    this.grid,
                    canPostpone ? null : this.prefs, puzzleType);
            if (newAmount > 0) {
                setProgress(progress + newAmount);
            }
            timerStarted = newAmount != 0;
        }
        return timerStarted;
    }

    @Override
    public void addExtraWord() {
        // Cost starts at 30 and grows by 15 per given cell beyond the first: with 4 given cells,
        // 15*3+30 = 75.
        int timeout = 15 * ((countLetterCells() - 1)) + 30;
        this.award(timeout, true);
    }

    private void finishWithoutPrompt() {
        // Lets the dialog listener reach the base hint; calling hintExtraOne there would open the
        // dialog again.
        super.hintExtraOne();
    }

    @Override
    public void hintExtraOne() {
        // Asks first when the setting is on, and only a YES answer gives the hint.
        if (host.isConfirmExtraLetter()) {
            MainControllerHolder.mainController.showDialog(
                    Platform.adapter.getStringById(DictionaryIds.CONFIRM_HINT),
                    new DecisionListener() {

                        @Override
                        public void onDecision(Answer decision) {
                            if (decision == Answer.YES) {
                                finishWithoutPrompt();
                            }
                        }
                    });
        } else {
            super.hintExtraOne();
        }
    }

    /**
     * No errors cost 15; otherwise the cost is 60 for the first error, 15 per further error and 20
     * per earlier check, plus 15. For 3 errors after 2 earlier checks: 15*2+60+2*20+15 = 145.
     */
    @Override
    public void onErrorsCounted(int errors) {
        int timeout;
        if (errors == 0) {
            timeout = 0;
        } else {
            timeout = (15 * (errors - 1)) + 60 + (hintsUsed * 20);
        }
        timeout += 15;

        // The counter grows even with zero errors and is stored in settings so a restored game
        // keeps it.
        this.hintsUsed++;
        this.host.setShowWrongPresses(this.hintsUsed);

        award(timeout, true);
    }

    /**
     * A flat cost: 15 for a correct word, 60 for a wrong one.
     */
    @Override
    public void onWordValidated(int errors) {
        int timeout;
        if (errors == 0) {
            timeout = 15;
        } else {
            timeout = 60;
        }
        award(timeout, true);
    }

    /**
     * Maps a point to a letter square, taking the column from x / cellSize and the row from y /
     * cellGap; x=95 with cellSize=40 gives column 2. A zero size returns null before any division.
     * When the hit square is out of bounds or not a letter, the neighbour on the nearest side is
     * used if it is a letter; otherwise the result is null. The cast truncates toward zero, so x
     * between -cellSize and 0 still maps to column 0.
     */
    public GridSquare cellAt(double x, double y, int cellSize, int cellGap) {
        GridSquare current;
        if ((cellSize == 0) || (cellGap == 0)) {
            current = null;
        } else {
            int col = (int) (x / cellSize);
            int row = (int) (y / cellGap);

            Side side = grid.nearestSide(x, y, cellSize, cellGap);
            GridSquare target = null;

            if (col < 0 || col >= this.cols || row < 0 || row >= this.rows) {
                current = null;
            } else {
                current = grid.getColumns()[col].cells[row];
            }

            target = grid.neighbor(col, row, side);

            if (current == null || current.squareType != SquareType.LETTER) {
                if (target != null
                        && target.squareType == SquareType.LETTER) {
                    current = target;
                } else {
                    current = null;
                }
            }
        }

        return current;
    }

    /**
     * Seleziona un elemento nella posizione indicata dai parametri
     */
    public boolean selectCellAt(double x, double y, int width,
            int height) {
        // Returns whether a letter square was hit. A tap inside the selected word switches to the
        // crossing word at that square. Otherwise a candidate is tried in the horizontal word,
        // then the vertical one; failing that, the choice prefers an empty word starting here,
        // then any word starting here, then an empty word through it, then any word. The candidate
        // is dropped in every hit case, including the toggle, where selectWord may not run.
        GridSquare current = cellAt(x, y, width, height);
        boolean consumed;
        if (current == null) {
            consumed = false;
            selectWord(null);
        } else {
            consumed = true;
            if (current.isInWord(this.selectedWord)) {
                // Toggle word orientation for cursor position
                if (this.selectedWord.orientation == Orientation.VERTICAL
                        && current.getHorizontalWord() != null) {
                    selectWord(current.getHorizontalWord());
                } else if (this.selectedWord.orientation == Orientation.HORIZONTAL
                        && current.getVerticalWord() != null) {
                    selectWord(current.getVerticalWord());
                }
            } else if (this.candidateWord != null
                    && current.getHorizontalWord() != null
                    && linkWords(this.candidateWord, current
                            .getHorizontalWord(), true)) {
                selectWord(current.getHorizontalWord());
            } else if (this.candidateWord != null
                    && current.getVerticalWord() != null
                    && linkWords(this.candidateWord, current
                            .getVerticalWord(), true)) {
                selectWord(current.getVerticalWord());
            } else {
                if (current.getHorizontalWord() != null
                        && current.getHorizontalWord().cells[0] == current
                        && current.getHorizontalWord().placedOn == null) {
                    selectWord(current.getHorizontalWord());
                } else if (current.getVerticalWord() != null
                        && current.getVerticalWord().cells[0] == current
                        && current.getVerticalWord().placedOn == null) {
                    selectWord(current.getVerticalWord());
                } else if (current.getHorizontalWord() != null
                        && current.getHorizontalWord().cells[0] == current) {
                    selectWord(current.getHorizontalWord());
                } else if (current.getVerticalWord() != null
                        && current.getVerticalWord().cells[0] == current) {
                    selectWord(current.getVerticalWord());
                } else if (current.getHorizontalWord() != null
                        && current.getHorizontalWord().placedOn == null) {
                    selectWord(current.getHorizontalWord());
                } else if (current.getVerticalWord() != null
                        && current.getVerticalWord().placedOn == null) {
                    selectWord(current.getVerticalWord());
                } else {
                    if (current.getHorizontalWord() != null) {
                        selectWord(current.getHorizontalWord());
                    } else {
                        selectWord(current.getVerticalWord());
                    }
                }
            }
            this.candidateWord = null;
        }
        return consumed;
    }

    /**
     * True for squares in the selected word, or in a word of either orientation through the square
     * whose placement is the candidate.
     */
    public boolean touchesSelection(GridSquare current) {
        return ((this.selectedWord != null) && ((current.getVerticalWord() == this.selectedWord) || (current
                .getHorizontalWord() == this.selectedWord)))
                || ((this.candidateWord != null) && (((current
                        .getVerticalWord() != null) && (current
                        .getVerticalWord().placedOn == this.candidateWord)) || ((current
                        .getHorizontalWord() != null) && (current
                        .getHorizontalWord().placedOn == this.candidateWord))));
    }

    /**
     * A square is fixed when it is given or when either word through it is validated, matching the
     * letters onPrepare keeps.
     */
    public boolean isCellFixed(GridSquare current) {
        return current.isGivenToUser()
                || (current.getVerticalWord() != null && current
                        .getVerticalWord().validated)
                || (current.getHorizontalWord() != null && current
                        .getHorizontalWord().validated);
    }

    /**
     * Every selection change drops the candidate and refreshes the state.
     */
    public final void selectWord(GridWord selectedWord) {
        this.selectedWord = selectedWord;
        this.candidateWord = null;
        updateState();
    }

    /**
     * The grid's theme while a grid exists; before that, the answer read by readHeader.
     */
    public String getAnswerKey() {
        return (this.grid != null) ? grid.getTheme() : this.numberAnswer;
    }

    @Override
    public void loadExtra(DataStream stream) {
        super.loadExtra(stream);
        // hintsUsed follows the base data, and restoreExtra must read it in the same position.
        stream.writeInt(this.hintsUsed);
    }

    /**
     * If the base data fails to restore, hintsUsed is left unread and false is returned.
     */
    @Override
    public boolean restoreExtra(DataStream stream) {
        if (!super.restoreExtra(stream)) {
            return false;
        }
        this.hintsUsed = stream.readInt();
        return true;
    }

    /**
     * Only NUMBER_PUZZLE headers carry the extra answer string, which is read after the base
     * header.
     */
    @Override
    public void readHeader(DataStream stream) {
        super.readHeader(stream);
        if (this.puzzleType == GameType.NUMBER_PUZZLE) {
            this.numberAnswer = stream.readString();
        }
    }

    /**
     * Adds the word-list name with its count, then the theme name, which serves as both label and
     * value; with no answer key the no-theme text is used.
     */
    @Override
    public void collectStats(ArrayList<String> names,
            ArrayList<Object> values) {
        super.collectStats(names, values);
        int wordCount = this.gameState.getWordCount();
        names.add(PresetLists.formatName(wordCount));
        values.add(wordCount);
        int themeNameId = ((getAnswerKey() == null) ? DictionaryIds.NO_THEME
                : this.host.getThemeSetId(getAnswerKey()));
        String theTheme = Platform.adapter.getStringById(themeNameId);
        names.add(theTheme);
        values.add(theTheme);
    }

    /**
     * Theme and hint index are added only for NUMBER_PUZZLE games.
     */
    @Override
    protected StringBuilder buildDetails(int category) {
        StringBuilder theDetails = super.buildDetails(category);

        String theList = PresetLists
                .formatName(this.gameState.getWordCount());
        appendStringField(theDetails, DictionaryIds.WORD_LIST,
                theList, true);
        appendIntField(theDetails, SymbolIds.SCORE,
                this.gameState.getScore(), true);
        appendIntField(theDetails, SymbolIds.MIN_WORD_LENGTH,
                this.gameState.getMinWordLength(), true);
        appendIntField(theDetails, SymbolIds.MAX_WORD_LENGTH,
                this.gameState.getMaxWordLength(), true);
        appendIntField(theDetails, ExtraSymbolIds.MISTAKES,
                this.gameState.getMistakes(), true);
        if (this.puzzleType == GameType.NUMBER_PUZZLE) {
            int themeNameId = this.host.getThemeSetId(getAnswerKey());
            String theTheme = Platform.adapter.getStringById(themeNameId);
            appendStringField(theDetails, DictionaryIds.THEME,
                    theTheme, true);
            appendIntField(theDetails, ExtraSymbolIds.HINT_INDEX,
                    this.gameState.getHintIndex(), true);
        }
        return theDetails;
    }
}
