/*
 * Builds the game's settings screen and keeps the puzzle configuration in the inherited `settings`
 * store, under plain "preferences.*" keys and per-game keys prefixed with `keyPrefix`.
 * SettingsSection is created while the object is constructed; it registers the option groups whose
 * stored values createGame(boolean) later reads, where a stored "-1" means "keep the preset
 * value". createPresetGame turns a difficulty from 0 to 6 into grid and word-length limits, and
 * createGame layers the user's choices and theme selection on top of that preset.
 * saveGame/createCurrentGame write and read back the running game, while storeCurrentGame and
 * saveDefaults write a full default profile. applyStartupDefaults runs flag-guarded one-time setup
 * and migrations.
 */
package com.weltevia.puzzle.game;

import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.Store;
import com.weltevia.crossword.model.GamePersistence;
import com.weltevia.crossword.model.GameType;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.h.settings.FontSizeSettings;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.game.state.BaseChoice;
import com.weltevia.game.state.ChoiceList;
import com.weltevia.game.state.ColorChoice;
import com.weltevia.game.state.ItemGroup;
import com.weltevia.game.state.MultiChoice;
import com.weltevia.game.state.PresetLists;
import com.weltevia.game.state.Setting;
import com.weltevia.game.state.SettingsGroup;
import com.weltevia.game.state.StringChoice;
import com.weltevia.game.state.ToggleSetting;
import com.weltevia.gui.graphics.Color;
import com.weltevia.extension.symbols.ids.ExtraSymbolIds;

import java.util.Random;

public class GameSettings extends GamePersistence {

	/**
	 * Both factory methods return the game rebuilt from the saved "currentGame.*" keys, not a
	 * freshly generated preset.
	 */
	@Override
	public OutgoingPayload createGame() {
		return createCurrentGame();
	}
	
	@Override
	public GameState createGameState() {
		return createCurrentGame();
	}

	/**
	 * Theme keys. They are stored comma-joined under "preferences.selectedThemes" and mapped to
	 * symbol ids by getThemeSetId.
	 */
	public static String DIGIT_THEME = "digit";
	public static String ASIAN_DIGIT_THEME = "asian_digit";
	public static String SAFARI_THEME = "safari";
	public static String SHAPES_THEME = "shapes";
	public static String FRUITS_THEME = "fruits";
	public static String PETS_THEME = "pets";
	public static String MONSTERS_THEME = "monsters";
	public static String COLORS_THEME = "colors";
	public static String CYRILLIC_THEME = "cyrillic";
	public static String GREEK_THEME = "greek";
	public static String LATIN_THEME = "latin";
	public static String BEACH_THEME = "beach";
	
	private Setting themeSetting;
	
	/**
	 * Assigned by the SettingsSection constructor, so getListBackgroundColor can use it once this
	 * object is built.
	 */
	private ColorChoice listBackgroundColor;
	
	private MultiChoice themeList;

	/**
	 * This initializer runs before the constructor body, so defaultGridType is still null while
	 * SettingsSection is being built; nothing in that constructor may use it.
	 */
	protected ItemGroup optionsSection = new SettingsSection();
	
	private GameType defaultGridType;

	public GameSettings(GameType defaultGridType) {
		this.defaultGridType = defaultGridType;
	}

	@Override
	public ItemGroup getSubGroup() {
		return optionsSection;
	}
	
	/**
	 * Builds the "game options" and "display options" groups; each Setting binds a label id, a
	 * preference key and the list of values the user may pick.
	 */
	public class SettingsSection extends ItemGroup {

		SettingsGroup gameOptions;
		
		SettingsGroup displayOptions;
		
