/*
 * Builds and drives the play screen of a crossword-style game that offers word and number grids.
 * startGame puts the same number board and word board into two split panes: leftPane sits on the
 * primary layer, and rightPane sits on the secondary layer inside a main panel. Once a game is
 * set, setCurrentGame, refreshTimers, onLayout and onAnswer push it to both boards and choose the
 * grid styling. For number grids that styling is a glyph renderer cached by theme name in
 * currentTheme. onStateChanged relabels three control slots and enables the hint, first-aid and
 * definition buttons from the game's state code, while checkAchievement scores achievement slots
 * from level, lives, points and leaderboard averages.
 */
package com.weltevia.crossword.view;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.Config;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridBoard;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.crossword.ui.CrosswordScreen;
import com.weltevia.crossword.ui.ItemFactory;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.Leaderboard;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.game.core.Slot;
import com.weltevia.game.core.SlotPool;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.state.AppSettings;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.TouchAction;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.language.Languages;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.layout.SplitPair;
import com.weltevia.layout.SplitPanel;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.puzzle.game.GameSettings;
import com.weltevia.puzzle.game.GameState;
import com.weltevia.puzzle.game.GameStateListener;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;

import java.util.ArrayList;

public abstract class GameScreen extends CrosswordScreen implements SplitPair, GameStateListener
{
	/**
	 * The word grid view; applyStyle sets its background, and applyNumberTheme gives it the same
	 * renderer as numberBoard.
	 */
	protected CrosswordView wordBoard;
	/**
	 * Board view that startGame places in both split panes, next to wordBoard.
	 */
	protected BoardView numberBoard;  
	protected SplitPanel rightPane;
	
	protected CrosswordGame game;
	
	/**
	 * Holds numberBoard above wordBoard on the primary layer; a landscape pinch shifts its
	 * divider.
	 */
	private SplitPanel leftPane;
	/**
	 * True when the last setSize had a height at least equal to its width.
	 */
	private boolean landscape;
	
	private Cell definitionButton;
	private Cell hintButton;
	private Cell firstAidButton;

	/**
	 * Theme name of the renderer applyNumberTheme last built, or null to force a rebuild on the
	 * next call.
	 */
	private String currentTheme;
		
	public GameScreen(GameSettings settings) 
	{
		// The startup defaults are applied after the superclass constructor has finished with the
		// settings.
		super(settings);
		
		settings.applyStartupDefaults();
	}
	
	@Override
	public void startGame(com.weltevia.crossword.ui.CrosswordView view, ItemFactory factory, int background) 
	{
		super.startGame(view, factory, background);
		
	    // The definition and first-aid buttons are the menu items of the same ids that
	    // addMenuItems adds. The menu has no hint item, so that button is a cell of its own.
	    if (config.definitionsEnabled)
	    	definitionButton = findMenuItem(SymbolIds.DEFINITION);
	    
	    // Created with the NONE label id; onStateChanged enables it only when control slot 2 shows
	    // something other than NONE.
	    hintButton = new Cell(this, DictionaryIds.NONE);
	    firstAidButton = findMenuItem(SymbolIds.FIRST_AID);

	    String theme = this.session.getSelectedFont();
	    
	    // Landscape (the secondary layer) shows the right pane; portrait (the primary layer) shows
	    // the banner above the left pane.
	    LayoutPanel mainPanel = new LayoutPanel(this, false);
	    secondaryLayer.addChild(mainPanel, 100, 1);
	    primaryLayer.addChild(banner, getLargeSpacing(), 2);
	    
	    numberBoard = new BoardView(this);
	    // The session is cast to GameSettings here and in later methods, so this screen expects
	    // its session to be a GameSettings.
	    numberBoard.setGame((GameSettings) this.session);
	    numberBoard.setTitle(theme);

	    this.wordBoard = new CrosswordView(this);
	    this.wordBoard.setFontName(theme);
	    
	    leftPane = new SplitPanel(this, false);
	    leftPane.setFirst(numberBoard);
	    leftPane.setSecond(wordBoard);
	    // The left pane's divider is kept between 6 and 10 percent, with slop only after the
	    // divider; the right pane below is fixed at 10 percent.
	    leftPane.setMinPercent(6);
	    leftPane.setMaxPercent(10);
	    leftPane.setBeforeSlop(0);
	    leftPane.setAfterSlop(10);
	    
	    this.rightPane = new SplitPanel(this, true);
	    this.rightPane.setSwapOrder(true);
	    
	    // The order of the boards in the landscape pane depends on a setting; onLayout applies it
	    // again after the session changes.
	    boolean swap = ((GameSettings) session).isListOnLeftInLandscape();
	    rightPane.setFirst(swap ? numberBoard : wordBoard);
	    rightPane.setSecond(swap ? wordBoard : numberBoard);
	    
	    rightPane.setMinPercent(10);
	    rightPane.setMaxPercent(10);
	    rightPane.setBeforeSlop(10);
	    rightPane.setAfterSlop(0);
	    
	    primaryLayer.addChild(leftPane, 100, 1);
	    mainPanel.addChild(rightPane, 100, 1);
	    
	    // Controls and layers are set up only after both panes hold their boards.
	    setupControls();
	    addLayers();
	}
	
