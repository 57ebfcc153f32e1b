/*
 * Drives a grid word game screen. startGame attaches the view, registers this screen as its
 * BoardListener and decodes stored checksums into two ring buffers: recent words (20 slots) and,
 * in CROSSWORD mode only, recent hidden codes (5 slots). When refreshGame finds a board without a
 * grid, it builds a WordSpan from the newest entries of both buffers, sets it on the game state
 * and passes the state to the view's setClue. onAnswer installs a delivered grid, writes its codes
 * into the next ring slots and saves the checksums. Toolbar presses go through ControlAction to
 * runControlAction, which dispatches by id to board operations, screens or dialogs.
 */
package com.weltevia.crossword.ui;

import static com.weltevia.app.platform.Platform.adapter;
import static com.weltevia.game.screen.MainControllerHolder.mainController;

import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameResult;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.pack.PackFactory;
import com.weltevia.game.pack.PackType;
import com.weltevia.game.state.DataStream;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.DecisionListener;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.ProgressDialog;
import com.weltevia.ui.widget.Widget;
import com.weltevia.util.ShortArrays;
import com.weltevia.app.util.WordCodec;
import com.weltevia.crossword.model.GamePersistence;
import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridBoard;
import com.weltevia.crossword.model.GridDebugPrinter;
import com.weltevia.crossword.model.GridSettingsFactory;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.WordSpan;
import com.weltevia.common.symbols.ids.SymbolIds;

import java.util.ArrayList;

/**
 * Base screen for the grid word games. Keeps the checksums of recently used words and maps
 * the control actions to board operations.
 */
public abstract class CrosswordScreen extends GameScreen implements BoardListener {

	/**
	 * Becomes true in persistList; before that, onLayout does not start a missing game.
	 */
	private boolean initialized;

	/**
	 * The persistence object that was also passed to the superclass; it supplies checksums, ring
	 * positions, the selected font and the button colour.
	 */
	protected GamePersistence puzzle;

	/**
	 * Toolbar cells from setupControls in the order hint, settings, info; the snapshot methods
	 * read the first three.
	 */
	protected Cell[] controls;
	
	protected int[] savedStates = new int[3];
	
	/**
	 * Word ring buffer of decoded letter codes with up to 20 slots; wordIndex marks the newest
	 * slot.
	 */
	private ArrayList<short[]> words;
	
	/**
	 * onAnswer advances this index before writing, and recentEntries walks backwards from it.
	 */
	private int wordIndex;
	
	/**
	 * Stays null unless the mode is CROSSWORD, so recentEntries then yields null for hints.
	 */
	private ArrayList<short[]> hints;
	
	private int hintIndex;
	
	/**
	 * Set by startTimer; setProgress dereferences it, so startTimer has to run first.
	 */
	private ProgressDialog timer;
	
	private boolean firstLoad = true;
	
	/**
     * Instantiates a new CrosswordScreen
     *
     * @param puzzle the crossword settings
     */
	public CrosswordScreen(GamePersistence puzzle) {
		super(puzzle, true);
		this.puzzle = puzzle;
		PackFactory.register(PackType.CROSSWORD, new GridSettingsFactory());
		PackFactory.register(PackType.FULL, new GridSettingsFactory());
	}

	public abstract GameType getMode();
	