		@SuppressWarnings("static-access")
		public SettingsSection() {
			onGameLoaded(this);
			gameOptions = new SettingsGroup(DictionaryIds.GAME_OPTIONS);
			addItem(gameOptions);

			categoryMenu = new ChoiceList();
			setCategoryNames(null);
			settingsItem = new Setting(SymbolIds.CATEGORY, "preferences.categoryName", categoryMenu);
			gameOptions.addSetting(settingsItem);

			addGridSizeSettings(gameOptions);
			
			gameOptions.addSetting(new Setting(SymbolIds.GRID_GAME_TYPE, "preferences.gridGameType", createListSettings()));
			
			gameOptions.addSetting(new Setting(DictionaryIds.DIFFICULTY, "preferences.other_difficulty", PresetLists.defaultList));
			
			// The extra default entry stores "-1"; createGame treats -1 as "keep the preset", so
			// picking Default for given letters leaves the preset's score in place.
			ChoiceList intList = new ChoiceList(new int[] {0, 1, 2, 3, 4, 5, 6});
			intList.insertEntry(DictionaryIds.DEFAULT_ENTRY, "-1");
			gameOptions.addSetting(new Setting(SymbolIds.GIVEN_LETTERS, "preferences.numOfGivenLetters", intList));

			// One ChoiceList instance (3 to 13 plus Default) backs both the minimum and the
			// maximum word length settings, so editing it changes both.
			intList = new ChoiceList(new int[] {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});
			intList.insertEntry(DictionaryIds.DEFAULT_ENTRY, "-1");
			gameOptions.addSetting(new Setting(SymbolIds.MIN_WORD_LENGTH, "preferences.minWordLength", intList));
			
			gameOptions.addSetting(new Setting(SymbolIds.MAX_WORD_LENGTH, "preferences.maxWordLength", intList));
				
			intList = new ChoiceList(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
			intList.insertEntry(DictionaryIds.DEFAULT_ENTRY, "-1");
			gameOptions.addSetting(new Setting(ExtraSymbolIds.WORD_LENGTH_COUNT, "preferences.numberOfDifferentWordLengths", intList));
			
			// The display group is filled first and added to the section only after all of its
			// settings exist.
			displayOptions = new SettingsGroup(DictionaryIds.DISPLAY_OPTIONS);
			
			displayOptions.addSetting(new Setting(DictionaryIds.FONT, "preferences.selectedFont", new StringChoice()));
			
			// The chosen size is stored as a string; getWordFontSize parses it back and falls back
			// to "15".
			intList = new ChoiceList(FontSizeSettings.FONT_SIZES);
			displayOptions.addSetting(new Setting(SymbolIds.WORD_FONT_SIZE, "preferences.wordFontSize", intList));
		
			// setupThemeSettings places the theme picker in the display group even though its
			// parameter is named gameOptions.
			addBackgroundColorOptions(displayOptions, null, null);
			setupThemeSettings(displayOptions, null, null);
			
			listBackgroundColor = ColorChoice.defaultChoices();
			displayOptions.addSetting(new Setting(DictionaryIds.LIST_BACKGROUND_COLOR, "preferences.listBackgroundColor", listBackgroundColor));

			// The `themes` field receives a ColorChoice here and backs the button colour setting.
			themes = ColorChoice.defaultChoices();
			displayOptions.addSetting(new Setting(DictionaryIds.BUTTON_COLOR, "preferences.buttonColor", themes));

			displayOptions.addSetting(new Setting(DictionaryIds.HIDE_CLOCK, "preferences.hideClock", new ToggleSetting()));
			
			displayOptions.addSetting(new Setting(SymbolIds.CONFIRM_EXTRA_LETTER, "preferences.confirmExtraLetter", new ToggleSetting()));
			
			displayOptions.addSetting(new Setting(SymbolIds.LIST_ON_LEFT_IN_LANDSCAPE, "preferences.listOnLeftInLandscape", new ToggleSetting()));

			// The auto-login toggle is offered only with the GOOGLE store.
			if (AppRegistry.store == Store.GOOGLE) {
				displayOptions.addSetting(new Setting(DictionaryIds.GOOGLE_PLUS_AUTO_LOGIN, "preferences.googlePlusAutoLogin", new ToggleSetting()));
			}
			addItem(displayOptions);
			
			// Added through the getters after both groups are registered, so these come after the
			// other settings of each group.
			ToggleSetting capitalizeWords = new ToggleSetting();
			getDisplayOptions().addSetting(new Setting(SymbolIds.CAPITALISE_WORDS, "preferences.capitaliseWords", capitalizeWords));

			// Values 2 to 10 plus Default ("-1"); createGame reads this key even on retry and
			// keeps the preset hint index when it holds -1.
			ChoiceList boolList = new ChoiceList(new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10});
			boolList.insertEntry(DictionaryIds.DEFAULT_ENTRY, "-1");
			getGameOptions().addSetting(new Setting(ExtraSymbolIds.MAX_DIFFERENT_SYMBOLS, "preferences.maxDifferentSymbols", boolList));
		}
		