	@Override
	public boolean canShowTutorial()
	{
		return true;
	}
	
	@Override
	public void onStateChanged(boolean active)
	{
		super.onStateChanged(active);
		
		// With no game, both boards drop their previous game so they draw nothing stale.
		if (game == null)
		{
			numberBoard.setController(null);
			wordBoard.setBoard(null);
		}
	}
	
	public CrosswordView getWordBoard()
	{
		return wordBoard;
	}
	
	public BoardView findLastGame()
	{
		return numberBoard;
	}
	
	@Override
	public final SplitPanel getFirst()
	{
		return leftPane;
	}

	@Override
	public final SplitPanel getSecond() 
	{
		return rightPane;
	}

	@Override
	public final boolean isPortrait() 
	{
		return landscape;
	}

	@Override
	public OutgoingPayload loadState() 
	{
		// The saved state holds only the current mode wrapped in a GameState.
		return new GameState(getMode());
	}
	
	@Override
	public void onLayout() 
	{
		super.onLayout();
		
		// The number board is laid out again on every pass except in debug builds.
		if (!Config.debugEnabled)
			numberBoard.relayout();
		
		if (game == null)
			return;

		// Settings changes are applied once: the font, palette and pane order are refreshed, then
		// the dirty flag is cleared so later layouts skip this block.
		if (session.isDirty())
		{
			numberBoard.refreshPalette();
			String theme = session.getSelectedFont();
			
			numberBoard.setTitle(theme);
			wordBoard.setFontName(theme);
			
			boolean swap = ((GameSettings) session).isListOnLeftInLandscape();
			rightPane.setFirst(swap ? numberBoard : wordBoard);
		    rightPane.setSecond(swap ? wordBoard : numberBoard);

			session.setDirty(false);
		}
		
		game.updateState();
		
		// Number puzzles take the theme renderer; any other type clears the renderers and applies
		// the plain background.
		GameType type = ((GameState) game.getConfig()).getGameType();
		if (type == GameType.NUMBER_PUZZLE)
			applyNumberTheme();
		else
			applyStyle(false);
	}
	
	@Override
	public void setSize(int width, int height)
	{
		// For example, 600 by 800 sets landscape true and 800 by 600 sets it false; the board
		// orientation is set before super.setSize runs, and only once a layer is active.
		landscape = height >= width;
		
		if (activeLayer != null)
			numberBoard.setVertical(landscape);
			
		super.setSize(width, height);
		
		// Only on the Swing platform is the theme layout applied again after each resize.
		if (Platform.adapter.getPlatform() == PlatformType.SWING)
		{
			((GameSettings) session).applyThemeLayout();
		}
	}
	