	/**
	 * Attaches the view and loads the checksums of the recently used words from the settings.
	 */
	public void startGame(CrosswordView view, ItemFactory factory, int storeId) {
		super.attach(view, factory, storeId, true);
		
		view.setBoardListener(this);
		
		// The loop stops at the first null checksum, so a gap ends each list; at most 5 hint and
		// 20 word checksums are read.
		ArrayList<String> hints = null;
		if (getMode() == GameType.CROSSWORD) {
			hints = new ArrayList<String>();
			for (int i = 0; i < 5; i++) {
				String check = puzzle.getShortTermChecksum(i);
				if (check == null) {
					break;
				}
				hints.add(check);
			}
		}
		
		ArrayList<String> words = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			String check = puzzle.getChecksum(i);
			if (check == null) {
				break;
			}
			words.add(check);
		}
		// Restoring the saved positions makes the next onAnswer write to the slot after the last
		// saved entry.
		this.wordIndex = puzzle.getLastIndex();
		this.hintIndex = puzzle.getLastShortTermIndex();
		loadWordLists(hints, words);
	}

	protected void setupControls() {
		ControlAction action = new ControlAction();
		
		// Control order is hint, settings, info. saveSnapshot relies on this order, and all
		// three share one ControlAction.
		buildLayout(new int[] {SymbolIds.HINT, DictionaryIds.openSettingsId, DictionaryIds.openInfoId}, new ItemListener[] {action, action, action}); 
		// Read after buildLayout so the cells exist, in the same order as the ids above.
		controls = optionList.getCells();
	}

	/**
	 * Each checksum is decoded with WordCodec in its original order, so list positions match the
	 * saved ring indexes.
	 */
	private void loadWordLists(ArrayList<String> hints, ArrayList<String> words) {
		this.hints = null;
		this.words = new ArrayList<short[]>();
		
		if (hints != null) {
			this.hints = new ArrayList<short[]>();
			for (String check : hints) {
				this.hints.add(WordCodec.decode(check));
			}			
		}

		for (String check : words) {
			this.words.add(WordCodec.decode(check));
		}
	}
	
	/**
	 * Returns how many recent words go into the word list: 3 with a category, 8 for generation type
	 * 1, 15 for type 2, 5 in app 15 (this word puzzle) with one fixed word length, and 20 otherwise.
	 */
	protected int getRecentWordLimit(GameState state) {
		int maxCompletedElements;
		// A label takes precedence over every other rule; e.g. generation type 2 with a label
		// still gives 3.
		if (state.getLabel() != null) {
			maxCompletedElements = 3;
		} else {
			int orientation = state.getGridGenerationType().ordinal();
			
			int app = config.appId;
			
			if (orientation == 1) {		
				maxCompletedElements = 8;
			} else if (orientation == 2) {
				maxCompletedElements = 15;
			} else if (app == 15 && state.getMinWordLength() == state.getMaxWordLength()) {
				maxCompletedElements = 5;
			} else {		
				maxCompletedElements = 20;
			}			
		}
		return maxCompletedElements;
	}

	/**
	 * Limit for recent hidden-code entries in refreshGame. With the base value 0, recentEntries
	 * concatenates an empty list for hints; an override returning a positive count includes them.
	 */
	protected int applyAchievements(GameState state) {
		return 0;
	}
	
	/**
	 * Collects min(limit, size) entries walking backwards from the ring index and wrapping from 0
	 * to the end, then merges them with concatSorted. Example: 20 words, wordIndex 2, limit 5
	 * takes slots 2, 1, 0, 19, 18. Returns null only when the chosen list is null.
	 */
	private short[] recentEntries(int limit, boolean word) {
		ArrayList<short[]> clues;
		if (word) {
			clues = words;
		} else {
			clues = hints;
		}
		
		short[] recent = null;
		if (clues != null) {
			// Capping at the list size means the wrap never takes a slot twice.
			int nbRecent = Math.min(limit, clues.size());
			ArrayList<short[]> shortTermWords = new ArrayList<short[]>(nbRecent);
			int index = 0;
			int clueIndex;
			if (word) {
				clueIndex = wordIndex;
			} else {
				clueIndex = hintIndex;
			}
			while (nbRecent > 0) {
				shortTermWords.add(clues.get(clueIndex));
				index++;
				if (index == nbRecent) {
					break;
				}
				clueIndex--;
				if (clueIndex == -1) {
					clueIndex = clues.size() - 1;
				}
			}
			recent = ShortArrays.concatSorted(shortTermWords);
		}
		return recent;
	}
	
	@Override
	public void refreshGame(boolean saved) {
		// A solved game's snapshots go to the sink before resumeOrNew may replace it.
		if (currentGame != null && currentGame.isSolved()) {
			sink.putItemsEntry(config.appCode, null, currentGame.getKind(), currentGame.createSnapshots());
		}
		
		onUpdate();
		
		// Without a current language no game is resumed or created, and the checks below see the
		// previous currentGame.
		if (Languages.getInstance().getCurrentLanguage() != null) {
			resumeOrNew(saved);
		}
		
		if (this.currentGame != null) {
			GridBoard obj = (GridBoard) currentGame;
			Grid grid = obj.getGrid();
			// No grid yet: the span combines the recent hidden codes and recent words, and it must
			// be on the state before setClue hands that state to the view.
			if (grid == null) {
				GameState state = (GameState) saveState;
				
				int maxLetters = getRecentWordLimit(state);
				int maxClues = applyAchievements(state);			
					
				short[] extra = recentEntries(maxClues, false);
				short[] list = recentEntries(maxLetters, true);
						
				WordSpan wordSpan = new WordSpan(extra, list);			
				state.setWordList(wordSpan);
    			((CrosswordView) sink).setClue(config.appCode, obj.getGameState());
			} else {
				// An existing grid is only printed for debugging, and its timers are refreshed.
				GridDebugPrinter.printGrid(grid);
				refreshTimers();
			}
		}
	}
	
	@Override
	public void persistList(boolean grocery) {
		super.persistList(grocery);
		this.initialized = true;
		
		// Refreshes when this screen is current, or in grocery mode when there is no game or the
		// game's language differs from the current one. A chosen dictionary, or one loaded for
		// the tutorial, starts a new game; otherwise the saved game is resumed.
		if (mainController.getCurrentScreen() == this || 
				grocery && (this.currentGame == null ||
					 	    !this.currentGame.getConfig().getLanguageCode().equals(Languages.getCurrentCode()))) {
			refreshGame(grocery || getTutorial() != null);
		}
	}

	@Override
	public void onLayout() {
		// Once persistList has run, a missing game is resumed or started, unless a tutorial runs.
		if (this.currentGame == null && initialized) {
			if (getTutorial() == null) {
				refreshGame(false);
			}
		}
		
        super.onLayout();
        // The toolbar takes the chosen font and button colour on the first layout and again
        // whenever the settings are dirty.
        if (firstLoad) {
        	optionList.setFontName(puzzle.getSelectedFont());
        	optionList.handleInput(puzzle.getButtonColor());
        	firstLoad = false;
        } else if (puzzle.isDirty()) {
        	optionList.setFontName(puzzle.getSelectedFont());
        	optionList.handleInput(puzzle.getButtonColor());
        }
	}

	@Override
	public void setWordLists(ArrayList<String> words) {
		
	}
	
	protected void showHint() {
		if (this.currentGame != null) {
			GridBoard obj = (GridBoard) currentGame;
			GridWord word = obj.getWord();
			if (word != null) {
				// A non-empty wikiLink is used only for the board's first word (index 0) and is
				// looked up as a definition; any other word looks up the board title as a keyword.
				if (word.wikiLink != null && word.wikiLink.length() > 0 && obj.getWordIndex(word) == 0) {
					validateAndSubmit(null, word.wikiLink, obj.getConfig().getLanguageCode(), null);
				} else {
					validateAndSubmit(obj.getTitle(), null, obj.getConfig().getLanguageCode(), null);		
				}
			}
		}				
	}
	
	/**
	 * Clears the overlay first, then showHint may switch to the lookup panel.
	 */
	public class ResetAction implements ItemListener {

		@Override
		public void onItemSelected(ClickableWidget widget) {
			mainController.setOverlay((Widget) null);
			showHint();
		}
	}
	
	public class ControlAction implements ItemListener {
		@Override
		public void onItemSelected(ClickableWidget widget) {
			// Ignored while there is no game, since runControlAction casts currentGame.
			if (currentGame != null) {
				runControlAction(((Cell) widget).getId());			
			}
		}
	}
	
	/**
	 * Runs the operation that belongs to the given control action id: a control's id is the string
	 * id of the label it shows (see crossword.view.GameScreen.onStateChanged).
	 *
	 * @param number the action id of the pressed control
	 */
	protected void runControlAction(int number) {
		// Casts to GridBoard, so it relies on a non-null current game, which ControlAction checks
		// before calling.
		GridBoard obj = (GridBoard) currentGame;
		if (number == DictionaryIds.backId) {
			quitGame();
		} else if (isNavigationId(number)) {
			goNext();
		} else if (isRemoveId(number)) {
        	goPrevious();
        } else if (number == DictionaryIds.openSettingsId) {
        	mainController.setScreen(getSettingsScreen(this));
        } else if (number == DictionaryIds.openInfoId) {
        	mainController.setScreen(getSettingsPanel(this));
        } else if (number == SymbolIds.HINT) {
        	obj.hintExtraOne();
        } else if (number == SymbolIds.CHECK || number == DictionaryIds.CHECK) {
			obj.validateAll();
		} else if (number == SymbolIds.settingsId) {
        	obj.onSettingsChanged();
		} else if (number == SymbolIds.DEFINITION) {
        	showHint();
		} else if (number == DictionaryIds.CHECK) {
			obj.validateWord();
		} else if (number == DictionaryIds.CLEAR) {
			obj.onStateChanged();
		} else if (number == DictionaryIds.ERASE) {
			confirmReset();
		} else if (number == SymbolIds.SUBMIT) {
			onSolved();
		} else if (number == SymbolIds.revealId) {
			obj.revealLetters();
		} else if (number == SymbolIds.FIRST_AID) {
			obj.removeWrongWords();
		}
	}

	protected void onSolved() {
		// do nothing
	}

	protected void confirmReset() {
    	// With no game nothing happens. A game lacking either a record or progress is cleared at
    	// once, and otherwise the reset dialog appears and only YES calls onPrepare.
    	if (currentGame == null || !currentGame.hasRecord() || !currentGame.hasProgress()) {
			if (currentGame != null) {
				currentGame.clearBoard();	
			}
    	} else {
    		mainController.showDialog(adapter.getStringById(SymbolIds.resetConfirmId), new DecisionListener() {
				@Override
				public void onDecision(Answer answer) {
					if (answer == Answer.YES) {
		    			((GridBoard) currentGame).onPrepare();
					}
				}
    		});
    	}
	}
	
	// board listener methods
	@Override
	public void onAnswer(Grid grid) {
    	// Only the progress overlay from startTimer is hidden; any other overlay stays.
    	if (mainController.getOverlay() == timer) {
    		mainController.hideOverlay();
    	}		
		if (grid != null) {
			((GridBoard) currentGame).initGrid(grid);
			short[] code = grid.getLetterCodes();
			
			if (code != null) {
				// Ring write, e.g. wordIndex 19 wraps to 0 and overwrites slot 0, while with 3
				// stored words an index of 3 appends a new entry.
				wordIndex = (wordIndex + 1) % 20;
				if (wordIndex < words.size()) {
					words.set(wordIndex, code);
				} else {
					words.add(code);			
				}
			}
			
			short[] list = grid.getHiddenCodes();
			
			if (list != null) {
				if (list != null) {
					// Same ring scheme with 5 slots for hidden codes.
					hintIndex = (hintIndex + 1) % 5;
					if (hintIndex < hints.size()) {
						hints.set(hintIndex, list);
					} else {
						hints.add(list);
					}
				}		
			}
			// Checksums are saved, with capacities 20 and 5, only when at least one buffer
			// changed.
			if (code != null || list != null) {
				((GridBoard) currentGame).saveChecksums(20, 5);
			}
			recordMove();
			refreshTimers();
			// A tutorial waiting for its grid starts now.
			if (getTutorial() != null) {
				getTutorial().begin();
			}
		}
	}

	@Override
	public void startTimer() {
		// Each call creates a new dialog starting at 0 percent; onAnswer recognizes this instance
		// when hiding it.
		timer = new ProgressDialog(this);
		timer.setFillPercent(0);
		timer.setTitleColor(SymbolIds.progressTitle);
		mainController.showOverlayMode(timer, 1);
	}

	@Override
	public void setProgress(int percent) {
		timer.setFillPercent(percent);
	}

	/**
	 * Needs setupControls to have filled controls with at least three cells.
	 */
	public void saveSnapshot() {
		for (int i = 0; i < 3; i++) {
			savedStates[i] = controls[i].getId();
		}
	}
	
	/**
	 * Any id that differs from the one saveSnapshot stored triggers resetTouch.
	 */
	public void checkSnapshotChanged() {
		boolean saved = false;
		for (int i = 0; i < 3; i++) {
			if (savedStates[i] != controls[i].getId()) {
				saved = true;
				break;
			}
		}
		if (saved) {
			mainController.resetTouch();
		}		
	}
	
	@Override
	protected boolean validateStart(GameSession session, int seed, DataStream main, DataStream extra,
			OutgoingPayload config, GeneratorOptions info) {
		// Rebuilds the saved grid from the state's size and game type, with the seed as level, and
		// reads it from the main stream. The extra stream is restored after setGrid, so the
		// session already holds the grid then. Always returns true.
		GameState state = (GameState) config;
		Grid grid = new Grid(info, state.getCols(), state.getRows(), state.getGameType(), true, true);
		grid.setLevel(seed);
		grid.read(main);			
		((GridBoard) session).setGrid(grid);
		if (extra != null) {
			session.restoreExtra(extra);
		}	
		((GridBoard) session).initGrid(grid);
		((GridBoard) session).setPuzzleComplete(false);
		return true;
	}

	@Override
	public ArrayList<String> getMenuItems(boolean resumable) {
		ArrayList<String> items = super.getMenuItems(resumable);
		if (!resumable) {
			items.add(adapter.getStringById(DictionaryIds.extraWordLabelId));
		}
		return items;
	}
	
	@Override
	public ArrayList<String> getHeaderLabels() {
		ArrayList<String> fields = super.getHeaderLabels();
		fields.add(adapter.getStringById(DictionaryIds.extraWordLabelId));
		return fields;
	}
	
	@Override
	public void addGameRow(LevelResult row, ArrayList<String> currentRow, ArrayList<Object> allRows) {
		super.addGameRow(row, currentRow, allRows);
		String value = row.getSizeLabel();
		currentRow.add(value);
		allRows.add(value);
	}
	
	@Override
	public void buildSummary(GameResult[] summary, ArrayList<String> currentRow, ArrayList<Object> allRows) {
		super.buildSummary(summary, currentRow, allRows);
		// An empty cell keeps the summary row as wide as the header, which has one extra column.
		currentRow.add("");
		allRows.add("");
	}
	
	@Override
    protected StringBuilder onAnswer(LevelResult result) {
    	StringBuilder builder = super.onAnswer(result);
    	GameSession.appendStringField(builder, DictionaryIds.extraWordLabelId, result.getSizeLabel(), true);
    	return builder;
    }
	
	protected void migratePersisted(GridBoard game, CrosswordView sheet, GameState state) {
		try {
			Grid grid = game.getGrid();
			// Level and game id are fixed at 1. The ratio is rounded to the nearest int, so 2.5 is
			// stored as 3.
			grid.setLevel(1);
			puzzle.setGameId(1);
			sheet.updateCell(state, grid);
			puzzle.setGameDifficulty(grid.getScore());
			puzzle.setParTime((int) Math.round(grid.getAmount()));
			game.setLevelId(grid.getScore());
			game.setRatio(grid.getAmount());
			
			sink.putRecordEntry(config.appCode, null, state, grid);
		} catch (Exception e) {
			// Any failure is printed and swallowed, and the flag below is cleared either way.
			e.printStackTrace();
			System.out.println("Migration of persisted game failed");
		}
		AppRegistry.migrationPending = false;
	}
}