		protected SettingsGroup getGameOptions() {
			return gameOptions;
		}

		protected SettingsGroup getDisplayOptions() {
			return displayOptions;
		}
	}
	
	/**
	 * Writes the running game under "currentGame.*" keys that createCurrentGame reads back: score
	 * goes to numOfGivenLetters, mistakes to numberOfDifferentWordLengths, word count to
	 * other_difficulty and hint index to maxDifferentSymbols. The wrong-press counter is reset to
	 * 0 on each save.
	 */
	@Override
	public void saveGame(OutgoingPayload game, GameSession active) {
		super.saveGame(game, active);
		GameState state = (GameState) game;
		settings.putInt(keyPrefix + "currentGame.gridGameType", state.getGameType().ordinal());
		settings.putInt(keyPrefix + "currentGame.numOfGivenLetters", state.getScore());
		settings.putInt(keyPrefix + "currentGame.numberOfDifferentWordLengths", state.getMistakes());
		settings.putInt(keyPrefix + "currentGame.other_difficulty", state.getWordCount());
		settings.putInt(keyPrefix + "currentGame.num_show_wrong_presses", 0);
		settings.putInt(keyPrefix + "currentGame.maxDifferentSymbols", ((GameState) game).getHintIndex());
		settings.commit();
	}
	
	public int getShowWrongPresses() {
		return settings.getInt(keyPrefix + "currentGame.num_show_wrong_presses", 0);
	}
	
	/**
	 * No commit here, so the count persists only when a later call commits the store.
	 */
	public void setShowWrongPresses(int count) {
		settings.putInt(keyPrefix + "currentGame.num_show_wrong_presses", count);
	}
	
	public boolean isCapitaliseWords() {
		return settings.getBoolean("preferences.capitaliseWords", true);
	}
	
	public boolean isConfirmExtraLetter() {
		return settings.getBoolean("preferences.confirmExtraLetter", false);
	}