	@Override
	public void onTouch(TouchGesture gesture)
	{
		super.onTouch(gesture);
		
		if (game == null)
			System.out.println("None game");
		else
		{
			if (gesture.getAction() == TouchAction.PINCH)
			{
				// A pinch clears the last selection and moves a divider by the pinch span: the
				// left pane in landscape, the right pane otherwise, in the negative direction when
				// the pinch flag is set.
				game.setLastSelected(null);
				int span = gesture.getPinchSpan();
				
				if (landscape)
				{
					int half = gesture.isPinchFlag() ? -span : span; 
					leftPane.shiftPosition(half);
				}
				else
				{
					int half = gesture.isPinchFlag() ? -span : span;
					rightPane.shiftPosition(half);
				}
			}
			
			// Both dividers stay locked while a word is selected, so dragging can't resize the
			// panes during word entry.
			leftPane.setLocked(game.getSelectedWord() != null);
			rightPane.setLocked(game.getSelectedWord() != null);
		}
	}
	
	@Override
	protected void setCurrentGame(GameSession game)
	{
		super.setCurrentGame(game);
		
		// A null game is stored as it is, and the state update and styling are skipped.
		this.game = (CrosswordGame) game;
		if (this.game != null)
		{
			this.game.updateState();
	
			GameType type = ((GameState) this.game.getConfig()).getGameType();
			if (type == GameType.NUMBER_PUZZLE)
				applyNumberTheme();
			else
				applyStyle(false);
		}
	}
	
	/**
	 * Runs whenever a game has its grid: a new grid, a resumed game or a loaded one.
	 */
	@Override
	public void refreshTimers()
	{
		super.refreshTimers();
		
		// Both boards are updated even when game is null, which clears them.
		numberBoard.setController(game);
		wordBoard.setBoard(game);
		
		if (game != null)
		{
			// Word puzzles use their state label as the banner title; other grids look up a string
			// id for their theme through the settings.
			if (game.getGameType() == GameType.WORD_PUZZLE)
				banner.setTitle(game.getGameState().getLabel());
			else
			{
				String gridTheme = game.getGrid().getTheme();
				int id = ((GameSettings) session).getThemeSetId(gridTheme);
				banner.setTitle(Platform.adapter.getStringById(id));
			}
		}
	}
	
	/**
	 * A dictionary was loaded: its category names go to the settings before the game is refreshed,
	 * and a dictionary the player chose is saved at once.
	 */
	@Override
	public void persistList(boolean chosen)
	{
		((com.weltevia.crossword.ui.CrosswordView) sink).showTitle(config.appCode, Languages.getCurrentCode());
		
		// The store is committed before the superclass refreshes the game, so a chosen list is
		// saved first.
		if (chosen)
			AppSettings.getInstance().getStore().commit();
	
		super.persistList(chosen);
		
	}
	
	@Override
	public void setWordLists(ArrayList<String> themes)
	{
		((GameSettings) session).setCategoryNames(themes);
	}

	@Override
	public void onAnswer(Grid grid) 
	{
		super.onAnswer(grid);
		
		// Dereferences game without a check, so a game must be set before an answer arrives.
		GameType type = ((GameState) game.getConfig()).getGameType();
		boolean number = type == GameType.NUMBER_PUZZLE;		
	
		String keyValue = number ? "Number" : "Word";
		// One GridType event is sent for every answer; number grids also send a Theme event with
		// the answer key, restyle, and load checksums for that key.
		Platform.adapter.getAnalytics().sendEvent("GridType", keyValue, null, null, null, false);
		
		if (number) 
		{
			keyValue = game.getAnswerKey();
			Platform.adapter.getAnalytics().sendEvent("Theme", keyValue, null, null, null, true);
	
			applyNumberTheme();
			
			GameSettings gs = (GameSettings) session;
			gs.loadChecksums(game.getAnswerKey());
		}
	}
	
	
	@Override
	protected boolean checkAchievement(Slot slot, GameSession session) 
	{
		// The session is cast to GridBoard, so callers must pass a grid session here.
		GameType type = ((GridBoard) session).getGameType();

		boolean number = type == GameType.NUMBER_PUZZLE;
		
		String title = slot.title;
		int level = session.getLevelId();
		// The numeric achievement id follows a two character prefix
		int achieveId = Integer.parseInt(title.substring(2));
		
		// Ids 1 to 7 set the count to 10000 outright, while ids 8 to 14 add 1000, 2000 or 500 each
		// time their condition holds; any match from 1 to 14 returns true.
		if (achieveId == 1)
		{
			slot.count = 10000;
		}
		else if (achieveId == 2 && level >= 2 && session.getLives() <= 2)
		{
			slot.count = 10000;
		}
		else if (achieveId == 3 && level >= 2 && session.getLives() == 0)
		{
			slot.count = 10000;
		}
		else if (achieveId == 4 && level == 3 && session.getPoints() <= 180)
		{
			slot.count = 10000;
		}
		else if (achieveId == 5 && level == 4 && session.getPoints() <= 240)
		{
			slot.count = 10000;
		}
		else if (achieveId == 6 && level == 5 && session.getPoints() <= (number ? 480 : 420))
		{
			slot.count = 10000;
		}
		else if (achieveId == 7 && level >= 6 && session.getPoints() <= 720)
		{
			slot.count = 10000;
		}
		else if (achieveId == 8 && level >= 2 && session.getLives() <= 2)
		{
			slot.count += 1000;
		}
		else if (achieveId == 9 && level == 2 && session.getPoints() <= 120)
		{
			slot.count += 2000;
		}
		else if (achieveId == 10 && level == 3 && session.getPoints() <= 180)
		{
			slot.count += 2000;
		}
		else if (achieveId == 11 && level == 4 && session.getPoints() <= 240)
		{
			slot.count += 2000;
		}
		else if (achieveId == 12 && level == 5 && session.getPoints() <= (number ? 480 : 420))
		{
			slot.count += 2000;
		}
		else if (achieveId == 13 && level >= 6 && session.getPoints() <= 720)
		{
			slot.count += 2000;
		}
		else if (achieveId == 14 && (level == 4 || level == 5) && session.getPoints() <= 360)
		{
			slot.count += 500;
		}
		else
		{
			// Ids 15 to 19 read the leaderboard slot whose index equals the level and need at
			// least 10 entries with an average strictly below that level's point limit, for
			// example 10 entries averaging 119 on level 2.
			if (achieveId == 15 && level == 2)
			{
				Leaderboard stats = SlotPool.getInstance().getSlot(2);
				int points = stats.getAverageScore();
				
				if (stats.getEntryCount() >= 10 && points < 120)
				{
					slot.count = 10000;
					return true;								
				}
			}
			else if (achieveId == 16 && level == 3)
			{
				Leaderboard stats = SlotPool.getInstance().getSlot(3);
				int points = stats.getAverageScore();
			
				if (stats.getEntryCount() >= 10 && points < 180)
				{
					slot.count = 10000;
					return true;								
				}
			}
			else if (achieveId == 17 && level == 4)
			{
				Leaderboard stats = SlotPool.getInstance().getSlot(4);
				int points = stats.getAverageScore();
		
				if (stats.getEntryCount() >= 10 && points < 240)
				{
					slot.count = 10000;
					return true;								
				}
			}
			else if (achieveId == 18 && level == 5)
			{
				Leaderboard stats = SlotPool.getInstance().getSlot(5);
				int points = stats.getAverageScore();

				if (stats.getEntryCount() >= 10 && points < (number ? 480 : 420))
				{
					slot.count = 10000;
					return true;								
				}
			}
			else if (achieveId == 19 && level == 6)
			{
				Leaderboard stats = SlotPool.getInstance().getSlot(6);
				int points = stats.getAverageScore();
		
				if (stats.getEntryCount() >= 10 && points < 720)
				{
					slot.count = 10000;
					return true;								
				}
			}

			// Reached by ids 15 to 19 when the average test fails, and by ids from 1 to 14 whose
			// conditions were not met.
			return false;
		}

		return true;			
	}
	