	public boolean isListOnLeftInLandscape() {
		return settings.getBoolean("preferences.listOnLeftInLandscape", false);
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the stored value is not a number.
	 */
	public int getWordFontSize() {
		return Integer.parseInt(settings.getString("preferences.wordFontSize", "15"));
	}

	public Color getListBackgroundColor() {
		return listBackgroundColor.getColorFor("preferences.listBackgroundColor");
	}
	
	/**
	 * The grid type is stored as an enum ordinal; an out-of-range stored ordinal makes
	 * values()[iType] throw. Missing keys fall back to score 1, mistakes 11, word count 2 and hint
	 * index 10.
	 */
	public GameState createCurrentGame() {
		int iType = settings.getInt(keyPrefix + "currentGame.gridGameType", defaultGridType.ordinal());
		GameType gridType = GameType.values()[iType];
		GameState game = new GameState(gridType);
		super.loadCurrentGame(game);
		game.setScore(settings.getInt(keyPrefix + "currentGame.numOfGivenLetters", 1));
		game.setMistakes(settings.getInt(keyPrefix + "currentGame.numberOfDifferentWordLengths", 11));
		game.setWordCount(settings.getInt(keyPrefix + "currentGame.other_difficulty", 2));
		game.setHintIndex(settings.getInt(keyPrefix + "currentGame.maxDifferentSymbols", 10));
		return game;
	}
	
	/**
	 * Starts from the preset for the chosen difficulty, then overrides each value with the user's
	 * preference (or, on retry, with getCurrentGame()'s value) unless that value is -1. Word
	 * lengths and the count of distinct lengths are then forced to agree with each other.
	 */
	@Override
	public OutgoingPayload createGame(boolean retry) {
		GameState currentGame = null;
		if (retry)
			currentGame = (GameState) getCurrentGame();
		// Integer.valueOf throws NumberFormatException if the stored difficulty is not numeric.
		int preset = retry ? currentGame.getWordCount() :
							Integer.valueOf(settings.getString("preferences.other_difficulty", "2"));
		GameState game = createPresetGame(preset);
		super.initGameSettings(game, currentGame);
		game.setHintsUsed(0);
		game.setWordCount(preset);

		int givenLetterCount = retry ? currentGame.getScore() : 
							Integer.valueOf(settings.getString("preferences.numOfGivenLetters", "-1"));
		if (givenLetterCount != -1) {
			game.setScore(givenLetterCount);
		}
		int number3 = retry ? currentGame.getMinWordLength() :
								Integer.valueOf(settings.getString("preferences.minWordLength", "-1"));
		// When the minimum is left at Default, number3 takes the preset minimum so the maximum can
		// still be clamped against it.
		if (number3 != -1)
			game.setMinWordLength(number3);
		else
			number3 = game.getMinWordLength();
		int maxLength = retry ? currentGame.getMaxWordLength() :
							Integer.valueOf(settings.getString("preferences.maxWordLength", "-1"));
		// The maximum never falls below the minimum: a minimum of 8 with a stored maximum of 5
		// gives a maximum of 8.
		if (maxLength != -1)
			game.setMaxWordLength(Math.max(number3, maxLength));
		else
			game.setMaxWordLength(Math.max(number3, game.getMaxWordLength()));
		number3 = retry ? currentGame.getMistakes() :
							Integer.valueOf(settings.getString("preferences.numberOfDifferentWordLengths", "-1"));
		if (number3 != -1)
			game.setMistakes(number3);
		// The count of different lengths cannot exceed the lengths available: min 4 and max 6 give
		// 3, so a count of 5 is cut to 3.
		int difference = game.getMaxWordLength() - game.getMinWordLength() + 1;
		if (difference < game.getMistakes()) {
			game.setMistakes(game.getMaxWordLength() - game.getMinWordLength() + 1);
		}
		number3 = Integer.valueOf(settings.getString("preferences.maxDifferentSymbols", "10"));
		if (number3 != -1)
			game.setHintIndex(number3);
		
		// The selected theme list and the current theme key travel with the game in its saved
		// answer and saved note fields.
		game.setSavedAnswer(getSelectedThemes());
		game.setSavedNote(getCurrentTheme());
		
		// A category game forces at least 5 lengths between 3 and at least 7. Lowering the minimum
		// to 3 and raising the maximum only widens the span, which is then at least 5, so the
		// earlier cap still holds.
		if (game.getLabel() != null && !game.getLabel().equals("All")) {
			game.setMistakes(Math.max(5, game.getMistakes()));
			game.setMinWordLength(3);
			game.setMaxWordLength(Math.max(7, game.getMaxWordLength()));
		}
		return game;
	}
	
	/**
	 * Called once from applyStartupDefaults behind the "addThemes1" flag and commits nothing
	 * itself. A selection equal to the base list is replaced by the full list; a selection of
	 * exactly 8 themes gains beach, cyrillic, greek and latin.
	 */
	private void migrateThemeSelection() {
		String currentSelection = getSelectedThemes();
		if (currentSelection.equals(baseThemeNames())) {
			saveFullThemes();
		} else {
			String[] themes = currentSelection.split(",");
			if (themes.length == 8) {
				currentSelection += "," + BEACH_THEME + "," + CYRILLIC_THEME + 
						"," + GREEK_THEME + "," + LATIN_THEME;
				settings.putString("preferences.selectedThemes", currentSelection);
			}
		}
	}
	
	private void saveFullThemes() {
		settings.putString("preferences.selectedThemes", fullThemeNames());
	}
	
	/**
	 * For device languages "ko", "ja" and "zh" the list starts with asian_digit, giving
	 * "asian_digit,digit,safari,fruits,pets"; otherwise it is "digit,safari,fruits,pets".
	 */
	private String baseThemeNames() {
		int platformTheme = 0;
		String lang = Platform.adapter.getDeviceLanguage();
		String newThemes = DIGIT_THEME + "," + SAFARI_THEME + 
					"," + FRUITS_THEME + "," + PETS_THEME;
		boolean isAsian = lang.equals("ko") ||
				lang.equals("ja") || lang.equals("zh");
		if (isAsian)
			platformTheme = 1;
		if (platformTheme == 1)
			newThemes = ASIAN_DIGIT_THEME + "," + newThemes;
		return newThemes;
	}
	
	/**
	 * Same language rule as baseThemeNames, with beach appended to the list.
	 */
	private String fullThemeNames() {
		int platformTheme = 0;
		String lang = Platform.adapter.getDeviceLanguage();
		String newThemes = DIGIT_THEME + "," + SAFARI_THEME + "," + FRUITS_THEME + "," + PETS_THEME + "," + BEACH_THEME;
		boolean isAsian = lang.equals("ko") ||
				lang.equals("ja") || lang.equals("zh");
		if (isAsian)
			platformTheme = 1;
		if (platformTheme == 1)
			newThemes = ASIAN_DIGIT_THEME + "," + newThemes;
		return newThemes;
	}
	
	/**
	 * All twelve theme keys in one comma-separated string.
	 */
	public String allThemeKeys() {
		return DIGIT_THEME + "," + SAFARI_THEME + "," + FRUITS_THEME + 
					"," + PETS_THEME + "," + BEACH_THEME + "," + MONSTERS_THEME + 
					"," + SHAPES_THEME + "," + COLORS_THEME + "," + CYRILLIC_THEME + 
				"," + GREEK_THEME + "," + LATIN_THEME + "," + ASIAN_DIGIT_THEME;
	}
	
	/**
	 * Rewrites the default profile from getCurrentGame(), whose -1 values make later createGame
	 * calls fall back to presets; since that game's hint index is -1, maxDifferentSymbols is
	 * stored as "-1".
	 */
	@Override
	public void saveDefaults() {
		super.saveDefaults();
		GameState currentGame = (GameState) getCurrentGame();
		storeCurrentGame(currentGame);
		settings.putString("preferences.gridGameType", Integer.toString(defaultGridType.ordinal()));
		settings.putBoolean("preferences.capitaliseWords", true);
		settings.putString("preferences.maxDifferentSymbols", Integer.toString(currentGame.getHintIndex()));
		saveFullThemes();
		settings.commit();
	}
	
	/**
	 * The stored value is the ordinal as a string; a stored "2" selects the third GameType
	 * constant, which matches the values offered by createListSettings.
	 */
	public GameType getGridGameType() {
		String string = settings.getString("preferences.gridGameType", null);
		return string == null ? GameType.values()[defaultGridType.ordinal()] : 
				GameType.values()[Integer.parseInt(string)];
	}
	
	/**
	 * Maps difficulty 0 (easiest) to 6 to score, mistakes, word lengths and hint index. For
	 * example, a 15x15 grid at difficulty 2 gives mistakes 6, min 3 and a limit of 13; since
	 * 6+3-1=8 does not exceed 13, the max becomes 10. An 11x9 grid at difficulty 0 gives min 4
	 * (the smaller side 9 is over 5), and 11+4-1=14 exceeds 9-2=7, so the max becomes
	 * min(14,13)=13.
	 */
	public GameState createPresetGame(int difficulty) {
		GameType gridGameType = getGridGameType();
		GameState game = new GameState(gridGameType);
		super.initGameSettings(game, null);
		
		// "All" leaves the label unset. "Random" keeps drawing from categoryNames until it differs
		// from the current game's category, or sets a null label when there are no names; any
		// other name is used as given.
		String category = settings.getString("preferences.categoryName", "All");
		if (!category.equals("All")) {
			String currentCategory = settings.getString(keyPrefix + "currentGame.categoryName", "All");
			if (category.equals("Random")) {
				if (categoryNames != null) {
					do {
						Random random = new Random();
						category = categoryNames.get(random.nextInt(categoryNames.size()));
					} while (category.equals(currentCategory));
				}
				else
					category = null;
			}
			game.setLabel(category);
		}

		// Difficulty 0 gives score 2, 6 gives 0 and the rest give 1. Difficulties outside 0 to 6
		// keep whatever mistakes value the state already has.
		game.setScore(difficulty == 0 ? 2 : difficulty == 6 ? 0 : 1);
		if (difficulty == 0)
			game.setMistakes(11);
		else if (difficulty == 1)
			game.setMistakes(8);
		else if (difficulty == 2)
			game.setMistakes(6);
		else if (difficulty == 3)
			game.setMistakes(4);
		else if (difficulty == 4)
			game.setMistakes(3);
		else if (difficulty == 5)
			game.setMistakes(2);
		else if (difficulty == 6)
			game.setMistakes(1);

		// The grid's smaller side bounds how long a word can be.
		int minWildcards = Math.min(game.getCols(), game.getRows());
		int minWordLength = 3;
		int maxWildcardsNeeded = 0;
		if (difficulty == 0 && minWildcards > 5)
			minWordLength = 4;
		game.setMinWordLength(minWordLength);
		if (difficulty <= 2)
			maxWildcardsNeeded = minWildcards - 2;
		else
			maxWildcardsNeeded = minWildcards - 3;
		int maxWordLength;

		// When the span of word lengths does not fit the grid, use that span capped at 13,
		// otherwise the difficulty decides the max word length.
		if (game.getMistakes() + minWordLength - 1 > maxWildcardsNeeded) {
			maxWordLength = Math.min(game.getMistakes() + minWordLength - 1, 13);
		} else {
			maxWordLength = 13;
			if (difficulty == 6)
				maxWordLength = 5;
			else if (difficulty == 5)
				maxWordLength = 6;
			else if (difficulty == 4)
				maxWordLength = 7;
			else if (difficulty == 3)
				maxWordLength = 8;
			else if (difficulty == 2)
				maxWordLength = 10;
		}
		game.setMaxWordLength(Math.max(minWordLength, maxWordLength));

		// Hint index is 8 at difficulty 6, 9 at difficulty 5 and 10 otherwise.
		game.setHintsUsed(0);
		if (difficulty == 6)
			game.setHintIndex(8);
		else if (difficulty == 5)
			game.setHintIndex(9);
		else
			game.setHintIndex(10);

		return game;
	}
	
	/**
	 * Builds a fresh default state rather than reading the stored game; the -1 hint index marks it
	 * as unset.
	 */
	@Override
	public OutgoingPayload getCurrentGame() {
		GameState game = new GameState(getGridGameType());
		applyDefaults(game);
		game.setHintIndex(-1);
		return game;
	}

	public String getSelectedThemes() {
		return settings.getString("preferences.selectedThemes", DIGIT_THEME);
	}
	
	/**
	 * Stores the given string as the current theme key that getCurrentTheme returns.
	 */
	public void loadChecksums(String checksums) {
		settings.putString(keyPrefix + "currentGame.currentTheme", checksums);
	}
	
	public String getCurrentTheme() {
		return settings.getString(keyPrefix + "currentGame.currentTheme", null);
	}
	
	/**
	 * Keys that match no theme, and "digit" itself, all map to the digit theme id.
	 */
	public int getThemeSetId(String themeKey) {
		if (themeKey.equals(ASIAN_DIGIT_THEME))
			return ExtraSymbolIds.ASIAN_DIGIT_THEME;
		else if (themeKey.equals(SAFARI_THEME))
			return ExtraSymbolIds.SAFARI_THEME;
		else if (themeKey.equals(FRUITS_THEME))
			return ExtraSymbolIds.FRUITS_THEME;
		else if (themeKey.equals(PETS_THEME))
			return ExtraSymbolIds.PETS_THEME;
		else if (themeKey.equals(MONSTERS_THEME))
			return ExtraSymbolIds.MONSTERS_THEME;
		else if (themeKey.equals(COLORS_THEME))
			return ExtraSymbolIds.COLORS_THEME;
		else if (themeKey.equals(SHAPES_THEME))
			return ExtraSymbolIds.SHAPES_THEME;
		else if (themeKey.equals(CYRILLIC_THEME))
			return ExtraSymbolIds.CYRILLIC_THEME;
		else if (themeKey.equals(GREEK_THEME))
			return ExtraSymbolIds.GREEK_THEME;
		else if (themeKey.equals(LATIN_THEME))
			return ExtraSymbolIds.LATIN_THEME;
		else if (themeKey.equals(BEACH_THEME))
			return ExtraSymbolIds.BEACH_THEME;
		return ExtraSymbolIds.DIGIT_THEME;
	}

	/**
	 * Writes the game's values into the same preference keys that createGame reads, so they become
	 * the overrides for the next new game. The word font size follows the device size class. The
	 * divider ratio is cols/rows, for example 12/12 = 1.0 on a large phone.
	 */
	@Override
	public void storeCurrentGame(OutgoingPayload game) {
		super.saveDefaults();
		super.storeCurrentGame(game);
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		switch (metrics.sizeClass) {
		case LARGE_TABLET:
			settings.putString("preferences.wordFontSize", "28");
			break;
		case SMALL_TABLET:
			settings.putString("preferences.wordFontSize", "21");
			break;
		case LARGE_PHONE:
		case SMALL_PHONE:
			settings.putString("preferences.wordFontSize", "18");
			break;
		}
		GameState gameState = (GameState) game;
		saveDividerPositions((double)gameState.getCols() / (double)gameState.getRows(), gameState);
		LanguageManager.getInstance().saveLanguage();
		GameState state = (GameState) game;
		settings.putString("preferences.minWordLength", Integer.toString(state.getMinWordLength()));
		settings.putString("preferences.maxWordLength", Integer.toString(state.getMaxWordLength()));
		settings.putString("preferences.numOfGivenLetters", Integer.toString(state.getScore()));
		settings.putString("preferences.numberOfDifferentWordLengths", Integer.toString(state.getMistakes()));
		settings.putString("preferences.other_difficulty", Integer.toString(state.getWordCount()));
		settings.putString("preferences.listBackgroundColor", "Light Green");
		// Setting this flag stops applyStartupDefaults from repeating its one-time iOS divider
		// reset.
		settings.putBoolean("preferences.resetSlidersForIOS", true);
	}
	
	/**
	 * Registers twelve theme entries, each with a symbol id, the key stored in the selection and
	 * an icon path, as one multi-select setting under "preferences.selectedThemes".
	 */
	public void setupThemeSettings(SettingsGroup gameOptions, Color[] ownedItems, String[] daptionIds) {
		themeList = new MultiChoice();
		themeList.addEntry(ExtraSymbolIds.DIGIT_THEME, DIGIT_THEME, "symbols/settings/Digit.png");
		themeList.addEntry(ExtraSymbolIds.SAFARI_THEME, SAFARI_THEME, "symbols/safari/Lion.png");
		themeList.addEntry(ExtraSymbolIds.FRUITS_THEME, FRUITS_THEME, "symbols/fruits/Apple.png");
		themeList.addEntry(ExtraSymbolIds.PETS_THEME, PETS_THEME, "symbols/pets/Puppy.png");
		themeList.addEntry(ExtraSymbolIds.MONSTERS_THEME, MONSTERS_THEME, "symbols/monsters/Hydra.png");
		themeList.addEntry(ExtraSymbolIds.COLORS_THEME, COLORS_THEME, "symbols/settings/Color.png");
		themeList.addEntry(ExtraSymbolIds.SHAPES_THEME, SHAPES_THEME, "symbols/settings/Shape.png");
		themeList.addEntry(ExtraSymbolIds.BEACH_THEME, BEACH_THEME, "symbols/beach/Umbrella.png");
		themeList.addEntry(ExtraSymbolIds.LATIN_THEME, LATIN_THEME, "symbols/settings/LatinLetter.png");
		themeList.addEntry(ExtraSymbolIds.ASIAN_DIGIT_THEME, ASIAN_DIGIT_THEME, "symbols/settings/EastAsiaDigit.png");
		themeList.addEntry(ExtraSymbolIds.CYRILLIC_THEME, CYRILLIC_THEME, "symbols/settings/CyrillicLetter.png");
		themeList.addEntry(ExtraSymbolIds.GREEK_THEME, GREEK_THEME, "symbols/settings/GreekLetter.png");

		themeSetting = new Setting(DictionaryIds.THEMES, "preferences.selectedThemes",
				themeList);
		gameOptions.addSetting(themeSetting);
		applyThemeLayout();
	}
	
	public Setting getThemeSetting() {
		return themeSetting;
	}
	
	/**
	 * Does nothing until setupThemeSettings has created themeList; after that it fixes three
	 * columns and scales the icons by device size.
	 */
	public void applyThemeLayout() {
		if (themeList == null)
			return;
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		themeList.setSelected(2);
		themeList.setColumns(3);
		switch (metrics.sizeClass) {
		case LARGE_TABLET:
			themeList.setScale(4.5);
			break;
		case SMALL_TABLET:
			themeList.setScale(3.6);
			break;
		case LARGE_PHONE:
			themeList.setScale(2.2);
			break;
		case SMALL_PHONE:
			themeList.setScale(2.0);
			break;
		}
	}
	
	@Override
	public void applyDefaults(OutgoingPayload game) {
		GameState gameState = (GameState) game;
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		// The grid size fits the device: 15x15 on tablets, 12x12 on large phones, 11x9 on small
		// ones.
		switch (metrics.sizeClass) {
		case LARGE_TABLET:
		case SMALL_TABLET:
			gameState.setCols(15);
			gameState.setRows(15);
			break;
		case LARGE_PHONE:
			gameState.setCols(12);
			gameState.setRows(12);
			break;
		case SMALL_PHONE:
			gameState.setCols(11);
			gameState.setRows(9);
			break;
		}
		// -1 marks these values as unset, so createGame keeps the preset's values for them.
		gameState.setMinWordLength(-1);
		gameState.setMaxWordLength(-1);
		gameState.setScore(-1);
		gameState.setMistakes(-1);
		gameState.setWordCount(1);		
	}

	public int[] getDefaultGridSizes() {
		return new int[] {8, 8, 10, 11, 12, 15, 16, 20};
	}

	public int[] getAlternateGridSizes() {
		return new int[] {5, 8, 10, 9, 12, 15, 12, 20};
	}
	
	/**
	 * Each step is guarded so it runs once: a missing grid type marks a first run, which gets the
	 * full theme list directly, while an existing install gets the theme migration behind
	 * "addThemes1". The iOS divider reset runs once behind "resetSlidersForIOS", and
	 * ensureDefaultCategory runs on every call.
	 */
	public void applyStartupDefaults() {
		if (AppRegistry.getCurrentApp().appId == 15) {
			boolean overridden = settings.getBoolean("preferences.settingsOverridden", false);
			if (!overridden) {
				settings.putBoolean("preferences.settingsOverridden", true);
				settings.putString("preferences.minWordLength", "-1");
				settings.putString("preferences.maxWordLength", "-1");
				settings.putString("preferences.numOfGivenLetters", "-1");
				settings.putString("preferences.numberOfDifferentWordLengths", "-1");
				settings.commit();
			}
		}
		String test = settings.getString("preferences.listBackgroundColor", null);
		if (test == null) {
			settings.putString("preferences.listBackgroundColor", "Light Green");
		}
		test = settings.getString("preferences.gridGameType", null);
		if (test == null) {
			settings.putString("preferences.gridGameType", Integer.toString(defaultGridType.ordinal()));
			if (AppRegistry.getCurrentApp().appId == 15)
				settings.putString("preferences.maxDifferentSymbols", "-1");
			saveFullThemes();
			settings.commit();
		} else {
			settings.putBoolean("preferences.capitaliseWords", true);
			boolean newThemesAdded = settings.getBoolean("preferences.addThemes1", false);
			if (!newThemesAdded) {
				settings.putBoolean("preferences.addThemes1", true);
				migrateThemeSelection();
				settings.commit();
			}
		}
		if (Platform.adapter.getPlatform() == PlatformType.IOS) {
			boolean resetIOS = settings.getBoolean("preferences.resetSlidersForIOS", false);
			if (!resetIOS) {
				// Guarding on rows > 0 keeps the cols/rows ratio from dividing by zero.
				GameState gameState = createCurrentGame();
				if (gameState != null && gameState.getRows() > 0)
					saveDividerPositions((double)gameState.getCols() / (double)gameState.getRows(), gameState);
				settings.putBoolean("preferences.resetSlidersForIOS", true);
			}
		}
		ensureDefaultCategory();
	}
	
	/**
	 * The values 2 and 3 are what the grid type setting stores; getGridGameType reads them back as
	 * GameType ordinals.
	 */
	private BaseChoice createListSettings() {
		ChoiceList list = new ChoiceList();
		list.addIntEntry(DictionaryIds.GRID_TYPE_STANDARD, 2);
		list.addIntEntry(SymbolIds.GRID_TYPE_ALTERNATE, 3);
		return list;
	}
}