	@Override
	public void onStateChanged(int newState) 
	{
		// The snapshot is saved before any label changes and checked after them, so the comparison
		// covers every relabel in this method.
		saveSnapshot();
		
		// True only for a non-null word puzzle, which later lets game be dereferenced without a
		// further check.
		boolean word = game != null && game.getGameState().getGameType() == GameType.WORD_PUZZLE;
		
		if (game != null && game.isLocked())
			controls[1].setLabelId(DictionaryIds.SOLVED);
		else
			controls[1].setLabelId(SymbolIds.SUBMIT);
		
		// Clear and marked states show Clear in slot 0; slot 2 shows Hint when marked and Erase
		// when clear.
		if (newState == CrosswordGame.STATE_CLEAR || newState == CrosswordGame.STATE_MARKED)
		{
			controls[0].setLabelId(DictionaryIds.CLEAR);
			controls[2].setLabelId(newState == CrosswordGame.STATE_MARKED ? SymbolIds.HINT : DictionaryIds.ERASE);
		}
		else
		{
			if (newState == CrosswordGame.STATE_CONFLICT || newState == CrosswordGame.STATE_PENDING)
				controls[0].setLabelId(SymbolIds.CHECK);
			else
				controls[0].setLabelId(DictionaryIds.CHECK);
			
			if (newState == CrosswordGame.STATE_CONFLICT)
				controls[2].setLabelId(SymbolIds.FIRST_AID);
			else if (newState == CrosswordGame.STATE_PENDING)
				controls[2].setLabelId(SymbolIds.HINT);
			else if (!word || newState != CrosswordGame.STATE_SELECTED || definitionButton == null)
				controls[2].setLabelId(DictionaryIds.NONE);
			else
				controls[2].setLabelId(SymbolIds.DEFINITION);
		}
		
		// The menu's definition item is disabled while slot 2 already offers the definition, and
		// when no word is current.
		if (definitionButton != null)
			definitionButton.setEnabled(word && controls[2].getId() != SymbolIds.DEFINITION && game.getWord() != null);
		
		hintButton.setEnabled(controls[2].getId() == DictionaryIds.NONE ? false : true);
		// First aid is disabled while slot 2 already shows it, with no game, or before a word is
		// placed; the null check comes before hasPlacedWord, so it never dereferences a missing
		// game.
		firstAidButton.setEnabled(controls[2].getId() == SymbolIds.FIRST_AID || game == null || !game.hasPlacedWord() ? false : true);
		
		checkSnapshotChanged();
	}

	@Override
	public void addMenuItems(ArrayList<Integer> ids, ArrayList<String> icons, ArrayList<ItemListener> listeners)
	{
		super.addMenuItems(ids, icons, listeners);
		
		// The three lists are appended together, so one index refers to the same item in each; the
		// ids match the ones startGame looks up with findMenuItem.
		if (config.definitionsEnabled)
		{
			ids.add(SymbolIds.DEFINITION);
			icons.add("word/definition.png");
			listeners.add(new ResetAction());
		}
		
    	ids.add(SymbolIds.FIRST_AID);
    	icons.add("base/first_aid.png");
    	listeners.add(new GameEndListener());	
	}

	@Override
	public ArrayList<String> getMenuItems(boolean startup)
	{
		ArrayList<String> items = super.getMenuItems(startup);
		
		items.add(Platform.adapter.getStringById(DictionaryIds.MENU_FIRST));
		items.add(Platform.adapter.getStringById(DictionaryIds.MENU_SECOND));
		
		return items;
	}
	
	public class GameEndListener implements ItemListener
	{
		@Override
		public void onItemSelected(ClickableWidget widget) 
		{
			// Wrong words are removed only when a game exists, but the overlay is cleared in
			// either case.
			if (game != null)
				game.removeWrongWords();
			
			MainControllerHolder.mainController.setOverlay(null);
		}
	}
	
    /**
     * Sets the grid background from a setting that is either a Color or an image name and clears
     * the other; force true keeps the current renderers, false clears them on both boards.
     */
    public void applyStyle(boolean force)
    {
    	Object value = ((GameSettings) session).getGridBackgroundColor();
    	
    	// A null setting is not a Color, so it takes the image branch and leaves both the color
    	// and the image null.
    	if (value instanceof Color)
    	{
    		wordBoard.setBackgroundImage(null);
    		wordBoard.setBackgroundColor((Color) value);
    	}
    	else
    	{
    		wordBoard.setBackgroundColor(null);
    		wordBoard.setBackgroundImage((String) value);
    	}
    	
    	if (!force)
    	{
    		numberBoard.setRenderer(null);
    		wordBoard.setCellRenderer(null);
    	}
    }

    // Builds the glyph renderer for the grid's number theme and hands it to both boards.
    // Kind 1 draws image resources, kind 5 draws the characters of a string.
    public void applyNumberTheme() 
    {
    	if (game == null || game.getGrid() == null)
    		return;
    	
    	// During the tutorial the digit theme is used in place of the grid's own theme.
    	String theme = getTutorial() != null ? GameSettings.DIGIT_THEME : game.getGrid().getTheme(); 
    	// If the theme is unchanged and a renderer exists, or the theme is the digit theme, no
    	// rebuild happens: an image renderer (kind 1) is left alone, and otherwise only the
    	// background is refreshed.
    	if (currentTheme != null && theme.equals(currentTheme))
    	{
    		GlyphRenderer renderer = wordBoard.getCellRenderer();
    		if (currentTheme.equals(GameSettings.DIGIT_THEME) || renderer != null)
    		{
    			if (renderer != null && renderer.getKind() == 1)
    				return;
    			
    			applyStyle(renderer != null);
    			return;
    		}
    	}
    	
    	currentTheme = theme;
    	
    	// Kind 3 stays for the shapes theme and has no symbol data; colors use kind 4, and any
    	// unknown theme uses kind 2.
    	int kind = 3;
    	
		String[] symbolIds = null;
		String symbolSet = null;
		String bkgdName = null;
		String properties = null;
		
		GlyphRenderer renderer = null;
		
    	// The digit theme keeps renderer null, so both boards lose their renderer below.
    	if (currentTheme.equals(GameSettings.DIGIT_THEME))
    		applyStyle(true);
    	else
    	{
    		if (currentTheme.equals(GameSettings.SAFARI_THEME))
    		{
    			kind = 1;
    			
    			symbolIds = new String[] 
    			{	 
    				"Lion", "Phython", "Rhino", "Bear", "Crocodile", "Eagle", "Elephant", "Panther", "ProngHorn", "Zebra"
    			};
    			
    			symbolSet = "safari";
    			bkgdName = "SafariBackground.jpg";
    		}
    		else if (currentTheme.equals(GameSettings.FRUITS_THEME))
    		{
    			kind = 1;
    			
    			symbolIds = new String[] 
    			{	 
    				"Apple", "Banana", "Blackberry", "Cherries", "Grapes", "Kiwi", "Melon", "Pear", "Pineapple", "Pumpkin"
    			};
    			
    			symbolSet = "fruits";
    			bkgdName = "BasketWeave.jpg";    			
    		}
    		else if (currentTheme.equals(GameSettings.PETS_THEME))
    		{
    			kind = 1;
    			
    			symbolIds = new String[] 
    			{	 
    				"Puppy", "Goldfish", "Kitten", "Hare", "Toad", "Horse", "Mouse", "Owl", "Parrot", "GuineaPig"
    			};
    			
    			symbolSet = "pets";
    			bkgdName = "PetsBackground.png";    			
    		}
    		else if (currentTheme.equals(GameSettings.MONSTERS_THEME))
    		{
    			kind = 1;
    			
    			symbolIds = new String[] 
    			{	 
    				"SubDragon", "Gremlin", "Hydra", "Gargoyle", "Gazer", "Creature", "Treant", "Troll", "VenomWhip", "Xerr"
    			};
    			
    			symbolSet = "monsters";
    			bkgdName = "MonstersBackground.png";
    		}
    		else if (currentTheme.equals(GameSettings.BEACH_THEME))
    		{
    			kind = 1;
    			
    			symbolIds = new String[] 
    			{	 
    				"Beachball", "BeachDrink", "Beachhut", "Bucket&Spade", "Deckchair", "FlipFlops", "Shorts", "Sunglasses", "Tube", "Umbrella"
    			};
    			
    			symbolSet = "beach";
    			bkgdName = "Sand.jpg";
    		}
    		else if (currentTheme.equals(GameSettings.COLORS_THEME))
    		{
    			kind = 4;
    		}
    		else if (currentTheme.equals(GameSettings.SHAPES_THEME))
    		{}
    		else if (currentTheme.equals(GameSettings.ASIAN_DIGIT_THEME))
    		{
    			kind = 5;
    			symbolIds = null;
    			// Each kind 5 theme passes a ten-character string, the same count as the ten image
    			// names used by the kind 1 themes.
    			properties = "零一二三四五六七八九";
    		}
    		else if (currentTheme.equals(GameSettings.LATIN_THEME))
    		{
    			kind = 5;
    			symbolIds = null;
    			properties = "ABCDEFGHJK";
    		}
    		else if (currentTheme.equals(GameSettings.CYRILLIC_THEME))
    		{
    			kind = 5;
    			symbolIds = null;
    			properties = "БГДЖЗИПФЮЯ";
    		}
    		else if (currentTheme.equals(GameSettings.GREEK_THEME))
    		{
    			kind = 5;
    			
    			symbolIds = null;
    			properties = "ΣΛΠΘΓΔΦΧΩΨ";
    		}
    		else
    		{
    			kind = 2;
    		}
    		
    		if (kind == 1)
    		{
    			// Outside iOS the names become resource paths; for example Lion becomes
    			// symbols/safari/Lion.png and the background becomes
    			// symbols/safari/SafariBackground.jpg. On iOS the bare names are kept.
    			if (symbolSet != null && Platform.adapter.getPlatform() != PlatformType.IOS)
    			{
    				for (int i = 0; i < symbolIds.length; i++)
    				{
    					String id = symbolIds[i];
    					symbolIds[i] = "symbols/" + symbolSet + "/" + id + ".png";
    				}
    				
    				bkgdName = "symbols/" + symbolSet + "/" + bkgdName;    				
    			}
    			
    			// Image renderers carry their background through setLabel and do not call
    			// applyStyle, so the grid background setting is not reapplied for them.
    			renderer = new GlyphRenderer(kind, symbolIds);
    			renderer.setColor(Colors.white);
    			renderer.setLabel(bkgdName);
    		}
    		else
    		{
    			if (kind == 5)
    				 renderer = new GlyphRenderer(kind, properties);
    			else
    				 renderer = new GlyphRenderer(kind, symbolIds);
    			
        		renderer.setColor(Colors.white);
        		// Passing true keeps the renderers, since both boards receive the new renderer
        		// just below.
        		applyStyle(true);
    		}
    	}
		
		numberBoard.setRenderer(renderer);
		wordBoard.setCellRenderer(renderer);
		
		// Clearing the cached theme during the tutorial forces a full rebuild on the next call.
		if (getTutorial() != null)
			currentTheme = null;
    }
}
